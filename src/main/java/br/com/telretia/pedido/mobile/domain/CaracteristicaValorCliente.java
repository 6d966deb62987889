/*
 * Maps a value that a representative records for one characteristic of one customer, table
 * s110ccc, through ORMLite, and writes it as a text line with toTXT. The value can sit in any of
 * several typed columns: list description, integer, text up to 200 characters, float, or a date
 * stored as yyyy-MM-dd. All of these start null, so the columns left unset stay empty.
 * statusTransmissao starts as "S". equals and hashCode use the id together with the sequence,
 * customer, characteristic and representative codes, and the value columns play no part in either.
 */
package br.com.telretia.pedido.mobile.domain;

import br.com.telretia.pedido.mobile.util.Util;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 
 * Definição de entidade de modelagem para a tabela valores das características por cliente (S110CCC)
 * 
 */
@DatabaseTable(tableName = "s110ccc")
public class CaracteristicaValorCliente implements IEntidade {

	public static final String COL_CODIGO_SEQUENCIA = "codseq";
	public static final String COL_INTEIRO_VALOR_CARACTERISTICA = "intvcc";
	public static final String COL_TEXTO_VALOR_CARACTERISTICA = "txtvcc";
	public static final String COL_DATA_VALOR_CARACTERISTICA = "datvcc";
	public static final String COL_NUMERO_VALOR_CARACTERISTICA = "numvcc";
	public static final String COL_FLAG_TRANSMITIDA = "flgtra";

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(columnName = COL_CODIGO_SEQUENCIA)
	private long codigoSequencia = 0;

	@DatabaseField(columnName = "codcli")
	private long codigoCliente = 0;

	/**
	 * Shares its column name with Caracteristica and CaracteristicaValor, tying this row to the
	 * characteristic code.
	 */
	@DatabaseField(columnName = Caracteristica.COL_CODIGO_CARACTERISTICA)
	private long codigoCaracteristica = 0;

	@DatabaseField(columnName = "codrep")
	private long codigoRepresentante = 0;

	/**
	 * Shares its column name with the value text of CaracteristicaValor.
	 */
	@DatabaseField(columnName = CaracteristicaValor.COL_DESCRICAO_VALOR_CARACTERISTICA, dataType = DataType.STRING, width = 50)
	private String descricaoValor = null;

	/**
	 * Boxed types here and on numeroValor let the column stay null when no value of that type is
	 * set.
	 */
	@DatabaseField(columnName = COL_INTEIRO_VALOR_CARACTERISTICA, dataType = DataType.INTEGER_OBJ)
	private Integer inteiroValor = null;

	@DatabaseField(columnName = COL_TEXTO_VALOR_CARACTERISTICA, dataType = DataType.STRING, width = 200)
	private String textoValor = null;

	@DatabaseField(columnName = COL_NUMERO_VALOR_CARACTERISTICA, dataType = DataType.FLOAT_OBJ)
	private Float numeroValor = null;

	@DatabaseField(columnName = COL_DATA_VALOR_CARACTERISTICA, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
	private Date dataValor = null;

	/**
	 * Starts as "S" both in the object and as the column default.
	 */
	@DatabaseField(columnName = CaracteristicaValorCliente.COL_FLAG_TRANSMITIDA, dataType = DataType.STRING, defaultValue = "S")
	private String statusTransmissao = "S";

	public CaracteristicaValorCliente() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCodigoSequencia() {
		return codigoSequencia;
	}

	public void setCodigoSequencia(long codigoSequencia) {
		this.codigoSequencia = codigoSequencia;
	}

	public long getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(long codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public long getCodigoCaracteristica() {
		return codigoCaracteristica;
	}

	public void setCodigoCaracteristica(long codigoCaracteristica) {
		this.codigoCaracteristica = codigoCaracteristica;
	}

	public long getCodigoRepresentante() {
		return codigoRepresentante;
	}

	public void setCodigoRepresentante(long codigoRepresentante) {
		this.codigoRepresentante = codigoRepresentante;
	}

	public String getDescricaoValor() {
		return descricaoValor;
	}

	public void setDescricaoValor(String descricaoValor) {
		this.descricaoValor = descricaoValor;
	}

	public int getInteiroValor() {
		return inteiroValor;
	}

	public void setInteiroValor(int inteiroValor) {
		this.inteiroValor = inteiroValor;
	}

	public String getTextoValor() {
		return textoValor;
	}

	public void setTextoValor(String textoValor) {
		this.textoValor = textoValor;
	}

	public Float getNumeroValor() {
		return numeroValor;
	}

	public void setNumeroValor(Float numeroValor) {
		this.numeroValor = numeroValor;
	}

	public Date getDataValor() {
		return dataValor;
	}

	public void setDataValor(Date dataValor) {
		this.dataValor = dataValor;
	}

	public String getStatusTransmissao() {
		return statusTransmissao;
	}

	public void setStatusTransmissao(String statusTransmissao) {
		this.statusTransmissao = statusTransmissao;
	}

	/**
	 * Builds one pipe-separated line: the Util constant INDICE_REGISTRO_CARAC_CLIENTE_VALOR, then
	 * representative, sequence, customer, characteristic, description, integer, text, number and
	 * date. Null values become empty fields, so the count of separators does not change. For
	 * example, representative 7, sequence 1, customer 10 and characteristic 3 with only the text
	 * "abc" give INDICE|7|1|10|3|||abc||. Any exception prints the stack trace and yields an empty
	 * string rather than a partial line.
	 */
	public String toTXT() {
		StringBuilder sb = new StringBuilder(Util.INDICE_REGISTRO_CARAC_CLIENTE_VALOR + "|");
		try {
			sb.append(codigoRepresentante);
			sb.append("|");
			sb.append(codigoSequencia);
			sb.append("|");
			sb.append(codigoCliente);
			sb.append("|");
			sb.append(codigoCaracteristica);
			sb.append("|");
			sb.append(descricaoValor == null ? "" : descricaoValor.trim());
			sb.append("|");
			sb.append(inteiroValor == null ? "" : inteiroValor);
			sb.append("|");
			// The text is trimmed, and carriage returns, tabs and newlines become spaces, so the
			// value stays on one line. A null or blank text gives an empty field.
			if ( textoValor!=null && textoValor.trim().length()>0 )
				sb.append(textoValor.trim().replaceAll("\r", " ").replaceAll("\t", " ").replaceAll("\n", " "));
			else
				sb.append("");
			sb.append("|");
			sb.append(numeroValor == null ? "" : numeroValor);
			sb.append("|");
			// The date is written through Util.converteData, not through the yyyy-MM-dd pattern
			// used for the column.
			sb.append(dataValor == null ? "" : Util.converteData(dataValor));
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	@Override
	public boolean equals(Object obj) {
		if ( this == obj )
			return true;
		if ( !(obj instanceof CaracteristicaValorCliente) )
			return false;
		CaracteristicaValorCliente other = (CaracteristicaValorCliente) obj;
		// Only key codes are compared, so two objects with the same keys but different values are
		// equal.
		if ( getId() != other.getId() )
			return false;
		if ( getCodigoSequencia() != other.getCodigoSequencia() )
			return false;
		if ( getCodigoCliente() != other.getCodigoCliente() )
			return false;
		if ( getCodigoCaracteristica() != other.getCodigoCaracteristica() )
			return false;
		if ( getCodigoRepresentante() != other.getCodigoRepresentante() )
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 0;
		// Uses the same high-and-low XOR folding per long as the other entities, over the five key
		// fields in the order equals checks them.
		result = prime * result + (int) (this.getId() ^ (this.getId() >>> 32));
		result = prime
				* result
				+ (int) (this.getCodigoSequencia() ^ (this.getCodigoSequencia() >>> 32));
		result = prime
				* result
				+ (int) (this.getCodigoCliente() ^ (this.getCodigoCliente() >>> 32));
		result = prime
				* result
				+ (int) (this.getCodigoCaracteristica() ^ (this
						.getCodigoCaracteristica() >>> 32));
		result = prime
				* result
				+ (int) (this.getCodigoRepresentante() ^ (this
						.getCodigoRepresentante() >>> 32));
		return result;
	}

	
	
}
