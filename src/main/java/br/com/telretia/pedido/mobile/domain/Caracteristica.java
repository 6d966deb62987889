/*
 * Maps a characteristic definition row of table s111ccc through ORMLite: a numeric code, a
 * description of up to 50 characters, a one-letter type and a one-letter inactive flag. The TIPO_
 * constants are the letters for text, date, integer, float-number and list types; the setter
 * stores any string without checking it against them. The allowed values live in
 * CaracteristicaValor, which reuses COL_CODIGO_CARACTERISTICA as its own column name to point back
 * to this code. equals and hashCode both use the id and the code together.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * Definição de entidade de modelagem para a tabela caracteristicas (S111CCC)
 * 
 */
@DatabaseTable(tableName = "s111ccc")
public class Caracteristica implements IEntidade {

	public static final String COL_CODIGO_CARACTERISTICA = "codccc";
	public static final String COL_DESCRICAO_CARACTERISTICA = "desccc";
	public static final String COL_TIPO_CARACTERISTICA = "tipccc";
	public static final String COL_INATIVA_CARACTERISTICA = "inaccc";

	public static final String TIPO_CARACTERISTICA_TEXTO = "T";
	public static final String TIPO_CARACTERISTICA_DATA = "D";
	public static final String TIPO_CARACTERISTICA_INTEIRO = "I";
	public static final String TIPO_CARACTERISTICA_NUMERICO = "F";
	public static final String TIPO_CARACTERISTICA_LISTA = "L";

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(columnName = COL_CODIGO_CARACTERISTICA)
	private long codigoCaracteristica = 0;

	@DatabaseField(columnName = COL_DESCRICAO_CARACTERISTICA, dataType = DataType.STRING, width = 50)
	private String descricaoCaracteristica = "";

	/**
	 * A new object counts as text type until another type letter is set.
	 */
	@DatabaseField(columnName = COL_TIPO_CARACTERISTICA, dataType = DataType.STRING, width = 1)
	private String tipoCaracteristica = TIPO_CARACTERISTICA_TEXTO;

	/**
	 * The flag starts as "N" both in the object and as the column default, so a row inserted
	 * without this column also reads back as "N".
	 */
	@DatabaseField(columnName = COL_INATIVA_CARACTERISTICA, dataType = DataType.STRING, width = 1, defaultValue = "N")
	private String inativaCaracteristica = "N";

	public Caracteristica() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCodigoCaracteristica() {
		return codigoCaracteristica;
	}

	public void setCodigoCaracteristica(long codigoCaracteristica) {
		this.codigoCaracteristica = codigoCaracteristica;
	}

	public String getDescricaoCaracteristica() {
		return descricaoCaracteristica;
	}

	public void setDescricaoCaracteristica(String descricaoCaracteristica) {
		this.descricaoCaracteristica = descricaoCaracteristica;
	}

	public String getTipoCaracteristica() {
		return tipoCaracteristica;
	}

	public void setTipoCaracteristica(String tipoCaracteristica) {
		this.tipoCaracteristica = tipoCaracteristica;
	}
	
	public String getInativaCaracteristica() {
		return inativaCaracteristica;
	}

	public void setInativaCaracteristica(String inativaCaracteristica) {
		this.inativaCaracteristica = inativaCaracteristica;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Caracteristica))
			return false;
		Caracteristica other = (Caracteristica) obj;
		// Both the id and the code must match; matching codes with different ids are not equal.
		if ( getId() != other.getId() )
			return false;
		if ( getCodigoCaracteristica() != other.getCodigoCaracteristica() )
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 0;
		// Folds each long into an int by XOR of its high and low 32 bits; for id 1 and code 2 the
		// result is 31 * (31 * 0 + 1) + 2 = 33.
		result = prime * result + (int) (this.getId() ^ (this.getId() >>> 32));
		result = prime
				* result
				+ (int) (this.getCodigoCaracteristica() ^ (this
						.getCodigoCaracteristica() >>> 32));
		return result;
	}
}
