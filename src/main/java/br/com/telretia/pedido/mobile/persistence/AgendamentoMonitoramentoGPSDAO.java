/*
 * Gives a single shared BaseDAO for AgendamentoMonitoramentoGPS records with no queries of its
 * own. getInstance builds it on the first call and keeps that call's Context.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.AgendamentoMonitoramentoGPS;

public class AgendamentoMonitoramentoGPSDAO extends BaseDAO<AgendamentoMonitoramentoGPS> {

	private static AgendamentoMonitoramentoGPSDAO dao;

	/**
	 * Later calls return the stored instance and ignore the Context they pass.
	 */
	public static AgendamentoMonitoramentoGPSDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new AgendamentoMonitoramentoGPSDAO(ctx);
		}
		return dao;
	}

	private AgendamentoMonitoramentoGPSDAO(Context ctx) {
		this.ctx = ctx;
	}
}
