/*
 * Gives a single shared BaseDAO for Cliente records. It fetches a client or its nomcli by codcli.
 * It also lists clients whose characteristic values in s110ccc are flagged 'T' or 'E'.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Cliente;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class ClienteDAO extends BaseDAO<Cliente> {

	private static ClienteDAO dao;

	public static ClienteDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new ClienteDAO(ctx);
		}
		return dao;
	}

	private ClienteDAO(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Returns the first row matching codcli. A SQLException is printed and gives null.
	 */
	public Cliente buscaPorFK(int key) {
		QueryBuilder<Cliente,Object> query = this.getQueryBuilder();
		try {
			query.where().eq("codcli", key);
			return this.queryForFirst(query.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Reads nomcli for the given codcli. The cast fails if buscaValor returns a non-String.
	 */
	public String buscaValorStrPorFK(int key) {
		return (String) this.buscaValor("nomcli", "codcli", Integer.valueOf(key));
	}
	
	/**
	 * A client is included if at least one of its s110ccc rows has flgtra 'T' or 'E'. The EXISTS
	 * test keeps each client to one row even when several values match.
	 */
	public List<Cliente> listaClientesCaractNaoTransmitida(){
		String sql = "select "
					 +" * "
					 +"from clientes "
					 +"where exists(select 1 from s110ccc where s110ccc.codcli = clientes.codcli and s110ccc.flgtra in ('T', 'E'))";
		
		return dao.queryListForQuerySQL(sql);
	}
}
