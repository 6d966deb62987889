/*
 * Maps one row of macros through ORMLite, with column constants for the company, branch and macro
 * code used in queries. toString gives "code-description", so code "07" with description "Norte"
 * shows as "07-Norte". equals prefers those three values over the id.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "macros")
public class Macro implements IEntidade {

	private static final long serialVersionUID = -5092377714130586218L;

	public static final String COL_CODIGO_EMPRESA = "codemp";
	public static final String COL_CODIGO_FILIAL = "codfil";
	public static final String COL_CODIGO_MACRO = "codmac";

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(columnName = COL_CODIGO_EMPRESA)
	private int codigoEmpresa = 0;

	@DatabaseField(columnName = COL_CODIGO_FILIAL)
	private int codigoFilial = 0;

	@DatabaseField(columnName = COL_CODIGO_MACRO)
	private String codigoMacro = "";

	@DatabaseField(columnName = "desmac")
	private String descricaoMacro = "";

	public String getCodigoMacro() {
		return codigoMacro;
	}

	@Override
	public String toString() {
		return this.codigoMacro + "-" + this.descricaoMacro;
	}

	/**
	 * Equal when company, branch and macro code all match, or else when the ids match. Null is
	 * never equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		Macro outro = (Macro) o;
		// All three must match. The same macro code in branch 1 and branch 2 falls through to the
		// id check, so those records are equal only if their ids are.
		if (outro.codigoEmpresa == this.codigoEmpresa
				&& outro.codigoFilial == this.codigoFilial
				&& outro.codigoMacro.equals(this.codigoMacro))
			return true;
		return outro.id == this.id;
	}
}
