/*
 * Maps one weekly GPS monitoring window of a representative to the agendamentomonitrep table
 * through ORMLite annotations. A window is a weekday number plus start and end times stored as
 * "HH:mm" text. The column-name constants are public, so other code can name the same columns the
 * fields map to. equals and hashCode both build on representative, weekday and start time, so two
 * objects for the same slot land in the same hash bucket.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "agendamentomonitrep")
public class AgendamentoMonitoramentoGPS implements IEntidade {
	private static final long serialVersionUID = 1L;

	public static final String COL_DIA_SEMANA = "disini";
	public static final String COL_HORA_INICIAL = "horini";
	public static final String COL_HORA_FINAL = "horfim";

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(columnName = "codrep")
	private int codigoRepresentante;

	@DatabaseField(columnName = AgendamentoMonitoramentoGPS.COL_DIA_SEMANA)
	private int diaSemana;

	/**
	 * Stored as text in the "HH:mm" form, so only hour and minute are kept; seconds or a date part
	 * set on the Date are lost once the row is saved and read back.
	 */
	@DatabaseField(columnName = AgendamentoMonitoramentoGPS.COL_HORA_INICIAL, dataType = DataType.DATE_STRING, format = "HH:mm")
	private Date horaInicial;

	@DatabaseField(columnName = AgendamentoMonitoramentoGPS.COL_HORA_FINAL, dataType = DataType.DATE_STRING, format = "HH:mm")
	private Date horaFinal;

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCodigoRepresentante() {
		return codigoRepresentante;
	}

	public void setCodigoRepresentante(int codigoRepresentante) {
		this.codigoRepresentante = codigoRepresentante;
	}

	public int getDiaSemana() {
		return diaSemana;
	}

	public void setDiaSemana(int diaSemana) {
		this.diaSemana = diaSemana;
	}

	public Date getHoraInicial() {
		return horaInicial;
	}

	public void setHoraInicial(Date horaInicial) {
		this.horaInicial = horaInicial;
	}

	public Date getHoraFinal() {
		return horaFinal;
	}

	public void setHoraFinal(Date horaFinal) {
		this.horaFinal = horaFinal;
	}

	/**
	 * Two windows are equal when representative, weekday and start time all match, or else when
	 * their ids match; two unset start times count as a match. The end time never takes part.
	 */
	@Override
	public boolean equals(Object o) {
		if ( !(o instanceof AgendamentoMonitoramentoGPS) )
			return false;
		AgendamentoMonitoramentoGPS other = (AgendamentoMonitoramentoGPS)o;
		if ( other.codigoRepresentante==this.codigoRepresentante &&
			 other.diaSemana == this.diaSemana &&
			 (other.horaInicial == null ? this.horaInicial == null : other.horaInicial.equals(this.horaInicial)) )
			return true;
		return other.id==this.id;
	}

	@Override
	public int hashCode() {
		// Folds representative, weekday and start time with the multiplier 31 and ignores the end
		// time and the id. For example, representative 5, weekday 2 and a null start give 31 * (31
		// * 5 + 2) + 0 = 31 * 157 = 4867.
		return 31 * (31 * codigoRepresentante + diaSemana) + (horaInicial == null ? 0 : horaInicial.hashCode());
	}
}
