package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Pedido;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class PedidoDAO extends BaseDAO<Pedido> {
	private static PedidoDAO dao = null;

	/**
	 * One shared instance made on first call; later contexts are ignored.
	 */
	public static PedidoDAO getInstance(Context ctx){
		if(dao == null)
			dao = new PedidoDAO(ctx);

		return dao;
	}

	private PedidoDAO(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * First order whose codped equals the given code; null when none matches or on SQLException.
	 */
	public Pedido buscaPorFK(int codigoPedido) {
		QueryBuilder<Pedido,Object> query = this.getQueryBuilder();
		try {
			query.where().eq(Pedido.COL_CODIGO_PEDIDO, codigoPedido);
			return this.queryForFirst(query.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Number of orders whose codcli equals the given code.
	 */
	public int contaRegistrosPorCliente(int codigoCliente){
		return contaRegistros("codcli", codigoCliente);
	}
}
