/*
 * Singleton data access object for per-client parameters that finds a record by its company,
 * branch and client codes.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.ParametroCliente;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class ParametroClienteDAO extends BaseDAO<ParametroCliente>{
	private static ParametroClienteDAO dao = null;
	public static ParametroClienteDAO getInstance(Context ctx){
		if(dao==null){
			dao = new ParametroClienteDAO(ctx);
		}
		return dao;
	}
	private ParametroClienteDAO(Context context) {
		this.ctx = context;
	}
	
	/**
	 * Requires all three codes to match and returns the first matching record. It returns null
	 * both when no row matches and when the query throws, so a caller cannot tell the two apart.
	 */
	public ParametroCliente buscaPorFK(int codigoEmpresa, int codigoFilial, int codigoCliente){
		QueryBuilder<ParametroCliente,?> qb = getQueryBuilder();
		try {
			qb.where().eq("codemp", codigoEmpresa).and().eq("codfil", codigoFilial).and().eq("codcli", codigoCliente);
			PreparedQuery<ParametroCliente> prepare = qb.prepare();
			return queryForFirst(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
