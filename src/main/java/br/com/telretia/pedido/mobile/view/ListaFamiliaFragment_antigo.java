package br.com.telretia.pedido.mobile.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.ListFragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.adapter.ItemListaFamiliaAdapter;
import br.com.telretia.pedido.mobile.domain.Familia;
import br.com.telretia.pedido.mobile.persistence.FamiliaDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Family list loaded page by page. The first page is loaded on creation and another page each time
 * the list is scrolled to its end.
 */
public class ListaFamiliaFragment_antigo extends ListFragment  implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener  {

	private List<Familia> lista;
	/** True while a page loads, so scrolling starts no other load of the same rows. */
	private boolean carregando;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lista_base_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setTextFilterEnabled(true);
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		registerForContextMenu(this.getListView());

		((PrincipalActivity)getActivity()).trocaTituloFragment(R.string.titulo_janela_familias);

		if (lista == null || lista.size() == 0) {
			new CarregaRegistrosAsync().execute("0","10");
		}
	}

	private void abrirListaProduto(Familia parItemSelecionado) {
		Bundle args = new Bundle();
		args.putString("TIPO_LISTA", "LISTA_POR_FAMILIA");
		args.putString("CODIGO_FAMILIA", parItemSelecionado.getCodigoFamilia());

		((PrincipalActivity)getActivity()).abrirFragment(new ListaProdutoFragment(), args);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		abrirListaProduto((Familia) this.getListView().getItemAtPosition(position));
	}

	// ------------------------------------------------------------------
	// Classe responsável por popular a lista de famílias utilizando o padrão
	// AsyncTask
	// ------------------------------------------------------------------

	class CarregaRegistrosAsync extends AsyncTask<String, String, String> {

		private static final String TIPO_SINC_MSG = "3";
		/** A later page, appended on the UI thread, where the adapter reads the list. */
		private List<Familia> novos;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((PrincipalActivity)getActivity()).showDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// params holds start row and max rows as numeric strings. A parse failure is
				// caught below and still ends in onPostExecute.
				Long pstartRow = Long.parseLong(params[0]);
				Long pmaxRows = Long.parseLong(params[1]);

				List<Familia> objs = FamiliaDAO.getInstance(getActivity()).buscaListaPorDemanda(pstartRow, pmaxRows);
				// The first page becomes the list and later pages are appended to that same list
				// object in onPostExecute.
				if (lista == null) {
					lista = objs;
				} else {
					novos = objs;
				}
				publishProgress(TIPO_SINC_MSG, getString(R.string.msg_montando_lista));

			} catch (RuntimeException eRun) {
				publishProgress(TIPO_SINC_MSG, "Falha ao carregar lista:" + eRun.getMessage());
				Log.e("ListaClienteFragment", "Falha ao carregar lista:" + eRun.getMessage());
			} catch (Exception eGeneric) {
				publishProgress(TIPO_SINC_MSG, "Falha ao carregar lista:" + eGeneric.getMessage());
				Log.e("ListaClienteFragment", "Falha ao carregar lista:" + eGeneric.getMessage());
			}
			return null;
		}


		@Override
		protected void onProgressUpdate(String... values) {
			if (values[0] == TIPO_SINC_MSG && getActivity() != null) {
				((PrincipalActivity)getActivity()).mProgressDialog.setMessage(values[1]);
			} 
		}

		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null)
				return; // screen left before the load ended
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Finaliza processo, se problema limpa a lista e deixa processo continuar.
					publishProgress(TIPO_SINC_MSG, "Fim");

					if (lista == null) {
						lista = new ArrayList<Familia>();
					}
					if (novos != null) {
						lista.addAll(novos);
					}
					carregando = false;
					publishProgress(TIPO_SINC_MSG, getString(R.string.msg_finalizando));
					// Only the first completion creates and sets the adapter. Later completions
					// just notify it of the appended rows; a page with none changes nothing, so no
					// new layout scrolls to the end and starts another load.
					if (adapter == null) {
						Log.w("TESTEEE", "Nvo Adapter");
						adapter = new ItemListaFamiliaAdapter(getActivity(), R.layout.item_lista_familia, lista);
						setListAdapter(adapter);
						getListView().setCacheColorHint(0);
					} else if (novos != null && novos.size() > 0) {
						Log.w("TESTEEE", "Atualiza Adapter");
						adapter.notifyDataSetChanged();
					}
					((PrincipalActivity)getActivity()).dismissDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
				}
			});
		}
	}


	/**
	 * Null until the first load completes. onPostExecute relies on that to know whether to create
	 * or refresh the adapter.
	 */
	ItemListaFamiliaAdapter adapter;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row is on screen. totalItemCount > 0 and the adapter type check skip
		// calls made before the first page is shown. Example: 10 rows, first visible 3, visible 7
		// gives 3 + 7 = 10 >= 10, so a load with arguments 10 and 20 starts.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount
				&& view.getAdapter() instanceof ItemListaFamiliaAdapter && totalItemCount > 0 && !carregando) {
			Log.w("TESTEEE","Carregando lista pelo onScroll : firstVisibleItem " + firstVisibleItem + " visibleItemCount " + visibleItemCount + " totalItemCount " + totalItemCount);
			carregando = true;
			new CarregaRegistrosAsync().execute(String.valueOf(totalItemCount), String.valueOf(totalItemCount + 10));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
