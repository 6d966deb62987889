/*
 * Maps one allowed value of a characteristic, table s111vcc, through ORMLite: a value text of up
 * to 50 characters plus the code of the characteristic it belongs to. That code is stored under
 * the same column name Caracteristica uses. toString returns the value text, so a list of these
 * shows the values themselves. equals and hashCode use id, code and text together, treating two
 * null texts as equal.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * Definição de entidade de modelagem para a tabela valores das características (S111VCC)
 * 
 */
@DatabaseTable(tableName = "s111vcc")
public class CaracteristicaValor implements IEntidade {

	public static final String COL_DESCRICAO_VALOR_CARACTERISTICA = "desvcc";

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(columnName = Caracteristica.COL_CODIGO_CARACTERISTICA)
	private long codigoCaracteristica = 0;

	@DatabaseField(columnName = COL_DESCRICAO_VALOR_CARACTERISTICA, dataType = DataType.STRING, width = 50)
	private String descricaoValor = "";

	public CaracteristicaValor() {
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

	public String getDescricaoValor() {
		return descricaoValor;
	}

	public void setDescricaoValor(String descricaoValor) {
		this.descricaoValor = descricaoValor;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof CaracteristicaValor))
			return false;
		CaracteristicaValor other = (CaracteristicaValor) obj;
		if (getId() != other.getId())
			return false;
		if (getCodigoCaracteristica() != other.getCodigoCaracteristica())
			return false;
		// The text is compared last; a null text here matches only a null text in the other
		// object.
		if (getDescricaoValor() != null) {
			return getDescricaoValor().equals(other.getDescricaoValor());
		}
		return other.getDescricaoValor() == null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 0;
		result = prime * result + (int) (this.getId() ^ (this.getId() >>> 32));
		result = prime
				* result
				+ (int) (this.getCodigoCaracteristica() ^ (this
						.getCodigoCaracteristica() >>> 32));
		// A null text adds 0, so for id 1, code 2 and a null text the hash is 31 * 33 + 0 = 1023.
		result = prime
				* result
				+ ((this.getDescricaoValor() != null ? this.getDescricaoValor()
						.hashCode() : 0));
		return result;
	}

	@Override
	public String toString() {
		return this.getDescricaoValor();
	}

}
