/*
 * Singleton data access object for sales representatives that finds one by its codrep value.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Representante;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class RepresentanteDAO extends BaseDAO<Representante> {
	private static RepresentanteDAO dao = null;
	public static RepresentanteDAO getInstance(Context ctx){
		if(dao==null){
			dao = new RepresentanteDAO(ctx);
		}
		return dao;
	}
	private RepresentanteDAO(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * The key is passed untyped straight to the equality filter. The method returns the first
	 * match, or null when none is found or the query fails.
	 */
	public Representante buscaPorFK(Object pk){
		QueryBuilder<Representante,?> qb = getQueryBuilder();
		try {
			qb.where().eq("codrep", pk);
			PreparedQuery<Representante> prepare = qb.prepare();
			return queryForFirst(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
