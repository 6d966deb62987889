/*
 * Shows a list of orders (Pedido) in one of four modes chosen by the TIPO_LISTA argument: one
 * client's orders, the representative's own, those pending transmission, or all.
 * CarregaRegistrosAsync fills lista from PedidoController off the UI thread, then builds a new
 * ItemListaPedidoAdapter over it. Row taps and the context menu open, transmit or delete a single
 * order, while the pending mode adds a button that transmits the adapter's selection in one batch.
 * pedidoTransmitido carries the chosen order from the confirmation dialog to transmission or to
 * onActivityResult. Destroying the pending-mode instance clears the lists of the other instances
 * so they reload.
 */
package br.com.telretia.pedido.mobile.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.adapter.ItemListaPedidoAdapter;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.util.GeradorLog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Implements OnItemClickListener so that onActivityCreated can register this fragment as the list
 * view's tap handler.
 */
public class ListaPedidoFragment extends ListFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Holds the fully qualified class name. onDestroy compares it with getClass().getName() to
     * find sibling instances, so it must change if the class is renamed or moved.
     */
    public static final String NOME_FRAGMENT = "br.com.telretia.pedido.mobile.view.ListaPedidoFragment";
    private static final String _TAG = NOME_FRAGMENT;

    public static final String PARAMETRO_LISTA_DO_CLIENTE = "LISTA_DO_CLIENTES";
    public static final String PARAMETRO_LISTA_DO_REPRESENTANTE = "LISTA_DO_REPRESENTANTE";
    public static final String PARAMETRO_LISTA_PENDENTE_TRANSMISSAO = "PARAMETRO_LISTA_PENDENTE_TRANSMISSAO";
    public static final String PARAMETRO_LISTA_TODOS = "LISTA_TODOS";
    /**
     * Argument key whose value must be one of the four PARAMETRO_LISTA_* constants above. The
     * value, not the key name, selects the query, the layout and the menus.
     */
    public static final String PARAMETRO_TIPO_LISTA = "TIPO_LISTA";
    /**
     * The client code arrives as a string. It is parsed with Integer.valueOf only in client mode,
     * so a missing or non-numeric value throws inside doInBackground and is reported there as a
     * load failure.
     */
    public static final String PARAMETRO_CODIGO_CLIENTE = "CODIGO_CLIENTE";

    /**
     * Context menu item ids, matched only in onContextItemSelected.
     */
    private static final int OPCAO_MENU_VISUALIZAR_PEDIDO = 1;
    private static final int OPCAO_MENU_TRANSMITIR_PEDIDO = 2;
    private static final int OPCAO_MENU_EXCLUIR_PEDIDO = 3;
    /**
     * Request codes handled in onActivityResult: 100 marks the single pedidoTransmitido as
     * transmitted, and 101 marks the whole adapter selection.
     */
    private static final int RESULT_ACTIVITY_ENVIO_PEDIDO_EMAIL = 100;
    private static final int RESULT_ACTIVITY_ENVIO_LISTA_PEDIDO_EMAIL = 101;

    /**
     * Set from the context menu before the confirmation dialog opens, because the dialog listeners
     * read it later. transmitirPedido and onActivityResult replace it with the reloaded copy.
     */
    private Pedido pedidoTransmitido;
    /**
     * Null until the first load reaches onPostExecute. Code that reads mSelection or calls
     * notifyDataSetChanged assumes a load has finished.
     */
    public ItemListaPedidoAdapter adapter = null;

    /**
     * Written by the background task and read on the UI thread. Null means "not loaded", which
     * makes onActivityCreated reload it.
     */
    private List<Pedido> lista;
    private Button btnTransmitir = null;

    /**
     * Used when the arguments carry no TIPO_LISTA value.
     */
    private String tipoLista = PARAMETRO_LISTA_DO_REPRESENTANTE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layout = R.layout.lista_base_fragment;

        // The fragment must be created with an arguments Bundle, even one without TIPO_LISTA;
        // otherwise getArguments() is null here.
        if (getArguments().getString(PARAMETRO_TIPO_LISTA) != null) {
            tipoLista = getArguments().getString(PARAMETRO_TIPO_LISTA);
        }

        // Only the pending mode inflates the layout that has the transmit button, so btnTransmitir
        // stays null in every other mode.
        if (tipoLista.equals(PARAMETRO_LISTA_PENDENTE_TRANSMISSAO)) {
            layout = R.layout.lista_pedido_trasmissao_fragment;
            View rootView = inflater.inflate(layout, container, false);

            btnTransmitir = (Button) rootView
                    .findViewById(R.id.lista_pedido_fragment_btnTransmitir);

            btnTransmitir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The button only asks for confirmation; the batch is sent by the listener
                    // from acaoPositiveButtonQuestionaLista.
                    questionaTransmissaoListaPedido();
                }
            });
            return rootView;
        } else {
            return inflater.inflate(layout, container, false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode alone; unknown codes go to the superclass.
        switch (requestCode) {
            case RESULT_ACTIVITY_ENVIO_PEDIDO_EMAIL:
                // The order is first marked in storage, then reloaded so the row reflects the
                // stored flags.
                PedidoController.getInstance(getActivity())
                        .marcaComoTransmitido(pedidoTransmitido);

                Toast.makeText(getActivity(),
                        getString(R.string.msg_pedido_enviado_para_tramsissao),
                        Toast.LENGTH_SHORT).show();

                // indexOf uses Pedido.equals. If the order is no longer in lista, only storage is
                // updated and the visible list is left as is.
                int indexPedido = lista.indexOf(pedidoTransmitido);
                if (indexPedido >= 0) {
                    Pedido novoobjeto = PedidoController.getInstance(
                            getActivity())
                            .recarregarPedido(pedidoTransmitido);
                    pedidoTransmitido = novoobjeto;
                    // Replaces the one element in place instead of reloading the whole list.
                    lista.set(indexPedido, novoobjeto);
                    adapter.notifyDataSetChanged();
                }
                break;

            case RESULT_ACTIVITY_ENVIO_LISTA_PEDIDO_EMAIL:
                // Marks every selected order, then asks the activity to close this fragment.
                PedidoController.getInstance(getActivity())
                        .marcaComoTransmitido(adapter.mSelection);

                ((PrincipalActivity) getActivity()).fechar(this);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Menu items are inflated only in representative mode; see onCreateOptionsMenu.
        setHasOptionsMenu(true);

        getListView().setTextFilterEnabled(true);
        getListView().setOnItemClickListener(this);
        // Enables the per-row menu built in onCreateContextMenu for long presses and for the
        // showContextMenu call in onItemClick.
        registerForContextMenu(getListView());

        if (tipoLista.equals(PARAMETRO_LISTA_PENDENTE_TRANSMISSAO)) {
            ((PrincipalActivity) getActivity())
                    .trocaTituloFragment(R.string.titulo_janela_transmitir_pedidos);
        } else {
            ((PrincipalActivity) getActivity())
                    .trocaTituloFragment(R.string.titulo_janela_pedidos);
        }

        // Loads only when lista is null or empty, so returning to a fragment that already has rows
        // keeps them. An empty result loads again on every return, and limparLista forces a reload
        // by nulling the list.
        if (lista == null || lista.size() == 0) {
            carregaLista();
        }
    }

    public void carregaLista() {
        // doInBackground does not read this argument; the query is chosen from tipoLista.
        new CarregaRegistrosAsync().execute("Carregar..");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The "transmit orders" action is offered only in representative mode.
        if (tipoLista.equals(PARAMETRO_LISTA_DO_REPRESENTANTE)) {
            inflater.inflate(R.menu.menu_lista_pedido_fragment, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.transmitir_pedido) {
            // With zero or fewer pending orders for the current company, a toast is shown and no
            // new screen opens.
            if (PedidoController.getInstance(getActivity())
                    .contaPedidosNaoTrasmitidosEmpresaAtual() <= 0) {
                Toast.makeText(
                        getActivity(),
                        "Não existem pedidos pendentes de transmissão.",
                        Toast.LENGTH_SHORT).show();
                return true;
            }
            Bundle bdl = new Bundle();
            bdl.putString(PARAMETRO_TIPO_LISTA,
                    PARAMETRO_LISTA_PENDENTE_TRANSMISSAO);

            // Opens a second instance of this fragment in pending mode through the activity held
            // by the application object.
            PedidoAplicatioin
                    .getInstance()
                    .principalActivity
                    .abrirFragment(new ListaPedidoFragment(), bdl);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        // Only the pending-mode instance clears its siblings. For example, after a batch
        // transmission closes it, a representative list behind it has lista set to null and
        // reloads in onActivityCreated, showing the new flags.
        if (tipoLista.equals(PARAMETRO_LISTA_PENDENTE_TRANSMISSAO)) {
            List<Fragment> list = getActivity().getSupportFragmentManager()
                    .getFragments();

            for (Fragment fragment : list) {
                // Matches on the exact class name and skips this instance. Null entries returned
                // by the fragment manager are ignored.
                if (fragment != null
                        && fragment.getClass().getName().equals(ListaPedidoFragment.NOME_FRAGMENT)
                        && fragment != this) {
                    ((ListaPedidoFragment) fragment).limparLista();
                }
            }
        }
        super.onDestroy();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // All three options are added for every row; the rules for each order are applied only
        // when an option is picked.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.texto_opcao);
        menu.add(0, OPCAO_MENU_VISUALIZAR_PEDIDO, 0,
                R.string.texto_visualizar_pedido);
        menu.add(0, OPCAO_MENU_TRANSMITIR_PEDIDO, 0,
                R.string.texto_transmitir_pedido);
        menu.add(0, OPCAO_MENU_EXCLUIR_PEDIDO, 0, R.string.texto_excluir);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        // info.position is the list view position, used to fetch the row object.
        Pedido soSelecionaPedidoSelecionado = (Pedido) getListView()
                .getItemAtPosition(info.position);

        // Reads the order again by id, so the checks below use stored state rather than a possibly
        // stale row object.
        Pedido pedidoSelecionado = PedidoController.getInstance(getActivity())
                .buscaPorId(soSelecionaPedidoSelecionado.getId());

        // If the order can no longer be found, a toast is shown and no option is run.
        if (pedidoSelecionado == null) {
            Toast.makeText(
                    getActivity(),
                    "Não foi possível obter os dados do Pedido selecionado.\nTente novamente.",
                    Toast.LENGTH_LONG).show();
            return false;
        } else {
            Bundle bdl = null;

            switch (item.getItemId()) {
                case OPCAO_MENU_VISUALIZAR_PEDIDO:
                    bdl = new Bundle();
                    bdl.putSerializable("PEDIDO",
                            pedidoSelecionado);
                    bdl.putString("TIPO_PEDIDO",
                            "TIPO_PEDIDO_EDITAR");
                    ((PrincipalActivity) getActivity()).abrirFragment(
                            new PedidoFragment(), bdl);
                    break;
                case OPCAO_MENU_TRANSMITIR_PEDIDO:
                    // Orders whose codigoPedido is greater than zero are refused here and for
                    // deletion below, with no message and a false result.
                    if (pedidoSelecionado.getCodigoPedido() > 0) {
                        return false;
                    }

                    // Stored before the dialog opens because the positive listener calls
                    // transmitirPedido, which reads this field.
                    pedidoTransmitido = pedidoSelecionado;
                    questionaTransmissao();
                    break;

                case OPCAO_MENU_EXCLUIR_PEDIDO:
                    if (pedidoSelecionado.getCodigoPedido() > 0) {
                        return false;
                    }
                    // A flag of "S" blocks deletion with a warning dialog. getFlagTransmitido must
                    // not return null here.
                    if (pedidoSelecionado.getFlagTransmitido().equals("S")) {
                        ((PrincipalActivity) getActivity())
                                .showDialog(
                                        android.R.drawable.ic_menu_delete,
                                        R.string.texto_atencao,
                                        "Não é permitido excluir pedido com status transmitido.");
                        return false;
                    }
                    excluirRegistro(pedidoSelecionado);
                    break;

                default:
                    Toast.makeText(getActivity(),
                            getString(R.string.msg_opcao_nao_disponivel),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returns true for every option that ran, including the "not available" toast in the
            // default case.
            return true;
        }
    }

    /**
     * Asks for confirmation before deleting. The order is captured as final for the positive
     * listener, and the negative listener does nothing.
     */
    private void excluirRegistro(final Pedido pedidoSelecionado) {
        ((PrincipalActivity) getActivity())
                .questionaDialog(
                        android.R.drawable.ic_menu_delete,
                        R.string.texto_confirma,
                        R.string.msg_confirma_exclusao,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                excluir(pedidoSelecionado);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ---não faz nada---
                            }
                        }
                );
    }

    private void excluir(Pedido pedidoSelecionado) {
        // A ValidacaoException is shown in a dialog with its message; any other exception is shown
        // in a toast.
        try {
            boolean excluiuOK = PedidoController
                    .getInstance(getActivity())
                    .excluirPedido(pedidoSelecionado);

            // The row is removed only when the controller reports success. lista.remove relies on
            // Pedido.equals, because this object came from buscaPorId and is not the list element
            // itself.
            if (excluiuOK) {
                Toast.makeText(getActivity(),
                        R.string.msg_pedido_eliminado_com_sucesso,
                        Toast.LENGTH_SHORT).show();
                //---remove o item da lista atual---
                lista.remove(pedidoSelecionado);
                adapter.notifyDataSetChanged();
            }
        } catch (ValidacaoException vExc) {
            ((PrincipalActivity) getActivity())
                    .showDialog(
                            android.R.drawable.ic_menu_view,
                            R.string.texto_atencao,
                            "Não foi possível excluir:\n"
                                    + vExc.getMessage());
        } catch (Exception exc) {
            Toast.makeText(
                    getActivity(),
                    "Falha ao tentar excluir pedido."
                            + exc.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Sends pedidoTransmitido through transmitirSite, patches its row and then starts a full
     * reload. Only ValidacaoException is caught here.
     */
    private void transmitirPedido() {
        try {
            //---SITE------------------------------------
            PedidoController.getInstance(getActivity()).transmitirSite(pedidoTransmitido);

            // indexOf uses Pedido.equals to find the row of the order that was just sent.
            int indexPedido = lista.indexOf(pedidoTransmitido);
            if (indexPedido >= 0) {
                Log.i(_TAG, "Antes de recarregar");
                Pedido novoobjeto = PedidoController.getInstance(
                        getActivity())
                        .recarregarPedido(pedidoTransmitido);
                pedidoTransmitido = novoobjeto;

                //---AtualizaItemAselecionado Lista---
                Log.i(_TAG, "Seta o novoobjeto;");
                lista.set(indexPedido, novoobjeto);

                Log.i(_TAG, "Chama o notifyDataSetChanged()");
                adapter.notifyDataSetChanged();
            }
            // Starts a fresh load that replaces both lista and the adapter, so the in-place update
            // above shows only until that load finishes.
            carregaLista();
        } catch (ValidacaoException vExc) {
            ((PrincipalActivity) getActivity())
                    .showDialog(0, R.string.texto_atencao,
                            "Não foi possível transmitir pedido(s).\n"
                                    + vExc.getMessage());

            GeradorLog.getInstance().log(Level.WARNING,
                    "Não foi possível transmitir pedido(s).\n"
                            + vExc.getMessage());
        }
    }

    /**
     * The question text depends on the trimmed flag: "N" asks to send, and any other value asks to
     * resend.
     */
    private void questionaTransmissao() {
        ((PrincipalActivity) getActivity())
                .questionaDialog(
                        android.R.drawable.ic_dialog_email,
                        R.string.texto_confirma,
                        pedidoTransmitido.getFlagTransmitido().trim().equals("N") ?
                                R.string.msg_deseja_enviar_pedido :
                                R.string.msg_deseja_reenviar_pedido,
                        acaoPositiveButtonQuestionaItem(),
                        acaoNegativaButtonQuestiona());
    }

    private void questionaTransmissaoListaPedido() {
        // With an empty selection, a toast is shown and no dialog opens.
        if (adapter.mSelection.size() == 0) {
            Toast.makeText(getActivity(),
                    "Nenhum pedido selecionado.", Toast.LENGTH_LONG).show();
            return;
        }

        ((PrincipalActivity) getActivity())
                .questionaDialog(
                        android.R.drawable.ic_dialog_email,
                        R.string.texto_confirma,
                        R.string.msg_confirma_transmissao_lote,
                        acaoPositiveButtonQuestionaLista(),
                        acaoNegativaButtonQuestiona());
    }

    /**
     * Negative listener shared by both transmission dialogs; cancelling leaves all state
     * unchanged.
     */
    private DialogInterface.OnClickListener acaoNegativaButtonQuestiona() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ---não faz nada---
            }
        };
    }

    /**
     * Asks the activity to remove this fragment.
     */
    protected void fecha() {
        ((PrincipalActivity) getActivity()).fechar(this);
    }

    private DialogInterface.OnClickListener acaoPositiveButtonQuestionaLista() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selection is checked again when the user confirms.
                if ((adapter.mSelection.size() == 0)) {
                    Toast.makeText(getActivity(),
                            R.string.msg_nenhum_item_selecionado,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    PedidoController
                            .getInstance(getActivity())
                            .transmitirListaSite(adapter.mSelection);
                    // The fragment closes only after a successful batch. On failure the handler
                    // returns before the success toast and the fragment stays open.
                    fecha();
                } catch (ValidacaoException vExc) {
                    ((PrincipalActivity) getActivity())
                            .showDialog(0, R.string.texto_atencao,
                                    "Não foi possível transmitir pedido(s).\n"
                                            + vExc.getMessage());

                    GeradorLog.getInstance().log(Level.WARNING,
                            "Não foi possível transmitir pedido(s).\n"
                                    + vExc.getMessage());
                    return;
                }
                Toast.makeText(getActivity(),
                        getString(R.string.msg_pedido_enviado_para_tramsissao),
                        Toast.LENGTH_SHORT).show();
            }
        };
    }

    private DialogInterface.OnClickListener acaoPositiveButtonQuestionaItem() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                transmitirPedido();
            }
        };
    }

    /**
     * Loads the list for the current tipoLista off the UI thread. showDialog(DIALOG_LOAD_PROGRESS) opens the
     * progress dialog, and onPostExecute closes it with the same id.
     */
    public class CarregaRegistrosAsync extends AsyncTask<String, String, String> {
        /**
         * Tag sent as the first progress value; onProgressUpdate changes the dialog text only for
         * this tag.
         */
        private static final String TIPO_SINC_MSG = "3";
        /**
         * Read in onPreExecute on the UI thread, before doInBackground runs.
         */
        private String codigoCliente = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Loaded before the progress dialog opens. onPostExecute dismisses the same dialog id.
            codigoCliente = getArguments().getString(PARAMETRO_CODIGO_CLIENTE);
            ((PrincipalActivity) getActivity()).showDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Chooses the query from tipoLista. LISTA_TODOS and any unrecognized value both
                // fall through to buscaTodos.
                if (tipoLista.equals(PARAMETRO_LISTA_DO_CLIENTE)) {
                    lista = PedidoController.getInstance(getActivity())
                            .buscaPorCliente(Integer.valueOf(codigoCliente));
                } else if (tipoLista.equals(PARAMETRO_LISTA_DO_REPRESENTANTE)) {
                    lista = PedidoController.getInstance(getActivity())
                            .buscaMeusPedidos();
                } else if (tipoLista.equals(PARAMETRO_LISTA_PENDENTE_TRANSMISSAO)) {
                    lista = PedidoController.getInstance(getActivity())
                            .buscaPedidosNaoTransmitidos();
                } else {
                    lista = PedidoController.getInstance(getActivity())
                            .buscaTodos();
                }

                // Updates the progress dialog text once the query has returned.
                publishProgress(TIPO_SINC_MSG,
                        getString(R.string.msg_montando_lista));
            } catch (Exception exc) {
                // After a failure, lista keeps its previous value, which is null on a first load;
                // onPostExecute then swaps in an empty list.
                publishProgress(TIPO_SINC_MSG, "Falha ao carregar lista:"
                        + exc.getMessage());

                Log.e(_TAG, "Falha ao carregar lista:" + exc.getMessage());
                GeradorLog.getInstance().log(Level.WARNING,
                        _TAG + "Falha ao carregar lista:" + exc.getMessage());
            }
            // The result is not used; onPostExecute reads lista directly.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... status) {
            // Skips the update when the fragment is no longer attached to an activity.
            if (status[0] == TIPO_SINC_MSG && getActivity() != null) {
                ((PrincipalActivity) getActivity()).mProgressDialog.
                        setMessage(status[1]);
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            if (getActivity() == null)
                return; // screen left before the load ended
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Guarantees the adapter gets a non-null list, so a failed first load shows an
                    // empty screen.
                    if (lista == null) {
                        lista = new ArrayList<Pedido>();
                    }

                    publishProgress(TIPO_SINC_MSG,
                            getString(R.string.msg_finalizando));

                    // Tells the adapter whether it is in pending-transmission mode.
                    boolean pendenteTransmissao = tipoLista
                            .equals(PARAMETRO_LISTA_PENDENTE_TRANSMISSAO);

                    // A new adapter is built on every load, so any selection held by the previous
                    // adapter is dropped.
                    adapter = new ItemListaPedidoAdapter(getActivity(),
                            R.layout.item_lista_pedido, lista, pendenteTransmissao);

                    setListAdapter(adapter);

                    ((PrincipalActivity) getActivity()).dismissDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
                }
            });

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes lista with the list view position, which assumes the rows map one to one to
        // lista with no header rows.
        Pedido selecionado = lista.get(position);

        // Orders with codigoPedido at or below zero open the context menu. Other orders open
        // PedidoFragment directly in edit mode, with the same bundle the "view" option uses.
        if (selecionado != null && selecionado.getCodigoPedido() <= 0) {
            view.showContextMenu();
        } else {
            Bundle bdl = new Bundle();
            bdl.putSerializable("PEDIDO", selecionado);
            bdl.putString("TIPO_PEDIDO", "TIPO_PEDIDO_EDITAR");
            ((PrincipalActivity) getActivity())
                    .abrirFragment(new PedidoFragment(), bdl);
        }
    }

    /**
     * Called by a pending-mode sibling in its onDestroy; the null list makes onActivityCreated
     * reload this one.
     */
    public void limparLista() {
        this.lista = null;
    }
}
