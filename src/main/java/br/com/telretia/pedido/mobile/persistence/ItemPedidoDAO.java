package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.ItemPedido;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class ItemPedidoDAO extends BaseDAO<ItemPedido> {
	private static ItemPedidoDAO dao = null;

	/**
	 * One shared instance made on first call; later contexts are ignored.
	 */
	public static ItemPedidoDAO getInstance(Context ctx){
		if(dao == null)
			dao = new ItemPedidoDAO(ctx);

		return dao;
	}

	private ItemPedidoDAO(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * First item for company, branch and internal order number; null when none matches or the
	 * query throws SQLException.
	 */
	public ItemPedido buscaPorFK(int codigoEmpresa, int codigoFilial, int codigoPedidoInterno){
		QueryBuilder<ItemPedido,?> qb = getQueryBuilder();
		try {
			qb.where().eq("codemp", codigoEmpresa).and().eq("codfil", codigoFilial).and().eq("cpedex", codigoPedidoInterno);
			PreparedQuery<ItemPedido> prepare = qb.prepare();
			return queryForFirst(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
