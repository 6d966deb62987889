/*
 * Shows a list of receivables (Titulo records) and three summed totals, either for one client or
 * for all clients, depending on the fragment arguments. onActivityCreated reads the list type and
 * client code from the arguments and starts CarregaRegistrosAsync, which loads the records off the
 * main thread and then installs an ItemListaTituloAdapter. onResume runs CarregaTotalizadoresAsync
 * each time, which fills the three total TextViews. Both tasks share tipoLista and codigoCliente,
 * so these must be set before onResume runs. Tapping a row opens TituloFragment for that record.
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
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.adapter.ItemListaTituloAdapter;
import br.com.telretia.pedido.mobile.controller.TituloController;
import br.com.telretia.pedido.mobile.domain.Titulo;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class ListaTituloFragment extends ListFragment implements AdapterView.OnItemClickListener  {
	
	/**
	 * Argument keys and values: PARAMETRO_TIPO_LISTA holds the list type, and only
	 * PARAMETRO_LISTA_DO_CLIENTE narrows loading to the client code under
	 * PARAMETRO_CODIGO_CLIENTE; any other type value loads everything.
	 */
	public static final String PARAMETRO_LISTA_DO_CLIENTE = "LISTA_DO_CLIENTES";
	public static final String PARAMETRO_LISTA_TODOS = "LISTA_TODOS";
    public static final String PARAMETRO_TIPO_LISTA = "TIPO_LISTA";
    public static final String PARAMETRO_CODIGO_CLIENTE = "CODIGO_CLIENTE";
	
	private TextView txtValorTotal;
    private TextView txtValorVencidos;
    private TextView txtValorAVencer;
    /**
     * Written by the background load and read on the main thread; it is kept on the instance, so a
     * recreated view with a non-empty list skips reloading.
     */
    private List<Titulo> lista;
	private static final String TAG = "ListaTituloFragment";
    /**
     * Empty until onActivityCreated copies them from the arguments; onResume passes them again to
     * the totals task.
     */
    String tipoLista="";
    String codigoCliente="";	
	
    public ListaTituloFragment(){}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View root = inflater.inflate(R.layout.lista_item_titulo_fragment, container, false);
		txtValorTotal = (TextView) root.findViewById(R.id.txtValorTotal);
		txtValorVencidos = (TextView) root.findViewById(R.id.txtValorVencidos);
		txtValorAVencer = (TextView) root.findViewById(R.id.txtValorAVencer);
		
		return root;
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setTextFilterEnabled(true);
        getListView().setOnItemClickListener(this);
        registerForContextMenu(getListView());
        // The arguments bundle must be present, since getString is called on it directly.
        Bundle bundle = this.getArguments();
        tipoLista = bundle.getString(PARAMETRO_TIPO_LISTA);
        codigoCliente = bundle.getString(PARAMETRO_CODIGO_CLIENTE);
        ((PrincipalActivity) getActivity()).trocaTituloFragment(R.string.titulo_janela_lista_titulos);
        
        // A reload happens only when nothing was loaded yet, for example on first display, and not
        // when returning to a list that already has rows.
        if(lista==null || lista.size()==0){
        	CarregaRegistrosAsync c = new CarregaRegistrosAsync();
            c.execute(tipoLista,codigoCliente);
        }
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Totals are recomputed on every resume, which comes after onActivityCreated has filled
		// tipoLista and codigoCliente.
		CarregaTotalizadoresAsync c = new CarregaTotalizadoresAsync();
		c.execute(tipoLista,codigoCliente);
	}
    
    class CarregaRegistrosAsync extends AsyncTask<String, String, String> {
        /**
         * Tag placed in the first progress value; onProgressUpdate applies only messages carrying
         * it to the activity's progress dialog.
         */
        private static final String TIPO_SINC_MSG = "3";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PrincipalActivity) getActivity()).showDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String tipoLista = params[0];
                if (PARAMETRO_LISTA_DO_CLIENTE.equals(tipoLista)) {
                    // The client code string is parsed as an int, e.g. "42" gives 42; a null or
                    // non-numeric code throws NumberFormatException, which is caught below as a
                    // RuntimeException and leaves lista unchanged.
                    lista = TituloController.getInstance(getActivity()).buscaPorCliente(Integer.valueOf(params[1]));
                } else {
                    lista = TituloController.getInstance(getActivity()).buscaTodos();
                }
                publishProgress(TIPO_SINC_MSG,getString(R.string.msg_montando_lista));
            } catch (RuntimeException e) {
                Log.e(TAG, "Falha ao carregar(RuntimeException):" + e.getMessage(), e);
                GeradorLog.getInstance().log(Level.WARNING, "Falha ao carregar(RuntimeException):" + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "Falha ao carregar(Exception):" + e.getMessage(), e);
                GeradorLog.getInstance().log(Level.WARNING, "Falha ao carregar(Exception):" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (values[0].equals(TIPO_SINC_MSG) && getActivity() != null) {
                ((PrincipalActivity) getActivity()).mProgressDialog.setMessage(values[1]);
            }
        }

        @Override
        protected void onPostExecute(String aVoid) {
            if (getActivity() == null)
                return; // screen left before the load ended
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // A failed first load leaves lista null; replacing it with an empty list gives
                    // the adapter something to show and makes the next onActivityCreated try
                    // again.
                    if (lista == null) {
                        lista = new ArrayList<Titulo>();
                    }
                    publishProgress(TIPO_SINC_MSG,getString(R.string.msg_finalizando));
                    ItemListaTituloAdapter adapter = new ItemListaTituloAdapter(getActivity(),
                            R.layout.item_lista_titulo, lista);
                    setListAdapter(adapter);
                    ((PrincipalActivity) getActivity()).dismissDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
                }
            });
        }
    }
    
    class CarregaTotalizadoresAsync extends AsyncTask<String, String, String> {
    	/**
    	 * Three totals read by position: index 0 goes to txtValorTotal, 1 to txtValorAVencer and 2
    	 * to txtValorVencidos; stays null if the query fails.
    	 */
    	private Float[] valorTotal = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String tipoLista = params[0];
                if (PARAMETRO_LISTA_DO_CLIENTE.equals(tipoLista)) {                    
                    valorTotal = TituloController.getInstance(getActivity()).obterValorTotalPorCliente(Integer.valueOf(params[1]));
                } else {
                	// For the all-clients list the same query is run with client code 0.
                	valorTotal = TituloController.getInstance(getActivity()).obterValorTotalPorCliente(0);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "Falha ao carregar(RuntimeException):" + e.getMessage(), e);
                GeradorLog.getInstance().log(Level.WARNING, "Falha ao carregar(RuntimeException):" + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "Falha ao carregar(Exception):" + e.getMessage(), e);
                GeradorLog.getInstance().log(Level.WARNING, "Falha ao carregar(Exception):" + e.getMessage());
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(String aVoid) {
            if (getActivity() == null)
                return; // screen left before the load ended
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	// A null array or a null entry leaves that TextView with whatever text it
                	// already had.
                	if(valorTotal!=null){	
                		if(valorTotal[0]!=null){
                			txtValorTotal.setText(Util.formatDecimal(valorTotal[0]));
                		}
                		if(valorTotal[1]!=null){
                			txtValorAVencer.setText(Util.formatDecimal(valorTotal[1]));
                		}
                		if(valorTotal[2]!=null){
                			txtValorVencidos.setText(Util.formatDecimal(valorTotal[2]));
                		}
                	}
                }
            });
        }
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		// Returning false reports the item as not handled by this fragment.
		return false;
	}

	@Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // The row's Titulo is handed to TituloFragment as a Serializable under the key "TITULO",
        // opened through the activity.
        Titulo titulo = (Titulo)getListView().getItemAtPosition(position);
		Bundle param = new Bundle();
        param.putSerializable("TITULO",titulo);
		((PrincipalActivity) getActivity()).abrirFragment(new TituloFragment(), param);
    }
}
