/*
 * Shows the items of the order held as current by PedidoAplicatioin, loaded by a background task
 * from ItemPedidoController, with the order total shown under the list. onCreateView must run
 * first: it reads the order and decides read-only mode, and that flag then picks the layout, the
 * options menu and the adapter's mode. Tapping an item opens ItemPedidoFragment, and the add
 * button opens a product picker chosen by preference. The remove-all menu asks for confirmation,
 * deletes through the controller and reloads the list.
 */
package br.com.telretia.pedido.mobile.view;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.adapter.ItemListaItemPedidoAdapter;
import br.com.telretia.pedido.mobile.controller.ItemPedidoController;
import br.com.telretia.pedido.mobile.domain.ItemPedido;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.emun.TipoListaProduto;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class ListaItemPedidoFragment extends ListFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "ListaItemPedidoFragment";
	
	/**
	 * Written by the background task and kept across view recreation, so a saved order that
	 * already has items is not fetched again; null until the first load.
	 */
	private List<ItemPedido> lista;

	private Pedido pedido;

	private Button btnAdicionarItem;

	private TextView txtValorTotalPedido;

	/**
	 * Set in onCreateView and read later by onCreateOptionsMenu and by the adapter built after
	 * each load.
	 */
	private boolean somenteLeitura = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		pedido = PedidoAplicatioin.getInstance().getPedidoAtual();
		
		// For example, code 0 with flag "N" is editable, while code 15 is read-only whatever the
		// flag.
		this.somenteLeitura = pedido.getCodigoPedido() > 0
				|| pedido.getFlagTransmitido().equals("S");

		// This layout has no add button or total field, so both fields stay null and the null
		// checks below skip them.
		if (this.somenteLeitura) {
			// retorna layout sem bot√µes
			return inflater.inflate(R.layout.lista_base_fragment, container,
					false);
		}

		View view = inflater.inflate(R.layout.lista_item_pedido_fragment,
				container, false);

		this.btnAdicionarItem = (Button) view
				.findViewById(R.id.btnAdicionarItem);
		this.txtValorTotalPedido = (TextView) view
				.findViewById(R.id.txtValorTotalPedido);

		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// seta habilitado o menu
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setTextFilterEnabled(true);
		getListView().setOnItemClickListener(this);
		registerForContextMenu(getListView());

		
		((PrincipalActivity) getActivity()).trocaTituloFragment(
				R.string.titulo_janela_itens_pedido, pedido.getCodigoPedido() == 0 ?  
						pedido.getCodigoPedidoInterno() : pedido.getCodigoPedido() );

		// An unsaved order (code 0) reloads every time, for instance after returning from item
		// editing; a saved order loads only while the list is empty; a negative code matches
		// neither case and loads nothing.
		if ((pedido.getCodigoPedido() > 0
				&& (this.lista == null || this.lista.size() == 0))
				|| pedido.getCodigoPedido() == 0) {
			carregaLista();
		}

		if (this.btnAdicionarItem != null) {
			this.btnAdicionarItem.setOnClickListener(this);
		}

		if (this.txtValorTotalPedido != null) {
			// Blank until the load task calls atualizaTotal.
			this.txtValorTotalPedido.setText("");
		}
	}

	/**
	 * The task replaces lista and sets a new adapter; the string passed to it is not read.
	 */
	private void carregaLista() {

		// carregaRegistro
		new CarregaRegistrosAsync().execute("");
	}

	// ///////////
	// armamento do menu

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// In read-only mode no menu is added, so remove-all cannot be reached.
		if (!this.somenteLeitura) {
			inflater.inflate(R.menu.menu_lista_item_pedido_fragment, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.menu_lista_item_pedido_remover_todos) {
			questionaRemoverTodos();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void removerTodos() {
		// The controller returns the number of deleted rows; only when that is above zero is the
		// list reloaded, so an order with no items keeps its screen as is.
		int row = ItemPedidoController.getInstance(getActivity())
				.deletePorPedido(pedido);

		if (row > 0) {
			carregaLista();
		}
	}

	private void questionaRemoverTodos() {
		Log.i(TAG, "Solicitou exclus\u00e3o de todos os itens");
		
		// Blocks when the server code is positive, or when an internal code exists and the trimmed
		// flag is "S"; in those cases only a toast is shown.
		if (pedido.getCodigoPedido() > 0 || 
				(pedido.getCodigoPedidoInterno() > 0 && pedido.getFlagTransmitido().trim().equals("S")) ){
			Toast.makeText(getActivity(), R.string.msg_pedido_somente_leitura,
					Toast.LENGTH_SHORT).show();
		} else {
			((PrincipalActivity) getActivity()).questionaDialog(
					android.R.drawable.ic_menu_delete, R.string.texto_excluir,
					R.string.msg_deseja_eliminar_todos,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the confirm button deletes; the other listener does nothing, so
							// the dialog just closes.
							removerTodos();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
	}

	// /////////////////////
	// metodos de abertura para edicao de item
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ItemPedido item = (ItemPedido) getListView().getItemAtPosition(
				position);

		Bundle data = new Bundle();
		// Both objects are passed as Serializable under "ITEM_PEDIDO" and "PEDIDO" for the item
		// screen.
		data.putSerializable("ITEM_PEDIDO", item);
		data.putSerializable("PEDIDO", pedido);

		((PrincipalActivity) getActivity()).abrirFragment(
				new ItemPedidoFragment(), data);
	}

	/**
	 * Queries the sum on the calling thread; called after each load and after the adapter reports
	 * a removed item.
	 */
	public void atualizaTotal() {
		if (this.txtValorTotalPedido != null) {
			Float valorTotal = ItemPedidoController
					.getInstance(getActivity()).somaValorTotalPorPedido(
							this.pedido);
			this.txtValorTotalPedido.setText(Util.formatDecimal(valorTotal));
		}
	}

	// /////////////////
	// Adicionar um produto ao pedido
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAdicionarItem) {
			Bundle data = new Bundle();
			Fragment fragment;
			
			// With the FAMILIA value the family list opens; with PRODUTO the product list opens
			// with TIPO_LISTA "LISTA_TODOS"; any other value opens the search screen with an empty
			// Bundle.
			if (Preferencias.getInstance(getActivity()).getTipoListaProduto().equals(TipoListaProduto.FAMILIA.valorTipo)) {
			
				fragment = new ListaFamiliaFragment();						
			} else if (Preferencias.getInstance(getActivity()).getTipoListaProduto().equals(TipoListaProduto.PRODUTO.valorTipo)) {				
				data.putString("TIPO_LISTA", "LISTA_TODOS");
				fragment = new ListaProdutoFragment();				
			} else {				
				fragment = new PesquisaProdutoFragment();
			}

			((PrincipalActivity) getActivity()).abrirFragment(
					fragment, data);
		}
	}

	/**
	 * Fetches the total and items in the background, reports progress text to the activity's
	 * progress dialog, then builds the adapter on the UI thread.
	 */
	class CarregaRegistrosAsync extends AsyncTask<String, String, String> {

		private final static String TIPO_SINC_MSG = "3";
		private Float valorTotal = 0F;

		protected void onPreExecute() {
			super.onPreExecute();
			((PrincipalActivity) getActivity()).showDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				valorTotal = ItemPedidoController.getInstance(getActivity())
						.somaValorTotalPorPedido(pedido);

				lista = ItemPedidoController.getInstance(getActivity())
						.buscaPorPedido(pedido);

				// publica progresso
				publishProgress(TIPO_SINC_MSG,
						getString(R.string.msg_montando_lista));

			} catch (RuntimeException re) {
				// On failure lista keeps its previous value; the message is shown in the dialog
				// and logged at WARNING.
				publishProgress(TIPO_SINC_MSG,
						"Falha ao carregar:" + re.getMessage());
				GeradorLog.getInstance().log(Level.WARNING,
						"Falha ao carregar:" + re.getMessage());
			} catch (Exception e) {
				publishProgress(TIPO_SINC_MSG,
						"Falha ao carregar:" + e.getMessage());
				GeradorLog.getInstance().log(Level.WARNING,
						"Falha ao carregar:" + e.getMessage());
			}

			return null;
		}

		protected void onProgressUpdate(String... values) {
			if (values[0] == TIPO_SINC_MSG && getActivity() != null) {
				((PrincipalActivity) getActivity()).mProgressDialog
						.setMessage(values[1]);
			}
		}

		protected void onPostExecute(String result) {
			if (getActivity() == null)
				return; // screen left before the load ended
			getActivity().runOnUiThread(new Runnable() {
				public void run() {

					// Turns a null result into an empty list so the adapter always gets a list.
					if (lista == null) {
						lista = new ArrayList<ItemPedido>();
					}
					

					atualizaTotal();
					publishProgress(TIPO_SINC_MSG,
							getString(R.string.msg_finalizando));

					final ItemListaItemPedidoAdapter pedidoAdapter = new ItemListaItemPedidoAdapter(
							getActivity(), R.layout.item_lista_item_pedido,
							lista);
					
					pedidoAdapter.setSomenteLeitura(somenteLeitura);
					// The adapter calls back after deleting a row, so the shown total follows
					// removals.
					pedidoAdapter.notificaListFragmentListener = new ItemListaItemPedidoAdapter.NotificaListFragmentListener() {
						@Override
						public void removeuItem() {
							atualizaTotal();
						}
					};

					setListAdapter(pedidoAdapter);
					((PrincipalActivity) getActivity()).dismissDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
				}
			});
		}
	}
}
