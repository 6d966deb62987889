/*
 * Maps one row of the representante table: the code, the name and the value held in column procod,
 * each with plain get and set methods. equals treats two objects as the same when their
 * codigoRepresentante values match, or failing that when their ids match.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "representante")
public class Representante implements IEntidade {
	private static final long serialVersionUID = -6998090821803935042L;
	
	public static final String COL_CODIGO_REPRESENTANTE = "codrep";
	/**
	 * The key is supplied through setId, not generated by the table.
	 */
	@DatabaseField(id = true)
	private long id;
	
	@DatabaseField(columnName = "codrep")
	private int codigoRepresentante;
	
	@DatabaseField(columnName = "nomrep")
	private String nomeRepresentante;
	
	/**
	 * A primitive int with no initializer, so it reads 0 until it is set or loaded.
	 */
	@DatabaseField(columnName = "procod")
	private int proximoCodPedidoInterno;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getCodigoRepresentante() {
		return codigoRepresentante;
	}
	public void setCodigoRepresentante(int codigoRepresentante) {
		this.codigoRepresentante = codigoRepresentante;
	}
	public String getNomeRepresentante() {
		return nomeRepresentante;
	}
	public void setNomeRepresentante(String nomeRepresentante) {
		this.nomeRepresentante = nomeRepresentante;
	}
	
	public int getProximoCodPedidoInterno() {
		return proximoCodPedidoInterno;
	}
	public void setProximoCodPedidoInterno(int proximoCodPedidoInterno) {
		this.proximoCodPedidoInterno = proximoCodPedidoInterno;
	}
	@Override
	public String toString() {
		return this.codigoRepresentante + "-"
				+ this.nomeRepresentante;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else {
			Representante representante =(Representante) o;
			// E.g. code 5 against code 5 is equal even when the ids differ.
			if(representante.codigoRepresentante == this.codigoRepresentante) {
				return true;
			} else if(representante.id == this.id) {
				return true;
			} else {
				return false;
			}
		}
	}
}
