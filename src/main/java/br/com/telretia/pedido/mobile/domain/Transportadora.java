/*
 * Maps rows of the "transportadoras" table through ORMLite, holding a caller-set primary key, a
 * carrier code and a name, with equality decided first by code and then by id.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "transportadoras")
public class Transportadora implements IEntidade {
	
	private static final long serialVersionUID = 3291102371508263029L;

	/**
	 * Declared with id = true rather than generatedId, so ORMLite does not assign it and the
	 * caller must set it before saving.
	 */
	@DatabaseField(id = true)
	private long id;
	
	@DatabaseField(columnName = "codtra")
	private int codigoTransportadora;
	
	@DatabaseField(columnName = "nomtra")
	private String nomeTransportadora;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the codigoTransportadora
	 */
	public int getCodigoTransportadora() {
		return codigoTransportadora;
	}

	/**
	 * @param codigoTransportadora the codigoTransportadora to set
	 */
	public void setCodigoTransportadora(int codigoTransportadora) {
		this.codigoTransportadora = codigoTransportadora;
	}

	/**
	 * @return the nomeTransportadora
	 */
	public String getNomeTransportadora() {
		return nomeTransportadora;
	}

	/**
	 * @param nomeTransportadora the nomeTransportadora to set
	 */
	public void setNomeTransportadora(String nomeTransportadora) {
		this.nomeTransportadora = nomeTransportadora;
	}
	
	public String toString() {
		return this.codigoTransportadora + "-" + this.nomeTransportadora;
	}

	/**
	 * Codes are compared first, then ids, so two unsaved objects with id 0 are equal even when
	 * codes differ; any non-null argument that is not a Transportadora throws ClassCastException.
	 */
	@Override
	public boolean equals(Object object) { 
		if (object == null) return false; 
		Transportadora transportadora = (Transportadora) object; 
		if (transportadora.codigoTransportadora == this.codigoTransportadora) 
			return true;
		return (transportadora.id == this.id);
	}

	/**
	 * Must match the columnName on codigoTransportadora so queries built with it hit the mapped
	 * column.
	 */
	public static final String COL_CODIGO_TRANSPORTADORA = "codtra";
}
