/*
 * Checks the order lists from the fixture with an open order: the representative's list, a
 * client's list, deleting, sending one order or the pending ones, and how reused rows show their
 * check mark. The helper linha joins the client, number, status and total of a row into one
 * string, and it adds the status only when that view is visible. Sending runs with no active
 * network, so the orders are marked and the user is told they did not go out. pendentes opens the
 * pending screen through the options menu before each check-box test.
 */
package br.com.telretia.pedido.mobile.view;

import static br.com.telretia.pedido.mobile.Uso.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.controller.ItemPedidoController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.domain.ItemPedido;
import br.com.telretia.pedido.mobile.domain.Pedido;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListaPedidoFragmentTest {

	private PrincipalActivity activity;

	@Before
	public void preparar() throws Exception {
		// The fixture gives orders 1 (MERCADO, 29,00) and 2 (PADARIA, 0,00), stored with ids 2 and
		// 3, and a server order 5001 for MERCADO.
		activity = Uso.abrir("dados/pedido_aberto.sql");
	}

	@Test
	public void listasDoRepresentanteEDoClienteComStatus() throws Exception {
		ListView lista = Uso.pedidos(activity).getListView();
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("MERCADO BOA VISTA LTDA | 1 | Não transmitido | 29,00", linha(lista, 0));
		assertEquals("PADARIA PAO QUENTE ME | 2 | Não transmitido | 0,00", linha(lista, 1));

		lista = Uso.pedidosDoCliente(activity, "MERCADO").getListView();
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("MERCADO BOA VISTA LTDA | 1 | Não transmitido | 29,00", linha(lista, 0));
		// The server order's row has no visible status, so linha leaves out that part and the
		// string has three fields instead of four.
		assertEquals("MERCADO BOA VISTA LTDA | 5001 | 399,00", linha(lista, 1));
	}

	/** An order whose client is no longer in the client table is listed with no name. */
	@Test
	public void pedidoDeClienteForaDaBaseListadoSemNome() throws Exception {
		Uso.sql("UPDATE pedidos SET codcli = 999 WHERE id = 3");
		// With the client code pointing to no client, the name part is empty and the row string
		// starts with " | ".
		assertEquals(" | 2 | Não transmitido | 0,00", linha(Uso.pedidos(activity).getListView(), 1));
	}

	@Test
	public void excluiPedidoNaoTransmitidoComSeusItens() throws Exception {
		ListaPedidoFragment pedidos = Uso.pedidos(activity);
		// Touching the row brings up the option list that Uso.opcao picks from; Uso.sim confirms
		// the deletion.
		Uso.toca(pedidos.getListView(), 0);
		Uso.opcao("Excluir");
		Uso.sim();

		assertEquals("Pedido eliminado com sucesso.", ShadowToast.getTextOfLatestToast());
		assertNull(PedidoController.getInstance(activity).buscaPorId(2));
		// The order with internal code 1 must also leave no items behind, and the list must drop
		// to one row without reopening.
		assertEquals(0, ItemPedidoController.getInstance(activity).listaTodas().stream().filter(i -> i.getCodigoPedidoInterno() == 1).count());
		assertEquals(1, pedidos.getListAdapter().getCount());
	}

	/** Offline, so the send is asked for and nothing leaves the device (the upload is tested elsewhere). */
	@Test
	public void transmitirUmPedidoMarcaParaEnvioERenumeraItens() throws Exception {
		// A null active network makes the send fail on the device, while the order is still marked
		// "T" and its items renumbered.
		semRede();
		Uso.toca(Uso.pedidos(activity).getListView(), 0);
		Uso.opcao("Transmitir pedido");
		assertEquals("Deseja enviar o pedido?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Uso.sim();

		assertEquals("Pedido não foi transmitido.", ShadowToast.getTextOfLatestToast());
		Pedido pedido = PedidoController.getInstance(activity).buscaPorId(2);
		assertEquals("T", pedido.getFlagTransmitido());
		List<ItemPedido> itens = ItemPedidoController.getInstance(activity).buscaPorPedido(pedido);
		// The second item gets 2 as both item number and sequence, so the items are numbered from
		// 1 in order.
		assertEquals(2, itens.get(1).getNumeroItem());
		assertEquals(2, itens.get(1).getCodigoSequencia());
		// The row status is read through status, which asks the list for the row again, and the
		// test waits for "Enviando...".
		Uso.aguardar(() -> "Enviando...".equals(status(0)));
	}

	@Test
	public void transmitirPendentesRecusaPedidoZeradoEMarcaOsEscolhidos() throws Exception {
		semRede();
		ListView pendentes = pendentes();
		// Send with nothing marked is refused; marking order 2 is refused at once because its
		// total is 0,00, so only row 0 is marked when send is confirmed.
		Uso.clica(activity, R.id.lista_pedido_fragment_btnTransmitir);
		assertEquals("Nenhum pedido selecionado.", ShadowToast.getTextOfLatestToast());
		Uso.linha(pendentes, 1).findViewById(R.id.item_lista_pedido_chkMarcarItem).performClick();
		assertEquals("O pedido 2 está com valor total zerado e não pode ser incluído na transmissão.", ShadowToast.getTextOfLatestToast());
		Uso.linha(pendentes, 0).findViewById(R.id.item_lista_pedido_chkMarcarItem).performClick();
		Uso.clica(activity, R.id.lista_pedido_fragment_btnTransmitir);
		Uso.sim();

		// The failure toast is shown first and the success toast last; only order 2 (id 2) becomes
		// "T", and the send button is gone from the screen afterwards.
		assertTrue(ShadowToast.showedToast("Pedido(s) Não foi transmitido(s)."));
		assertEquals("Pedido enviado para transmissão.", ShadowToast.getTextOfLatestToast());
		assertEquals("T", PedidoController.getInstance(activity).buscaPorId(2).getFlagTransmitido());
		assertEquals("N", PedidoController.getInstance(activity).buscaPorId(3).getFlagTransmitido());
		assertNull(activity.findViewById(R.id.lista_pedido_fragment_btnTransmitir));
	}

	/** A row that the list reuses for another order shows that order's mark, not the one it had. */
	@Test
	public void linhaReaproveitadaMostraAMarcaDoSeuPedido() throws Exception {
		ListView pendentes = pendentes();
		// Row 0's view is marked and then handed back to the adapter as the view to reuse for row
		// 1 and then for row 0, so each order's own mark must be set again.
		View linha = Uso.linha(pendentes, 0);
		linha.findViewById(R.id.item_lista_pedido_chkMarcarItem).performClick();
		assertFalse(marcado(pendentes.getAdapter().getView(1, linha, pendentes)));
		assertTrue(marcado(pendentes.getAdapter().getView(0, linha, pendentes)));
	}

	private static boolean marcado(View linha) {
		return ((CheckBox) linha.findViewById(R.id.item_lista_pedido_chkMarcarItem)).isChecked();
	}

	/** Pedidos, menu "Transmitir": the pending orders, with check boxes. */
	private ListView pendentes() throws InterruptedException {
		// Opens the plain order list first, because the "Transmitir" menu item belongs to that
		// screen; esperar lets the pending list load before it is returned.
		Uso.pedidos(activity);
		shadowOf(activity).clickMenuItem(R.id.transmitir_pedido);
		Uso.esperar();
		return Uso.lista(activity, ListaPedidoFragment.class).getListView();
	}

	private void semRede() {
		// Setting a null active network on the ConnectivityManager shadow makes the device report
		// no connection.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	private String status(int posicao) {
		return texto(Uso.linha(((ListaPedidoFragment) Uso.tela(activity)).getListView(), posicao), R.id.item_lista_pedido_txtStatusPedido);
	}

	/** Client, number, status (when shown) and total as the row shows them. */
	private static String linha(ListView lista, int posicao) {
		View v = Uso.linha(lista, posicao);
		View status = v.findViewById(R.id.item_lista_pedido_txtStatusPedido);
		// The status part and its separator are added only when the status view is visible, so
		// rows that hide it give three fields.
		return texto(v, R.id.item_lista_pedido_txtNomeCliente) + " | " + texto(v, R.id.item_lista_pedido_txtNroPedido) + " | "
				+ (status.getVisibility() == View.VISIBLE ? texto(v, R.id.item_lista_pedido_txtStatusPedido) + " | " : "")
				+ texto(v, R.id.item_lista_pedido_txtValorPedido);
	}
}
