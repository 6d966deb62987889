package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.CaracteristicaValor;

public class CaracteristicaValorDAO extends BaseDAO<CaracteristicaValor> {

	private static CaracteristicaValorDAO dao;

	/**
	 * Single shared instance created on the first call. Later contexts are ignored.
	 */
	public static CaracteristicaValorDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new CaracteristicaValorDAO(ctx);
		}
		return dao;
	}

	private CaracteristicaValorDAO(Context ctx) {
		this.ctx = ctx;
	}
}
