/*
 * Provides price tables of the current branch, caching the list in the application object's
 * listaTabelaPreco field; both the list and the key lookup take company and branch from the
 * current filial.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.TabelaPreco;
import br.com.telretia.pedido.mobile.persistence.TabelaPrecoDAO;

import java.util.List;

public class TabelaPrecoController {

	private Context context;
	private static TabelaPrecoController controller;
	
	public static TabelaPrecoController getInstance(Context context){
		if(controller == null)
			controller = new TabelaPrecoController(context);
		return controller;
	}
	
	private TabelaPrecoController(Context context){
		this.context = context;
	}
	
	public List<TabelaPreco> listaTabelaPreco(){
		// Loaded when the cache is null or empty and sorted by codtab; an empty result is queried
		// again next time, and a change of current filial does not reload a filled list here.
		if(PedidoAplicatioin.getInstance().listaTabelaPreco == null || PedidoAplicatioin.getInstance().listaTabelaPreco.size() == 0)
		{
			String[] campos = {"codemp" , "codfil"};
			Object[] valores = {PedidoAplicatioin.getInstance().getFilialAtual().getCodigoEmpresa() , PedidoAplicatioin.getInstance().getFilialAtual().getCodigoFilial()};
			PedidoAplicatioin.getInstance().listaTabelaPreco = TabelaPrecoDAO.getInstance(context).queryListForEq(campos, valores, "codtab");
		}
		return PedidoAplicatioin.getInstance().listaTabelaPreco;
	}
	
	public TabelaPreco buscaPorId(int id){
		return TabelaPrecoDAO.getInstance(context).findByPK(id);
	}
	
	/**
	 * Only the table code comes from the caller, so the same code resolves to different tables in
	 * different branches.
	 */
	public TabelaPreco buscaPorPk(int codigoTabelaPreco){
		String[] campos = {"codemp" , "codfil", "codtab"};
		Object[] valores = {PedidoAplicatioin.getInstance().getFilialAtual().getCodigoEmpresa() , PedidoAplicatioin.getInstance().getFilialAtual().getCodigoFilial(), codigoTabelaPreco};
		return TabelaPrecoDAO.getInstance(context).queryForEq(campos, valores);
	}
}
