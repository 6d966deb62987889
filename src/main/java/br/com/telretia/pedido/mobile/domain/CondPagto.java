/*
 * Maps a payment-condition row of table formaspagamento through ORMLite as a string code and a
 * description. toString joins them with a dash, so code "30" and description "30 days" show as
 * "30-30 days". Equality goes by the code first and then by the id, as documented on equals.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "formaspagamento")
public class CondPagto implements IEntidade {
	private static final long serialVersionUID = 611163323613309547L;

	public static final String COL_CODIGO_CONDPAGTO = "codpgt";

	@DatabaseField(id = true)
	private long id;

	/**
	 * The code is a String, so "030" and "30" are different codes for equals and the ids then
	 * decide.
	 */
	@DatabaseField(columnName = COL_CODIGO_CONDPAGTO)
	private String codigoCondPagto;

	@DatabaseField(columnName = "despgt")
	private String descricaoCondPagto;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCodigoCondPagto() {
		return codigoCondPagto;
	}

	public void setCodigoCondPagto(String codigoCondPagto) {
		this.codigoCondPagto = codigoCondPagto;
	}

	public String getDescricaoCondPagto() {
		return descricaoCondPagto;
	}

	public void setDescricaoCondPagto(String descricaoCondPagto) {
		this.descricaoCondPagto = descricaoCondPagto;
	}

	@Override
	public String toString() {
		// Null parts print as the text "null", so an object whose fields were never set shows as
		// "null-null".
		return this.codigoCondPagto + "-" + this.descricaoCondPagto;
	}

	/**
	 * Equal when the codes match, with two null codes counting as a match, or else when the ids
	 * match. The description is never compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		CondPagto other = (CondPagto) o;
		if (other.codigoCondPagto == null ? this.codigoCondPagto == null : other.codigoCondPagto.equals(this.codigoCondPagto))
			return true;
		return other.id == this.id;
	}
}
