/*
 * Gives a single shared BaseDAO for CondPagto records. It adds one lookup by the codpgt column.
 * The instance and its Context come from the first getInstance call.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.CondPagto;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class CondPagtoDAO extends BaseDAO<CondPagto> {

	private static CondPagtoDAO dao;

	public static CondPagtoDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new CondPagtoDAO(ctx);
		}
		return dao;
	}

	private CondPagtoDAO(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * key is an Object and goes straight into an equality test on codpgt. A SQLException is
	 * printed and returns null.
	 */
	public CondPagto buscaPorFK(Object key) {
		QueryBuilder<CondPagto, Object> query = this.getQueryBuilder();
		try {
			query.where().eq("codpgt", key);
			return this.queryForFirst(query.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
