/*
 * Gives a single shared BaseDAO for GraficoDashboard records. It lists them by the tipo column
 * through BaseDAO's queryListForEq. The instance is made on the first getInstance call.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.GraficoDashboard;

import java.util.List;

public class GraficoDashboardDAO extends BaseDAO<GraficoDashboard> {

	private static GraficoDashboardDAO dao;

	public static GraficoDashboardDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new GraficoDashboardDAO(ctx);
		}
		return dao;
	}

	private GraficoDashboardDAO(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Single equality filter, tipo = tipo, given as parallel name and value arrays. "descricao" is
	 * passed as the last argument.
	 */
	public List<GraficoDashboard> buscaPorTipo(String tipo) {
		return this.queryListForEq(new String[] { "tipo" }, new Object[] { tipo }, "descricao");
	}
}
