/*
 * Singleton data access object for products that looks up a product or its description by product
 * code and lists products by family. On first creation it records the table name taken from the
 * Produto mapping.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Produto;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

public class ProdutoDAO extends BaseDAO<Produto> {
	private static ProdutoDAO dao = null;
	public static ProdutoDAO getInstance(Context ctx){
		if(dao==null){
			dao = new ProdutoDAO(ctx);
			// Runs only when the instance is first created, so the table name is set once and
			// shared by every later caller.
			dao.nomeTabela = DatabaseTableConfig.extractTableName(Produto.class);
		}
		return dao;
	}
	private ProdutoDAO(Context context) {
		this.ctx = context;
	}
	
	public Produto buscaPorFK(String cod){
		QueryBuilder<Produto,?> qb = getQueryBuilder();
		try {
			qb.where().eq("codpro", cod);
			PreparedQuery<Produto> prepare = qb.prepare();
			return queryForFirst(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the despro column of the row whose codpro equals cod and casts the result to String.
	 */
	public String buscaValorStrPorFK(String cod){
		return (String)buscaValor("despro","codpro", cod);
	}
	
	/**
	 * Returns every product in the family, or null rather than an empty list if the query throws.
	 */
	@Deprecated
	public List<Produto> buscaPorFamilia(String codFamilia){
		QueryBuilder<Produto,?> qb = getQueryBuilder();
		try {
			qb.where().eq("codfam", codFamilia);
			PreparedQuery<Produto> prepare = qb.prepare();
			return queryFor(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
