/*
 * Reads receivables records: one by its number, a count per client, and value sums. The three sum
 * methods share one pattern: select SUM(valtit), optionally filter by client and due date against
 * the current time, read the single value through buscaValor, and turn an empty result into 0.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Titulo;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Calendar;

public class TituloDAO extends BaseDAO<Titulo> {
	private static TituloDAO dao = null;
	public static TituloDAO getInstance(Context ctx){
		if(dao==null){
			dao = new TituloDAO(ctx);
		}
		return dao;
	}
	private TituloDAO(Context ctx){
		this.ctx = ctx;
	}
	
	public Titulo buscaPorFK(String numeroTitulo) {
		QueryBuilder<Titulo,?> qb = getQueryBuilder();
		try {
			qb.where().eq("numtit", numeroTitulo);
			PreparedQuery<Titulo> prepare = qb.prepare();
			return queryForFirst(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public int contaRegistrosPorCliente(int codCliente){
		return contaRegistros("codcli", codCliente);
	}
	
	/**
	 * Sums values with a due date before now. A client code of 0 or less means all clients.
	 */
	public Float valorTotalVencido(int codigoCliente) {
		QueryBuilder<Titulo, Object> qb = getQueryBuilder();
		try {
			qb.selectRaw("SUM(valtit)");
			// The current time is read once when the query is built, so a title due exactly now
			// counts as not yet due.
			Where<Titulo, ?> where = qb.where().lt("datven", Calendar.getInstance().getTime());
			if(codigoCliente>0)
				where.and().eq("codcli", codigoCliente);
			Object valorTotalVencido = buscaValor(qb);
			// SUM over no rows gives no value, so a null or blank result becomes 0 rather than
			// failing in Float.valueOf.
			if(valorTotalVencido == null || valorTotalVencido.toString().trim().length() == 0){
				valorTotalVencido = 0f;
			}
			return Float.valueOf(valorTotalVencido.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Complements valorTotalVencido: it uses ge on the same instant, so each title falls in
	 * exactly one of the two sums.
	 */
	public Float valorTotalAVencer(int codigoCliente) {
		QueryBuilder<Titulo, Object> qb = getQueryBuilder();
		try {
			qb.selectRaw("SUM(valtit)");
			Where<Titulo, ?> where = qb.where().ge("datven", Calendar.getInstance().getTime());
			if(codigoCliente>0)
				where.and().eq("codcli", codigoCliente);
			Object valorTotalAVencer = buscaValor(qb);
			if(valorTotalAVencer == null || valorTotalAVencer.toString().trim().length() == 0){
				valorTotalAVencer = 0f;
			}
			return Float.valueOf(valorTotalAVencer.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * With a client code of 0 or less no where clause is added, so this sums every title in the
	 * table.
	 */
	public Float valorTotal(int codigoCliente) {
		QueryBuilder<Titulo, Object> qb = getQueryBuilder();
		try {
			qb.selectRaw("SUM(valtit)");
			if(codigoCliente>0)
				qb.where().eq("codcli", codigoCliente);
			Object valorTotal = buscaValor(qb);
			if(valorTotal == null || valorTotal.toString().trim().length() == 0){
				valorTotal = 0f;
			}
			return Float.valueOf(valorTotal.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
