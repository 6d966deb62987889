/*
 * Lists the log entries of an order received in the fragment arguments, loading them from
 * PedidoController on a background task. The order comes from the argument key, and the log list
 * is loaded once and kept while the fragment lives. Tapping an entry shows its description in the
 * editable field and its formatted date in the text view. A progress dialog on PrincipalActivity
 * is shown during the load and dismissed once the adapter is set.
 */
package br.com.telretia.pedido.mobile.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.domain.LogPedido;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ListaLogPedidoFragment extends ListFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "ListaLogPedidoFragment";

	/**
	 * Callers must put a Serializable Pedido under this key; onActivityCreated reads it and
	 * expects the arguments to exist.
	 */
	public final static String PARAMETRO_PEDIDO = "CODIGO_CLIENTE";

	private List<LogPedido> lista;
	
	private EditText edTextoLog;
	private TextView txtDataLog;
	
	private Pedido pedido;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.lista_log_pedido_fragment, container,
                false);
        
        this.edTextoLog = (EditText) view.findViewById(R.id.edTextoLog);
        this.txtDataLog = (TextView) view.findViewById(R.id.txtDataLog);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setOnItemClickListener(this);
		
		// desabilitando menu
		setHasOptionsMenu(false);

		Bundle data = getArguments();

		pedido = (Pedido) data.getSerializable(PARAMETRO_PEDIDO);

		((PrincipalActivity) getActivity()).trocaTituloFragment(R.string.titulo_janela_log_pedido, pedido.getCodigoPedido() == 0 ?  
				pedido.getCodigoPedidoInterno() : pedido.getCodigoPedido());

		// The date stays blank until an entry is tapped.
		this.txtDataLog.setText("");
		
		// Loads only when no entries are held yet, so recreating the view keeps the fetched list.
		if (this.lista == null || this.lista.size() == 0) {
			new CarregaRegistrosAsync().execute("ok");	
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Log.i(TAG, "onItemClick");
		
		LogPedido item = (LogPedido) getListView().getItemAtPosition(position);
		
		// Fills both fields from the tapped entry, replacing whatever was typed in the editor.
		this.edTextoLog.setText(item.getDescricaoLog());
		this.txtDataLog.setText(Util.converteData(item.getDataLog()));
	}
		
	class CarregaRegistrosAsync extends AsyncTask<String, String, String> {

		private final static String TIPO_SINC_MSG = "3";

		protected void onPreExecute() {
			super.onPreExecute();
			((PrincipalActivity) getActivity()).showDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				lista = PedidoController.getInstance(getActivity()).buscaLogTodos(pedido);
				// publica progresso
				publishProgress(TIPO_SINC_MSG, getString(R.string.msg_montando_lista));
			} catch (RuntimeException re) {
				// On failure lista keeps its old value and the text only appears in the progress
				// dialog; an empty list is used afterwards if it is still null.
				publishProgress(TIPO_SINC_MSG, "Falha ao carregar:" + re.getMessage());
			} catch (Exception e) {
				publishProgress(TIPO_SINC_MSG, "Falha ao carregar:" + e.getMessage());
			}

			return null;
		}

		protected void onProgressUpdate(String... values) {
			if (values[0] == TIPO_SINC_MSG && getActivity() != null) {
				((PrincipalActivity) getActivity()).mProgressDialog.setMessage(values[1]);
			}
		}

		protected void onPostExecute(String result) {
			if (getActivity() == null)
				return; // screen left before the load ended
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Log.i("CarregaRegistrosAsync", "setar o adapter:" );
					if (lista == null) {
						lista = new ArrayList<LogPedido>();
					}

					publishProgress(TIPO_SINC_MSG, getString(R.string.msg_finalizando));

					// ArrayAdapter shows each entry through its toString() in the platform's
					// dialog item layout.
					ArrayAdapter<LogPedido> pedidoAdapter = new ArrayAdapter<LogPedido>(
							getActivity(), android.R.layout.select_dialog_item,
							lista);
					
					setListAdapter(pedidoAdapter);
					// With at least one entry the first row is selected, but the fields are filled
					// only by a tap.
					if (lista.size() >= 1) {
						getListView().setSelection(0);
						getListView().setSelected(true);						
					}
					((PrincipalActivity) getActivity()).dismissDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
				}
			});
		}
	}

}
