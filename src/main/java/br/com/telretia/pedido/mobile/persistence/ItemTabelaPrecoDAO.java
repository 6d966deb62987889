/*
 * Reads price-table items from the local database through the shared DAO base, either one item by
 * table and product code or a search list of product prices. The search builds raw SQL, runs it
 * through buscaPojo, and ret turns each returned row into a PrecoProduto. getInstance creates one
 * instance on first call and returns it afterwards.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.ItemTabelaPreco;
import br.com.telretia.pedido.mobile.domain.TabelaPreco;
import br.com.telretia.pedido.mobile.pojo.PrecoProduto;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ItemTabelaPrecoDAO extends BaseDAO<ItemTabelaPreco> {
	private static ItemTabelaPrecoDAO dao = null;
	/**
	 * The first call stores its Context in the single instance, and later calls return that same
	 * instance whatever Context they pass.
	 */
	public static ItemTabelaPrecoDAO getInstance(Context ctx){
		if(dao==null){
			dao = new ItemTabelaPrecoDAO(ctx);
		}
		return dao;
	}

	private ItemTabelaPrecoDAO(Context context) {
		this.ctx = context;
	}
	
	@Override
	public Object ret(String[] header, String[] row) {
		PrecoProduto pr = null;
		if(row.length==6)
			pr = new PrecoProduto(row[0],row[1], row[2], Float.parseFloat(row[3]), Float.parseFloat(row[4]),row[5]);
		else
			pr = new PrecoProduto(row[0],row[1], row[2]);
		return pr;
	}
	
	/**
	 * Matches table code and product code together and returns the first match, or null when
	 * nothing matches or the query fails.
	 */
	public ItemTabelaPreco buscaPorFK(int codigoTabelaPreco, String codigoProduto){
		QueryBuilder<ItemTabelaPreco,?> qb = getQueryBuilder();
		try {
			qb.where().eq("codtab", codigoTabelaPreco).and().eq("codpro", codigoProduto);
			PreparedQuery<ItemTabelaPreco> prepare = qb.prepare();
			return queryForFirst(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns price rows for products whose code or description contains the search text, limited
	 * to the company, branch and table of tp and ordered by product code. The coalesce calls turn
	 * a missing price or stock row into 0, so an item with no stock row still comes back, with
	 * quantity 0.
	 */
	public List<PrecoProduto> buscaPrecoProduto(String pesquisa, TabelaPreco tp){
		// escapes quotes so the search text stays inside the LIKE literals
		String termo = pesquisa != null ? pesquisa.replace("'", "''") : null;
		
		String sql = "select produtos.codpro , produtos.despro , familias.desfam , coalesce(itenstabpreco.valpre, 0) as valpre , " +
					"coalesce(saldosestoque.qtddis, 0) as qtddis , saldosestoque.obssal " +
					"from itenstabpreco  " +
					"left join produtos on (produtos.codpro = itenstabpreco.codpro ) " +
					" left join familias on (familias.codfam = produtos.codfam)  " +
					"left join saldosestoque on (saldosestoque.codpro = itenstabpreco.codpro "+
					"AND  saldosestoque.codemp = itenstabpreco.codemp " +
					"AND  saldosestoque.codfil = itenstabpreco.codfil)   "+
					"where (produtos.codpro like '%"+termo+"%' OR produtos.despro like '%"+termo+"%' ) " +
					"AND  itenstabpreco.codemp = "+tp.getCodigoEmpresa()+" " +
					"AND  itenstabpreco.codfil = "+tp.getCodigoFilial()+" " +
					"AND  itenstabpreco.codtab = "+tp.getCodigoTabelaPreco()+"  " +
					"order by produtos.codpro";
				
		List<PrecoProduto> rtn = new ArrayList<PrecoProduto>();
		// Runs through the static instance, so getInstance must have been called before this
		// method is used.
		for(Object o : dao.buscaPojo(sql)){
			PrecoProduto p = (PrecoProduto)o;
			rtn.add(p);
		}
		return rtn;
	}
}
