package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.TabelaPreco;

public class TabelaPrecoDAO extends BaseDAO<TabelaPreco> {
	private static TabelaPrecoDAO dao = null;
	/**
	 * One shared instance made on first call; later contexts are ignored.
	 */
	public static TabelaPrecoDAO getInstance(Context ctx){
		if(dao==null){
			dao = new TabelaPrecoDAO(ctx);
		}
		return dao;
	}
	private TabelaPrecoDAO(Context ctx){
		this.ctx = ctx;
	}
}
