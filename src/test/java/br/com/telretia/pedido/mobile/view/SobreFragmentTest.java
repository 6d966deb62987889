/*
 * Robolectric tests of the "Sobre" screen. Each test calls abrirSobre, which fills the database,
 * writes the account file to the ServidorTeste rule, starts that server and the app, and opens the
 * screen from the menu. The three tests check the labels and their colour, the manual log upload
 * carried out by EnviaLocalizacaoService, and the store-version dialog. abrirSobre also sets the
 * activity field, so it must run before a test touches that field.
 */
package br.com.telretia.pedido.mobile.view;

import static br.com.telretia.pedido.mobile.Uso.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.ServidorTeste;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.service.EnviaLocalizacaoService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sobre: the version, the database's dates and what waits to be sent; J21: the log goes to the server stand-in; the store's version is compared with the app's (1.0). */
@RunWith(RobolectricTestRunner.class)
public class SobreFragmentTest {

	/**
	 * As a JUnit rule, a new ServidorTeste is made for each test; tests write its files with grava
	 * and read what it received under servidor.dados.
	 */
	@Rule
	public ServidorTeste servidor = new ServidorTeste();

	/**
	 * Null until abrirSobre sets it.
	 */
	private PrincipalActivity activity;

	@Test
	public void versaoDatasDaBaseEPendentesDeEnvio() throws Exception {
		// pendentes.sql adds the rows counted below: one pending order, one pending visit and one
		// pending characteristic.
		View sobre = abrirSobre("dados/pendentes.sql").getView();
		assertEquals("Versão: 1.0\nBase de dados gerada em: 01/06/2024 08:00\nValidade da base de dados: 31/12/2099\n"
				+ "Base de dados atualizada em: Sem valor\nPedidos pendentes de envio: 1\nVisitas pendentes de envio: 1\n"
				+ "Características pendentes de envio: 1",
				String.join("\n", texto(sobre, R.id.sobrefragment_txtversaoapp), texto(sobre, R.id.sobrefragment_txtDataGeracaoBase),
						texto(sobre, R.id.sobrefragment_txtDataValidadeBase), texto(sobre, R.id.sobrefragment_txtDataUltimaAtualizacaoBase),
						texto(sobre, R.id.sobrefragment_txtPedidosPendentes), texto(sobre, R.id.sobrefragment_txtVisitasPendentes),
						texto(sobre, R.id.sobrefragment_txtCaracteristicaPendentes)));
		// The pending-visits count is shown in the RED colour resource.
		assertEquals(activity.getColor(R.color.RED), ((TextView) sobre.findViewById(R.id.sobrefragment_txtVisitasPendentes)).getCurrentTextColor());
	}

	@Test
	public void enviarLogMandaOArquivoAoServidorERemoveACopiaLocal() throws Exception {
		SobreFragment tela = abrirSobre();
		File pastaLog = new File(PedidoAplicatioin.getInstance().getLocalPastaLog());
		// more text logs in the folder: all are renamed in one run (often within one millisecond), and all must go
		for (int i = 1; i <= 5; i++) {
			Files.write(new File(pastaLog, "ANTERIOR" + i + ".TXT").toPath(), ("Log anterior " + i + "\n").getBytes(StandardCharsets.UTF_8));
		}

		// Clearing the list first makes getNextStartedService return the service started by the
		// click, not one started while the app opened.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		tela.getView().findViewById(R.id.sobrefragment_imgBtnEnviarLog).performClick();
		Intent pedido = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(EnviaLocalizacaoService.class.getName(), pedido.getComponent().getClassName());
		// Robolectric does not run a started service on its own, so the test builds it with the
		// captured intent and drives onCreate and onStartCommand itself (flags 0, start id 1).
		Robolectric.buildService(EnviaLocalizacaoService.class, pedido).create().startCommand(0, 1);

		// The wait ends once no ".LOG" file is left in the log folder.
		Uso.aguardar(() -> pastaLog.list((d, nome) -> nome.endsWith(".LOG")).length == 0);
		File[] recebidos = new File(servidor.dados, "recebidos/1/L").listFiles();
		// Six files arrive: the five written above plus one more.
		assertEquals(6, recebidos.length);
		String textos = "";
		// listFiles gives no set order, so the texts are only joined and searched, never compared
		// in sequence.
		for (File recebido : recebidos) {
			assertTrue(recebido.getName().matches("LOG_.*\\.LOG"));
			textos += new String(Files.readAllBytes(recebido.toPath()), StandardCharsets.UTF_8);
		}
		assertTrue(textos.contains("Solicitou envio manual do arquivo de LOG."));
	}

	@Test
	public void versaoDaLojaIgualMostraAsDuasEDiferenteOfereceAtualizar() throws Exception {
		// The store version is written before the server starts inside abrirSobre.
		servidor.grava("versao_loja.txt", "1.0");
		abrirSobre();
		shadowOf(activity).clickMenuItem(R.id.menu_sobrefragment_versao_googleplay);
		Uso.dialogo("Versão no GooglePlay");
		assertEquals("Versão no GooglePlay: 1.0\nVersão instalada: 1.0", Uso.mensagem());

		// The file is changed with the app still open, so the second menu click must read the new
		// value.
		servidor.grava("versao_loja.txt", "1.1");
		shadowOf(activity).clickMenuItem(R.id.menu_sobrefragment_versao_googleplay);
		Uso.dialogo("A versão instalado 1.0 é diferente da disponível no Google Play 1.1.");
		Uso.sim();
		// Confirming the dialog starts an activity whose data is the market URI built from the
		// app's package name.
		assertEquals("market://details?id=br.com.telretia.pedido.mobile", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** The database (representante1.sql and these data files), the server stand-in, the app started, drawer "Sobre". */
	private SobreFragment abrirSobre(String... dados) throws Exception {
		Uso.base(dados);
		// contas.txt is written before inicia, in the same chain.
		servidor.grava("contas.txt", "u;s;1").inicia();
		activity = Uso.iniciar(0);
		return (SobreFragment) Uso.menu(activity, "Sobre");
	}
}
