/*
 * Serves macro records for the current branch, keeping the list in the application object's
 * listaMacro field so later calls reuse it. Single records are read directly through MacroDAO.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.Macro;
import br.com.telretia.pedido.mobile.persistence.MacroDAO;

import java.util.List;

public class MacroController {

	private Context context;
	private static MacroController controller;
	
	public static MacroController getInstance(Context context){
		if(controller == null)
			controller = new MacroController(context);
		return controller;
	}
	
	private MacroController(Context context){
		this.context = context;
	}
	
	public List<Macro> listaTodas(){
		// The list is loaded when the cache is null or empty, filtered by the current filial's
		// company and branch and sorted by codmac; an empty result is queried again on the next
		// call, and this method does not reload a filled list when the current filial changes.
		if(PedidoAplicatioin.getInstance().listaMacro == null || PedidoAplicatioin.getInstance().listaMacro.size() == 0)
		{
			String[] campos = {"codemp" , "codfil"};
			Object[] valores = {PedidoAplicatioin.getInstance().getFilialAtual().getCodigoEmpresa() , PedidoAplicatioin.getInstance().getFilialAtual().getCodigoFilial()};
			PedidoAplicatioin.getInstance().listaMacro = MacroDAO.getInstance(context).queryListForEq(campos, valores, "codmac");
		}
		return  PedidoAplicatioin.getInstance().listaMacro;
	}
	
	public Macro buscaPorId(int id){
		return MacroDAO.getInstance(context).findByPK(id);
	}
	
	public Macro buscaPorPk(int codigoEmpresa ,
			int codigoFilial ,
			String codigoMacro){
		String[] campos = new String[]{"codemp" , "codfil" , "codmac"};
		Object[] valores = new Object[]{codigoEmpresa , codigoFilial , codigoMacro};
		return MacroDAO.getInstance(context).queryForEq(campos, valores);
	}
}
