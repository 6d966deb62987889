/*
 * Shows the prices of the products that match a filter text within one price table. The caller
 * passes the table and the filter text as arguments. onActivityCreated reads them, sets the window
 * title and the table label, and starts CarregaRegistrosAsync when no list is held. The task fills
 * the shared lista field off the main thread, reports through the main activity's progress dialog
 * and toasts, and then binds the adapter. Tapping a row that has a product code opens that
 * product's detail screen.
 */
package br.com.telretia.pedido.mobile.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.adapter.ItemListaPrecoProdutoAdapter;
import br.com.telretia.pedido.mobile.controller.ItemTabelaPrecoController;
import br.com.telretia.pedido.mobile.controller.ProdutoController;
import br.com.telretia.pedido.mobile.domain.Produto;
import br.com.telretia.pedido.mobile.domain.TabelaPreco;
import br.com.telretia.pedido.mobile.pojo.PrecoProduto;

import java.util.ArrayList;
import java.util.List;

public class ListaPrecoProdutoFragment extends ListFragment implements
        AdapterView.OnItemClickListener {

    private static final String TAG = ListaPrecoProdutoFragment.class.getSimpleName();
    /**
     * Argument keys: the caller's Bundle must hold a Serializable TabelaPreco under the first key
     * and the filter text under the second.
     */
    public static final String PARAMETRO_TABELA_PRECO_FILTRO="TABELA_PRECO__FILTRO";
    public static final String PARAMETRO_VALOR_FILTRO ="VALOR_FILTRO";
    /*Lista de dados*/
    private List<PrecoProduto> lista;

    private ItemListaPrecoProdutoAdapter adapter;



    private TextView txt_tabela;
    /**
     * Set in onActivityCreated before the task starts, so doInBackground and the adapter both get
     * the chosen table.
     */
    public TabelaPreco tabelaPrecoFiltro ;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lista_preco_produto_fragment, container, false);
        txt_tabela=(TextView)view.findViewById(R.id.lista_preco_produto_fragment_txt_tabela);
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
        getListView().setOnItemClickListener(this);
        registerForContextMenu(getListView());


        Object[] parametrosFormatar = {getArguments().getString(PARAMETRO_VALOR_FILTRO)};
        PedidoAplicatioin.getInstance().principalActivity.trocaTituloFragment(R.string.titulo_janela_precos_produtos_por_filtro,parametrosFormatar);
        // The label is overwritten a few lines later with the table's toString, so this waiting
        // text does not stay on screen.
        txt_tabela.setText("Aguarde...");

        tabelaPrecoFiltro = (TabelaPreco) getArguments().getSerializable(PARAMETRO_TABELA_PRECO_FILTRO);
        txt_tabela.setText(tabelaPrecoFiltro.toString());

        // A list already held by this instance is not queried again; only a null or empty list
        // starts a load.
        if (lista == null || lista.size() == 0) {
            CarregaRegistrosAsync consulta = new CarregaRegistrosAsync();
            consulta.execute("");
        }
    }

    class CarregaRegistrosAsync extends AsyncTask<String, String, String> {

        /**
         * Tags for onProgressUpdate: the first value says whether the second is a dialog message
         * or a toast text.
         */
        private static final String TIPO_SINC_MSG = "3";
        private static final String TIPO_TOAST = "2";

        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG, "onPreExecute");
            PedidoAplicatioin.getInstance().principalActivity.showDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
        }

        protected String doInBackground(String... s) {
            try {
                String valorFiltro = getArguments().getString(PARAMETRO_VALOR_FILTRO);
                lista = ItemTabelaPrecoController.getInstance(getActivity()).buscaPrecoProduto(valorFiltro,tabelaPrecoFiltro);

                // An empty result still goes on to build an empty adapter; the toast only tells
                // the user.
                if (lista == null || lista.size() == 0) {
                    publishProgress(TIPO_TOAST, getString(R.string.msg_sem_itens_para_listar));
                }
                publishProgress(TIPO_SINC_MSG, getString(
                        R.string.msg_montando_lista));
            } catch (RuntimeException erro) {
                publishProgress(TIPO_SINC_MSG,"Falha ao carregar:" + erro.getMessage());
                Log.e(TAG, "Falha ao carregar:" + erro.getMessage());
            } catch (Exception erro) {
                publishProgress(TIPO_SINC_MSG,
                        "Falha ao carregar:" + erro.getMessage());
                Log.e(TAG, "Falha ao carregar:" + erro.getMessage());
            }

            return null;
        }

        protected void onProgressUpdate(String... values) {
            String tipo = values[0];

            // The == check matches only when the constant object itself is passed, as every
            // publishProgress call in this task does.
            if (tipo == TIPO_SINC_MSG) {
                if (values.length > 1 && values[1] != null) {
                    PedidoAplicatioin.getInstance().principalActivity.mProgressDialog.setMessage(values[1]);
                }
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
                    // Null after a failed query; an empty list keeps the adapter and onItemClick
                    // from reading null.
                    if (lista == null){
                        lista = new ArrayList<PrecoProduto>();
                    }
                    publishProgress(TIPO_SINC_MSG, getString(
                            R.string.msg_finalizando));
                    adapter = new ItemListaPrecoProdutoAdapter(getActivity(),
                            R.layout.item_lista_preco_produto, lista,tabelaPrecoFiltro);
                    setListAdapter(adapter);
                    // Closing the dialog last keeps it visible until the adapter is set.
                    PedidoAplicatioin.getInstance().principalActivity.dismissDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes lista directly, so the adapter must show the rows in list order.
        PrecoProduto itemSelecionado = lista.get(pos);
        // A blank product code means the row has no product to open; for example, a code of "  "
        // trims to empty, and the row's context menu is shown instead.
        if((itemSelecionado != null) && (itemSelecionado.getCodigoProduto().trim().isEmpty())){
            view.showContextMenu();
        }else{
            // Looks up the full Produto by its code and passes it to ProdutoFragment under the
            // PARAMETRO_PRODUTO key.
            Produto produto = ProdutoController.getInstance(this.getActivity()).buscaPorPk(itemSelecionado.getCodigoProduto());
            Bundle parametros = new Bundle();
            parametros.putSerializable("PARAMETRO_PRODUTO",produto);
            PedidoAplicatioin.getInstance().principalActivity.abrirFragment(new ProdutoFragment(),parametros);
        }
    }

}
