/*
 * Lists the product families returned by FamiliaDAO.buscaTodosComProduto and opens the product
 * list for the family that is tapped. onActivityCreated starts CarregaRegistrosAsync only while
 * lista is null or empty, so a fragment that kept its list skips the query. The task fills lista
 * off the UI thread, and onPostExecute wraps it in a new ItemListaFamiliaAdapter. The progress
 * dialog belongs to PrincipalActivity and is shown, updated and dismissed through getActivity().
 */
package br.com.telretia.pedido.mobile.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.ListFragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.adapter.ItemListaFamiliaAdapter;
import br.com.telretia.pedido.mobile.domain.Familia;
import br.com.telretia.pedido.mobile.persistence.FamiliaDAO;

import java.util.ArrayList;
import java.util.List;

public class ListaFamiliaFragment extends ListFragment implements AdapterView.OnItemClickListener  {

	/**
	 * The worker thread assigns it and the UI thread builds the adapter from it. It stays set
	 * across view recreation, which is what the emptiness check before loading relies on.
	 */
	private List<Familia> lista;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lista_base_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setTextFilterEnabled(true);
		getListView().setOnItemClickListener(this);
		registerForContextMenu(this.getListView());

		((PrincipalActivity)getActivity()).trocaTituloFragment(R.string.titulo_janela_familias);

		if (lista == null || lista.size() == 0) {
			new CarregaRegistrosAsync().execute("0","10");
		}
	}

	/**
	 * Tells the product screen to list by family and passes the code exactly as getCodigoFamilia
	 * returns it.
	 */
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

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((PrincipalActivity)getActivity()).showDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// If an exception is thrown, lista keeps its previous value and onPostExecute
				// still runs to close the dialog.
				lista = FamiliaDAO.getInstance(getActivity()).buscaTodosComProduto();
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
			// Skips updates that arrive after the fragment has left its activity. The tag is
			// compared by reference, so it must be TIPO_SINC_MSG itself.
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

					// A failed first load leaves lista null; an empty list keeps null from
					// reaching the adapter.
					if (lista == null) {
						lista = new ArrayList<Familia>();
					}
					publishProgress(TIPO_SINC_MSG, getString(R.string.msg_finalizando));
					// Each completed load sets a new adapter instead of updating an existing one.
					ItemListaFamiliaAdapter itemAdapter = new ItemListaFamiliaAdapter(getActivity(), R.layout.item_lista_familia, lista);
					setListAdapter(itemAdapter);
					getListView().setCacheColorHint(0);
					((PrincipalActivity)getActivity()).dismissDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
				}
			});
		}

	}

}
