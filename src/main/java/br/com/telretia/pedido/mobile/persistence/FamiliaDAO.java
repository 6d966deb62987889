/*
 * Gives a single shared BaseDAO for Familia records. It looks up a family by codfam. It also
 * lists, all at once or one page at a time, the families that at least one product points to. That
 * list uses a ProdutoDAO query builder as an IN subquery of distinct non-empty codfam values,
 * ordered by codfam.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;
import android.util.Log;

import br.com.telretia.pedido.mobile.domain.Familia;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

public class FamiliaDAO extends BaseDAO<Familia> {

	private static FamiliaDAO dao;

	public static FamiliaDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new FamiliaDAO(ctx);
			// Takes the table name from the ORMLite configuration of Familia when the single
			// instance is first created.
			dao.nomeTabela = DatabaseTableConfig.extractTableName(Familia.class);
		}
		return dao;
	}

	private FamiliaDAO(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Buscar Familia pelo codigo da familia
	 */
	public Familia buscaPorFK(String key) {
		// Returns the first family with this codfam. A SQLException is printed and returns null.
		QueryBuilder<Familia, Object> query = this.getQueryBuilder();
		try {
			query.where().eq("codfam", key);
			return this.queryForFirst(query.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Buscar lista de Familia que tem Produto relacionado
	 * (query : select * from familia where familia.codfam in(select codfam
	 * from produto where produto.codfam != '')
	 */
	public List<Familia> buscaTodosComProduto() {

		// Consulta produto
		try {
			// Raw query builder on the product table that selects only codfam, grouped so that
			// each family code appears once.
			QueryBuilder qbProduto = ProdutoDAO.getInstance(ctx).getQueryBuilder();
			qbProduto.selectColumns("codfam");
			// Products with an empty codfam are left out. A null codfam never equals "" and is
			// also not kept by the NOT test.
			qbProduto.where().not().eq("codfam", "");
			qbProduto.groupBy("codfam");

			// Consulta Familia
			QueryBuilder<Familia,Object> qbFamilia = this.getQueryBuilder();
			// The product query becomes the IN subquery, so a family with no products is not
			// returned.
			qbFamilia.where().in("codfam", qbProduto);
			qbFamilia.orderBy("codfam", true);

			// Any exception is logged and gives null, not an empty list, so callers must check for
			// null.
			return this.queryFor(qbFamilia.prepare());
		} catch (SQLException e) {
			Log.e("FamiliaDAO", "ERRO(buscaTodosComProduto):"+e.getMessage());
			e.printStackTrace();
			return null;
		} catch (Exception e){
			Log.e("FamiliaDAO", "ERRO(buscaTodosComProduto):"+e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Buscar lista paginada de Familia que tem Produto relacionado
	 * (query : select * from familia where familia.codfam in(select codfam
	 * from produto where produto.codfam != '')
	 */
	public List<Familia> buscaListaPorDemanda(Long inicio, Long fim) {
		// inicio and fim are dereferenced before the try block. A null argument throws
		// NullPointerException to the caller instead of returning null.
		Log.w("TESTEEE", "buscaListaPorDemanda (inicio : "+inicio.toString()+" fim :"+fim.toString()+") ");
		// Consulta produto
		try {
			QueryBuilder qbProduto = ProdutoDAO.getInstance(ctx).getQueryBuilder();
			qbProduto.selectColumns("codfam");
			qbProduto.where().not().eq("codfam", "");
			qbProduto.groupBy("codfam");

			// Consulta Familia
			QueryBuilder<Familia,Object> qbFamilia = this.getQueryBuilder();
			qbFamilia.where().in("codfam", qbProduto);
			qbFamilia.orderBy("codfam", true);
			// fim is used as a row count, not an end position. Example: inicio 20 and fim 10
			// return the 21st to 30th families in codfam order.
			qbFamilia.offset(inicio).limit(fim);
			return this.queryFor(qbFamilia.prepare());
		} catch (SQLException e) {
			Log.e("FamiliaDAO", "ERRO(buscaTodosComProduto):"+e.getMessage());
			e.printStackTrace();
			return null;
		} catch (Exception e){
			Log.e("FamiliaDAO", "ERRO(buscaTodosComProduto):"+e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
}
