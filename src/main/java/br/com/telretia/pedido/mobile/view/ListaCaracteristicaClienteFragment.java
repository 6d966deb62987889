/*
 * Lists the characteristic values of one client and lets the user edit them. The client comes in
 * the fragment arguments under PARAMETRO_CLIENTE, and CarregaRegistrosAsync loads its values
 * behind the activity's progress dialog and binds them to the list. A tap or a context-menu choice
 * opens CaracteristicaValorClienteDialog with this fragment as its listener. On confirm,
 * setOnConfirmaListener builds a CaracteristicaValorCliente from the edited item, saves it,
 * reloads the list and passes the record to transmitirSite. The host must be PrincipalActivity,
 * since the title and progress dialog are reached by casting the activity.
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
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.adapter.ItemListaCaracteristicaClienteValorAdapter;
import br.com.telretia.pedido.mobile.controller.CaracteristicaValorClienteController;
import br.com.telretia.pedido.mobile.domain.CaracteristicaValorCliente;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.pojo.CaracteristicaClienteValor;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.view.dialog.CaracteristicaValorClienteDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class ListaCaracteristicaClienteFragment extends ListFragment implements AdapterView.OnItemClickListener, View.OnClickListener, CaracteristicaValorClienteDialog.onSubmitListenerCaracteristicaCliente {

	public static final String PARAMETRO_CLIENTE ="cliente_filtro";

	/**
	 * abrirFragment accepts OPCAO_NOVA_CARACTERISTICA but does nothing for it; any value other
	 * than these two shows a not-available toast.
	 */
	private static final int OPCAO_EDITAR_CARACTERISTICA = 10;
	private static final int OPCAO_NOVA_CARACTERISTICA = 20;

	private static final String TAG = ListaCaracteristicaClienteFragment.class.getName();

	/**
	 * Replaced from a background thread on each load; null until the first load finishes.
	 */
	public List<CaracteristicaClienteValor> lista;

	public ItemListaCaracteristicaClienteValorAdapter adapter;
		
	private CaracteristicaClienteValor registroSelecionada;

	/**
	 * Client whose values are listed; also supplies the client code when an edited item carries
	 * none.
	 */
	private Cliente clienteFiltro = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lista_item_caracteristicacliente_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setTextFilterEnabled(true);
		getListView().setOnItemClickListener(this);
		registerForContextMenu(getListView());
				
		// The fragment must be created with arguments holding a Cliente under PARAMETRO_CLIENTE,
		// because getArguments is used without a check.
		clienteFiltro = (Cliente) getArguments().getSerializable(PARAMETRO_CLIENTE);
				
	 	((PrincipalActivity) getActivity()).trocaTituloFragment(R.string.titulo_janela_caracteristicas_cliente);
		
	 	// Runs on every activity creation, so the list is always queried again rather than reused.
	 	carregarLista();

	}

	private void carregarLista() {
		new CarregaRegistrosAsync().execute(true);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	private void abrirFragment(CaracteristicaClienteValor item, int opcao) {
		Bundle fragmentData = new Bundle();
		switch (opcao) {
		case OPCAO_EDITAR_CARACTERISTICA: {
			// Only the edit option opens the dialog, with this fragment receiving its confirm or
			// cancel callback.
			perguntaValorCaracteristica(this,item);
			break;
		}
		case OPCAO_NOVA_CARACTERISTICA: {
			break;
		}

		default:
			Toast.makeText(getActivity(), getString(R.string.msg_opcao_nao_disponivel), Toast.LENGTH_SHORT).show();
		break;
		}
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The position is that of the long-pressed row, so a long press and a tap both end in the
		// same edit dialog.
		CaracteristicaClienteValor model = (CaracteristicaClienteValor) getListView().getItemAtPosition(info.position);

		abrirFragment(model,OPCAO_EDITAR_CARACTERISTICA);
		
		// Returning true marks the selection as handled.
		return true;
	}

	class CarregaRegistrosAsync extends AsyncTask<Boolean, String, String>{
		
		private static final String TIPO_SINC_MSG = "3";
				
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((PrincipalActivity)getActivity()).showDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(Boolean... params) {
			try{
				lista = CaracteristicaValorClienteController.getInstance(getActivity()).listaCaracteristicaClienteValor(clienteFiltro);
				// The message reaches the progress dialog only after the query returns, through
				// onProgressUpdate on the main thread.
				publishProgress(TIPO_SINC_MSG, getString(R.string.msg_montando_lista));
				
			}catch (RuntimeException e) {
				// A failure is shown in the progress dialog and logged; lista keeps its previous
				// value and onPostExecute still runs.
				publishProgress(TIPO_SINC_MSG, "Falha ao carregar registros:"+e.getMessage());
				Log.e(TAG, "Falha ao carregar registros(RuntimeException):"+e.getMessage(), e);
				GeradorLog.getInstance().log(Level.WARNING, "" + TAG+"Falha ao carregar registros(RuntimeException):"+e.getMessage());
			} catch (Exception e) {
				publishProgress(TIPO_SINC_MSG, "Falha ao carregar registros"+e.getMessage());
				Log.e(TAG,"Falha ao carregar registros(Exception):"+ e.getMessage(),e);
				GeradorLog.getInstance().log(Level.WARNING, "" + TAG+":Falha ao carregar registros(Exception):"+e.getMessage());
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Only messages tagged with TIPO_SINC_MSG change the dialog text, and none once the
			// fragment has no activity.
			if (values[0] == TIPO_SINC_MSG && getActivity() != null){
				((PrincipalActivity)getActivity()).mProgressDialog.setMessage(values[1]);
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			//result: retorno de doInBackground
			if (getActivity() == null)
				return; // screen left before the load ended
			getActivity().runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					publishProgress(TIPO_SINC_MSG, "Fim" );
					// A null list, as after a failed first load, becomes an empty list before
					// binding.
					if(lista == null){
						lista = new ArrayList<CaracteristicaClienteValor>();
					}
					
					publishProgress(TIPO_SINC_MSG, getString(R.string.msg_finalizando) );
					
					// A new adapter is built on each load, replacing the previous one with the
					// current lista.
					adapter = new ItemListaCaracteristicaClienteValorAdapter(getActivity(),R.layout.item_lista_caracteristicaclientevalor , lista);
					setListAdapter(adapter);
					
					((PrincipalActivity)getActivity()).dismissDialog(PrincipalActivity.DIALOG_LOAD_PROGRESS);
				}
			});

		}
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		abrirFragment((CaracteristicaClienteValor) parent.getItemAtPosition(position), OPCAO_EDITAR_CARACTERISTICA);
	}

	/**
	 * The listener is a parameter rather than fixed to this fragment, so any implementer can
	 * receive the confirm or cancel callback.
	 */
	public void perguntaValorCaracteristica(CaracteristicaValorClienteDialog.onSubmitListenerCaracteristicaCliente mListener, CaracteristicaClienteValor item){
		CaracteristicaValorClienteDialog dlg = new CaracteristicaValorClienteDialog();
		
		dlg.mListener = mListener;
		dlg.setItem(item);
		dlg.setTitulo("Característica");
		
		// Shown with an empty tag through the activity's support fragment manager.
		dlg.show(getActivity().getSupportFragmentManager(), "");
	}

	@Override
	public void setOnConfirmaListener(CaracteristicaClienteValor item) {
		Toast.makeText(getActivity(), "Alterado: "+ item.getDescricaoCaracteristica(), Toast.LENGTH_SHORT).show();
		
		CaracteristicaValorCliente caracteristicaValorCliente = new CaracteristicaValorCliente();
		caracteristicaValorCliente.setCodigoSequencia(item.getCodigoSequencia());
		caracteristicaValorCliente.setCodigoCaracteristica(item.getCodigoCaracteristica());
		caracteristicaValorCliente.setId(item.getIdCaracteristicaValorCliente());
		caracteristicaValorCliente.setCodigoCliente(item.getCodigoCliente());
		// A code of zero or less means the item has none, so the filter client's code is used; the
		// representative below falls back the same way to the application's current
		// representative.
		if (caracteristicaValorCliente.getCodigoCliente() <= 0){
			caracteristicaValorCliente.setCodigoCliente(clienteFiltro.getCodigoCliente());
		}
		caracteristicaValorCliente.setCodigoRepresentante(item.getCodigoRepresentante());
		if (caracteristicaValorCliente.getCodigoRepresentante() <= 0){
			caracteristicaValorCliente.setCodigoRepresentante(PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante());
		}
		// The status is set to "T" before saving, whatever the item carried.
		caracteristicaValorCliente.setStatusTransmissao("T");
				
		// Exactly one value field is copied, chosen by the type: "I" integer, "F" number, "T"
		// text, "D" date, "L" description; any other type saves no value. For example, an item of
		// type "F" carries over only numeroValor.
		if(item.getTipoCaracteristica().equals("I")){
			caracteristicaValorCliente.setInteiroValor(item.getInteiroValor());
		}else if(item.getTipoCaracteristica().equals("F")){
			caracteristicaValorCliente.setNumeroValor(item.getNumeroValor());
		}else if(item.getTipoCaracteristica().equals("T")){
			caracteristicaValorCliente.setTextoValor(item.getTextoValor());
		}else if(item.getTipoCaracteristica().equals("D")){
			caracteristicaValorCliente.setDataValor(item.getDataValor());
		}else if(item.getTipoCaracteristica().equals("L")){
			caracteristicaValorCliente.setDescricaoValor(item.getDescricaoValor());
		}

		try{
			//Gravar
			caracteristicaValorCliente = 
					CaracteristicaValorClienteController.getInstance(getActivity()).gravarCaracteristicaValorCliente(caracteristicaValorCliente);
			
			// The reload runs in its own task and does not wait for transmitirSite, which follows
			// at once on this thread.
			carregarLista();
			//Transmite Registro Caracteristica cliente valor para o site
			CaracteristicaValorClienteController.getInstance(getActivity()).transmitirSite(caracteristicaValorCliente);
						
		}catch (ValidacaoException e) {
			Toast.makeText(getActivity(), "Erro ao gravar valor da Característica: "+e.getMessage(), Toast.LENGTH_LONG).show();
			GeradorLog.getInstance().log(Level.WARNING, "Erro ao gravar valor da Característica: "+e.getMessage());
		}
	}

	@Override
	public void setOnCancelaListener(CaracteristicaClienteValor item) {
		Toast.makeText(getActivity(), "Cancelada alteração: "+ item.getDescricaoCaracteristica(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
		
	}
	
	
}
