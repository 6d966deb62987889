/*
 * Maps a family row of table familias through ORMLite. The code and the name are both strings that
 * start empty. toString shows the pair as code-name. equals treats two families as equal when
 * their codes match, two null codes included, or else when their ids match.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "familias")
public class Familia implements IEntidade {
	private static final long serialVersionUID = -7245650473417047926L;

	public static final String COL_CODIGO_FAMILIA = "codfam";
	public static final String COL_NOME_FAMILIA = "desfam";

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(columnName = COL_CODIGO_FAMILIA)
	private String codigoFamilia = "";

	@DatabaseField(columnName = COL_NOME_FAMILIA)
	private String nomeFamilia = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCodigoFamilia() {
		return codigoFamilia;
	}

	public void setCodigoFamilia(String codigoFamilia) {
		this.codigoFamilia = codigoFamilia;
	}

	public String getNomeFamilia() {
		return nomeFamilia;
	}

	public void setNomeFamilia(String nomeFamilia) {
		this.nomeFamilia = nomeFamilia;
	}

	@Override
	public String toString() {
		return this.codigoFamilia + "-" + this.nomeFamilia;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		Familia other = (Familia) o;
		// Codes that differ fall through to the id comparison, so two families with different
		// codes but the same id are still equal.
		if (other.codigoFamilia == null ? this.codigoFamilia == null
				: other.codigoFamilia.equals(this.codigoFamilia))
			return true;
		return other.id == this.id;
	}
}
