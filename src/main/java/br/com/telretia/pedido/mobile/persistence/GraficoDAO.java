/*
 * Gives a single shared BaseDAO for Grafico records. It adds one lookup by the codigografico
 * column. The first getInstance call fixes the instance and its Context.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Grafico;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class GraficoDAO extends BaseDAO<Grafico> {

	private static GraficoDAO dao;

	public static GraficoDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new GraficoDAO(ctx);
		}
		return dao;
	}

	private GraficoDAO(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Buscar Grafico pela FK
	 */
	public Grafico buscaPorFK(Object key) {
		// key is an Object used in an equality test on codigografico. The first match is returned.
		// A SQLException is printed and returns null.
		QueryBuilder<Grafico,Object> query = this.getQueryBuilder();
		try {
			query.where().eq("codigografico", key);
			return this.queryForFirst(query.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
