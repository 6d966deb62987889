/*
 * Gives a single shared BaseDAO for Configuracao records. It adds one lookup by the codigo column.
 * getInstance creates the instance once and keeps the first Context.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Configuracao;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class ConfiguracaoDAO extends BaseDAO<Configuracao> {

	private static ConfiguracaoDAO dao;

	public static ConfiguracaoDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new ConfiguracaoDAO(ctx);
		}
		return dao;
	}

	private ConfiguracaoDAO(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Buscar Configuração pelo codigo
	 */
	public Configuracao buscaPorFK(String key) {
		// Filters on codigo = key and returns the first match. A SQLException is printed and
		// returns null instead of being thrown.
		QueryBuilder<Configuracao,Object> query = this.getQueryBuilder();
		try {
			query.where().eq("codigo", key);
			return this.queryForFirst(query.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
