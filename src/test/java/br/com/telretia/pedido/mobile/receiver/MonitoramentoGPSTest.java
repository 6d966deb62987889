/*
 * Drives the GPS monitoring cycle with Robolectric shadows and the rule's local server. After
 * startup both alarms exist. The capture alarm's broadcast starts LocalizacaoService, which writes
 * the simulated position to the current file. The upload alarm's broadcast starts
 * EnviaLocalizacaoService, which sends the other files and deletes them once accepted. Broadcasts
 * carrying a past DATA_FIM stop capture and re-arm both alarms. A second test checks that
 * buscaProximoPeriodoAgendamento gives a future end when this week's only slot is over, and alarme
 * finds the single live alarm for a receiver.
 */
package br.com.telretia.pedido.mobile.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import br.com.telretia.pedido.mobile.ServidorTeste;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.controller.AgendamentoMonitoramentoGPSController;
import br.com.telretia.pedido.mobile.service.EnviaLocalizacaoService;
import br.com.telretia.pedido.mobile.service.LocalizacaoService;
import br.com.telretia.pedido.mobile.util.Util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** J20: the start arms both alarms; their broadcasts record the position and upload the closed files; after DATA_FIM they re-arm. */
@RunWith(RobolectricTestRunner.class)
public class MonitoramentoGPSTest {

	/**
	 * The server is started inside each test, after its contas.txt is written. The uploads go to
	 * it, and recebido looks up what it stored.
	 */
	@Rule
	public ServidorTeste servidor = new ServidorTeste();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void preparar() throws Exception {
		Uso.base("dados/gps.sql");
	}

	@Test
	public void gravaPosicaoEnviaArquivosFechadosEReagendaAposOFim() throws Exception {
		servidor.grava("contas.txt", "u;s;1").inicia();
		// The fix is fed to the LocationManager shadow before startup. The line written later must
		// end with these coordinates.
		Location posicao = new Location(LocationManager.GPS_PROVIDER);
		posicao.setLatitude(-23.5);
		posicao.setLongitude(-46.25);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(posicao);
		// Startup arms the alarms. The services it started are cleared, so getNextStartedService
		// below returns only those the receivers ask for.
		Uso.iniciar(0);
		shadowOf(app).clearStartedServices();

		ScheduledAlarm alarmeCaptura = alarme(AgendarLocalizacaoReceiver.class);
		ScheduledAlarm alarmeEnvio = alarme(EnviarArquivoLocalizacaoReceiver.class);
		// The intents saved in the alarms' PendingIntents are replayed, so the receivers get the
		// same extras an alarm would deliver.
		Intent captura = shadowOf(alarmeCaptura.operation).getSavedIntent();
		Intent envio = shadowOf(alarmeEnvio.operation).getSavedIntent();

		// Capture tick: the receiver asks for LocalizacaoService, which the host starts.
		new AgendarLocalizacaoReceiver().onReceive(app, captura);
		Intent servico = shadowOf(app).getNextStartedService();
		assertEquals(LocalizacaoService.class.getName(), servico.getComponent().getClassName());
		// The receiver only requests the start, so the service is built and given one start
		// command by hand.
		Robolectric.buildService(LocalizacaoService.class, servico).create().startCommand(0, 1);
		File atual = new File(Util.caminhaArquivoCoodGPSRep(app));
		// The current file lives in a folder ending in pedidogiro/gps. Its line starts with "1|"
		// and ends with latitude|longitude.
		assertTrue(atual.getParent().endsWith("pedidogiro/gps"));
		String linha = new String(Files.readAllBytes(atual.toPath()), StandardCharsets.UTF_8);
		assertTrue(linha, linha.startsWith("1|") && linha.trim().endsWith("|-23.5|-46.25"));

		// Upload tick: a closed (older) file goes to the server and is removed once validated.
		File fechado = new File(atual.getParentFile(), "00001-01-01-2024-08-00.TXT");
		// A second file in the same folder with the same line layout. Only this one must reach the
		// server, and the current file must stay.
		Files.write(fechado.toPath(), "1|01/01/2024 08:00:01|-23.4|-46.2\n".getBytes(StandardCharsets.UTF_8));
		new EnviarArquivoLocalizacaoReceiver().onReceive(app, envio);
		servico = shadowOf(app).getNextStartedService();
		assertEquals(EnviaLocalizacaoService.TIPO_ARQUIVO_COORDENADA, servico.getStringExtra(EnviaLocalizacaoService.PARAMETRO_TIPO_ARQUIVO));
		Robolectric.buildService(EnviaLocalizacaoService.class, servico).create().startCommand(0, 1);
		// The upload completes asynchronously, so the test polls until the local copy is deleted
		// before checking the server side.
		Uso.aguardar(() -> !fechado.exists());
		assertTrue(servidor.recebido("1", "C", fechado.getName()).isFile());
		assertFalse(servidor.recebido("1", "C", atual.getName()).exists());
		assertTrue(atual.exists());

		// After DATA_FIM: no more capture or upload, the alarms are made again for the next period.
		String periodoAnterior = "01/01/2024 18:00:01";
		// A past DATA_FIM tells both receivers the period is over: capture stops
		// LocalizacaoService and no service is started.
		new AgendarLocalizacaoReceiver().onReceive(app, new Intent(captura).putExtra("DATA_FIM", periodoAnterior));
		new EnviarArquivoLocalizacaoReceiver().onReceive(app, new Intent(envio).putExtra("DATA_FIM", periodoAnterior));
		assertEquals(LocalizacaoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		// The expected extra is the next period's end in Util.converteDataHora format, the same
		// form the alarms carry in DATA_FIM.
		String fim = Util.converteDataHora(AgendamentoMonitoramentoGPSController.getInstance(app).buscaProximoPeriodoAgendamento()[1].getTime());
		// Each old alarm must have exactly one live successor that is a different object and
		// carries the new DATA_FIM.
		for (ScheduledAlarm antes : new ScheduledAlarm[] {alarmeCaptura, alarmeEnvio}) {
			ScheduledAlarm novo = alarme(antes == alarmeCaptura ? AgendarLocalizacaoReceiver.class : EnviarArquivoLocalizacaoReceiver.class);
			assertNotSame(antes, novo);
			assertEquals(fim, shadowOf(novo.operation).getSavedIntent().getStringExtra("DATA_FIM"));
		}
	}

	/** Only a Sunday schedule, already over this week: the next period is next week's, not one in the past. */
	@Test
	public void semAgendamentoNaSemanaOProximoPeriodoEDaSemanaSeguinte() throws Exception {
		// All schedules are replaced by one one-minute slot. An end time in the past fails the
		// assertion, whose message shows the computed end.
		Uso.sql("DELETE FROM agendamentomonitrep");
		Uso.sql("INSERT INTO agendamentomonitrep VALUES (1, 1, 1, '00:00', '00:01')");
		Uso.iniciar(0);
		Calendar[] periodo = AgendamentoMonitoramentoGPSController.getInstance(app).buscaProximoPeriodoAgendamento();
		assertTrue(Util.converteDataHora(periodo[1].getTime()), periodo[1].getTimeInMillis() > System.currentTimeMillis());
	}

	/** The one live scheduled alarm that fires the given receiver. */
	public static ScheduledAlarm alarme(Class<? extends BroadcastReceiver> receptor) {
		ShadowAlarmManager alarmes = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
		ScheduledAlarm achado = null;
		// Only uncancelled alarms whose intent targets the receiver count. A second match fails
		// with "alarme repetido", and no match fails with "sem alarme de".
		for (ScheduledAlarm alarme : alarmes.getScheduledAlarms()) {
			Intent intent = shadowOf(alarme.operation).getSavedIntent();
			if (!shadowOf(alarme.operation).isCanceled() && intent.getComponent().getClassName().equals(receptor.getName())) {
				assertNull("alarme repetido", achado);
				achado = alarme;
			}
		}
		assertNotNull("sem alarme de " + receptor.getSimpleName(), achado);
		return achado;
	}
}
