/*
 * Gives a single shared BaseDAO for Cobranca records with no queries of its own. The first
 * getInstance call fixes the Context.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Cobranca;

public class CobrancaDAO extends BaseDAO<Cobranca> {

	private static CobrancaDAO dao;

	public static CobrancaDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new CobrancaDAO(ctx);
		}
		return dao;
	}

	private CobrancaDAO(Context ctx) {
		this.ctx = ctx;
	}
}
