/*
 * Reads branch records through FilialDAO, identifying a branch by the pair of company code and
 * branch code. The full list is held in PedidoAplicatioin.listaFilial, which is shared across the
 * app, while every other read goes to the DAO on each call.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.Filial;
import br.com.telretia.pedido.mobile.persistence.FilialDAO;

import java.util.List;

public class FilialController {
	private static FilialController controller;
	private Context context;

	public static FilialController getInstance(Context context) {
		if (controller == null) {
			controller = new FilialController(context);
		}
		return controller;
	}

	private FilialController(Context context) {
		super();
		this.context = context;
	}

	public Filial buscaPorPk(int codEmpresa, int codFilial) {
		// Both columns must match, because codemp and codfil together identify a branch.
		String[] campos = { "codemp", "codfil" };
		Object[] valores = { codEmpresa,codFilial };
		return FilialDAO.getInstance(context).queryForEq(campos, valores);
	}

	public String buscaEmailPorPk(int codEmpresa,int codFilial) {
		return (String) FilialDAO.getInstance(context).buscaValor("emafil", new String[]{"codemp","codfil"},new Object[]{codEmpresa,codFilial});
	}

	public List<Filial> buscaTodos() {
		// The list is reloaded whenever it is null or empty, so an empty table is queried again on
		// every call, while a non-empty list is never refreshed here.
		if((PedidoAplicatioin.getInstance().listaFilial==null) || (PedidoAplicatioin.getInstance().listaFilial.size()==0)){
			PedidoAplicatioin.getInstance().listaFilial = FilialDAO.getInstance(context).findAll();
		}
		return PedidoAplicatioin.getInstance().listaFilial;
	}

	public int contaRegistros() {
		return FilialDAO.getInstance(context).contaRegistros();
	}
}
