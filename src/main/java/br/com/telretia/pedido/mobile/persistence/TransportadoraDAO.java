/*
 * Singleton data access object for carriers that finds one by its numeric code.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Transportadora;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class TransportadoraDAO extends BaseDAO<Transportadora> {
	private static TransportadoraDAO dao = null;
	public static TransportadoraDAO getInstance(Context ctx){
		if(dao==null){
			dao = new TransportadoraDAO(ctx);
		}
		return dao;
	}
	private TransportadoraDAO(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * Returns the first carrier whose codtra matches, or null when none exists or the query
	 * throws.
	 */
	public Transportadora buscaPorFK(int codigoTransportadora){
		QueryBuilder<Transportadora,?> qb = getQueryBuilder();
		try {
			qb.where().eq("codtra", codigoTransportadora);
			PreparedQuery<Transportadora> prepare = qb.prepare();
			return queryForFirst(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
