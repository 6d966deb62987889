/*
 * Maps one row of the clientes table through ORMLite annotations, and shares several column names
 * as constants for queries. Text getters turn null into "" through texto, and the coordinate
 * getters turn null into 0.0, so callers can trim or compare without null checks. Only the GPS
 * position, its update date and the transmission flag have setters. toTXT writes the whole record
 * as one pipe-separated line, built from the same getters.
 */
package br.com.telretia.pedido.mobile.domain;

import br.com.telretia.pedido.mobile.util.Util;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Cliente do representante. Os campos mapeiam exatamente as colunas da tabela clientes, pois a
 * consulta "select *" de ClienteDAO não aceita coluna sem campo.
 */
@DatabaseTable(tableName = "clientes")
public class Cliente implements IEntidade {

	private static final long serialVersionUID = 4716203550218377215L;

	/**
	 * Only these columns have constants for queries to use; the other column names appear just in
	 * their annotations.
	 */
	public static final String COL_CODIGO_CLIENTE = "codcli";
	public static final String COL_NOME_CLIENTE = "nomcli";
	public static final String COL_NOME_FANTASIA = "fancli";
	public static final String COL_CIDADE = "cidcli";
	public static final String COL_LATITUDE = "latitude";
	public static final String COL_LONGITUDE = "longitude";
	public static final String COL_DATA_ATUALIZACAO_POSICAO_GPS = "dataatualizacaoposicaogps";
	public static final String COL_FLAG_TRANSMITIDO = "flgtra";

	/**
	 * With id = true the key is not generated, so each row keeps the id it was stored with.
	 */
	@DatabaseField(id = true)
	private long id;

	/**
	 * These defaults apply to objects built in code; a NULL column read from the database can
	 * still leave a text field null, which is why the getters go through texto.
	 */
	@DatabaseField(columnName = COL_CODIGO_CLIENTE)
	private int codigoCliente = 0;

	@DatabaseField(columnName = COL_NOME_CLIENTE)
	private String nomeCliente = "";

	@DatabaseField(columnName = COL_NOME_FANTASIA)
	private String nomeFantasiaCliente = "";

	@DatabaseField(columnName = "cgccpf")
	private String cnpjCpf = "";

	@DatabaseField(columnName = "endcli")
	private String logradouroEndereco = "";

	@DatabaseField(columnName = "nencli")
	private String numeroEndereco = "";

	@DatabaseField(columnName = "baicli")
	private String bairroEndereco = "";

	@DatabaseField(columnName = "cepcli")
	private String cepEndereco = "";

	@DatabaseField(columnName = COL_CIDADE)
	private String cidadeEndereco = "";

	@DatabaseField(columnName = "ufcli")
	private String ufEndereco = "";

	@DatabaseField(columnName = "foncli")
	private String fone1 = "";

	@DatabaseField(columnName = "fon2cli")
	private String fone2 = "";

	@DatabaseField(columnName = "emacli")
	private String emailCliente = "";

	@DatabaseField(columnName = "refcli")
	private String pontoReferencia = "";

	@DatabaseField(columnName = "codpgt")
	private String codigoCondPagto = "";

	@DatabaseField(columnName = "codtra")
	private int codigoTransportadora = 0;

	@DatabaseField(columnName = "codcob")
	private String codigoCobranca = "";

	@DatabaseField(columnName = "corflag")
	private String corFlag = "";

	/**
	 * DOUBLE_OBJ lets a NULL column come back as null in the field, and getLatitude and
	 * getLongitude then report 0.0.
	 */
	@DatabaseField(columnName = COL_LATITUDE, dataType = DataType.DOUBLE_OBJ)
	private Double latitude = 0D;

	@DatabaseField(columnName = COL_LONGITUDE, dataType = DataType.DOUBLE_OBJ)
	private Double longitude = 0D;

	/**
	 * Stored as text in the pattern yyyy-MM-dd HH:mm:ss, and null while no GPS update has been
	 * recorded.
	 */
	@DatabaseField(canBeNull = true, columnName = COL_DATA_ATUALIZACAO_POSICAO_GPS, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date dataAtualizacaoPosicaoGPS;

	/**
	 * Starts as "N" both in new objects and, through defaultValue, in a column written without a
	 * value.
	 */
	@DatabaseField(columnName = COL_FLAG_TRANSMITIDO, dataType = DataType.STRING, defaultValue = "N")
	private String statusTransmissao = "N";

	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	public Cliente() {
	}

	/**
	 * Text columns may come NULL from the database; the callers trim them, so null becomes "".
	 */
	private static String texto(String valor) {
		return valor == null ? "" : valor;
	}

	public long getId() {
		return id;
	}

	public int getCodigoCliente() {
		return codigoCliente;
	}

	public String getNomeCliente() {
		return texto(nomeCliente);
	}

	public String getNomeFantasiaCliente() {
		return texto(nomeFantasiaCliente);
	}

	public String getCnpjCpf() {
		return texto(cnpjCpf);
	}

	public String getLogradouroEndereco() {
		return texto(logradouroEndereco);
	}

	public String getNumeroEndereco() {
		return texto(numeroEndereco);
	}

	public String getBairroEndereco() {
		return texto(bairroEndereco);
	}

	public String getCepEndereco() {
		return texto(cepEndereco);
	}

	public String getCidadeEndereco() {
		return texto(cidadeEndereco);
	}

	public String getUfEndereco() {
		return texto(ufEndereco);
	}

	public String getFone1() {
		return texto(fone1);
	}

	public String getFone2() {
		return texto(fone2);
	}

	public String getEmailCliente() {
		return texto(emailCliente);
	}

	public String getPontoReferencia() {
		return texto(pontoReferencia);
	}

	public String getCodigoCondPagto() {
		return texto(codigoCondPagto);
	}

	public int getCodigoTransportadora() {
		return codigoTransportadora;
	}

	public String getCodigoCobranca() {
		return texto(codigoCobranca);
	}

	public String getCorFlag() {
		return texto(corFlag);
	}

	/**
	 * A position never stored comes as 0.0, which the callers treat as no position.
	 */
	public Double getLatitude() {
		return latitude == null ? 0D : latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude == null ? 0D : longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Date getDataAtualizacaoPosicaoGPS() {
		return dataAtualizacaoPosicaoGPS;
	}

	public void setDataAtualizacaoPosicaoGPS(Date dataAtualizacaoPosicaoGPS) {
		this.dataAtualizacaoPosicaoGPS = dataAtualizacaoPosicaoGPS;
	}

	public String getStatusTransmissao() {
		return texto(statusTransmissao);
	}

	public void setStatusTransmissao(String statusTransmissao) {
		this.statusTransmissao = statusTransmissao;
	}

	/**
	 * Retorna a linha TXT do registro, com campos separados por "|", sem quebra de linha no fim
	 */
	public String toTXT() {
		// Assigned inside the try; the catch returns before builder is read, so the null is never
		// dereferenced.
		StringBuilder builder = null;
		try {
			builder = new StringBuilder(Util.INDICE_REGISTRO_CLIENTE).append("|");
			// Fields follow in column order, each ended by "|" except the last, giving 21
			// separators and none at the end. Numbers go in as they are, so code 42 becomes "42|".
			// Text comes through the getters, so a null field appears as nothing between two
			// pipes.
			builder.append(this.codigoCliente).append("|");
			builder.append(getNomeCliente()).append("|");
			builder.append(getNomeFantasiaCliente()).append("|");
			builder.append(getCnpjCpf()).append("|");
			builder.append(getLogradouroEndereco()).append("|");
			builder.append(getNumeroEndereco()).append("|");
			builder.append(getBairroEndereco()).append("|");
			builder.append(getCepEndereco()).append("|");
			builder.append(getCidadeEndereco()).append("|");
			builder.append(getUfEndereco()).append("|");
			builder.append(getFone1()).append("|");
			builder.append(getFone2()).append("|");
			builder.append(getEmailCliente()).append("|");
			builder.append(getPontoReferencia()).append("|");
			builder.append(getCodigoCondPagto()).append("|");
			builder.append(this.codigoTransportadora).append("|");
			builder.append(getCodigoCobranca()).append("|");
			// Doubles print through Double.toString, so an unset position appears as "0.0".
			builder.append(getLatitude()).append("|");
			builder.append(getLongitude()).append("|");
			// Any exception here, including one from Util.converteDataHora, makes toTXT return ""
			// instead of a partial line.
			builder.append(Util.converteDataHora(this.dataAtualizacaoPosicaoGPS)).append("|");
			builder.append(getStatusTransmissao());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return builder.toString();
	}

	/**
	 * Equal when the client codes match, or else when the ids match. Null is never equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == null) return false;
		Cliente outro = (Cliente) object;
		// Codes are compared first, so records with ids 1 and 2 that both have code 42 are equal.
		if (outro.codigoCliente == this.codigoCliente)
			return true;
		// Reached only when the codes differ, so records with different codes but the same id
		// still count as equal.
		return (outro.id == this.id);
	}
}
