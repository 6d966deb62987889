/*
 * Shows the customers found by a text search in a list and sends each one to a detail, order,
 * visit or title screen. Nothing loads until the search button is pressed. onClick then starts
 * CarregaRegistrosAsync, which fills the shared lista field off the UI thread and, when done,
 * wraps it in a new ItemListaClienteAdapter. A tap opens the customer record. A long press or the
 * context menu offers five actions, which abrirFragment turns into a Bundle and a fragment handed
 * to PrincipalActivity.abrirFragment. onCreateView must run before onActivityCreated, because the
 * latter wires the views the former looks up.
 */
package br.com.telretia.pedido.mobile.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.adapter.ItemListaClienteAdapter;
import br.com.telretia.pedido.mobile.controller.ClienteController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.controller.TituloController;
import br.com.telretia.pedido.mobile.controller.VisitaController;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class ListaClienteFragment extends ListFragment implements AdapterView.OnItemClickListener, View.OnLongClickListener, View.OnClickListener {

	private static final String TAG = ListaClienteFragment.class.getName();

	/**
	 * Current search result: doInBackground assigns it on a worker thread and onPostExecute reads
	 * it on the UI thread. A failed search leaves it unchanged, because it is only assigned when
	 * listaPorFiltro returns.
	 */
	private List<Cliente> lista;

	private ImageButton ibtPesquisar;
	private EditText edCampoPesquisa;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lista_item_cliente_fragment, container, false);
		edCampoPesquisa = (EditText) v.findViewById(R.id.pesq_cliente_edCampoPesquisa);
		ibtPesquisar = (ImageButton) v.findViewById(R.id.pesq_cliente_ibtPesquisar);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setTextFilterEnabled(true);
		getListView().setOnItemClickListener(this);
        // The long-click listener is on the ListView itself, not on its rows; onLongClick then
        // opens the context menu registered just below.
        getListView().setOnLongClickListener(this);

		registerForContextMenu(this.getListView());
		((PrincipalActivity)getActivity()).trocaTituloFragment(R.string.titulo_janela_clientes);
		
		ibtPesquisar.setOnClickListener(this);
		edCampoPesquisa.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					Util.hideKeyboard(getActivity());
				} else { 
					Util.showKeyboard(getActivity());
				} 
			}
		});
	}

	// ------------------------------------------------------------------
	// Menu de contexto
	// ------------------------------------------------------------------

	private static final int OPCAO_MENU_NOVO_PEDIDO = 1;
	/**
	 * These ids are also the case labels in abrirFragment; an id not handled there reaches the
	 * default branch, which only shows a toast.
	 */
	private static final int OPCAO_MENU_LISTA_PEDIDO = 2;
	private static final int OPCAO_MENU_LISTA_TITULOS = 3;
	private static final int OPCAO_MENU_MOSTRA_CADASTRO = 4;
	private static final int OPCAO_MENU_NOVA_VISITA = 5;



	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.texto_opcao);
		menu.add(0, OPCAO_MENU_NOVO_PEDIDO, 0, R.string.texto_novo_pedido);
		menu.add(0, OPCAO_MENU_LISTA_PEDIDO, 0, R.string.texto_lista_pedido);
		menu.add(0, OPCAO_MENU_LISTA_TITULOS, 0, R.string.texto_lista_titulo);
		menu.add(0, OPCAO_MENU_MOSTRA_CADASTRO, 0, R.string.texto_cadastro);
		menu.add(0, OPCAO_MENU_NOVA_VISITA, 0, R.string.texto_nova_visita);
	}

	/**
	 * Maps a chosen menu id to a target fragment and its arguments. Each branch either fills args
	 * and sets f, or shows a toast and leaves f null, in which case the final check opens nothing.
	 * Example: choosing the order list for a customer with 0 orders shows msg_cliente_sem_pedido
	 * and stays on this screen.
	 */
	private void abrirFragment(Cliente parCliente, int parItemSelecionado) { 

		Bundle args = new Bundle();
		Fragment f = null;

		switch (parItemSelecionado) {
		case OPCAO_MENU_MOSTRA_CADASTRO:
			args.putSerializable("PARAMETRO_CLIENTE", parCliente);
			f = new ClienteFragment();
			break;
		case OPCAO_MENU_NOVO_PEDIDO:
			try {
				// A false answer and a ValidacaoException both return here, so novoPedido is not
				// called when order entry is not permitted.
				if (!PedidoController.getInstance(getActivity()).permiteDigitarPedido()) {
					Toast.makeText(getActivity(), R.string.msg_sem_permissao_digitar_pedido, Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (ValidacaoException eValidacao) {
				Toast.makeText(getActivity(), getString(R.string.msg_sem_permissao_digitar_pedido) + "\n"
						+ eValidacao.getMessage() + "\n", Toast.LENGTH_LONG).show();
				eValidacao.printStackTrace();
				Log.e(TAG, "Sem permissão para digitar pedido:" + eValidacao.getMessage(), eValidacao);
				GeradorLog.getInstance().log(Level.INFO, "Sem permissão para digitar pedido:" + eValidacao.getMessage());
			
				return;
			}
			// The order is created before PedidoFragment exists and reaches it serialized in args,
			// together with TIPO_PEDIDO_NOVO.
			args.putSerializable("PEDIDO", PedidoController.getInstance(getActivity()).novoPedido(parCliente));
			args.putString("TIPO_PEDIDO", "TIPO_PEDIDO_NOVO");
			f = new PedidoFragment();
			break;
		case OPCAO_MENU_NOVA_VISITA:
			args.putSerializable("PARAMETRO_VISITA", VisitaController.getInstance(getActivity()).novaVisita(parCliente.getCodigoCliente()));
			f = new VisitaFragment();
			break;
		case OPCAO_MENU_LISTA_PEDIDO:
			// The list screens get the customer code as a String, and each opens only when the
			// count for that customer is above zero.
			if (PedidoController.getInstance(getActivity()).contaRegistrosPorCliente(parCliente.getCodigoCliente()) > 0) {
				args.putString("TIPO_LISTA", "LISTA_DO_CLIENTES");
				args.putString("CODIGO_CLIENTE", String.valueOf(parCliente.getCodigoCliente()));
				f = new ListaPedidoFragment();
			} else {
				Toast.makeText(getActivity(), getString(R.string.msg_cliente_sem_pedido), Toast.LENGTH_SHORT).show();
			}
			break;
		case OPCAO_MENU_LISTA_TITULOS:
			if (TituloController.getInstance(getActivity()).contaRegistrosPorCliente(parCliente.getCodigoCliente()) > 0) {
				args.putString("TIPO_LISTA", "LISTA_DO_CLIENTES");
				args.putString("CODIGO_CLIENTE", String.valueOf(parCliente.getCodigoCliente()));
				f = new ListaTituloFragment();
			} else {
				Toast.makeText(getActivity(), getString(R.string.msg_cliente_sem_titulos), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			Toast.makeText(getActivity(), getString(R.string.msg_opcao_nao_disponivel), Toast.LENGTH_SHORT).show();
		}
		if (f != null) {
			((PrincipalActivity)getActivity()).abrirFragment(f, args); 
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		// The cast holds because the menu was registered on the ListView, whose context menus
		// carry an AdapterContextMenuInfo with the row position.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		abrirFragment((Cliente) this.getListView()
				.getItemAtPosition(menuInfo.position), item.getItemId());
		// Returns true for every item, so the selection counts as handled even when abrirFragment
		// only showed a toast.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A plain tap goes straight to the customer record, the same target as the cadastro menu
		// option.
		Cliente itemSelected = (Cliente) parent.getItemAtPosition(position);
		Bundle args = new Bundle();
		args.putSerializable("PARAMETRO_CLIENTE", itemSelected);

		((PrincipalActivity)getActivity()).abrirFragment(new ClienteFragment(), args); 
	}

	@Override
    public boolean onLongClick(View view) {
        view.showContextMenu();
        return true;
    }


    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pesq_cliente_ibtPesquisar:
			Util.hideKeyboard(getActivity());
			// The field text is the filter. Each press starts a new task, and each finished task
			// rebuilds the adapter from its result.
			new CarregaRegistrosAsync().execute(edCampoPesquisa.getText().toString());
			break;
		default:
			break;
		}
	}

	// ------------------------------------------------------------------
	// Classe responsável por popular a lista de clientes utilizando o padrão
	// AsyncTask
	// ------------------------------------------------------------------

	class CarregaRegistrosAsync extends AsyncTask<String, String, String> {

		/**
		 * Sent as values[0] of each progress update. onProgressUpdate compares it by reference, so
		 * callers must pass this constant itself.
		 */
		private static final String TIPO_SINC_MSG = "3";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown through the application's principalActivity reference rather
			// than through getActivity().
			PedidoAplicatioin.getInstance().principalActivity.showDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				String txPesquisa = params[0];
				lista = ClienteController.getInstance(getActivity()).listaPorFiltro(txPesquisa);

				publishProgress(TIPO_SINC_MSG, getString(R.string.msg_montando_lista));

			} catch (RuntimeException eRun) {
				// Failures are shown in the dialog and logged, and the method still returns null,
				// so onPostExecute runs and closes the dialog.
				publishProgress(TIPO_SINC_MSG, "Falha ao carregar registros:" + eRun.getMessage());
				Log.e(TAG, "Falha ao carregar registros(RuntimeException):" + eRun.getMessage(), eRun);
				GeradorLog.getInstance().log(Level.WARNING, TAG + "Falha ao carregar registros(RuntimeException):" + eRun.getMessage());
			} catch (Exception eGeneric) {
				publishProgress(TIPO_SINC_MSG, "Falha ao carregar registros" + eGeneric.getMessage());
				Log.e(TAG, "Falha ao carregar registros(Exception):" + eGeneric.getMessage(), eGeneric);
				GeradorLog.getInstance().log(Level.WARNING, TAG + ":Falha ao carregar registros(Exception):" + eGeneric.getMessage());
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (values[0] == TIPO_SINC_MSG) {
				PedidoAplicatioin.getInstance().principalActivity.mProgressDialog.setMessage(values[1]);
			} 
		}

		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null)
				return; // screen left before the load ended
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Finaliza processo, se problema limpa a lista e deixa
					// processo continuar.
					publishProgress(TIPO_SINC_MSG, "Fim");

					// A failed first search leaves lista null; swapping in an empty list keeps
					// null from reaching the adapter.
					if (lista == null) {
						lista = new ArrayList<Cliente>();
					}
					publishProgress(TIPO_SINC_MSG, getString(R.string.msg_finalizando));

					// A new adapter is built for each finished search instead of updating the
					// previous one.
					ItemListaClienteAdapter itemAdapter = new ItemListaClienteAdapter(getActivity(), R.layout.item_lista_cliente, lista);
					setListAdapter(itemAdapter);
					// A cache color hint of 0 is transparent, so the list background shows while
					// scrolling.
					getListView().setCacheColorHint(0);
					// The dialog closes only after the adapter is set, so it stays up until the
					// list is ready.
					PedidoAplicatioin.getInstance().principalActivity.dismissDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
				}
			});
		}

	}

}
