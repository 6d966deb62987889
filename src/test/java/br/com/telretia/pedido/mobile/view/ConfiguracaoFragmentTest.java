/*
 * Tests for the settings screen reached from the drawer. Before each test a database script and a
 * catalogue are created, then the activity is started. The configurar helper taps the drawer row
 * and returns the loaded fragment. The tests type values, save, answer the dialogs through
 * Uso.botao and Uso.sim, and then check the private SharedPreferences, whether the activity is
 * finishing, or whether the database files still exist on external storage.
 */
package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.BaseTeste;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J1 (Configurar) and J4 (delete the database or the catalogue), from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoFragmentTest {

	private PrincipalActivity activity;

	@Before
	public void preparar() throws Exception {
		// The database and catalogue are created before the activity starts, so the screen finds
		// both files when it opens.
		Uso.base("dados/usa_catalogo.sql");
		BaseTeste.criaCatalogo("dados/catalogo.sql");
		activity = Uso.iniciar(0);
	}

	/** Taps Configurar; the title is the tapped row's as soon as the tap opens the screen. */
	private ConfiguracaoFragment configurar() {
		ListView menu = activity.findViewById(R.id.list_slidermenu);
		// Each row's view is built from the adapter so its title text can be compared.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			TextView texto = menu.getAdapter().getView(i, null, menu).findViewById(R.id.title);
			if (texto.getText().toString().equals("Configurar")) {
				// Passes the row position and the adapter's id, as a real tap on the list would.
				menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
			}
		}
		assertEquals("Configurar", activity.getSupportActionBar().getTitle().toString());
		// Only after waiting has the fragment loaded, and the cast fails if the current screen is
		// not the settings screen.
		Uso.esperar();
		return (ConfiguracaoFragment) Uso.tela(activity);
	}

	@Test
	public void gravaUsuarioSenhaModoPerguntaEContadores() {
		configurar();
		// Once loaded, the title changes from the drawer row's "Configurar" to the screen's own
		// title.
		assertEquals("Configuração", activity.getSupportActionBar().getTitle().toString());
		((EditText) activity.findViewById(R.id.configuracao_ed_usuario)).setText(" joao ");
		((EditText) activity.findViewById(R.id.configuracao_ed_senha)).setText("nova");
		((Spinner) activity.findViewById(R.id.configuracao_spn_tipo_lista_produto)).setSelection(1);
		((CheckBox) activity.findViewById(R.id.configuracao_chkObterQtdadeAddProduto)).setChecked(false);
		((EditText) activity.findViewById(R.id.configuracao_Ed_Ultimo_Codped)).setText("41");
		((EditText) activity.findViewById(R.id.configuracao_Ed_Ultimo_Codvis)).setText("7");
		// The spinner's position 1 and the unchecked box are expected to be stored as "F" and "N"
		// below.
		Uso.esperar();
		Uso.clica(activity, R.id.configuracao_btn_salvar);
		assertEquals("Configuração gravada com sucesso.", Uso.mensagem());
		Uso.botao(AlertDialog.BUTTON_POSITIVE);

		SharedPreferences p = activity.getSharedPreferences("PREFS_PRIVATE_PEDIDO_GIRO", 0);
		// The spaces typed around " joao " are gone when it is stored.
		assertEquals("joao", p.getString("endereco.servidor.usuario", null));
		assertEquals("nova", p.getString("endereco.servidor.senha", null));
		assertEquals("1", p.getString("endereco.servidor.codigo", null));
		assertEquals("F", p.getString("default.lista.tipo_lista_produto", null));
		assertEquals("N", p.getString("default.lista.pedir_qtdade_add_produto", null));
		// Counter keys end with the representative code, here 1, so each representative keeps its
		// own counters.
		assertEquals(41, p.getInt("KEY_PROX_COD_PEDIDO_REP__1", 0));
		assertEquals(7, p.getInt("KEY_PROX_COD_VISITA_REP__1", 0));
		// After the OK the screen leaves settings, but the activity stays open, unlike when the
		// representative changes.
		assertFalse(Uso.tela(activity) instanceof ConfiguracaoFragment);
		assertFalse(activity.isFinishing());
	}

	/** The counter fields, left as they were (representative 1's), keep representative 2's counters. */
	@Test
	public void trocarRepresentantePedeReinicio() {
		SharedPreferences p = activity.getSharedPreferences("PREFS_PRIVATE_PEDIDO_GIRO", 0);
		// Representative 2's counters are set to 30 and 4 beforehand, so the asserts below show
		// that saving leaves them unchanged.
		p.edit().putInt("KEY_PROX_COD_PEDIDO_REP__2", 30).putInt("KEY_PROX_COD_VISITA_REP__2", 4).commit();
		configurar();
		((EditText) activity.findViewById(R.id.configuracao_ed_codigo_representante)).setText("2");
		Uso.clica(activity, R.id.configuracao_btn_salvar);
		// This first OK dismisses the save message, after which the restart notice appears.
		Uso.botao(AlertDialog.BUTTON_POSITIVE);
		assertEquals("A aplicação deve ser reinicializada.", Uso.mensagem());
		Uso.botao(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2", p.getString("endereco.servidor.codigo", null));
		assertEquals(30, p.getInt("KEY_PROX_COD_PEDIDO_REP__2", 0));
		assertEquals(4, p.getInt("KEY_PROX_COD_VISITA_REP__2", 0));
		// Answering the restart notice finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void excluiBaseECatalogoAposConfirmar() {
		// Paths under external storage where the representative 1 database and the catalogue are
		// kept.
		File base = new File(Environment.getExternalStorageDirectory(), "pedidogiro/db/representante1.sqlite");
		File catalogo = new File(Environment.getExternalStorageDirectory(), "pedidogiro/db/catalogo/catalogogiromobile.sqlite");
		configurar();
		Uso.clica(activity, R.id.configuracao_btn_excluir_base_catalogo);
		assertEquals("Confirma a exclusão da base de dados do catálogo?", Uso.mensagem());
		Uso.botao(AlertDialog.BUTTON_NEUTRAL); // "Não"
		// The catalogue file survives when the question is declined.
		assertTrue(catalogo.exists());
		Uso.clica(activity, R.id.configuracao_btn_excluir_base_catalogo);
		Uso.sim();
		assertFalse(catalogo.exists());
		assertEquals("Base de catalogo eliminada com sucesso.", ShadowToast.getTextOfLatestToast());
		// After the catalogue is deleted, its delete button stays disabled.
		assertFalse(activity.findViewById(R.id.configuracao_btn_excluir_base_catalogo).isEnabled());

		Uso.clica(activity, R.id.configuracao_btn_excluir_base);
		// Uso.sim returns the question it confirmed, which warns that the app will close.
		assertEquals("Confirma a exclusão da base de dados? O aplicativo será fechado.", Uso.sim());
		assertFalse(base.exists());
		assertEquals("A aplicação deve ser reinicializada.", Uso.mensagem());
	}
}
