package br.com.telretia.pedido.mobile.domain;

import br.com.telretia.pedido.mobile.util.Util;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "visita")
public class Visita implements IEntidade {

	private static final long serialVersionUID = -1832688493804890442L;

	public static final String STATUS_VISITA_REALIZADA = "S";
	public static final String STATUS_VISITA_NAO_REALIZADA = "N";
	
	public static final String TIPO_VISITA_SII = "SII";
	public static final String TIPO_VISITA_APP = "APP";
	
	@DatabaseField(id = true)
	private long id;
	
	@DatabaseField(columnName = "codvis")
	private long codigoVisita = 0;
	
	@DatabaseField(columnName = "codrep")
	private int codigoRepresentante = 0;

	@DatabaseField(columnName = "codcli")
	private int codigoCliente = 0;
	
	@DatabaseField(columnName = "desvis")
	private String descricaoVisita = "";

	/**
	 * Stored as yyyy-MM-dd text, so the time part is lost on save.
	 */
	@DatabaseField(columnName = "datvis", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
	private Date dataAgendamentoVisita;

	/**
	 * The start and end times keep only hour and minute; the date part and the seconds are lost on
	 * save.
	 */
	@DatabaseField(columnName = "horini", dataType = DataType.DATE_STRING, format = "HH:mm")
	private Date horaInicial;

	@DatabaseField(columnName = "horfim", dataType = DataType.DATE_STRING, format = "HH:mm")
	private Date horaFinal;
	
	/**
	 * Full timestamp and nullable, unlike the scheduled date and times.
	 */
	@DatabaseField(canBeNull = true, columnName="drevis", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date dataRealizacaoVisita;
	
	@DatabaseField(columnName = "convis")
	private String nomeContato = "";	
	
	@DatabaseField(columnName = "locvis")
	private String localVisita = "";
	
	/**
	 * Coordinates start at 0.0 instead of null, so toTXT writes "0.0" for a visit with no
	 * position.
	 */
	@DatabaseField(columnName = "latitude", dataType = DataType.DOUBLE_OBJ)
	private Double latitude = 0D;
	
	@DatabaseField(columnName = "longitude", dataType = DataType.DOUBLE_OBJ)
	private Double longitude = 0D;
	
	@DatabaseField(columnName = "latitudetransmissao", dataType = DataType.DOUBLE_OBJ)
	private Double latitudeTransmissao = 0D;
	
	@DatabaseField(columnName = "longitudetransmissao", dataType = DataType.DOUBLE_OBJ)
	private Double longitudeTransmissao = 0D;

	/**
	 * Both flags default to "N" in the field and in the column, so new objects and rows inserted
	 * without the column agree.
	 */
	@DatabaseField(columnName = "flgtra", dataType = DataType.STRING, defaultValue = STATUS_VISITA_NAO_REALIZADA)
	private String statusTransmissao = STATUS_VISITA_NAO_REALIZADA;
	
	@DatabaseField(columnName = "flgrea", dataType = DataType.STRING, defaultValue = STATUS_VISITA_NAO_REALIZADA)
	private String statusVisitaRealizada = STATUS_VISITA_NAO_REALIZADA;
	
	/**
	 * TIPO_VISITA_SII is the default; TIPO_VISITA_APP is the other value defined here.
	 */
	@DatabaseField(columnName = "tipvis", dataType = DataType.STRING, defaultValue = TIPO_VISITA_SII)
	private String tipoVisita = TIPO_VISITA_SII;
	
	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	public Visita() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the codigoVisita
	 */
	public long getCodigoVisita() {
		return codigoVisita;
	}

	/**
	 * @param codigoVisita the codigoVisita to set
	 */
	public void setCodigoVisita(long codigoVisita) {
		this.codigoVisita = codigoVisita;
	}

	/**
	 * @return the codigoRepresentante
	 */
	public int getCodigoRepresentante() {
		return codigoRepresentante;
	}

	/**
	 * @param codigoRepresentante the codigoRepresentante to set
	 */
	public void setCodigoRepresentante(int codigoRepresentante) {
		this.codigoRepresentante = codigoRepresentante;
	}

	/**
	 * @return the descricaoVisita
	 */
	public String getDescricaoVisita() {
		return descricaoVisita;
	}

	/**
	 * @param descricaoVisita the descricaoVisita to set
	 */
	public void setDescricaoVisita(String descricaoVisita) {
		this.descricaoVisita = descricaoVisita;
	}

	/**
	 * @return the dataAgendamentoVisita
	 */
	public Date getDataAgendamentoVisita() {
		return dataAgendamentoVisita;
	}

	/**
	 * @param dataAgendamentoVisita the dataAgendamentoVisita to set
	 */
	public void setDataAgendamentoVisita(Date dataAgendamentoVisita) {
		this.dataAgendamentoVisita = dataAgendamentoVisita;
	}

	/**
	 * @return the horaInicial
	 */
	public Date getHoraInicial() {
		return horaInicial;
	}

	/**
	 * @param horaInicial the horaInicial to set
	 */
	public void setHoraInicial(Date horaInicial) {
		this.horaInicial = horaInicial;
	}

	/**
	 * @return the horaFinal
	 */
	public Date getHoraFinal() {
		return horaFinal;
	}

	/**
	 * @param horaFinal the horaFinal to set
	 */
	public void setHoraFinal(Date horaFinal) {
		this.horaFinal = horaFinal;
	}

	/**
	 * @return the dataRealizacaoVisita
	 */
	public Date getDataRealizacaoVisita() {
		return dataRealizacaoVisita;
	}

	/**
	 * @param dataRealizacaoVisita the dataRealizacaoVisita to set
	 */
	public void setDataRealizacaoVisita(Date dataRealizacaoVisita) {
		this.dataRealizacaoVisita = dataRealizacaoVisita;
	}

	/**
	 * @return the nomeContato
	 */
	public String getNomeContato() {
		return nomeContato;
	}

	/**
	 * @param nomeContato the nomeContato to set
	 */
	public void setNomeContato(String nomeContato) {
		this.nomeContato = nomeContato;
	}

	/**
	 * @return the codigoCliente
	 */
	public int getCodigoCliente() {
		return codigoCliente;
	}

	/**
	 * @param codigoCliente the codigoCliente to set
	 */
	public void setCodigoCliente(int codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	/**
	 * @return the localVisita
	 */
	public String getLocalVisita() {
		return localVisita;
	}

	/**
	 * @param localVisita the localVisita to set
	 */
	public void setLocalVisita(String localVisita) {
		this.localVisita = localVisita;
	}

	/**
	 * @return the tipoVisita
	 */
	public String getTipoVisita() {
		return tipoVisita;
	}

	/**
	 * @param tipoVisita the tipoVisita to set
	 */
	public void setTipoVisita(String tipoVisita) {
		this.tipoVisita = tipoVisita;
	}

	/**
	 * @return the latitude
	 */
	public Double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	public Double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the latitudeTransmissao
	 */
	public Double getLatitudeTransmissao() {
		return latitudeTransmissao;
	}

	/**
	 * @param latitudeTransmissao the latitudeTransmissao to set
	 */
	public void setLatitudeTransmissao(Double latitudeTransmissao) {
		this.latitudeTransmissao = latitudeTransmissao;
	}

	/**
	 * @return the longitudeTransmissao
	 */
	public Double getLongitudeTransmissao() {
		return longitudeTransmissao;
	}

	/**
	 * @param longitudeTransmissao the longitudeTransmissao to set
	 */
	public void setLongitudeTransmissao(Double longitudeTransmissao) {
		this.longitudeTransmissao = longitudeTransmissao;
	}

	/**
	 * @return the statusTransmissao
	 */
	public String getStatusTransmissao() {
		return statusTransmissao;
	}

	/**
	 * @param statusTransmissao the statusTransmissao to set
	 */
	public void setStatusTransmissao(String statusTransmissao) {
		this.statusTransmissao = statusTransmissao;
	}

	/**
	 * @return the statusVisitaRealizada
	 */
	public String getStatusVisitaRealizada() {
		return statusVisitaRealizada;
	}

	/**
	 * @param statusVisitaRealizada the statusVisitaRealizada to set
	 */
	public void setStatusVisitaRealizada(String statusVisitaRealizada) {
		this.statusVisitaRealizada = statusVisitaRealizada;
	}

	/**
	 * Metodo para imprimir descrição do registro
	 */
	public String toString() {
		return this.dataAgendamentoVisita + "-" + this.codigoRepresentante;
	}

	/**
	 * Retorna a linha TXT do registro, com campos separados por "|"
	 */
	public String toTXT() {
		StringBuilder builder = null;
		try {
			builder = new StringBuilder(Util.INDICE_REGISTRO_VISITA + "|");
			builder.append(this.codigoVisita).append("|");
			builder.append(this.codigoRepresentante).append("|");
			builder.append(this.codigoCliente).append("|");
			// Dates and times go through Util so they use the same text format the file reader
			// expects.
			builder.append(Util.converteData(this.dataAgendamentoVisita)).append("|");
			builder.append(Util.converteHora(this.horaInicial)).append("|");
			builder.append(Util.converteHora(this.horaFinal)).append("|");
			builder.append(Util.converteDataHora(this.dataRealizacaoVisita)).append("|");
			// Contact and location start as "" so an unset value does not print as "null".
			builder.append(this.nomeContato).append("|");
			builder.append(this.localVisita).append("|");
			builder.append(this.statusTransmissao).append("|");
			builder.append(this.statusVisitaRealizada).append("|");
			builder.append(this.tipoVisita).append("|");
			builder.append(this.latitude).append("|");
			builder.append(this.longitude).append("|");
			builder.append(this.latitudeTransmissao).append("|");
			builder.append(this.longitudeTransmissao).append("\n");
			builder.append(Util.INDICE_REGISTRO_DESC_VISITA);
			if (this.descricaoVisita != null && this.descricaoVisita.trim().length() > 0)
				builder.append("|").append(this.descricaoVisita.trim().replaceAll("\r", " ").replaceAll("\t", " ").replaceAll("\n", " "));
		}catch(Exception e) {
			e.printStackTrace();
			return "";
		}
		return builder.toString();
	}
	/**
	 * Tried in order: same representative, client, scheduled date and start time; then the same
	 * codigoVisita, when it is above 0 (a visit not yet numbered has 0); then the same id. Only a
	 * Visita or null may be passed, and the argument's date and start time must not be null.
	 */
	@Override
	public boolean equals(Object object) { 
		if (object == null) return false; 
		Visita outro = (Visita) object; 
		if (outro.codigoRepresentante == this.codigoRepresentante &&
			outro.codigoCliente == this.codigoCliente &&
			outro.dataAgendamentoVisita.equals(this.dataAgendamentoVisita) &&
			outro.horaInicial.equals(this.horaInicial)) return true;
		if (outro.codigoVisita == this.codigoVisita && outro.codigoVisita > 0) return true;
		return (outro.id == this.id);
	}

	/**
	 * Column names for queries; each must equal the columnName on its field.
	 */
	public static final String COL_CODIGO_VISITA = "codvis";
	public static final String COL_TIPO_VISITA = "tipvis";
	public static final String COL_DATA_AGENDAMENTO_VISITA = "datvis";
	public static final String COL_HORA_INICIAL_VISITA = "horini";
	public static final String COL_HORA_FINAL_VISITA = "horfim";
	public static final String COL_CONTATO = "convis";
	public static final String COL_LOCAL_VISITA = "locvis";
	public static final String COL_FLAG_VISITA_TRANSMITIDA = "flgtra";
	public static final String COL_FLAG_VISITA_REALIZADA = "flgrea";
	public static final String COL_LATITUDE_TRANSMISSAO = "latitudetransmissao";
	public static final String COL_LONGITUDE_TRANSMISSAO = "longitudetransmissao";
	public static final String COL_DESCRICAO_VISITA = "desvis";
	public static final String COL_DATA_REALIZACAO_VISITA = "drevis";

}
