/*
 * Maps a billing-type row of table cobrancas through ORMLite as a string code plus a description.
 * toString joins the two with a dash for display. For example, code "01" and description "Cash"
 * show as "01-Cash". Equality goes by the code first and falls back to the id, as documented on
 * equals.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cobrancas")
public class Cobranca implements IEntidade {
	private static final long serialVersionUID = 1387075861971096500L;

	public static final String COL_CODIGO_COBRANCA = "codcob";

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(columnName = Cobranca.COL_CODIGO_COBRANCA)
	private String codigoCobranca;

	@DatabaseField(columnName = "descob")
	private String descricaoCobranca;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCodigoCobranca() {
		return codigoCobranca;
	}

	public void setCodigoCobranca(String codigoCobranca) {
		this.codigoCobranca = codigoCobranca;
	}

	public String getDescricaoCobranca() {
		return descricaoCobranca;
	}

	public void setDescricaoCobranca(String descricaoCobranca) {
		this.descricaoCobranca = descricaoCobranca;
	}

	@Override
	public String toString() {
		// Null parts print as the text "null", so an object whose fields were never set shows as
		// "null-null".
		return this.codigoCobranca + "-" + this.descricaoCobranca;
	}

	/**
	 * Equal when the codes match, with two null codes counting as a match, or else when the ids
	 * match. The description is never compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		Cobranca other = (Cobranca) o;
		// Codes are compared as exact strings, so "1" and "01" count as different codes.
		if (other.codigoCobranca == null ? this.codigoCobranca == null : other.codigoCobranca.equals(this.codigoCobranca))
			return true;
		return other.id == this.id;
	}
}
