/*
 * Gives a single shared BaseDAO for AutoTextoVisita records. It adds one lookup by the nomatv
 * column. The instance, its Context and its table name are fixed on the first getInstance call.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.AutoTextoVisita;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class AutoTextoVisitaDAO extends BaseDAO<AutoTextoVisita> {

	private static AutoTextoVisitaDAO dao;

	public static AutoTextoVisitaDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new AutoTextoVisitaDAO(ctx);
			// Takes the table name from the entity's ORMLite table configuration, once, when the
			// instance is created.
			dao.nomeTabela = DatabaseTableConfig.extractTableName(AutoTextoVisita.class);
		}
		return dao;
	}

	private AutoTextoVisitaDAO(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Returns the first row whose nomatv equals key. A SQLException is printed and turned into
	 * null.
	 */
	public AutoTextoVisita buscaPorFK(String key) {
		QueryBuilder<AutoTextoVisita, Object> query = this.getQueryBuilder();
		try {
			query.where().eq("nomatv", key);
			return this.queryForFirst(query.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
