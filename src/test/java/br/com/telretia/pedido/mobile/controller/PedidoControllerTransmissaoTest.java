/*
 * Covers the refusals of PedidoController's transmission paths on the pedido_aberto base.
 * transmitirSite must refuse an order with a zero total, a blank macro or a zero-valued item.
 * descricaoStatusTransmissao turns flags into texts. transmitirPedido by e-mail refuses when the
 * order's file can't be written. recusa calls transmitirSite, demands the exact ValidacaoException
 * message, then re-reads the order from the database to prove its flag stayed 'N'.
 */
package br.com.telretia.pedido.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.domain.ItemPedido;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.persistence.DatabaseManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checks that transmitirSite makes (ajustaPedidoTransmissao) before it marks an order 'T', and the status texts. */
@RunWith(RobolectricTestRunner.class)
public class PedidoControllerTransmissaoTest {

	private Context context;
	private PedidoController pedidos;

	@Before
	public void preparar() throws Exception {
		Uso.base("dados/pedido_aberto.sql");
		context = RuntimeEnvironment.getApplication();
		DatabaseManager.init(context);
		pedidos = PedidoController.getInstance(context);
	}

	@Test
	public void recusaTotalZeradoItemZeradoESemMacroSemMarcar() throws Exception {
		// The messages name an order by a number that is not its id: id 3 is reported as pedido 2,
		// and id 2 as pedido 1.
		recusa(pedidos.buscaPorId(3), "O pedido 2 está com valor total zerado e não pode ser transmitido.");

		Pedido pedido = pedidos.buscaPorId(2);
		// The macro is blanked only in memory. recusa re-reads the stored order just to check its
		// flag.
		pedido.setCodigoMacro(" ");
		recusa(pedido, "O pedido 1 não possui macro e não pode ser transmitido.");

		// The second item's unit price is zeroed and saved through the item controller, which
		// recalculates its total to zero. The order is then reloaded so the check sees the saved
		// item.
		ItemPedido item = ItemPedidoController.getInstance(context).buscaPorPedido(pedido).get(1);
		item.setValorUnitario(0f);
		ItemPedidoController.getInstance(context).gravarItemPedido(item);
		recusa(pedidos.buscaPorId(2), "O pedido 1 possui 1 item(ns) com valor total zerado e não pode ser transmitido.");
	}

	@Test
	public void textosDoStatusTransmitidoEErro() {
		Pedido pedido = pedidos.buscaPorId(1);
		// Order 1 is stored as transmitted. Setting 'E' in memory switches the text to the error
		// one.
		assertEquals("Transmitido", pedidos.descricaoStatusTransmissao(pedido));
		pedido.setFlagTransmitido("E");
		assertEquals("Erro transmitir", pedidos.descricaoStatusTransmissao(pedido));
	}

	/** By e-mail: when the order's file can't be written (a folder holds its name), the e-mail isn't made without it. */
	@Test
	public void emailSemOArquivoDoPedidoRecusa() throws Exception {
		// Configuring EMAIL_TRANSMITIR_PEDIDO sends transmitirPedido down the e-mail path.
		Uso.sql("INSERT INTO configuracao VALUES (19, 'EMAIL_TRANSMITIR_PEDIDO', 'pedidos@mail.example')");
		Pedido pedido = pedidos.buscaPorId(2);
		// mkdirs turns the export path itself into a directory with a child, so the order's file
		// can't be created there.
		new File(pedidos.localExportarObject(pedido), "ocupado").mkdirs();
		try {
			pedidos.transmitirPedido(pedido);
			fail("e-mail sem o arquivo");
		} catch (ValidacaoException e) {
			assertEquals("Não foi possível gerar o arquivo do pedido 1.", e.getMessage());
		}
	}

	private void recusa(Pedido pedido, String mensagem) {
		try {
			pedidos.transmitirSite(pedido);
			fail("marcou: " + mensagem);
		} catch (ValidacaoException e) {
			assertEquals(mensagem, e.getMessage());
		}
		assertEquals("N", pedidos.buscaPorId(pedido.getId()).getFlagTransmitido());
	}
}
