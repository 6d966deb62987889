package br.com.telretia.pedido.mobile.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the user does on the order screens in the tests: wait for a load, tap rows, menus, buttons. */
final class TelaPedido {

	private TelaPedido() {
	}

	/** Idles the main looper until the screen's background load is done (at most 10 s). */
	static void aguardar(Callable<Boolean> pronto) throws Exception {
		for (int i = 0; i < 500; i++) {
			Uso.esperar();
			if (pronto.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("A tela não terminou de carregar");
	}

	/** The fragment in frame_container once its list has an adapter. */
	static <T extends androidx.fragment.app.ListFragment> T lista(PrincipalActivity activity, Class<T> tipo) throws Exception {
		final T tela = tipo.cast(Uso.tela(activity));
		aguardar(() -> tela.getListAdapter() != null);
		return tela;
	}

	/** The row view at this position, after a layout pass of the list. */
	static View linha(ListView lista, int posicao) {
		lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lista.layout(0, 0, 480, 2000);
		return lista.getChildAt(posicao - lista.getFirstVisiblePosition());
	}

	/** Taps a row as the user does. */
	static void toca(ListView lista, int posicao) {
		lista.performItemClick(linha(lista, posicao), posicao, lista.getItemIdAtPosition(posicao));
		Uso.esperar();
	}

	/** Picks the entry with this title in the context menu that is showing. */
	static void opcao(String titulo) {
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView itens = menu.getListView();
		for (int i = 0; i < itens.getAdapter().getCount(); i++) {
			if (itens.getAdapter().getItem(i).toString().equals(titulo)) {
				shadowOf(menu).clickOnItem(i);
				Uso.esperar();
				return;
			}
		}
		throw new AssertionError("Sem opção no menu: " + titulo);
	}

	/** Answers "Sim" to the question that is showing (questionaDialog puts it on the negative button). */
	static void confirma() {
		AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
		for (int botao : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			if (pergunta.getButton(botao) != null && "Sim".equals(pergunta.getButton(botao).getText().toString())) {
				pergunta.getButton(botao).performClick();
				Uso.esperar();
				return;
			}
		}
		throw new AssertionError("Sem botão Sim");
	}

	/** Drawer -> Pedidos, once the home screen has drawn its chart (it adds the chart to the activity when its load ends). */
	static ListaPedidoFragment pedidos(final PrincipalActivity activity) throws Exception {
		aguardar(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_grafico1) != null);
		Uso.menu(activity, "Pedidos");
		return lista(activity, ListaPedidoFragment.class);
	}

	/** Pedidos -> the representative's order of this row -> Visualizar pedido, with its header loaded. */
	static PedidoFragment abrePedido(PrincipalActivity activity, int posicao) throws Exception {
		pedidos(activity);
		toca(((ListaPedidoFragment) Uso.tela(activity)).getListView(), posicao);
		opcao("Visualizar pedido");
		return pedido(activity);
	}

	/** The order screen shown, once its spinners are loaded. */
	static PedidoFragment pedido(PrincipalActivity activity) throws Exception {
		final PedidoFragment pedido = (PedidoFragment) Uso.tela(activity);
		aguardar(() -> ((android.widget.Spinner) pedido.getView().findViewById(R.id.spnCobranca)).getAdapter() != null);
		return pedido;
	}

	/** Clientes -> search for this text -> the first client -> Lista pedidos. */
	static ListaPedidoFragment pedidosDoCliente(final PrincipalActivity activity, String pesquisa) throws Exception {
		aguardar(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_grafico1) != null);
		Uso.menu(activity, "Clientes");
		((android.widget.EditText) activity.findViewById(R.id.pesq_cliente_edCampoPesquisa)).setText(pesquisa);
		botao(activity, R.id.pesq_cliente_ibtPesquisar);
		toca(lista(activity, ListaClienteFragment.class).getListView(), 0);
		final android.widget.TextView nome = activity.findViewById(R.id.cliente_fragment_txtNomeCliente);
		aguardar(() -> nome.getText().length() > 0);
		botao(activity, R.id.cliente_fragment_btnListaPedido);
		return lista(activity, ListaPedidoFragment.class);
	}

	/** Taps the button with this id on the screen shown. */
	static void botao(PrincipalActivity activity, int id) {
		Uso.tela(activity).getView().findViewById(id).performClick();
		Uso.esperar();
	}
}
