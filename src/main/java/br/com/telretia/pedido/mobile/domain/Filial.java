/*
 * Maps a branch row of table filial through ORMLite. A row holds company and branch numbers, a
 * name, a nickname, an e-mail, an exit macro code and a logo image code. Most column names are
 * public constants, so other code can refer to the same columns. toString builds a label of up to
 * two lines for display. equals identifies a branch by the pair of company and branch numbers,
 * with the id as fallback.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "filial")
public class Filial implements IEntidade {

	private static final long serialVersionUID = 5602595865092997422L;

	public static final String COL_CODIGO_EMPRESA = "codemp";
	public static final String COL_CODIGO_FILIAL = "codfil";
	public static final String COL_EMAIL_FILIAL = "emafil";
	public static final String COL_MACRO_SAIDA = "macsai";
	public static final String COL_CODIGO_IMAGEM_LOGO = "imgfil";

	@DatabaseField(id = true)
	private long id;

	/**
	 * Company and branch numbers are ints that stay 0 until set, so two unset objects are equal by
	 * that pair.
	 */
	@DatabaseField(columnName = Filial.COL_CODIGO_EMPRESA)
	private int codigoEmpresa;

	@DatabaseField(columnName = Filial.COL_CODIGO_FILIAL)
	private int codigoFilial;

	@DatabaseField(columnName = "nomfil")
	private String nomeFilial;

	@DatabaseField(columnName = "fanfil")
	private String apelidoFilial;

	@DatabaseField(columnName = Filial.COL_EMAIL_FILIAL)
	private String emailFilial;

	@DatabaseField(columnName = Filial.COL_MACRO_SAIDA)
	private String codigoMacroSaida;

	@DatabaseField(columnName = Filial.COL_CODIGO_IMAGEM_LOGO)
	private String codigoImagemLogo;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(int codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}

	public int getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(int codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public String getNomeFilial() {
		return nomeFilial;
	}

	public void setNomeFilial(String nomeFilial) {
		this.nomeFilial = nomeFilial;
	}

	public String getApelidoFilial() {
		return apelidoFilial;
	}

	public void setApelidoFilial(String apelidoFilial) {
		this.apelidoFilial = apelidoFilial;
	}

	public String getEmailFilial() {
		return emailFilial;
	}

	public void setEmailFilial(String emailFilial) {
		this.emailFilial = emailFilial;
	}

	public String getCodigoMacroSaida() {
		return codigoMacroSaida;
	}

	public void setCodigoMacroSaida(String codigoMacroSaida) {
		this.codigoMacroSaida = codigoMacroSaida;
	}

	public String getCodigoImagemLogo() {
		return codigoImagemLogo;
	}

	public void setCodigoImagemLogo(String codigoImagemLogo) {
		this.codigoImagemLogo = codigoImagemLogo;
	}

	@Override
	public String toString() {
		// Shows the name, then a dash, a newline and the nickname when the nickname has non-blank
		// text; a null nickname shows the name alone.
		return this.nomeFilial
				+ (apelidoFilial != null && apelidoFilial.trim().length() > 0 ? "-\n" + apelidoFilial : "");
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		Filial f = (Filial) o;
		// The pair is the key: branch 1 of company 1 and branch 1 of company 2 differ unless their
		// ids match.
		if (f.codigoEmpresa == this.codigoEmpresa
				&& f.codigoFilial == this.codigoFilial)
			return true;
		return f.id == this.id;
	}
}
