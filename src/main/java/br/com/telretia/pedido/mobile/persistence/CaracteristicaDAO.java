/*
 * Gives a single shared BaseDAO for Caracteristica records with no queries of its own. getInstance
 * creates it with the first Context it receives.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Caracteristica;

public class CaracteristicaDAO extends BaseDAO<Caracteristica> {

	private static CaracteristicaDAO dao;

	public static CaracteristicaDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new CaracteristicaDAO(ctx);
		}
		return dao;
	}

	private CaracteristicaDAO(Context ctx) {
		this.ctx = ctx;
	}
}
