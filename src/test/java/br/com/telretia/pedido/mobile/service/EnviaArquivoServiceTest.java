/*
 * Tests the upload of records flagged 'T' (orders, visits, clients and client characteristics)
 * from the sincronizacao base to the rule's local server, started through
 * PedidoAplicatioin.solicitarEnvioArquivo. Each test waits with esperarStatus until a record's
 * flgtra leaves 'T'. It then checks either 'S', with the file received and its temporary copy
 * removed, or 'E', with nothing received. Other cases cover trimming the server address read from
 * configuration and keeping lines whose columns are NULL.
 */
package br.com.telretia.pedido.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.ServidorTeste;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.controller.ConfiguracaoController;
import br.com.telretia.pedido.mobile.persistence.DatabaseManager;
import br.com.telretia.pedido.mobile.util.Preferencias;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14 and §3.3: records marked 'T' go to the server stand-in (enviararquivo.php, then validaarquivo.php). */
@RunWith(RobolectricTestRunner.class)
public class EnviaArquivoServiceTest {

	/**
	 * Each row holds the table, the record id, the server folder letter and the expected file
	 * name. The last two locate the received file through recebido.
	 */
	private static final String[][] REGISTROS = {{"pedidos", "2", "P", "pedido_7001_1.txt"}, {"visita", "3", "V", "visita_3_1.txt"},
			{"clientes", "3", "T", "cliente_103_1.txt"}, {"s110ccc", "3", "R", "carcli_102_1_3.txt"}};

	@Rule
	public ServidorTeste servidor = new ServidorTeste();

	@Before
	public void preparar() throws Exception {
		Uso.base("dados/sincronizacao.sql");
	}

	@Test
	public void pedidoVisitaPosicaoDoClienteECaracteristicaChegamAoServidorEFicamTransmitidos() throws Exception {
		servidor.grava("contas.txt", "u;s;1").inicia();
		Uso.iniciar(0);

		// The call returns 1 here, while the uploads go on in the background, so each record is
		// awaited below.
		assertEquals(1, PedidoAplicatioin.getInstance().solicitarEnvioArquivo());

		for (String[] r : REGISTROS) {
			assertEquals(r[0], "S", esperarStatus(r[0], r[1]));
			File recebido = servidor.recebido("1", r[2], r[3]);
			assertTrue(r[3], recebido.isFile());
			// Every received file, of any of the four types, contains a line starting "90|1.0|".
			assertTrue(new String(Files.readAllBytes(recebido.toPath()), StandardCharsets.UTF_8).contains("\n90|1.0|"));
			// After a successful send, the copy in the app's temporary folder is deleted.
			assertFalse(new File(PedidoAplicatioin.getInstance().getLocalPastaTemp(), r[3]).exists());
		}
		// The client file also carries the client's position, whose value contains -19.92.
		assertTrue(new String(Files.readAllBytes(servidor.recebido("1", "T", "cliente_103_1.txt").toPath()), StandardCharsets.UTF_8).contains("-19.92"));
	}

	@Test
	public void envioRecusadoFicaComErro() throws Exception {
		// the password changed on the server after the app's last permission check (kept for 3 minutes)
		servidor.grava("contas.txt", "u;nova;1").inicia();
		Uso.iniciar(0);
		// Stamping the last permission check with the current time lets the upload proceed with
		// the stored password. The refusal then comes from the server.
		Preferencias.getInstance(RuntimeEnvironment.getApplication()).gravaParametro("default.geral.data_ultima_verificacao_permissao",
				Calendar.getInstance().getTimeInMillis());

		PedidoAplicatioin.getInstance().solicitarEnvioArquivo();

		// A refused send leaves the order flagged 'E', and no file is stored on the server.
		assertEquals("E", esperarStatus("pedidos", "2"));
		assertFalse(servidor.recebido("1", "P", "pedido_7001_1.txt").exists());
	}

	/** The start takes the upload address from the database's MOBILE_SERVIDOR_ARQUIVOS, typed with a space at its end. */
	@Test
	public void enderecoDaBaseComEspacoNoFimFicaSemEle() throws Exception {
		Uso.sql("UPDATE configuracao SET valor = 'mobile.pedidos.example ' WHERE codigo = 'MOBILE_SERVIDOR_ARQUIVOS'");
		// DatabaseManager is initialised after the update, so the controller reads the changed
		// row.
		DatabaseManager.init(RuntimeEnvironment.getApplication());
		ConfiguracaoController.getInstance(RuntimeEnvironment.getApplication()).trataParametroURLServidor();
		assertEquals("https://mobile.pedidos.example/android", Preferencias.getInstance(RuntimeEnvironment.getApplication()).getEnderecoServidor());
	}

	/** Columns with no default (the item's destec, the visit's desvis) loaded as NULL keep their lines in the files sent. */
	@Test
	public void colunaNulaNaoApagaLinhaDoArquivo() throws Exception {
		Uso.sql("UPDATE itenspedidos SET destec = NULL WHERE id = 3");
		Uso.sql("UPDATE visita SET desvis = NULL WHERE id = 3");
		servidor.grava("contas.txt", "u;s;1").inicia();
		Uso.iniciar(0);

		PedidoAplicatioin.getInstance().solicitarEnvioArquivo();

		assertEquals("S", esperarStatus("pedidos", "2"));
		assertEquals("S", esperarStatus("visita", "3"));
		assertTrue(new String(Files.readAllBytes(servidor.recebido("1", "P", "pedido_7001_1.txt").toPath()), StandardCharsets.UTF_8)
				.contains("\n30|1|1|7001|1|1|P001|2.0|8.5|17.0||\n"));
		assertTrue(new String(Files.readAllBytes(servidor.recebido("1", "V", "visita_3_1.txt").toPath()), StandardCharsets.UTF_8)
				.startsWith("10|3|1|103|"));
	}

	/** Idles the main looper (loopj's callbacks) until the record leaves 'T'; returns its flgtra. */
	private static String esperarStatus(String tabela, String id) throws InterruptedException {
		// The table name is concatenated and the id is bound. Uso.sql ends each row with ';', so
		// "T;" means the single row is still pending, and the ';' is stripped from the returned
		// value.
		String sql = "SELECT flgtra FROM " + tabela + " WHERE id = ?";
		Uso.aguardar(() -> !Uso.sql(sql, id).equals("T;"));
		return Uso.sql(sql, id).replace(";", "");
	}
}
