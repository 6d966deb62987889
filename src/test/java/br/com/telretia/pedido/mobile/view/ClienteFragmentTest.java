/*
 * Robolectric tests for the client detail screen, which is opened by searching with
 * Uso.abrirCliente. One test checks the screen's fields, then taps the phone and route buttons and
 * reads the intents that the shadow application recorded. Another registers a browser-like
 * activity to check that the route intent is sent without a fixed target. The last two feed a
 * simulated GPS fix to the shadow location manager, or switch the provider off, and tap "Marcar
 * posição". The gps and marcarPosicao helpers share that setup, and the stored position is read
 * back from the clients table with SQL.
 */
package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.controller.ClienteController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** J8: a tapped client's screen, its call and route buttons, and "Marcar posição" (the device's position on the client). */
@RunWith(RobolectricTestRunner.class)
public class ClienteFragmentTest {

	/**
	 * The same application object gives both the shadow that records started activities and the
	 * system LocationManager whose shadow gps returns.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private PrincipalActivity activity;

	@Before
	public void preparar() throws Exception {
		// Runs before every test, so each test starts from its own freshly opened activity.
		activity = Uso.abrir();
	}

	private String texto(int id) {
		// Throws if the id is not on the current screen or is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void mostraClienteLigaETracaTrajeto() throws Exception {
		Uso.abrirCliente(activity, "MERCADO");

		assertEquals("Cliente 101", activity.getSupportActionBar().getTitle().toString());
		assertEquals("MERCADO BOA VISTA LTDA", texto(R.id.cliente_fragment_txtNomeCliente));
		assertEquals("BOA VISTA", texto(R.id.cliente_fragment_txtNomeFantasiaCliente));
		assertEquals("12345678000190", texto(R.id.cliente_fragment_txtCPFCNPJCliente));
		assertEquals("RUA DAS FLORES nro:100", texto(R.id.cliente_fragment_txtRuaCliente));
		assertEquals("SAO PAULO", texto(R.id.cliente_fragment_txtCidadeCliente));
		assertEquals("11999990000", texto(R.id.cliente_fragment_txtFone2Cliente));
		assertEquals("compras@mail.example", texto(R.id.cliente_fragment_txtEmailCliente));

		// Opening the activity may already have queued started activities, so the queue is drained
		// first.
		ShadowApplication sistema = shadowOf(app);
		// Each call pops one intent, so after this loop the next getNextStartedActivity returns
		// only what a click starts.
		while (sistema.getNextStartedActivity() != null) {
		}
		activity.findViewById(R.id.cliente_fragment_imgbtnChamadaFone1).performClick();
		Intent chamada = sistema.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, chamada.getAction());
		// The number dialled belongs to phone 1, not to the Fone2 field checked above.
		assertEquals("tel:1133334444", chamada.getDataString());

		activity.findViewById(R.id.cliente_fragment_btnTrajeto).performClick();
		Intent trajeto = sistema.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, trajeto.getAction());
		// The route URL carries the client's latitude and longitude as the destination address.
		assertEquals("http://maps.google.com/maps?daddr=-23.55,-46.63&zoom=20", trajeto.getDataString());
		// A null here shows that the two clicks started exactly two activities.
		assertNull(sistema.getNextStartedActivity());
	}

	/** Without the Maps app the route opens in another viewer, also when the sender asked for the clients first (with the application's context). */
	@Test
	public void trajetoSemAppDeMapasAbreOutroVisualizador() throws Exception {
		ClienteController.getInstance(app);
		// With checkActivities on, Robolectric throws when startActivity gets an intent that no
		// registered activity can resolve, so the route must resolve to the viewer registered
		// below.
		shadowOf(app).checkActivities(true);
		ComponentName navegador = new ComponentName("br.com.navegador", "br.com.navegador.Navegador");
		// The filter matches ACTION_VIEW intents with the default category and an http URL, which
		// is the shape of the route intent.
		IntentFilter paginas = new IntentFilter(Intent.ACTION_VIEW);
		paginas.addCategory(Intent.CATEGORY_DEFAULT);
		paginas.addDataScheme("http");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(navegador);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(navegador, paginas);
		Uso.abrirCliente(activity, "MERCADO");
		activity.findViewById(R.id.cliente_fragment_btnTrajeto).performClick();
		Intent trajeto = shadowOf(app).getNextStartedActivity();
		assertEquals("http://maps.google.com/maps?daddr=-23.55,-46.63&zoom=20", trajeto.getDataString());
		// A null component means the intent was left implicit, so the system picks a viewer
		// instead of one fixed package.
		assertNull(trajeto.getComponent());
	}

	@Test
	public void marcarPosicaoGravaCoordenadaDoAparelhoNoCliente() throws Exception {
		// A fix of -22.75, -47.5, which the SQL check below expects to find stored on client 102.
		Location posicao = new Location(LocationManager.GPS_PROVIDER);
		posicao.setLatitude(-22.75);
		posicao.setLongitude(-47.5);
		gps().simulateLocation(posicao);
		marcarPosicao();
		// The confirmation asked before saving must be this string resource, and Uso.sim returns
		// the question it answered.
		assertEquals(app.getString(R.string.msg_quest_atribuir_pos_atual_gps_para_cliente), Uso.sim());
		assertEquals("Foi gravada a coordenada GPS para este cliente.", ShadowToast.getTextOfLatestToast());
		// The last column is 1 when the stored position date does not start with 2024, and flgtra
		// T marks the row for sending.
		assertEquals("-22.75|-47.5|T|1;", Uso.sql("SELECT latitude, longitude, flgtra, dataatualizacaoposicaogps NOT LIKE '2024%'"
				+ " FROM clientes WHERE codcli = ?", 102));
	}

	@Test
	public void marcarPosicaoComGPSDesligadoAvisa() throws Exception {
		// With the GPS provider off, the button must warn instead of storing a position.
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		marcarPosicao();
		assertEquals(app.getString(R.string.msg_atencao_gps_nao_ativo), Uso.mensagem());
	}

	private ShadowLocationManager gps() {
		return shadowOf(app.getSystemService(LocationManager.class));
	}

	/** Clientes, search "PADARIA", tap the client (codcli 102), tap "Marcar posição". */
	private void marcarPosicao() throws Exception {
		// The name check fails early if the search opened a different client.
		Uso.abrirCliente(activity, "PADARIA");
		assertEquals("PADARIA PAO QUENTE ME", texto(R.id.cliente_fragment_txtNomeCliente));
		activity.findViewById(R.id.cliente_fragment_btnMarcarPosicao).performClick();
		// Lets the work started by the click run before the caller asserts on the dialog.
		Uso.esperar();
	}
}
