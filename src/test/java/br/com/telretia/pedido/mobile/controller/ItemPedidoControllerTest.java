/*
 * Checks, on a database loaded from dados/pedido_aberto.sql under Robolectric, how
 * ItemPedidoController.gravarItemPedido refuses incomplete items and how a saved item is numbered,
 * totalled and added into the total of order 2. Each test starts from a fresh base loaded in
 * preparar, then gets the item controller and order 2. The helper recusa wraps a save that must
 * throw ValidacaoException with an exact message.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemPedidoControllerTest {

	private Context context;
	private ItemPedidoController itens;
	/**
	 * Order with id 2 from the loaded base. Before any save, contaRegistrosPorPedido reports 2
	 * items for it.
	 */
	private Pedido pedido;

	@Before
	public void preparar() throws Exception {
		// The base is loaded first, so the init and the controller lookups that follow work on
		// this data.
		Uso.base("dados/pedido_aberto.sql");
		context = RuntimeEnvironment.getApplication();
		DatabaseManager.init(context);
		itens = ItemPedidoController.getInstance(context);
		pedido = PedidoController.getInstance(context).buscaPorId(2);
	}

	@Test
	public void gravarItemRecusaSemEmpresaSemPedidoPaiESemQuantidade() throws Exception {
		ItemPedido item = itens.novoItemPedido(pedido);
		item.setCodigoFilial(0);
		recusa(item, "Empresa/Filial não informados");
		// A fresh item each time, so only one field is wrong in each case.
		item = itens.novoItemPedido(pedido);
		item.setCodigoPedidoInterno(0);
		recusa(item, "Não foi localizado pedido pai deste item.");
		// The untouched item from novoItemPedido(pedido) fails only on quantity, which shows that
		// company, branch and parent were filled from the order while quantity stays zero.
		recusa(itens.novoItemPedido(pedido), "Não a permitido gravar item com quantidade zerada.");
		// None of the three refused items was written, so the order still has its 2 items.
		assertEquals(2, itens.contaRegistrosPorPedido(pedido));
	}

	@Test
	public void gravarItemNumeraCalculaTotalETotalizaOPedido() throws Exception {
		// novoItemPedido() without an order fills nothing, so company, branch and parent are set
		// by hand.
		ItemPedido novo = itens.novoItemPedido();
		novo.setCodigoEmpresa(1);
		novo.setCodigoFilial(1);
		novo.setCodigoPedidoInterno(1);
		novo.setCodigoProduto("P003");
		novo.setQuantidade(2f);
		novo.setValorUnitario(22.9f);
		// The total is set wrong on purpose. The save recalculates it as quantity times unit
		// price: 2 × 22.9 = 45.8.
		novo.setValorTotal(1f);
		assertEquals(true, itens.gravarItemPedido(novo));
		assertEquals(4, novo.getNumeroItem());
		assertEquals(4, novo.getCodigoSequencia());
		assertEquals(5L, novo.getId());
		assertEquals(45.8f, novo.getValorTotal(), 0.001f);

		// Saving an existing item with a new quantity keeps its id 3 and adds no row. The count
		// goes to 3 only because of the new item.
		ItemPedido primeiro = itens.buscaPorPedido(pedido).get(0);
		primeiro.setQuantidade(4f);
		itens.gravarItemPedido(primeiro);
		assertEquals(3L, primeiro.getId());
		assertEquals(3, itens.contaRegistrosPorPedido(pedido));
		// The order total is the sum of the item totals after both saves: 45.8 from the new item
		// plus 46.0 from the others gives 91.8.
		assertEquals(91.8f, PedidoController.getInstance(context).buscaPorId(2).getValorPedido(), 0.001f);
	}

	private void recusa(ItemPedido item, String mensagem) {
		try {
			itens.gravarItemPedido(item);
			fail("gravou: " + mensagem);
		} catch (ValidacaoException e) {
			assertEquals(mensagem, e.getMessage());
		}
	}
}
