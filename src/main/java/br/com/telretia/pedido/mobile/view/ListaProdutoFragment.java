/*
 * Lists the products of one family, all products, or those matching a filter text, as chosen by
 * the TIPO_LISTA argument, and lets the user check several rows. onActivityCreated sets the window
 * title for the chosen mode and, when no list is held, starts CarregaRegistrosAsync with that
 * mode. The task fills the shared lista field off the main thread, reports through the main
 * activity's progress dialog and toasts, and then binds ItemListaProdutoAdapter. A long press
 * opens a context menu whose first entry shows the product screen. The add button hands control
 * back to the main activity once the adapter's selection holds at least one row.
 */
package br.com.telretia.pedido.mobile.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.adapter.ItemListaProdutoAdapter;
import br.com.telretia.pedido.mobile.controller.ProdutoController;
import br.com.telretia.pedido.mobile.domain.Produto;

import java.util.ArrayList;
import java.util.List;

public class ListaProdutoFragment extends ListFragment implements View.OnClickListener{

	/**
	 * Argument keys and values: TIPO_LISTA holds one of the three LISTA_* values, and
	 * CODIGO_FAMILIA or VALOR_FILTRO holds the family code or the filter text for the family and
	 * filter modes.
	 */
	public static final String PARAMETRO_TIPO_LISTA = "TIPO_LISTA";
	public static final String PARAMETRO_LISTA_POR_FAMILIA = "LISTA_POR_FAMILIA";
	public static final String PARAMETRO_CODIGO_FAMILIA = "CODIGO_FAMILIA";
	public static final String PARAMETRO_LISTA_TODOS = "LISTA_TODOS";
	public static final String PARAMETRO_LISTA_POR_FILTRO = "LISTA_POR_FILTRO";
	public static final String PARAMETRO_VALOR_FILTRO = "VALOR_FILTRO";


    public static final String NOME_FRAGMENT = "ListaProdutoFragment";


	private static final String TAG = "ListaProdutoFragment";

	/**
	 * Context menu item ids: Menu.FIRST is 1, so the ids are 1 and 2, which onContextItemSelected
	 * switches on.
	 */
	private static final int OPCAO_MENU_VISUALIZAR_PRODUTO = Menu.FIRST;
	private static final int OPCAO_MENU_VISUALIZAR_IMAGEM_PRODUTO = Menu.FIRST + 1;
	/*Lista de dados*/
	private List<Produto> lista;

	private ItemListaProdutoAdapter adapter;


	/**
	 * Found in onCreateView, and its listener is attached in onActivityCreated, so the view must
	 * exist before that call.
	 */
	private Button btnAdicionar;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lista_produto_sel_fragment,
				container, false);

		btnAdicionar = (Button)view.findViewById(R.id.btnAdicionarItem);
		return view;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);
		getListView().setTextFilterEnabled(true);
		registerForContextMenu(getListView());
        btnAdicionar.setOnClickListener(this);


		// A missing or unknown type leaves the title unchanged, and the task loads nothing, so
		// lista stays null and an empty list is shown.
		String tipoLista =getArguments().getString(PARAMETRO_TIPO_LISTA);
		if (PARAMETRO_LISTA_POR_FAMILIA.equals(tipoLista)) {
			Object[] parametrosFormatar = {getArguments().getString(
                    ListaProdutoFragment.PARAMETRO_CODIGO_FAMILIA)};
			((PrincipalActivity) getActivity()).trocaTituloFragment(
					R.string.titulo_janela_produtos_por_familia, parametrosFormatar);

		}else if (PARAMETRO_LISTA_TODOS.equals(tipoLista)){
            ((PrincipalActivity) getActivity()).trocaTituloFragment(R.string.titulo_janela_produtos);
        }else if (PARAMETRO_LISTA_POR_FILTRO.equals(tipoLista)){
            Object[] parametrosFormatar = {getArguments().getString(PARAMETRO_VALOR_FILTRO)};
            ((PrincipalActivity) getActivity()).trocaTituloFragment(R.string.titulo_janela_produtos_por_filtro, parametrosFormatar);
        }
		if (lista == null || lista.size() == 0) {
			CarregaRegistrosAsync consulta = new CarregaRegistrosAsync();
			consulta.execute(tipoLista);

	        // Multiple choice is set only when a load starts, so rows can be checked for the add
	        // button; turning item focus off keeps row clicks reaching the list.
	        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	        getListView().setItemsCanFocus(false);
		}
	}



	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.texto_opcao);
		// Both entries share group 0 and order 0, so they appear in the order they are added.
		menu.add(0, OPCAO_MENU_VISUALIZAR_PRODUTO, 0, R.string.texto_visualizar_pedido);
		menu.add(0, OPCAO_MENU_VISUALIZAR_IMAGEM_PRODUTO, 0, R.string.texto_transmitir_pedido);
	}

	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// info.position is the long-pressed row; the adapter must return a Produto there, or the
		// cast fails.
		Produto produto = (Produto) getListView().getItemAtPosition(info.position);

		ProdutoFragment fragment = null;
		Bundle bundle = new Bundle();
		switch (item.getItemId()) {
		case OPCAO_MENU_VISUALIZAR_PRODUTO:
			bundle.putSerializable(ProdutoFragment.PARAMETRO_PRODUTO,
					produto);
			fragment = new ProdutoFragment();
			break;
		// This entry only shows a toast, so fragment stays null and no screen opens.
		case OPCAO_MENU_VISUALIZAR_IMAGEM_PRODUTO:
			Toast.makeText(getActivity(), getString(R.string.msg_pedido_enviado_para_tramsissao), Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			Toast.makeText(getActivity(), getString(R.string.msg_opcao_nao_disponivel), Toast.LENGTH_SHORT)
					.show();
		}

		// Only the first menu entry sets fragment, so only that entry opens a new screen.
		if (fragment != null) {
			((PrincipalActivity)getActivity()).abrirFragment(fragment, bundle);
		}

		// Returns true for every item, which marks the selection as handled.
		return true;
	}



	class CarregaRegistrosAsync extends AsyncTask<String, String, String> {

		private static final String TIPO_SINC_MSG = "3";
		private static final String TIPO_TOAST = "2";
		

		protected void onPreExecute() {
			super.onPreExecute();
			Log.i(TAG, "onPreExecute");
			((PrincipalActivity)getActivity()).showDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
		}

		protected String doInBackground(String... parametros) {

			try {
				// parametros[0] is the list type that onActivityCreated passed to execute; with no
				// matching type, lista is left as it was.
				String tipoLista = parametros[0];
				if (PARAMETRO_LISTA_POR_FAMILIA.equals(tipoLista)) {
					String codigoFamilia =getArguments().getString(PARAMETRO_CODIGO_FAMILIA);


					lista = ProdutoController.getInstance(getActivity()).buscaPorFamilia(codigoFamilia);
				}else if (PARAMETRO_LISTA_TODOS.equals(tipoLista)){
					lista = ProdutoController.getInstance(getActivity()).buscaTodos();
				}else if (PARAMETRO_LISTA_POR_FILTRO.equals(tipoLista)){
					String valorFiltro = getArguments().getString(PARAMETRO_VALOR_FILTRO);
					lista = ProdutoController.getInstance(getActivity()).buscaPorFiltro(valorFiltro);
				}
				if (lista == null || lista.size() == 0) {
					publishProgress(TIPO_TOAST, getString(R.string.msg_sem_itens_para_listar));
				}
				publishProgress(TIPO_SINC_MSG, getString(
						R.string.msg_montando_lista));
			} catch (RuntimeException erro) {
				publishProgress(TIPO_SINC_MSG,"Falha ao carregar:" + erro.getMessage());
				Log.e(TAG, "Falha ao baixar arquivo:" + erro.getMessage());
			} catch (Exception erro) {
				publishProgress(TIPO_SINC_MSG,
						"Falha ao carregar:" + erro.getMessage());
				Log.e(TAG, "Falha ao baixar arquivo:" + erro.getMessage());
			}

			return null;
		}

		protected void onProgressUpdate(String... values) {
			String tipo = values[0];

			// The activity check guards the cast, and values[1] is passed on as is.
			if (tipo == TIPO_SINC_MSG && getActivity() != null) {
					 ((PrincipalActivity)getActivity()).mProgressDialog.setMessage(values[1]);

			} else if (tipo == TIPO_TOAST && getActivity() != null) {
				Toast.makeText(getActivity(), values[1], Toast.LENGTH_SHORT).show();
			}

		}

		protected void onPostExecute(String result) {
			if (getActivity() == null)
				return; // screen left before the load ended
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Log.i("CarregaRegistrosAsync", "setar o adapter:");
					// Null after a failed or unmatched query; an empty list lets the adapter be
					// built anyway.
					if (lista == null){
						lista = new ArrayList<Produto>();
					}
					publishProgress(TIPO_SINC_MSG, getString(
							R.string.msg_finalizando));
					// Rows use the item_lista_pedido layout.
					adapter = new ItemListaProdutoAdapter(getActivity(),
							R.layout.item_lista_pedido, lista);

					setListAdapter(adapter);
					((PrincipalActivity)getActivity()).dismissDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
				}
			});
		}
	}

    /**
     * Dropping the list makes the next onActivityCreated run the query again instead of keeping
     * the old rows.
     */
    public void limparLista() {
        lista = null;
    }


    public void onClick(View v) {
        if(v.getId() == R.id.btnAdicionarItem){
            // adapter stays null until onPostExecute runs, so a click during loading only says the
            // list is still loading.
            if (adapter == null){
                Toast.makeText(this.getActivity(),"Carregando...",Toast.LENGTH_SHORT).show();
            }else{
                // mSelection is read as the adapter's checked rows; with none checked, the screen
                // stays open.
                if ( adapter.mSelection == null || adapter.mSelection.size() == 0){
                    Toast.makeText(this.getActivity(),"Nenhum item selecionado",Toast.LENGTH_SHORT).show();
                }else{
                    // With at least one row checked, passes this fragment itself to the main
                    // activity's fechar rather than the selection.
                    PedidoAplicatioin.getInstance().principalActivity.fechar(this);
                }
            }

        }
    }
}
