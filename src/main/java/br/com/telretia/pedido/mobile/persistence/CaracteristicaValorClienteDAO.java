/*
 * Gives a single shared BaseDAO for characteristic values stored per client. It counts a client's
 * rows by codcli. It also builds CaracteristicaClienteValor rows by joining the s111ccc
 * characteristics with the s110ccc values through raw SQL and buscaPojo. ret turns one result row,
 * given as column names and values, into that object.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.CaracteristicaValorCliente;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.pojo.CaracteristicaClienteValor;

import java.util.ArrayList;
import java.util.List;

public class CaracteristicaValorClienteDAO extends
		BaseDAO<CaracteristicaValorCliente> {

	private static CaracteristicaValorClienteDAO dao;

	public static CaracteristicaValorClienteDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new CaracteristicaValorClienteDAO(ctx);
		}
		return dao;
	}

	private CaracteristicaValorClienteDAO(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * The int code is boxed and compared against the codcli column.
	 */
	public int contaRegistrosPorCliente(int cod) {
		return this.contaRegistros("codcli", Integer.valueOf(cod));
	}

	/**
	 * Builds the object for one raw result row from parallel arrays of column names and column
	 * values.
	 */
	@Override
	public Object ret(String[] columnNames, String[] resultColumns) {
		return new CaracteristicaClienteValor(columnNames, resultColumns);
	}
	
	/**
	 * Lists every characteristic whose inaccc is 'N', whether or not this client has a value for
	 * it.
	 */
	public List<CaracteristicaClienteValor> listaCaracteristicaClienteValor(Cliente cliente){
		String sql = " select " ;
			   sql += " s110ccc.id, s110ccc.codseq, s110ccc.codcli, s110ccc.codrep, " ;
			   sql += " s110ccc.desvcc, s110ccc.intvcc, s110ccc.txtvcc, s110ccc.numvcc, " ;
			   sql += " s110ccc.datvcc, s110ccc.flgtra, " ;
			   sql += "\ts111ccc.codccc, s111ccc.desccc , s111ccc.tipccc, s111ccc.inaccc ";
			   // The client filter is inside the ON clause, not the WHERE clause. A characteristic
			   // without a value for this client still appears, with null s110ccc columns. The
			   // client code is written straight into the SQL text.
			   sql += " from s111ccc left join s110ccc on (s111ccc.codccc = s110ccc.codccc AND s110ccc.codcli = "+cliente.getCodigoCliente()+") ";
			   sql += " where "; 
			   sql += "  s111ccc.inaccc ='N' "; 
			   sql += " order by s110ccc.codseq, s111ccc.codccc ";
		List<CaracteristicaClienteValor> lista = new ArrayList<CaracteristicaClienteValor>();
		// Each item buscaPojo returns is cast. Any item that is not a CaracteristicaClienteValor
		// throws ClassCastException.
		for(Object item : dao.buscaPojo(sql)){
			CaracteristicaClienteValor ccv = (CaracteristicaClienteValor) item;
			lista.add(ccv);
		}
		return lista;
	}
}
