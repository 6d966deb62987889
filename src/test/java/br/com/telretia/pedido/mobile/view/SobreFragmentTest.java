package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.ServidorTeste;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.service.EnviaLocalizacaoService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J21: the log goes to the server stand-in; the store's version is compared with the app's (1.0). */
@RunWith(RobolectricTestRunner.class)
public class SobreFragmentTest {

	@Rule
	public ServidorTeste servidor = new ServidorTeste();

	private PrincipalActivity activity;

	@Before
	public void preparar() throws Exception {
		Uso.base("dados/representante1.sql");
		servidor.grava("contas.txt", "u;s;1");
	}

	@Test
	public void enviarLogMandaOArquivoAoServidorERemoveACopiaLocal() throws Exception {
		SobreFragment tela = abrirSobre();

		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		tela.getView().findViewById(R.id.sobrefragment_imgBtnEnviarLog).performClick();
		Intent pedido = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(EnviaLocalizacaoService.class.getName(), pedido.getComponent().getClassName());
		Robolectric.buildService(EnviaLocalizacaoService.class, pedido).create().startCommand(0, 1);

		File pastaLog = new File(PedidoAplicatioin.getInstance().getLocalPastaLog());
		esperar(() -> pastaLog.list((d, nome) -> nome.endsWith(".LOG")).length == 0);
		File[] recebidos = new File(servidor.dados, "recebidos/1/L").listFiles();
		assertEquals(1, recebidos.length);
		assertTrue(recebidos[0].getName().matches("LOG_.*\\.LOG"));
		assertTrue(new String(Files.readAllBytes(recebidos[0].toPath()), StandardCharsets.UTF_8).contains("Solicitou envio manual do arquivo de LOG."));
	}

	@Test
	public void versaoIgualALojaMostraAsDuasVersoes() throws Exception {
		servidor.grava("versao_loja.txt", "1.0");
		abrirSobre();

		shadowOf(activity).clickMenuItem(R.id.menu_sobrefragment_versao_googleplay);

		assertEquals("Versão no GooglePlay: 1.0\nVersão instalada: 1.0", mensagem("Versão no GooglePlay"));
	}

	@Test
	public void versaoDiferenteDaLojaOfereceAtualizar() throws Exception {
		servidor.grava("versao_loja.txt", "1.1");
		abrirSobre();

		shadowOf(activity).clickMenuItem(R.id.menu_sobrefragment_versao_googleplay);
		mensagem("A versão instalado 1.0 é diferente da disponível no Google Play 1.1.");
		Button sim = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Sim", sim.getText().toString());
		sim.performClick();
		Uso.esperar();

		assertEquals("market://details?id=br.com.telretia.pedido.mobile", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private SobreFragment abrirSobre() throws Exception {
		servidor.inicia();
		activity = Uso.iniciar(0);
		esperar(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_grafico1) != null);
		return (SobreFragment) Uso.menu(activity, "Sobre");
	}

	/** Waits for the dialog whose message starts so; returns its message. */
	private static String mensagem(String inicio) throws InterruptedException {
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(inicio));
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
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
