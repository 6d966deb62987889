/*
 * Reads a sales representative's GPS monitoring schedules through AgendamentoMonitoramentoGPSDAO
 * and turns them into the next concrete start/end date-time window. buscaProximoPeriodoAgendamento
 * reads the current weekday and time. It asks buscaProximoAgendamento for the representative's
 * rows from today's weekday onward and picks the first row whose window has not yet ended. When no
 * row qualifies, it falls back to buscaPrimeiroAgendamento, shifted one week ahead. The other
 * methods are lookups by key, by weekday, or by the logged-in representative held in
 * PedidoAplicatioin.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;
import android.util.Log;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.AgendamentoMonitoramentoGPS;
import br.com.telretia.pedido.mobile.persistence.AgendamentoMonitoramentoGPSDAO;
import br.com.telretia.pedido.mobile.persistence.ParametroConsulta;
import br.com.telretia.pedido.mobile.persistence.ParametroConsulta.TipoClausula;
import br.com.telretia.pedido.mobile.persistence.ParametroConsulta.TipoParametro;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

/**
 * Responsavel pela regras de persistencia com objetos do tipo AgendamentoMonitoramentoGPS.
 */
public class AgendamentoMonitoramentoGPSController {

	private static final String TAG = "AgendMonitGPSCtro";

	/**
	 * Single shared instance: getInstance creates it on the first call and keeps that call's
	 * Context, so later calls ignore their argument.
	 */
	private static AgendamentoMonitoramentoGPSController controller;

	private Context context;

	public static AgendamentoMonitoramentoGPSController getInstance(
			Context ctx) {
		if (controller == null) {
			controller = new AgendamentoMonitoramentoGPSController(ctx);
		}
		return controller;
	}

	private AgendamentoMonitoramentoGPSController(Context ctx) {
		this.context = ctx;
	}

	public List<AgendamentoMonitoramentoGPS> listaTodas() {
		return AgendamentoMonitoramentoGPSDAO.getInstance(context).findAll();
	}

	public AgendamentoMonitoramentoGPS buscaPorId(int id) {
		return AgendamentoMonitoramentoGPSDAO.getInstance(context).findByPK(id);
	}

	/**
	 * Matches all three columns codrep, disini and horini by equality, so horaInicial must equal
	 * the stored start time.
	 */
	public AgendamentoMonitoramentoGPS buscaPorPk(int codigoRepresentante, int diaInicial, Date horaInicial) {
		String[] campos = new String[] { "codrep", "disini", "horini" };
		Object[] parametros = new Object[] { codigoRepresentante, diaInicial, horaInicial };
		return AgendamentoMonitoramentoGPSDAO.getInstance(context).queryForEq(campos, parametros);
	}
	
	/**
	 * Every schedule of the representative on one weekday, matched by equality on codrep and
	 * disini.
	 */
	public List<AgendamentoMonitoramentoGPS> buscaPorDiaSemana(int codigoRepresentante, int diaSemana) {
		String[] campos = new String[] { "codrep", "disini" };
		Object[] parametros = new Object[] { codigoRepresentante, diaSemana};
		return AgendamentoMonitoramentoGPSDAO.getInstance(context).queryListForEq(campos, parametros);
	}

	/**
	 * Busca próximo agendamento a ser processado 
	 * 
	 * @return data/hora de início e de fim do período, ou null se não houver agendamento
	 */
	public Calendar[] buscaProximoPeriodoAgendamento() {
		// Any RuntimeException below is caught at the end, logged, and turned into a null return,
		// the same result as the no-schedule cases. This includes the NullPointerException raised
		// when PedidoAplicatioin has no representative.
		try {
			List<AgendamentoMonitoramentoGPS> agendamentos = null;
			
			Calendar agora = Util.getCalendarInstance();
			
			// getDiaSemana values are compared with this and later set back into
			// Calendar.DAY_OF_WEEK, so they share its numbering of 1 (Sunday) to 7 (Saturday).
			int diaSemana = agora.get(Calendar.DAY_OF_WEEK);
			int hora = agora.get(Calendar.HOUR_OF_DAY);
			int minuto = agora.get(Calendar.MINUTE);
			
			// The query already excludes earlier weekdays, so each row is on today's weekday or a
			// later one.
			agendamentos = AgendamentoMonitoramentoGPSController.getInstance(context).buscaProximoAgendamento(
					PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante(), diaSemana);

			// An empty list (nothing left this week) goes on to the earliest schedule below.
			if(agendamentos == null){
				GeradorLog.getInstance().log("Sem localizado na base" );
				return null;
			}

			AgendamentoMonitoramentoGPS proximoAgendamento=null;
			// Rows arrive sorted by weekday and start time, so the first match is the earliest
			// window still to come or still running. On today's weekday a row matches if now is
			// before its start or before its end. For example, Tuesday 10:30 matches a Tuesday
			// 09:00-12:00 row because 10 < 12, so an ongoing window is returned with a start
			// already in the past.
			for (AgendamentoMonitoramentoGPS agendamento : agendamentos) {
				 if (diaSemana < agendamento.getDiaSemana() || (diaSemana == agendamento.getDiaSemana() && (hora < agendamento
						.getHoraInicial().getHours() || (hora == agendamento.getHoraInicial().getHours() && minuto <= agendamento
						.getHoraInicial().getMinutes()) || hora < agendamento.getHoraFinal().getHours() || (hora == agendamento.getHoraFinal()
						.getHours() && minuto < agendamento.getHoraFinal().getMinutes())))) {
					proximoAgendamento = agendamento;
					break;
				}
			}
			
			// Set only on the fallback path, so both boundaries move one week forward.
			boolean addSeteDias=false;
			
			if(proximoAgendamento == null){
				Log.i(TAG, "não achou agendamento maior, ira pegar o primeiro");
				proximoAgendamento = AgendamentoMonitoramentoGPSController.getInstance(context).buscaPrimeiroAgendamento(
						PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante());
				if(proximoAgendamento == null){
					GeradorLog.getInstance().log(Level.INFO, "não existe agendamento na base." );
					return null;
				}
				// Its weekday is today's or earlier in the calendar's week (Sunday first), so it
				// always needs the following week.
				addSeteDias=true;
			}
			
			// Setting DAY_OF_WEEK moves to that weekday within the calendar's current week rather
			// than searching forward, which is why the fallback adds a week.
			Calendar dataHoraInicio = Util.getCalendarInstance();
			dataHoraInicio.set(Calendar.DAY_OF_WEEK, proximoAgendamento.getDiaSemana());
			dataHoraInicio.set(Calendar.HOUR_OF_DAY, proximoAgendamento.getHoraInicial().getHours());
			dataHoraInicio.set(Calendar.MINUTE    , proximoAgendamento.getHoraInicial().getMinutes());
			// Both boundaries get second 1 and millisecond 0, so an 08:00 start becomes
			// 08:00:01.000.
			dataHoraInicio.set(Calendar.SECOND    , 1);
			dataHoraInicio.set(Calendar.MILLISECOND, 0);

			Log.i(TAG, "Iniciar em antes add week: " + Util.converteDataHora(dataHoraInicio.getTime()));

			if(addSeteDias){
				dataHoraInicio.add(Calendar.WEEK_OF_YEAR, 1);
				
				String iniciarEmConvert = Util.converteDataHora(dataHoraInicio.getTime());
				
				Log.i(TAG, "Iniciar em: " + iniciarEmConvert);
			}
			
			// Built like the start, from the row's horaFinal on the same weekday and with the same
			// one-week shift.
			Calendar dataHoraFim    = Util.getCalendarInstance();
			dataHoraFim.set(Calendar.DAY_OF_WEEK, proximoAgendamento.getDiaSemana());
			dataHoraFim.set(Calendar.HOUR_OF_DAY, proximoAgendamento.getHoraFinal().getHours());
			dataHoraFim.set(Calendar.MINUTE    , proximoAgendamento.getHoraFinal().getMinutes());
			dataHoraFim.set(Calendar.SECOND    , 1);
			dataHoraFim.set(Calendar.MILLISECOND, 0);
			
			Log.i(TAG, "Finaliza em antes add week: " + Util.converteDataHora(dataHoraFim.getTime()));
			
			if(addSeteDias){
				dataHoraFim.add(Calendar.WEEK_OF_YEAR, 1);
			}
				
			Log.i(TAG, "Finaliza em: " + Util.converteDataHora(dataHoraFim.getTime()));
			return new Calendar[]{dataHoraInicio, dataHoraFim}; 
			
		} catch (RuntimeException e) {
			
			GeradorLog.getInstance().log( Level.WARNING, "Falha ao tentar obter o novo período de agendamento." + e.getMessage());
			
		}
		return null;
	}
	

	/**
	 * Selects rows with codrep equal to the representative and disini at or after diaSemana. The
	 * AND clause on the first parameter joins the two conditions, and disini and horini are passed
	 * as the sort columns.
	 */
	public List<AgendamentoMonitoramentoGPS> buscaProximoAgendamento(
			int representante, int diaSemana) {

		List<ParametroConsulta> parametros = new ArrayList<ParametroConsulta>();
		parametros.add(new ParametroConsulta(TipoParametro.IGUAL, "codrep",
				new Object[] { representante }, TipoClausula.AND));

		parametros.add(new ParametroConsulta(TipoParametro.MAIOR_IGUAL,
				"disini", new Object[] { diaSemana }));

		AgendamentoMonitoramentoGPSDAO dao = AgendamentoMonitoramentoGPSDAO
				.getInstance(context);

		return dao.queryListForParametro(parametros, new String[] { "disini", "horini" });

	}

	/**
	 * Earliest schedule of the representative in the same disini, horini order, with the query
	 * limited to one row. Returns null when there is none.
	 */
	public AgendamentoMonitoramentoGPS buscaPrimeiroAgendamento(int representante ) {

		List<ParametroConsulta> parametros = new ArrayList<ParametroConsulta>();
		parametros.add(new ParametroConsulta(TipoParametro.IGUAL, "codrep",
				new Object[] { representante }));

		AgendamentoMonitoramentoGPSDAO dao = AgendamentoMonitoramentoGPSDAO
				.getInstance(context);
		List<AgendamentoMonitoramentoGPS> lista = dao.queryListForParametro(parametros, new String[] { "disini", "horini" }, 1);
		
		if(lista == null || lista.size() == 0 ){
			return null;
		}else{
			return lista.get(0);			
		}

	}

	/**
	 * Returns null, not an empty list, when no representative is logged in.
	 */
	public List<AgendamentoMonitoramentoGPS> buscaPorRepresentante() {

		List<ParametroConsulta> parametros = new ArrayList<ParametroConsulta>();
		if (PedidoAplicatioin.getInstance().getRepresentante() == null) {
			return null;
		}
		if (PedidoAplicatioin.getInstance().getRepresentante() != null) {
			parametros.add(new ParametroConsulta(TipoParametro.IGUAL, "codrep",
					new Object[] { PedidoAplicatioin.getInstance()
							.getRepresentante().getCodigoRepresentante() }));
		}

		AgendamentoMonitoramentoGPSDAO dao = AgendamentoMonitoramentoGPSDAO
				.getInstance(context);
		return dao.queryListForParametro(parametros, new String[] { "disini", "horini" });

	}
}
