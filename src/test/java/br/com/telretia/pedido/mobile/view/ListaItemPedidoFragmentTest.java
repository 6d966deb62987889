/*
 * Drives the order item screens from the list of an open order: adding products through the search
 * keyboard, through families or straight from the product list, editing and deleting items, and
 * leaving screens while they load. Every test starts from the same fixture and navigation in
 * preparar, and after each step it compares the UI with what the controllers have stored.
 * totalGravado and itens read the database directly, so a total checked right after a click also
 * shows that the click has already written it. The private helpers press keyboard keys, mark
 * product rows and find the quantity dialog among the activity's fragments.
 */
package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.controller.ItemPedidoController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.domain.ItemPedido;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.view.dialog.QuantidadeProdutoDialog;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListaItemPedidoFragmentTest {

	private PrincipalActivity activity;

	@Before
	public void preparar() throws Exception {
		// The fixture holds the open order used here: its stored id is 2 and its starting total is
		// 29.00, which is the base of every total asserted below.
		activity = Uso.abrir("dados/pedido_aberto.sql");
		// Opens the first order of the list and then its item list; later steps start from this
		// item list.
		Uso.abrirPedido(activity, 0);
		Uso.clica(activity, R.id.btnItensPedido);
		Uso.lista(activity, ListaItemPedidoFragment.class);
	}

	/** A phone screen (at least 320x480 px), where the search shows the app's own keyboard. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void pesquisaNoTecladoAdicionaComQuantidadeEOTotalAcompanha() throws Exception {
		Uso.clica(activity, R.id.btnAdicionarItem);
		View tela = Uso.tela(activity).getView();
		EditText campo = tela.findViewById(R.id.pesq_produto_edCampoPesquisa);
		// Focus is requested before the keyboard's visibility is asserted, so the check covers the
		// keyboard as it is shown for a focused field.
		campo.requestFocus();
		KeyboardView teclado = tela.findViewById(R.id.pesq_produto_teclado);
		assertEquals(View.VISIBLE, teclado.getVisibility());
		// The keys type "P002", "Apagar" removes the last character, leaving "P00", and "3" gives
		// "P003", which checks that the delete key works as well as the typing keys.
		for (String tecla : new String[] { "P", "0", "0", "2", "Apagar", "3" }) {
			tecla(teclado, tecla);
		}
		assertEquals("P003", campo.getText().toString());
		Uso.clica(activity, R.id.pesq_produto_ibtPesquisar);

		ListaProdutoFragment produtos = Uso.lista(activity, ListaProdutoFragment.class);
		assertEquals(1, produtos.getListAdapter().getCount());
		// Marking the product's check box opens the quantity dialog; Uso.esperar runs before the
		// dialog is looked up so that it exists by then.
		Uso.linha(produtos.getListView(), 0).findViewById(R.id.item_lista_prod_sel_imageCheckBox).performClick();
		Uso.esperar();
		Dialog quantidade = dialogoQuantidade().getDialog();
		// The quantity starts from zero here: +10, +1, -1, -1 gives 9, and the last button adds
		// the item.
		for (int botao : new int[] { R.id.qtd_produto_dialogo_btnAdicionarDez, R.id.qtd_produto_dialogo_btnAdicionarUm,
				R.id.qtd_produto_dialogo_btnRemoverUm, R.id.qtd_produto_dialogo_btnRemoverUm, R.id.qtd_produto_dialogo_btnAdicionarItem }) {
			quantidade.findViewById(botao).performClick();
		}
		Uso.esperar();

		// The new item is third in the list but gets item number 4, so the item number is not its
		// position in the list.
		ItemPedido novo = itens().get(2);
		assertEquals("P003", novo.getCodigoProduto());
		assertEquals(4, novo.getNumeroItem());
		assertEquals(9f, novo.getQuantidade(), 0.001f);
		// 206.10 is 9 × 22.90, and the stored order total is the previous 29.00 + 206.10 = 235.10.
		assertEquals(206.1f, novo.getValorTotal(), 0.01f);
		assertEquals(235.1f, totalGravado(), 0.01f);

		Uso.clica(activity, R.id.btnAdicionarItem);
		// Back from the product search returns to the item list, which must show all three items
		// and the total written with a decimal comma.
		activity.onBackPressed();
		Uso.esperar();
		ListaItemPedidoFragment lista = Uso.lista(activity, ListaItemPedidoFragment.class);
		assertEquals(3, lista.getListAdapter().getCount());
		assertEquals("235,10", ((TextView) lista.getView().findViewById(R.id.txtValorTotalPedido)).getText().toString());
	}

	@Test
	public void familiaETodosAdicionamSemPerguntarQuantidadeEDesmarcarRemove() throws Exception {
		// With "F" as the fourth argument, the add button opens the family list first; the later
		// call with "P" goes straight to the products.
		Preferencias.getInstance(activity).setDadosServidor("u", "s", "1", "F", "N");
		Uso.clica(activity, R.id.btnAdicionarItem);
		ListaFamiliaFragment familias = Uso.lista(activity, ListaFamiliaFragment.class);
		assertEquals(2, familias.getListAdapter().getCount());
		Uso.toca(familias.getListView(), 1);
		ListaProdutoFragment produtos = Uso.lista(activity, ListaProdutoFragment.class);
		assertEquals(2, produtos.getListAdapter().getCount());
		// With families, a mark adds the product at once without asking for a quantity: 29.00 +
		// 8.50 = 37.50, and the second click on the same row removes it again, giving back 29.00.
		marca(produtos, 0);
		assertEquals(37.5f, totalGravado(), 0.01f);
		marca(produtos, 0);
		assertEquals(29f, totalGravado(), 0.01f);
		// Pressing add on the product list with no row marked keeps the screen and shows the
		// toast.
		Uso.clica(activity, R.id.btnAdicionarItem);
		assertEquals("Nenhum item selecionado", ShadowToast.getTextOfLatestToast());

		// Two backs leave the product list and then the family list, ending on the item list that
		// the next assertion expects.
		activity.onBackPressed();
		activity.onBackPressed();
		Uso.esperar();
		Uso.lista(activity, ListaItemPedidoFragment.class);
		Preferencias.getInstance(activity).setDadosServidor("u", "s", "1", "P", "N");
		Uso.clica(activity, R.id.btnAdicionarItem);
		produtos = Uso.lista(activity, ListaProdutoFragment.class);
		assertEquals(3, produtos.getListAdapter().getCount());
		// Row 2 is P003 at 22.90, so marking it gives 29.00 + 22.90 = 51.90.
		marca(produtos, 2);
		assertEquals(51.9f, totalGravado(), 0.01f);
	}

	/** Long press on a product of the list, "Visualizar pedido" (the option that shows the product): that product's screen. */
	@Test
	public void opcaoDoProdutoAbreATelaDoProduto() throws Exception {
		Preferencias.getInstance(activity).setDadosServidor("u", "s", "1", "P", "N");
		Uso.clica(activity, R.id.btnAdicionarItem);
		ListaProdutoFragment produtos = Uso.lista(activity, ListaProdutoFragment.class);
		Uso.menuDeContexto(produtos.getListView(), 2, "Visualizar pedido");
		// The wait needs both the product screen and a filled code field, since the fields are
		// filled after the screen opens.
		Uso.aguardar(() -> Uso.tela(activity) instanceof ProdutoFragment
				&& Uso.texto(Uso.tela(activity).getView(), R.id.produto_fragment_codpro).length() > 0);
		View produto = Uso.tela(activity).getView();
		assertEquals("P003 ARROZ TIPO 1", Uso.texto(produto, R.id.produto_fragment_codpro) + " "
				+ Uso.texto(produto, R.id.produto_fragment_despro));
	}

	@Test
	public void editaItemERemoveUmETodos() throws Exception {
		ListaItemPedidoFragment lista = (ListaItemPedidoFragment) Uso.tela(activity);
		Uso.toca(lista.getListView(), 0);
		final View item = Uso.tela(activity).getView();
		final EditText quantidade = item.findViewById(R.id.edQuantidadeItem);
		// The quantity field is filled after the screen opens, so the buttons are pressed only
		// once it has text.
		Uso.aguardar(() -> quantidade.getText().length() > 0);
		EditText preco = item.findViewById(R.id.edValorUnitarioItem);
		preco.setText("10,00");
		// From a quantity of 2: +1, +10 and -1 give 12, and the price button puts 8,50 back in
		// place of the typed 10,00, so the total is 12 × 8,50 = 102,00.
		for (int botao : new int[] { R.id.btnAdicionarUm, R.id.btnAdicionarDez, R.id.btnRemoverUm, R.id.btnObterPreco }) {
			item.findViewById(botao).performClick();
		}
		assertEquals("12,00", quantidade.getText().toString());
		assertEquals("8,50", preco.getText().toString());
		assertEquals("102,00", ((EditText) item.findViewById(R.id.edValorTotalItem)).getText().toString());
		// Saving at 9,00 makes this item 108.00, and the stored 120.00 leaves 12.00 for the other
		// item.
		preco.setText("9,00");
		Uso.clica(activity, R.id.btnSalvar);
		assertEquals(120f, totalGravado(), 0.01f);

		lista = Uso.lista(activity, ListaItemPedidoFragment.class);
		// The deletion waits for the list to show 120,00, so it starts from the saved state.
		Uso.aguardar(() -> "120,00".equals(((TextView) Uso.tela(activity).getView().findViewById(R.id.txtValorTotalPedido)).getText().toString()));
		Uso.linha(lista.getListView(), 1).findViewById(R.id.item_lista_item_ped_imageExcluir).performClick();
		Uso.sim();
		// Deleting row 1 removes the 12.00 item, leaving 108.00 and one row.
		assertEquals(108f, totalGravado(), 0.01f);
		assertEquals(1, lista.getListAdapter().getCount());

		shadowOf(activity).clickMenuItem(R.id.menu_lista_item_pedido_remover_todos);
		Uso.sim();
		assertEquals(0, itens().size());
		assertEquals(0f, totalGravado(), 0.01f);
	}

	/** A price changed, the field left, and the first price typed back: the total follows the price shown. */
	@Test
	public void totalAcompanhaOPrecoDesfeito() throws Exception {
		Uso.toca(((ListaItemPedidoFragment) Uso.tela(activity)).getListView(), 0);
		View item = Uso.tela(activity).getView();
		EditText quantidade = item.findViewById(R.id.edQuantidadeItem);
		Uso.aguardar(() -> quantidade.getText().length() > 0);
		EditText preco = item.findViewById(R.id.edValorUnitarioItem);
		// Each value is set while the price has focus, and focus then moves to the quantity; the
		// second pass types 8,50 back after 10,00 was left in the field.
		for (String valor : new String[] { "10,00", "8,50" }) {
			preco.requestFocus();
			preco.setText(valor);
			quantidade.requestFocus();
		}
		// 17,00 is 2 × 8,50, the restored price, not the 10,00 typed before it.
		assertEquals("17,00", ((EditText) item.findViewById(R.id.edValorTotalItem)).getText().toString());
	}

	/** Back while the items, the families or an item load. */
	@Test
	public void sairDuranteACargaDasTelasDosItens() throws Exception {
		// Three loads in turn: the item list opened from the order, the family list opened by add,
		// and an item opened from the list; each starts with loads paused and back is pressed
		// before they finish.
		activity.onBackPressed();
		Uso.pedido(activity);
		PausedExecutorService cargas = Uso.pausarCargas();
		// Uso.pedido follows the back press, so leaving the pending item list must land on the
		// order screen.
		Uso.clica(activity, R.id.btnItensPedido);
		Uso.voltarAntesDoFim(activity, cargas);
		Uso.pedido(activity);

		Uso.clica(activity, R.id.btnItensPedido);
		Uso.lista(activity, ListaItemPedidoFragment.class);
		// The family mode is set so that add starts the family load, which is the one interrupted
		// in this phase.
		Preferencias.getInstance(activity).setDadosServidor("u", "s", "1", "F", "N");
		cargas = Uso.pausarCargas();
		Uso.clica(activity, R.id.btnAdicionarItem);
		Uso.voltarAntesDoFim(activity, cargas);
		assertTrue(Uso.tela(activity) instanceof ListaItemPedidoFragment);

		Uso.lista(activity, ListaItemPedidoFragment.class);
		cargas = Uso.pausarCargas();
		Uso.toca(((ListaItemPedidoFragment) Uso.tela(activity)).getListView(), 0);
		Uso.voltarAntesDoFim(activity, cargas);
		assertTrue(Uso.tela(activity) instanceof ListaItemPedidoFragment);
	}

	/** The item screen opened without its order, or without any argument, goes back with a message. */
	@Test
	public void itemSemPedidoVolta() throws Exception {
		Bundle semPedido = new Bundle();
		// This argument set has the item type but no order, and the call below passes no arguments
		// at all; each case has its own toast and returns to the item list.
		semPedido.putString(ItemPedidoFragment.PARAMETRO_TIPO_ITEM_PEDIDO, ItemPedidoFragment.TIPO_ITEM_PEDIDO_NOVO);
		activity.abrirFragment(new ItemPedidoFragment(), semPedido);
		Uso.esperar();
		assertEquals("Pedido não localizado. Tente novamente.", ShadowToast.getTextOfLatestToast());
		assertTrue(Uso.tela(activity) instanceof ListaItemPedidoFragment);

		activity.abrirFragment(new ItemPedidoFragment());
		Uso.esperar();
		assertEquals("Não localizados os parâmetros para esta tela. Tente novamente.", ShadowToast.getTextOfLatestToast());
		assertTrue(Uso.tela(activity) instanceof ListaItemPedidoFragment);
	}

	/**
	 * Each click flips the row's mark, so two calls on the same row add and then remove the
	 * product; esperar lets the change reach the database before a total is read.
	 */
	private void marca(ListaProdutoFragment produtos, int linha) {
		Uso.linha(produtos.getListView(), linha).findViewById(R.id.item_lista_prod_sel_imageCheckBox).performClick();
		Uso.esperar();
	}

	/**
	 * Reads the items of the order held by PedidoAplicatioin, which is the order opened in
	 * preparar.
	 */
	private List<ItemPedido> itens() {
		return ItemPedidoController.getInstance(activity).buscaPorPedido(PedidoAplicatioin.getInstance().getPedidoAtual());
	}

	/** valped as stored for the open order. */
	private float totalGravado() {
		// Id 2 is the stored row of the order opened in preparar; the test reads it again on each
		// call rather than holding the object.
		Pedido pedido = PedidoController.getInstance(activity).buscaPorId(2);
		return pedido.getValorPedido();
	}

	/** Presses the key with this label as the KeyboardView hands it to its listener. */
	private static void tecla(KeyboardView teclado, String rotulo) throws Exception {
		// getOnKeyboardActionListener is not public in KeyboardView, so it is found with
		// getDeclaredMethod and opened with setAccessible.
		Method ouvinte = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		ouvinte.setAccessible(true);
		// The first key whose label text equals the argument is sent to the listener with its
		// first code as the primary code and all its codes, and the method returns; a label that
		// matches no key fails the test.
		for (Keyboard.Key key : teclado.getKeyboard().getKeys()) {
			if (rotulo.equals(String.valueOf(key.label))) {
				((KeyboardView.OnKeyboardActionListener) ouvinte.invoke(teclado)).onKey(key.codes[0], key.codes);
				return;
			}
		}
		throw new AssertionError("Sem tecla " + rotulo);
	}

	private QuantidadeProdutoDialog dialogoQuantidade() {
		// Returns the first QuantidadeProdutoDialog among the activity's fragments and fails the
		// test if none is open.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof QuantidadeProdutoDialog) {
				return (QuantidadeProdutoDialog) f;
			}
		}
		throw new AssertionError("Sem diálogo de quantidade");
	}
}
