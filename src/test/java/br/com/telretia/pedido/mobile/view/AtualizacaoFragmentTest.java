/*
 * Runs the "Atualizar" screen against the rule's local server on a device prepared by
 * Aparelho.preparar. A full database download restarts the app, after which the client list and
 * the visits menu read the new base. A wrong password leaves only the server's refusal in the
 * on-screen log and no database file. Untransmitted records block the update with a warning. A
 * catalogue download makes a product's image appear. Each test writes contas.txt, optionally
 * copies a SQL file to the server, starts it, opens the screen through Uso.menu and presses a
 * button; log reads the screen's sync log.
 */
package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.Aparelho;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.ServidorTeste;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.controller.ProdutoController;
import br.com.telretia.pedido.mobile.util.Preferencias;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2/J3: the database and the catalogue come from the server stand-in through the "Atualizar" screen. */
@RunWith(RobolectricTestRunner.class)
public class AtualizacaoFragmentTest {

	@Rule
	public ServidorTeste servidor = new ServidorTeste();

	@Before
	public void preparar() throws Exception {
		Aparelho.preparar();
	}

	@Test
	public void atualizarBaixaABaseEAposReiniciarAsTelasLeemOsDados() throws Exception {
		// a password with characters that a URL's query reserves
		servidor.copia("dados/representante1.sql").grava("contas.txt", "u;s&a+b c;1").inicia();
		Preferencias preferencias = Preferencias.getInstance(RuntimeEnvironment.getApplication());
		// The same password is stored in the app's server data. The current list-type and quantity
		// preferences are passed back unchanged.
		preferencias.setDadosServidor("u", "s&a+b c", "1", preferencias.getTipoListaProduto(), preferencias.getObterQtdadeAddProduto());
		PrincipalActivity activity = Uso.iniciar(-1);

		AtualizacaoFragment tela = (AtualizacaoFragment) Uso.menu(activity, "Atualizar");
		tela.getView().findViewById(R.id.atualizacao_btn_atualizar).performClick();
		// The download ends with a dialog asking for a restart. Confirming it finishes the
		// activity, and Uso.esperar lets the pending work run first.
		AlertDialog reiniciar = Uso.dialogo("A aplicação deve ser reinicializada.");
		reiniciar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Uso.esperar();

		assertTrue(activity.isFinishing());
		// The base is written under pedidogiro/db on external storage, the log ends with "Final:
		// OK", and the last-update date preference is filled.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "pedidogiro/db/representante1.sqlite").isFile());
		assertTrue(log(tela).contains("Final: OK"));
		assertTrue(preferencias.getValorString("default.geral.data_ultima_atualizacao_base", "").length() > 0);
		// A new activity opened after the restart reads the downloaded data, for example 3 clients
		// for an empty search.
		PrincipalActivity nova = Uso.iniciar(0);
		assertEquals(3, Uso.pesquisarClientes(nova, "").getAdapter().getCount());
		assertTrue(Uso.menu(nova, "Visitas") instanceof ListaVisitaFragment);
	}

	@Test
	public void senhaErradaMostraARecusaDoServidorNoLog() throws Exception {
		servidor.grava("contas.txt", "u;s;1").inicia();
		Preferencias preferencias = Preferencias.getInstance(RuntimeEnvironment.getApplication());
		preferencias.setDadosServidor("u", "errada", "1", preferencias.getTipoListaProduto(), preferencias.getObterQtdadeAddProduto());
		AtualizacaoFragment tela = (AtualizacaoFragment) Uso.menu(Uso.iniciar(-1), "Atualizar");

		tela.getView().findViewById(R.id.atualizacao_btn_atualizar).performClick();

		assertTrue(log(tela), log(tela).contains("Sem permissão de acesso ao site.\n -> Usuario ou senha invalidos"));
		// The db folder stays empty, so a refused login writes no database file.
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "pedidogiro/db").list().length);
	}

	@Test
	public void pedidoNaoTransmitidoImpedeAAtualizacao() throws Exception {
		// The pendentes base holds one untransmitted order, one visit and one
		// client/characteristic, and these counts appear in the warning.
		Uso.base("dados/pendentes.sql");
		servidor.grava("contas.txt", "u;s;1").inicia();
		AtualizacaoFragment tela = (AtualizacaoFragment) Uso.menu(Uso.iniciar(0), "Atualizar");

		tela.getView().findViewById(R.id.atualizacao_btn_atualizar).performClick();

		assertNotNull(Uso.dialogo("Atenção, existem pedidos(1), visitas(1) e/ou clientes/características(1) não transmitidas."));
		// The warning stops the flow before the download starts.
		assertFalse(log(tela).contains("Iniciar Download"));
	}

	@Test
	public void catalogoBaixadoMostraAsImagensDoProduto() throws Exception {
		Uso.base("dados/usa_catalogo.sql");
		// The app base comes from usa_catalogo.sql, and the server is given catalogo.sql to send.
		servidor.copia("dados/catalogo.sql").grava("contas.txt", "u;s;1").inicia();
		PrincipalActivity activity = Uso.iniciar(0);
		AtualizacaoFragment tela = (AtualizacaoFragment) Uso.menu(activity, "Atualizar");

		tela.getView().findViewById(R.id.atualizacao_btn_atualizar_base_catalogo).performClick();
		Uso.dialogo("A aplicação deve ser reinicializada.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Uso.esperar();

		// The catalogue database lands in its own catalogo folder under pedidogiro/db.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "pedidogiro/db/catalogo/catalogogiromobile.sqlite").isFile());
		PrincipalActivity nova = Uso.iniciar(0);
		Bundle produto = new Bundle();
		// ProdutoFragment receives the product P001, read from the new base, through the Bundle.
		produto.putSerializable(ProdutoFragment.PARAMETRO_PRODUTO, ProdutoController.getInstance(nova).buscaPorPk("P001"));
		nova.abrirFragment(new ProdutoFragment(), produto);
		Uso.esperar();
		GridView grade = Uso.tela(nova).getView().findViewById(R.id.produto_fragment_grid_view);
		// The grid's adapter is set later, so the test waits for it before counting.
		Uso.aguardar(() -> grade.getAdapter() != null);
		assertEquals(1, grade.getAdapter().getCount());
		// The single image has a loaded drawable and the content description stored with it in the
		// catalogue.
		ImageView imagem = grade.getAdapter().getView(0, null, grade).findViewById(R.id.imgIcon);
		assertNotNull(imagem.getDrawable());
		assertEquals("Frente da garrafa", imagem.getContentDescription());
	}

	private static String log(AtualizacaoFragment tela) {
		return ((TextView) tela.getView().findViewById(R.id.atualizacao_txtValorLogSincronizacao)).getText().toString();
	}
}
