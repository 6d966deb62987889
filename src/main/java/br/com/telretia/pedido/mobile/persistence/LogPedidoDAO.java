/*
 * Singleton data access object for LogPedido records that adds nothing to the generic operations
 * of BaseDAO.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.LogPedido;

public class LogPedidoDAO extends BaseDAO<LogPedido> {
	private static LogPedidoDAO dao = null;
	public static LogPedidoDAO getInstance(Context ctx){
		if(dao==null){
			dao = new LogPedidoDAO(ctx);
		}
		return dao;
	}
	private LogPedidoDAO(Context context) {
		this.ctx = context;
	}
}
