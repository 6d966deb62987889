/*
 * Singleton data access object for stock balances that finds the balance of one product within a
 * company and branch.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.SaldoEstoque;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class SaldoEstoqueDAO extends BaseDAO<SaldoEstoque> {
	private static SaldoEstoqueDAO dao = null;
	public static SaldoEstoqueDAO getInstance(Context ctx){
		if(dao==null){
			dao = new SaldoEstoqueDAO(ctx);
		}
		return dao;
	}
	private SaldoEstoqueDAO(Context context) {
		this.ctx =context;
	}
	
	/**
	 * Matches product, company and branch together and returns the first balance found. It returns
	 * null when there is none or when the query throws.
	 */
	public SaldoEstoque buscaPorFK(int codigoEmpresa, int codigoFilial, String codigoProduto){
		QueryBuilder<SaldoEstoque,?> qb = getQueryBuilder();
		try {
			qb.where().eq("codpro", codigoProduto)
				.and().eq("codemp", codigoEmpresa).and().eq("codfil", codigoFilial);
			PreparedQuery<SaldoEstoque> prepare = qb.prepare();
			return queryForFirst(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
