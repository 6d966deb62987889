/*
 * Gives a single shared BaseDAO for Filial records with no queries of its own. It is created on
 * the first getInstance call.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Filial;

public class FilialDAO extends BaseDAO<Filial> {

	private static FilialDAO dao;

	public static FilialDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new FilialDAO(ctx);
		}
		return dao;
	}

	private FilialDAO(Context ctx) {
		this.ctx = ctx;
	}
}
