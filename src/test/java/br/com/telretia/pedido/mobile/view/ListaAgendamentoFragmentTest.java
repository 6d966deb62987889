package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** J20 panel: Sobre shows the representative's schedules, the flags and the next period; "recriar" re-arms both alarms. */
@RunWith(RobolectricTestRunner.class)
public class ListaAgendamentoFragmentTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private final TimeZone fusoDaMaquina = TimeZone.getDefault();

	/** The device is in Brazil, as the app expects (schedule hours are read in the device's zone and shown in Brasília time). */
	@Before
	public void preparar() throws Exception {
		TimeZone.setDefault(Util.getTimeZoneInstance());
		Uso.base("dados/representante1.sql", "dados/gps.sql");
	}

	@After
	public void restaurar() {
		TimeZone.setDefault(fusoDaMaquina);
	}

	@Test
	public void sobreMostraAgendamentosERecriarReagenda() throws Exception {
		PrincipalActivity activity = Uso.iniciar(0);
		esperaInicio(activity);
		Uso.menu(activity, "Sobre");
		ListaAgendamentoFragment painel = null;
		ListView lista = null;
		for (int i = 0; i < 200 && (lista == null || lista.getAdapter() == null || texto(painel.getView(), R.id.lista_item_agendamento_txtProximoAgendamento).isEmpty()); i++) {
			Uso.esperar();
			Thread.sleep(50);
			painel = (ListaAgendamentoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sobrefragment_frame_monitoramento);
			lista = painel == null || painel.getView() == null ? null : painel.getView().findViewById(R.id.lista_item_agendamento_listAgendamentos);
		}
		assertNotNull(lista);
		View v = painel.getView();
		assertEquals(9, lista.getAdapter().getCount());
		View linha = lista.getAdapter().getView(0, null, lista);
		assertEquals("Domingo 00:00 23:59", texto(linha, R.id.item_lista_agendamento_txtDiaSemana) + " "
				+ texto(linha, R.id.item_lista_agendamento_txtInicio) + " " + texto(linha, R.id.item_lista_agendamento_txtFinal));
		assertEquals("Sim", texto(v, R.id.lista_item_agendamento_txtAgendamentoGPSAtivo));
		assertEquals("Sim", texto(v, R.id.lista_item_agendamento_txtAgendamentoEnvioAtivo));
		assertEquals("Não", texto(v, R.id.lista_item_agendamento_txtObtendoCoordenadaGPS));
		Calendar[] periodo = AgendamentoMonitoramentoGPSController.getInstance(app).buscaProximoPeriodoAgendamento();
		assertEquals(Util.converteDataHora(periodo[0].getTime()) + "-23:59", texto(v, R.id.lista_item_agendamento_txtProximoAgendamento));

		// The alarms were lost (e.g. the app was force-stopped): "recriar" arms them again.
		AlarmManager alarmes = app.getSystemService(AlarmManager.class);
		alarmes.cancel(MonitoramentoGPSTest.alarme(AgendarLocalizacaoReceiver.class).operation);
		alarmes.cancel(MonitoramentoGPSTest.alarme(EnviarArquivoLocalizacaoReceiver.class).operation);
		v.findViewById(R.id.lista_item_agendamento_imgrecriar).performClick();
		assertEquals("Será executado reagendamento.", ShadowToast.getTextOfLatestToast());
		ScheduledAlarm reagenda = MonitoramentoGPSTest.alarme(ReagendamentoReceiver.class);
		assertEquals(AlarmManager.RTC, reagenda.type);
		Intent intent = shadowOf(reagenda.operation).getSavedIntent();
		new ReagendamentoReceiver().onReceive(app, intent);
		assertEquals(20000, MonitoramentoGPSTest.alarme(AgendarLocalizacaoReceiver.class).interval);
		assertEquals(5 * 60000, MonitoramentoGPSTest.alarme(EnviarArquivoLocalizacaoReceiver.class).interval);
	}

	/** Lets the start screen finish loading its charts, which it attaches late to its own frames. */
	static void esperaInicio(PrincipalActivity activity) throws InterruptedException {
		for (int i = 0; i < 200 && activity.getSupportFragmentManager().findFragmentById(R.id.frame_grafico1) == null; i++) {
			Uso.esperar();
			Thread.sleep(50);
		}
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
