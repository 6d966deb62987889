/*
 * Gives a single shared BaseDAO for ItemGrafico records with no queries of its own. getInstance
 * builds it on the first call and returns it afterwards.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.ItemGrafico;

public class ItemGraficoDAO extends BaseDAO<ItemGrafico> {

	private static ItemGraficoDAO dao;

	public static ItemGraficoDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new ItemGraficoDAO(ctx);
		}
		return dao;
	}

	private ItemGraficoDAO(Context ctx) {
		this.ctx = ctx;
	}
}
