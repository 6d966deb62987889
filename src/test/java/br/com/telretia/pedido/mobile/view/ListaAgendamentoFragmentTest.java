/*
 * Tests for the GPS schedule panel embedded in Sobre, on a database seeded from gps.sql. The first
 * test waits until the panel's list and next-period text have loaded, then checks a row, the flags
 * and the next period computed by AgendamentoMonitoramentoGPSController. It then cancels both
 * scheduled alarms, taps "recriar", and delivers the resulting ReagendamentoReceiver intent by
 * hand to check the new alarm intervals. The second test presses back while the panel is still
 * loading. Scheduled alarms are looked up with MonitoramentoGPSTest.alarme.
 */
package br.com.telretia.pedido.mobile.view;

import static br.com.telretia.pedido.mobile.Uso.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.controller.AgendamentoMonitoramentoGPSController;
import br.com.telretia.pedido.mobile.receiver.AgendarLocalizacaoReceiver;
import br.com.telretia.pedido.mobile.receiver.EnviarArquivoLocalizacaoReceiver;
import br.com.telretia.pedido.mobile.receiver.MonitoramentoGPSTest;
import br.com.telretia.pedido.mobile.receiver.ReagendamentoReceiver;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** J20 panel: Sobre shows the representative's schedules, the flags and the next period; "recriar" re-arms both alarms. */
@RunWith(RobolectricTestRunner.class)
public class ListaAgendamentoFragmentTest {

	/**
	 * Used both for the system AlarmManager and as the context given to the controller and the
	 * receiver.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void sobreMostraAgendamentosERecriarReagenda() throws Exception {
		PrincipalActivity activity = Uso.abrir("dados/gps.sql");
		Uso.menu(activity, "Sobre");
		// The panel's fragment, its view, the next-period text and the list adapter all arrive
		// asynchronously, so the test waits for all four.
		Uso.aguardar(() -> {
			Fragment f = Uso.tela(activity).getChildFragmentManager().findFragmentById(R.id.sobrefragment_frame_monitoramento);
			return f != null && f.getView() != null && !texto(f.getView(), R.id.lista_item_agendamento_txtProximoAgendamento).isEmpty()
					&& ((ListView) f.getView().findViewById(R.id.lista_item_agendamento_listAgendamentos)).getAdapter() != null;
		});
		View v = ((ListaAgendamentoFragment) Uso.tela(activity).getChildFragmentManager().findFragmentById(R.id.sobrefragment_frame_monitoramento)).getView();
		ListView lista = v.findViewById(R.id.lista_item_agendamento_listAgendamentos);
		// gps.sql yields nine schedule rows.
		assertEquals(9, lista.getAdapter().getCount());
		View linha = lista.getAdapter().getView(0, null, lista);
		// Row 0's day, start and end, joined with spaces.
		assertEquals("Domingo 00:00 23:59", texto(linha, R.id.item_lista_agendamento_txtDiaSemana) + " "
				+ texto(linha, R.id.item_lista_agendamento_txtInicio) + " " + texto(linha, R.id.item_lista_agendamento_txtFinal));
		assertEquals("Sim", texto(v, R.id.lista_item_agendamento_txtAgendamentoGPSAtivo));
		assertEquals("Sim", texto(v, R.id.lista_item_agendamento_txtAgendamentoEnvioAtivo));
		assertEquals("Não", texto(v, R.id.lista_item_agendamento_txtObtendoCoordenadaGPS));
		// The expected text is recomputed here rather than fixed, because the next period depends
		// on the current time. It is the start of period[0] followed by "-23:59".
		Calendar[] periodo = AgendamentoMonitoramentoGPSController.getInstance(app).buscaProximoPeriodoAgendamento();
		assertEquals(Util.converteDataHora(periodo[0].getTime()) + "-23:59", texto(v, R.id.lista_item_agendamento_txtProximoAgendamento));

		// The alarms were lost (e.g. the app was force-stopped): "recriar" arms them again.
		AlarmManager alarmes = app.getSystemService(AlarmManager.class);
		// Each alarm is cancelled through its own PendingIntent, so neither is scheduled when
		// "recriar" is tapped.
		alarmes.cancel(MonitoramentoGPSTest.alarme(AgendarLocalizacaoReceiver.class).operation);
		alarmes.cancel(MonitoramentoGPSTest.alarme(EnviarArquivoLocalizacaoReceiver.class).operation);
		v.findViewById(R.id.lista_item_agendamento_imgrecriar).performClick();
		assertEquals("Será executado reagendamento.", ShadowToast.getTextOfLatestToast());
		ScheduledAlarm reagenda = MonitoramentoGPSTest.alarme(ReagendamentoReceiver.class);
		// The reschedule alarm is of type RTC, which does not wake the device.
		assertEquals(AlarmManager.RTC, reagenda.type);
		Intent intent = shadowOf(reagenda.operation).getSavedIntent();
		// Robolectric does not fire the alarm by itself here, so its saved intent is passed
		// straight to onReceive.
		new ReagendamentoReceiver().onReceive(app, intent);
		// Intervals in milliseconds: 20 seconds for location, 5 minutes for sending the file.
		assertEquals(20000, MonitoramentoGPSTest.alarme(AgendarLocalizacaoReceiver.class).interval);
		assertEquals(5 * 60000, MonitoramentoGPSTest.alarme(EnviarArquivoLocalizacaoReceiver.class).interval);
	}

	/** Back while the panel loads (Sobre is shown, so its panel is loading). */
	@Test
	public void voltarDuranteACargaDoPainel() throws Exception {
		PrincipalActivity activity = Uso.abrir("dados/gps.sql");
		// Loads wait from this point on. runAll runs what opening Sobre queued, so the screen is
		// shown while the panel's load is still pending.
		PausedExecutorService cargas = Uso.pausarCargas();
		Uso.menu(activity, "Sobre");
		cargas.runAll();
		Uso.esperar();
		Uso.voltarAntesDoFim(activity, cargas);
		// Back during the load returns to Início.
		assertTrue(Uso.tela(activity) instanceof InicioFragment);
	}
}
