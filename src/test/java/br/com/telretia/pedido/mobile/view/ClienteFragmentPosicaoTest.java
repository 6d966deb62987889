package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** J8 "Marcar posição": Clientes, search, tap a client, then the button stores the device's position on the client. */
@RunWith(RobolectricTestRunner.class)
public class ClienteFragmentPosicaoTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowLocationManager gps;

	@Before
	public void preparar() throws Exception {
		Uso.base("dados/representante1.sql");
		gps = shadowOf(app.getSystemService(LocationManager.class));
	}

	@Test
	public void marcarPosicaoGravaCoordenadaDoAparelhoNoCliente() throws Exception {
		Location posicao = new Location(LocationManager.GPS_PROVIDER);
		posicao.setLatitude(-22.75);
		posicao.setLongitude(-47.5);
		gps.simulateLocation(posicao);
		marcarPosicaoDaPadaria();
		AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.msg_quest_atribuir_pos_atual_gps_para_cliente), shadowOf(pergunta).getMessage().toString());
		// "Sim" sits in the negative slot (PrincipalActivity.questionaDialog).
		assertEquals(app.getString(R.string.texto_sim), pergunta.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		pergunta.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Uso.esperar();
		assertEquals("Foi gravada a coordenada GPS para este cliente.", ShadowToast.getTextOfLatestToast());

		SQLiteDatabase db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory() + "/pedidogiro/db/representante1.sqlite", null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT latitude, longitude, flgtra, dataatualizacaoposicaogps FROM clientes WHERE codcli = ?", new String[] {"102"})) {
			assertTrue(c.moveToFirst());
			assertEquals(-22.75, c.getDouble(0), 0);
			assertEquals(-47.5, c.getDouble(1), 0);
			assertEquals("T", c.getString(2));
			assertTrue(c.getString(3), !c.getString(3).startsWith("2024"));
		} finally {
			db.close();
		}
	}

	@Test
	public void comGPSDesligadoAvisa() throws Exception {
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		marcarPosicaoDaPadaria();
		assertEquals(app.getString(R.string.msg_atencao_gps_nao_ativo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Clientes, search "PADARIA", tap the client (codcli 102), tap "Marcar posição". */
	private void marcarPosicaoDaPadaria() throws Exception {
		PrincipalActivity activity = Uso.iniciar(0);
		ListaAgendamentoFragmentTest.esperaInicio(activity);
		ListaClienteFragment clientes = (ListaClienteFragment) Uso.menu(activity, "Clientes");
		((EditText) clientes.getView().findViewById(R.id.pesq_cliente_edCampoPesquisa)).setText("PADARIA");
		clientes.getView().findViewById(R.id.pesq_cliente_ibtPesquisar).performClick();
		ListView lista = clientes.getListView();
		for (int i = 0; i < 200 && (lista.getAdapter() == null || lista.getAdapter().isEmpty()); i++) {
			Uso.esperar();
			Thread.sleep(50);
		}
		assertEquals(1, lista.getAdapter().getCount());
		lista.performItemClick(null, 0, lista.getAdapter().getItemId(0));
		Uso.esperar();
		ClienteFragment cliente = (ClienteFragment) Uso.tela(activity);
		cliente.getView().findViewById(R.id.cliente_fragment_btnMarcarPosicao).performClick();
		Uso.esperar();
	}
}
