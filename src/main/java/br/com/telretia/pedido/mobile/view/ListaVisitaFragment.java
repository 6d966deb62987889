/*
 * Lists visits (Visita), optionally limited to one client, filtered by two mutually exclusive
 * check boxes for pending and completed visits. onActivityCreated decides the client filter from
 * the arguments, sets the window title and wires clicks; the list itself is loaded by
 * CarregaRegistrosAsync only when a check box becomes checked or after a transmission. A long
 * press opens a context menu whose choices, like a plain tap, go through abrirFragment, which
 * either asks to transmit the visit or opens the client or visit form. The selected visit for
 * transmission is held in visitaSelecionada between the confirmation dialog and its positive
 * action.
 */
package br.com.telretia.pedido.mobile.view;

import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.adapter.ItemListaVisitaAdapter;
import br.com.telretia.pedido.mobile.controller.ClienteController;
import br.com.telretia.pedido.mobile.controller.VisitaController;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.domain.Visita;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.util.GeradorLog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class ListaVisitaFragment extends ListFragment implements AdapterView.OnItemClickListener, View.OnLongClickListener, View.OnClickListener {    
	
	/*
	 * Constantes dos parâmetros para encaminhamento.
	 */
	public static final String PARAMETRO_LISTA_DO_CLIENTE = "C";
	public static final String PARAMETRO_LISTA_TODOS = "T";
	/**
	 * Argument key for the list type; only the value PARAMETRO_LISTA_DO_CLIENTE together with a
	 * PARAMETRO_CLIENTE entry turns on the client filter.
	 */
	public static final String PARAMETRO_TIPO_LISTA = "T";
	public static final String PARAMETRO_CLIENTE = "cliente_filtro";
	
    /*
     * Constantes dos menus de contexto
     */
    private static final int OPCAO_MENU_TRANSMITIR = Menu.FIRST + 1;
    /**
     * Used both as context menu item ids and as the cases in abrirFragment.
     */
    private static final int OPCAO_MENU_MOSTRA_CADASTRO_CLIENTE = Menu.FIRST + 2;
    private static final int OPCAO_MENU_MOSTRA_CADASTRO = Menu.FIRST + 3;
    
    
    /**
     * Replaced with a new adapter on every load.
     */
    public ItemListaVisitaAdapter adapter;
    public List<Visita> lista;
    /**
     * Set just before the confirmation dialog and read by questionaTransmissao and the dialog's
     * positive action.
     */
    private Visita visitaSelecionada;
    private CheckBox chkpendente;
    private CheckBox chkrealizado;
    
    
    /**
     * {@link Cliente}  o cliente que será usado como filtro para pesquisar as visitas quando for
     * utilizado a opção "Listar as visitas do cliente".
     */
    private Cliente clienteFiltro = null;
	
    /**
     * Constante que identifica o log
     */
    private static final String TAG = "br.com.telretia.pedido.mobile.view.ListaVisitaFragment";
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View root = inflater.inflate(R.layout.lista_item_visita_fragment, container, false);
        chkpendente = (CheckBox) root.findViewById(R.id.pesq_visita_chkpendente);
        chkrealizado = (CheckBox) root.findViewById(R.id.pesq_visita_chkrealizado);
		return root;
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setTextFilterEnabled(true);
        getListView().setOnItemClickListener(this);
        getListView().setOnLongClickListener(this);
        registerForContextMenu(getListView());
        
        //obter o tipo da lista para resolver som qual cliente será encaminhado.
        Bundle b = this.getArguments();
        // The filter is used only when the type is "C" and a serialized Cliente is present.
        if(b.containsKey(PARAMETRO_TIPO_LISTA) && b.getString(PARAMETRO_TIPO_LISTA).equals(PARAMETRO_LISTA_DO_CLIENTE)
        		&& b.containsKey(PARAMETRO_CLIENTE)){
        	clienteFiltro=(Cliente)b.getSerializable(PARAMETRO_CLIENTE);
        }else{
        	//"forçando o nulo"... para não ficar vindo lixo.
        	clienteFiltro=null;
        }
        // With a filter, the window title also carries the client's code.
        if(clienteFiltro != null){
        	((PrincipalActivity) getActivity()).trocaTituloFragment(R.string.titulo_janela_visitas_cliente, clienteFiltro.getCodigoCliente());
        }else{
        	((PrincipalActivity) getActivity()).trocaTituloFragment(R.string.titulo_janela_visitas);
        }	
        // No load starts here; the list stays empty until one of these boxes is checked.
        chkpendente.setOnClickListener(this);
        chkrealizado.setOnClickListener(this);
    }
    
	/**
	 * Parameters are the pending flag at index 0 and the completed flag at index 1, taken from the
	 * check boxes.
	 */
	class CarregaRegistrosAsync extends AsyncTask<Boolean, String, String> {

        private static final String TIPO_SINC_MSG = "3";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PrincipalActivity) getActivity()).showDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(Boolean... paramFiltros) {
            try {
            	// The client filter selects the overload that also restricts by client.
            	if(clienteFiltro == null){
            		lista = VisitaController.getInstance(getActivity()).listaPorFiltro(paramFiltros[0], paramFiltros[1] );
            	}else{
            		lista = VisitaController.getInstance(getActivity()).listaPorFiltro(paramFiltros[0], paramFiltros[1], clienteFiltro);
            	}
                publishProgress(TIPO_SINC_MSG, getString(R.string.msg_montando_lista));
            } catch (RuntimeException e) {
                publishProgress(TIPO_SINC_MSG, "Falha ao carregar registros:" + e.getMessage());
                Log.e(TAG, "Falha ao carregar registros(RuntimeException):" + e.getMessage(), e);
                GeradorLog.getInstance().log(Level.WARNING, TAG + "Falha ao carregar registros(RuntimeException):" + e.getMessage());
            } catch (Exception e) {
                publishProgress(TIPO_SINC_MSG, "Falha ao carregar registros" + e.getMessage());
                Log.e(TAG, "Falha ao carregar registros(Exception):" + e.getMessage(), e);
                GeradorLog.getInstance().log(Level.WARNING, TAG + ":Falha ao carregar registros(Exception):" + e.getMessage());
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
                    publishProgress(TIPO_SINC_MSG, "Fim");
                    // A null list, from a failed first load, becomes empty so the adapter can
                    // still be built.
                    if (lista == null) {
                        lista = new ArrayList<Visita>();
                    }
                    publishProgress(TIPO_SINC_MSG, getString(R.string.msg_finalizando));
                    adapter = new ItemListaVisitaAdapter(getActivity(),
                            R.layout.item_lista_visita, lista);
                    setListAdapter(adapter);
                    ((PrincipalActivity) getActivity()).dismissDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
                }
            });
        }
    }

	/**
	 * Three options in order: transmit, show client record, show visit record; their ids are
	 * handled in abrirFragment.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);		
		menu.setHeaderTitle(R.string.texto_opcao);
		menu.add(0, OPCAO_MENU_TRANSMITIR,Menu.NONE, R.string.caption_btn_transmitir);
		menu.add(0, OPCAO_MENU_MOSTRA_CADASTRO_CLIENTE, Menu.NONE, R.string.texto_cadastro_cliente);
        menu.add(0, OPCAO_MENU_MOSTRA_CADASTRO, Menu.NONE, R.string.texto_visita);
   	}
	
	/**
	 * The message depends on the trimmed transmission status: "N" asks to send the visit, any
	 * other value asks to resend it.
	 */
	private void questionaTransmissao(){
    	((PrincipalActivity) getActivity()).questionaDialog(
    			android.R.drawable.ic_dialog_email, 
    			R.string.texto_confirma,
    			(visitaSelecionada.getStatusTransmissao().trim().equals("N"))?R.string.msg_deseja_enviar_visita:R.string.msg_deseja_reenviar_visita, 
    			acaoPositiveButtonQuestionaItem(), 
    			acaoNegativaButtonQuestiona());
    }
	
    /**
     * On confirmation the visit is transmitted and the list reloaded with the current check box
     * states; a ValidacaoException is shown as a long toast and no reload happens.
     */
    private DialogInterface.OnClickListener acaoPositiveButtonQuestionaItem() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    VisitaController.getInstance(getActivity()).transmitirVisitaSite(visitaSelecionada);
                    CarregaRegistrosAsync c = new CarregaRegistrosAsync();
        			c.execute(chkpendente.isChecked(), chkrealizado.isChecked());
                } catch (ValidacaoException e) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        };
    }
    
	/**
	 * The negative choice does nothing with the visit.
	 */
	private DialogInterface.OnClickListener acaoNegativaButtonQuestiona() {
		return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }
	
	/**
	 * Cria um a instância do Fragment escolhido de acordo com o parâmetro da opção selecionada.
	 * 
	 * @param visita {@link Visita} visita que será encaminhado para transmissão ou alteração.
	 * @param item identificador da opção selecionada no contexto do menu.
	 * 
	 */
	private void abrirFragment(Visita visita, int item){	
		// Stays null for the transmit option and unknown ids, so those paths never navigate.
		Fragment fragmentNovo = null;
 		Bundle param = new Bundle();
 		switch (item) {
 		case OPCAO_MENU_TRANSMITIR:
 			// A code of zero or less marks an unsaved visit, e.g. 0 stops with a toast; a
 			// description that is blank after trimming also stops.
 			if(visita.getCodigoVisita()<=0){
 				Toast.makeText(getActivity(), "Salve a visita antes de transmitir.", Toast.LENGTH_SHORT).show();
 				return;
 			}else if(visita.getDescricaoVisita().trim().isEmpty()){
 				Toast.makeText(getActivity(), "Visita sem descrição.", Toast.LENGTH_SHORT).show();
 				return;
 			}
 			visitaSelecionada = visita;
 			questionaTransmissao();
 			break;
 		case OPCAO_MENU_MOSTRA_CADASTRO_CLIENTE:
 			// The client is looked up by the visit's client code and passed as a Serializable
 			// under "PARAMETRO_CLIENTE".
 			param.putSerializable("PARAMETRO_CLIENTE", ClienteController.getInstance(getActivity()).buscaPorPk(visita.getCodigoCliente()));
            fragmentNovo = new ClienteFragment();
 			break;
 		case OPCAO_MENU_MOSTRA_CADASTRO:
 			param.putSerializable("PARAMETRO_VISITA", visita);
            fragmentNovo = new VisitaFragment();
 			break;
 		default:
 			Toast.makeText(getActivity(), getString(R.string.msg_opcao_nao_disponivel), Toast.LENGTH_SHORT).show();
 		}
        if(fragmentNovo!=null){
        	((PrincipalActivity) getActivity()).abrirFragment(fragmentNovo, param);
        }
 	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		// The position comes from the AdapterContextMenuInfo set up by registering the list view
		// for context menus.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Visita visita = (Visita) getListView().getItemAtPosition(info.position);		
		
		abrirFragment(visita, item.getItemId());				
		// Every option is reported as handled, including ones abrirFragment rejects with a toast.
		return true;
	}

	
	@Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // A plain tap goes straight to the visit form, the same as the third context option.
        Visita visita = (Visita) l.getItemAtPosition(position);
 		abrirFragment(visita, OPCAO_MENU_MOSTRA_CADASTRO);
    }

	@Override
	public boolean onLongClick(View v) {
		v.showContextMenu();
		return true;
	}

	@Override
	public void onClick(View view) {
		// Checking one box unchecks the other and reloads, e.g. checking pending runs the load
		// with (true, false); unchecking a box starts no load, so the list stays as last loaded.
		switch(view.getId()){
		case R.id.pesq_visita_chkpendente:
			if (chkpendente.isChecked()) {
				chkrealizado.setChecked(false);
				CarregaRegistrosAsync c = new CarregaRegistrosAsync();
				c.execute(chkpendente.isChecked(), chkrealizado.isChecked());
			}
			break;
		case R.id.pesq_visita_chkrealizado:
			if (chkrealizado.isChecked()) {
				chkpendente.setChecked(false);
				CarregaRegistrosAsync c = new CarregaRegistrosAsync();
				c.execute(chkpendente.isChecked(), chkrealizado.isChecked());
			}
			break;
		}
	}
}
