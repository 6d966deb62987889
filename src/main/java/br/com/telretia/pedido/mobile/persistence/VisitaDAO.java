/*
 * Singleton data access object for visits that adds a count of visits per client on top of
 * BaseDAO.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Visita;

public class VisitaDAO extends BaseDAO<Visita> {
	private static VisitaDAO dao = null;

	public static VisitaDAO getInstance(Context ctx){
		if(dao == null)
			dao = new VisitaDAO(ctx);

		return dao;
	}

	private VisitaDAO(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Counts rows whose codcli equals the given client code.
	 */
	public int contaRegistrosPorCliente(int codigoCliente){
		return contaRegistros("codcli", codigoCliente);
	}
}
