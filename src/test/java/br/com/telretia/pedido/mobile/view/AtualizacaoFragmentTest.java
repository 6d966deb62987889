package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** J2/J3: the database and the catalogue come from the server stand-in through the "Atualizar" screen. */
@RunWith(RobolectricTestRunner.class)
public class AtualizacaoFragmentTest {

	@Rule
	public ServidorTeste servidor = new ServidorTeste();

	@Before
	public void preparar() throws Exception {
		Aparelho.preparar();
		// the device's mounted card and its free space (1 GB), which the download compares with the zip's size
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
	}

	@Test
	public void atualizarBaixaABaseEAposReiniciarAsTelasLeemOsDados() throws Exception {
		servidor.copia("dados/representante1.sql").grava("contas.txt", "u;s;1").inicia();
		Preferencias preferencias = Preferencias.getInstance(RuntimeEnvironment.getApplication());
		preferencias.setDadosServidor("u", "s", "1", preferencias.getTipoListaProduto(), preferencias.getObterQtdadeAddProduto());
		PrincipalActivity activity = Uso.iniciar(-1);

		AtualizacaoFragment tela = (AtualizacaoFragment) Uso.menu(activity, "Atualizar");
		tela.getView().findViewById(R.id.atualizacao_btn_atualizar).performClick();
		AlertDialog reiniciar = dialogo("A aplicação deve ser reinicializada.");
		reiniciar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Uso.esperar();

		assertTrue(activity.isFinishing());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "pedidogiro/db/representante1.sqlite").isFile());
		assertTrue(log(tela).contains("Final: OK"));
		assertTrue(preferencias.getValorString("default.geral.data_ultima_atualizacao_base", "").length() > 0);
		PrincipalActivity nova = iniciar();
		ListaClienteFragment clientes = (ListaClienteFragment) Uso.menu(nova, "Clientes");
		clientes.getView().findViewById(R.id.pesq_cliente_ibtPesquisar).performClick();
		esperar(() -> clientes.getListAdapter() != null);
		assertEquals(3, clientes.getListAdapter().getCount());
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
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "pedidogiro/db").list().length);
	}

	@Test
	public void pedidoNaoTransmitidoImpedeAAtualizacao() throws Exception {
		Uso.base("dados/representante1.sql", "dados/sincronizacao_pendente.sql");
		servidor.grava("contas.txt", "u;s;1").inicia();
		AtualizacaoFragment tela = (AtualizacaoFragment) Uso.menu(iniciar(), "Atualizar");

		tela.getView().findViewById(R.id.atualizacao_btn_atualizar).performClick();

		assertNotNull(dialogo("Atenção, existem pedidos(1), visitas(0) e/ou clientes/características(0) não transmitidas."));
		assertFalse(log(tela).contains("Iniciar Download"));
	}

	@Test
	public void catalogoBaixadoMostraAsImagensDoProduto() throws Exception {
		Uso.base("dados/representante1.sql", "dados/sincronizacao_catalogo.sql");
		servidor.copia("dados/catalogo_sincronizacao.sql").grava("contas.txt", "u;s;1").inicia();
		new File(servidor.dados, "catalogo_sincronizacao.sql").renameTo(new File(servidor.dados, "catalogo.sql"));
		PrincipalActivity activity = iniciar();
		AtualizacaoFragment tela = (AtualizacaoFragment) Uso.menu(activity, "Atualizar");

		tela.getView().findViewById(R.id.atualizacao_btn_atualizar_base_catalogo).performClick();
		dialogo("A aplicação deve ser reinicializada.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Uso.esperar();

		assertTrue(new File(Environment.getExternalStorageDirectory(), "pedidogiro/db/catalogo/catalogogiromobile.sqlite").isFile());
		PrincipalActivity nova = iniciar();
		Bundle produto = new Bundle();
		produto.putSerializable(ProdutoFragment.PARAMETRO_PRODUTO, ProdutoController.getInstance(nova).buscaPorPk("P001"));
		nova.abrirFragment(new ProdutoFragment(), produto);
		Uso.esperar();
		GridView grade = Uso.tela(nova).getView().findViewById(R.id.produto_fragment_grid_view);
		esperar(() -> grade.getAdapter() != null);
		assertEquals(1, grade.getAdapter().getCount());
		ImageView imagem = grade.getAdapter().getView(0, null, grade).findViewById(R.id.imgIcon);
		assertNotNull(imagem.getDrawable());
		assertEquals("FRENTE", imagem.getContentDescription());
	}

	/** Starts the app with a database (first filial) and lets the home screen load its charts before the next tap. */
	private static PrincipalActivity iniciar() throws InterruptedException {
		PrincipalActivity activity = Uso.iniciar(0);
		esperar(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_grafico1) != null);
		return activity;
	}

	private static String log(AtualizacaoFragment tela) {
		return ((TextView) tela.getView().findViewById(R.id.atualizacao_txtValorLogSincronizacao)).getText().toString();
	}

	/** Idles the main looper until the latest dialog shows this text (background work and callbacks run meanwhile). */
	private static AlertDialog dialogo(String inicio) throws InterruptedException {
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(inicio));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void esperar(BooleanSupplier condicao) throws InterruptedException {
		for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
			Uso.esperar();
			Thread.sleep(50);
		}
		Uso.esperar();
		assertTrue("tempo esgotado", condicao.getAsBoolean());
	}
}
