/*
 * Edits one visit record handed in through the fragment arguments. The user can set its scheduled
 * date and its start and end times, mark it as done with a description, save or delete it, open
 * the route to its client, or start a new order from it. onCreateView binds the widgets.
 * onActivityCreated reads the visit, wires every control to onClick and runs carregarCadastro,
 * whose task copies the visit into the four Calendar fields, the widgets and the loaded client.
 * Save goes through gravarVisita, which reads the calendars and text fields back into the visit
 * and persists it through VisitaController. The Calendar fields are shared between
 * PrincipalActivity's date and time pickers and that save path.
 */
package br.com.telretia.pedido.mobile.view;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.AutoTextoController;
import br.com.telretia.pedido.mobile.controller.ClienteController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.controller.VisitaController;
import br.com.telretia.pedido.mobile.domain.AutoTextoVisita;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.domain.Visita;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;

/**
 * The fragment is its own click listener, so every button and the checkbox registered in
 * onActivityCreated is dispatched by view id in onClick.
 */
public class VisitaFragment extends Fragment  implements View.OnClickListener
{

	/**
	 * Bundle key under which a caller puts a Serializable Visita; without it the fragment shows a
	 * toast and pops itself off the back stack.
	 */
	public static final String PARAMETRO_VISITA="PARAMETRO_VISITA";
	private EditText ed_ConVis;
	private EditText ed_DesVis;
	private EditText ed_LocVis;
	private ImageButton btnAutoTexto;
	private Button btnDataAgendada;
	private Button btnHoraInicialAgendada;
	private Button btnHoraFinalAgendada;
	private Button btnDataVisita;
	private Button btnHoraVisita;
	private CheckBox chkVisitaRealizada;
	/**
	 * The record being edited; after each save it is replaced by the object
	 * VisitaController.gravarVisita returns.
	 */
	private Visita visita = null;
	/**
	 * Looked up in onPostExecute from the visit's client code; the route menu item and the
	 * new-order button both use it, so it is null until the form load finishes.
	 */
	private Cliente cliente = null;
	private TextView txtCodigoVisita;
	private TextView txtNomeCliente;
	private TextView txtCPFCNPJCliente;
	private TextView txtStatusVisita;
	private TextView txtLabelHoraAgenda;
	private Button btnSalvar;
	private Button btnNovoPedito;
	private LinearLayout layoutDataVisita;
	/**
	 * Kept from onCreateOptionsMenu so onPostExecute can show or hide the delete item once the
	 * visit type is known.
	 */
	private Menu menuHandler;
	/**
	 * calDataAgendada holds the scheduled date, and calDataVisita holds both date and time of the
	 * realized visit; only hour and minute of the two time calendars below are copied into the
	 * visit on save.
	 */
	private Calendar calDataAgendada;
	private Calendar calDataVisita;
	private Calendar calHoraInicialAgendada;
	private Calendar calHoraFinalAgendada;
	
	private static final String TAG = VisitaFragment.class.getName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view=inflater.inflate(R.layout.visita_fragment, container,false);
		layoutDataVisita=(LinearLayout)view.findViewById(R.id.visita_fragment_layout_data_visita);
		txtNomeCliente=(TextView)view.findViewById(R.id.visita_fragment_txtnomecliente);
		txtCPFCNPJCliente=(TextView)view.findViewById(R.id.visita_fragment_txtcnpjcliente);
		txtStatusVisita=(TextView)view.findViewById(R.id.visita_fragment_txtStatusPedido);
		txtCodigoVisita=(TextView)view.findViewById(R.id.visita_fragment_txtCodigoVisita);
		ed_ConVis=(EditText)view.findViewById(R.id.visita_fragment_ed_convis);
		ed_DesVis=(EditText)view.findViewById(R.id.visita_fragment_ed_desvis);
		ed_LocVis=(EditText)view.findViewById(R.id.visita_fragment_ed_locvis);
		chkVisitaRealizada=(CheckBox)view.findViewById(R.id.visita_fragment_chkVisitaRealizada);
		btnAutoTexto=(ImageButton)view.findViewById(R.id.visita_fragment_btnAutoTexto);
		btnDataAgendada=(Button)view.findViewById(R.id.visita_fragment_btnDataAgendada);
		btnHoraInicialAgendada=(Button)view.findViewById(R.id.visita_fragment_btnHoraAgenda);
		btnHoraFinalAgendada=(Button)view.findViewById(R.id.visita_fragment_btnHoraFinalAgenda);
		btnDataVisita=(Button)view.findViewById(R.id.visita_fragment_btnDataVisita);
		btnHoraVisita=(Button)view.findViewById(R.id.visita_fragment_btnHoraVisita);
		txtLabelHoraAgenda=(TextView)view.findViewById(R.id.visita_fragment_txtLabelHoraAgenda);
		
		btnSalvar=(Button)view.findViewById(R.id.visita_fragment_btnSalvar);
		btnNovoPedito=(Button)view.findViewById(R.id.visita_fragment_btnNovoPedido);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call onCreateOptionsMenu and onOptionsItemSelected are not invoked, so the
		// delete and route items would not appear.
		setHasOptionsMenu(true);
		// The calendars must exist before carregarCadastro runs, because onPostExecute and the
		// picker handlers write into them.
		calDataAgendada=Calendar.getInstance();
		calDataVisita=Calendar.getInstance();
		calHoraInicialAgendada=Calendar.getInstance();
		calHoraFinalAgendada=Calendar.getInstance();
		Bundle bundle = getArguments();
		if (bundle != null){
			if (bundle.getSerializable(PARAMETRO_VISITA)!=null){
				visita = (Visita) bundle.getSerializable(PARAMETRO_VISITA);
				carregarCadastro();
			}
		}
		
		// Reached when the arguments are missing or lack PARAMETRO_VISITA; returning here leaves
		// no listeners wired on the abandoned screen.
		if (visita == null){
			Toast.makeText(getActivity(), "Visita não localizada. Tente novamente.", Toast.LENGTH_SHORT).show();
			getFragmentManager().popBackStack();
			return;
		}
		txtStatusVisita.setText(VisitaController.descricaoStatusVisita(visita));
		txtCodigoVisita.setText(String.valueOf(visita.getCodigoVisita()));
		btnSalvar.setOnClickListener(this);
		btnDataAgendada.setOnClickListener(this);
		btnHoraInicialAgendada.setOnClickListener(this);
		btnHoraFinalAgendada.setOnClickListener(this);
		btnDataVisita.setOnClickListener(this);
		btnHoraVisita.setOnClickListener(this);
		chkVisitaRealizada.setOnClickListener(this);
		btnNovoPedito.setOnClickListener(this);
		btnAutoTexto.setOnClickListener(this);
		carregarCadastro();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}

	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) 
	{
		super.onViewStateRestored(savedInstanceState);
	
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menuHandler=menu;
		inflater.inflate(R.menu.menu_visita_fragment, menu);
		
		// Delete starts hidden and is only shown by onPostExecute once the loaded visit's type
		// allows it.
		menuHandler.findItem(R.id.menu_visita_excluir).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Asks for confirmation first. On yes, the visit is deleted through the controller,
		// removed from ListaVisitaFragment's list (removal relies on Visita equality) and that
		// adapter is refreshed, then this screen is popped. Any error finding the list fragment is
		// swallowed so the deletion still closes the screen.
		if (itemId == R.id.menu_visita_excluir) {
	
				((PrincipalActivity)getActivity()).questionaDialog(android.R.drawable.ic_menu_delete, R.string.texto_confirma, R.string.msg_confirma_exclusao, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							
							VisitaController.getInstance(getActivity()).excluir(visita);//exclui segundo sua regra
							try{
								ListaVisitaFragment listaVisitaFragment=(ListaVisitaFragment)((PrincipalActivity)getActivity()).getFragment(ListaVisitaFragment.class);
								if (listaVisitaFragment!=null){
									listaVisitaFragment.lista.remove(visita);
									listaVisitaFragment.adapter.notifyDataSetChanged();
								}
							}catch(Exception ex){}//caso não exista o fragment trata
							getFragmentManager().popBackStack();
						} catch (Exception e) {
							Toast.makeText(getActivity(), "Falha ao tentar excluir."+e.getMessage(), Toast.LENGTH_LONG).show();
							GeradorLog.getInstance().log(Level.WARNING, "Falha ao tentar excluir Visita."+e.getMessage());
						}
					}
				},
				new DialogInterface.OnClickListener() {
					
					// The negative button has no action; the dialog just closes and nothing is
					// deleted.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}
				);
		} else if (itemId == R.id.menu_visita_trajeto) {
				// Uses the client loaded by onPostExecute.
				ClienteController.getInstance(getActivity()).trajetoCliente(cliente);
		} else {
				// Items this fragment does not own go to the superclass; handled ones fall through
				// to return true.
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
	}

	/**
	 * Sets the window title from the scheduled date, then starts the task that fills the form; the
	 * task's real work happens in onPostExecute.
	 */
	private void carregarCadastro()
	{
		((PrincipalActivity)getActivity()).trocaTituloFragment(R.string.titulo_janela_visita, visita.getDataAgendamentoVisita());
		new CarregarFormulario().execute("Aguarde");
	}
	
	/**
	 * Returns true only when the visit was persisted. It returns false, after showing a message,
	 * when the realized check fails, the time range is reversed or the controller throws.
	 */
	private boolean gravarVisita()
	{
		//Valida status visita pode ser atualizada
		if (!validaVisitaRealizada()){
			return false;
		}
		boolean enviarServidor=false;
		// Rejects an end time earlier than the start. For example, start 14:30 with end 14:10 is
		// refused, and end 13:50 is refused too. An end hour of 0, the value loaded for a visit
		// without an end time, skips the check entirely.
		try {
			//valida se hora fim maior que hora inicial
			if (calHoraFinalAgendada.get(Calendar.HOUR_OF_DAY) > 0 && 
					(calHoraFinalAgendada.get(Calendar.HOUR_OF_DAY) < calHoraInicialAgendada.get(Calendar.HOUR_OF_DAY) ||
					 (
					  calHoraFinalAgendada.get(Calendar.HOUR_OF_DAY) == calHoraInicialAgendada.get(Calendar.HOUR_OF_DAY) && 
					  calHoraFinalAgendada.get(Calendar.MINUTE) < calHoraInicialAgendada.get(Calendar.MINUTE)
			         )
			        ))
			{
				Toast.makeText(getActivity(), "Hora inicial agendada deve ser inferior a hora final.\nOperação cancelada.", Toast.LENGTH_SHORT).show();
				return false;
			}
			
			visita.setNomeContato(ed_ConVis.getText().toString());
			visita.setDescricaoVisita(ed_DesVis.getText().toString());
			visita.setLocalVisita(ed_LocVis.getText().toString());
			
			visita.setDataAgendamentoVisita(calDataAgendada.getTime());
			// A visit stored without a start or end time takes the one on screen.
			if (visita.getHoraInicial() == null) visita.setHoraInicial(calHoraInicialAgendada.getTime());
			if (visita.getHoraFinal() == null) visita.setHoraFinal(calHoraFinalAgendada.getTime());
			// Only hour and minute are written onto the stored Date objects through the deprecated
			// setters, so their date part is kept; the Date instances held by the visit are
			// changed in place.
			visita.getHoraInicial().setHours(calHoraInicialAgendada.get(Calendar.HOUR_OF_DAY));
			visita.getHoraInicial().setMinutes(calHoraInicialAgendada.get(Calendar.MINUTE));
			visita.getHoraFinal().setHours(calHoraFinalAgendada.get(Calendar.HOUR_OF_DAY));
			visita.getHoraFinal().setMinutes(calHoraFinalAgendada.get(Calendar.MINUTE));
			
			
			visita.setDataRealizacaoVisita(calDataVisita.getTime());
			// The realized flag is stored as "S" or "N", the same values onPostExecute reads back.
			visita.setStatusVisitaRealizada(chkVisitaRealizada.isChecked()?"S":"N");
			// The first save with a non-blank description marks the visit "T" for transmission.
			// That save requests a file send and closes the screen, while later saves of a visit
			// already at "T" stay here. Because the description is trimmed, text of only spaces
			// passes validaVisitaRealizada but does not mark it.
			if (!"T".equals(visita.getStatusTransmissao()) && visita.getDescricaoVisita().trim().length() > 0){//muda status para enviar 

				visita.setStatusTransmissao("T");
				enviarServidor=true;
			}
			// Reassigned because the controller returns the stored record, whose code and status
			// the screen shows afterwards.
			visita = VisitaController.getInstance(getActivity()).gravarVisita(visita);
			txtStatusVisita.setText(VisitaController.descricaoStatusVisita(visita));
			if (enviarServidor){//solicita envio de arquivo
				PedidoAplicatioin.getInstance().solicitarEnvioArquivo();
				Toast.makeText(getActivity(), getString(R.string.msg_visita_gravada_sucesso_enviando), Toast.LENGTH_SHORT).show();
				getFragmentManager().popBackStack();
			}else{
				Toast.makeText(getActivity(), getString(R.string.msg_visita_gravada_sucesso), Toast.LENGTH_SHORT).show();
			}
			return true;
		} 
		catch (ValidacaoException e)
		{
			// Validation failures are shown as a dialog through the application's main activity;
			// any other exception only produces a toast.
			PedidoAplicatioin.getInstance().principalActivity.showDialog(android.R.drawable.ic_menu_view,R.string.texto_atencao, "Não foi possível salvar:\n"+e.getMessage());
		}
		catch (Exception e)
		{
			Toast.makeText(getActivity(), "Falha ao tentar gravar a visita:"+e.getMessage(), Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * Unchecks the box and warns when it is checked with an empty description. Both save and the
	 * checkbox click call it, so the box cannot stay checked without text.
	 */
	private boolean validaVisitaRealizada(){
		if (chkVisitaRealizada.isChecked() && ed_DesVis.getText().toString().isEmpty()){//deve informar descrição pois está marcado como visitado
			chkVisitaRealizada.setChecked(false);
			Toast.makeText(getActivity(), "Para marcar a visita como realizada, é necessário informar uma descrição para a visita.", Toast.LENGTH_LONG).show();
			return false;
		}else {
			return true;
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v.getId()==R.id.visita_fragment_btnSalvar){
			// Hides the keyboard before saving; the result of gravarVisita is not needed here
			// because it shows its own messages.
			Util.hideKeyboard(getActivity(), ed_DesVis);
			//valida se visita realizada pode ser efetivada
			
			gravarVisita();

		}else 
		if(v.getId()==R.id.visita_fragment_btnNovoPedido){
			// A code of 0 means the visit was never saved, and the new order needs a real code to
			// pass as CODIGO_VISITA.
			if (visita.getCodigoVisita()==0){
				Toast.makeText(getActivity(), "Grave a visita antes de gerar novo Pedido.", Toast.LENGTH_LONG).show();
				return;
			}
			
			// Saves the current form first; the order permission is only checked after a
			// successful save.
			if (gravarVisita()){
				
				Bundle bundle=new Bundle();
				try {
					//Valida se pode digitar pedido
					if (!PedidoController.getInstance(getActivity()).permiteDigitarPedido()) {
						((PrincipalActivity)getActivity()).showDialog(android.R.drawable.ic_dialog_alert,R.string.texto_atencao, R.string.msg_sem_permissao_digitar_pedido);
						return;
					}
				} catch (ValidacaoException e) {
					((PrincipalActivity)getActivity()).showDialog(android.R.drawable.ic_dialog_alert,R.string.texto_atencao, getString(R.string.msg_sem_permissao_digitar_pedido)+"\n"+e.getMessage());
					Log.e(TAG, "Sem permissão para digitar pedido:"+e.getMessage(), e);
					return;
				}
				// The new order is built for the loaded client, and PedidoFragment receives it
				// with the new-order type and this visit's code.
				bundle.putSerializable("PEDIDO", PedidoController.getInstance(getActivity()).novoPedido(cliente));
				bundle.putString("TIPO_PEDIDO", "TIPO_PEDIDO_NOVO");
				bundle.putLong("CODIGO_VISITA", visita.getCodigoVisita());
				PedidoFragment pFragment=new PedidoFragment();
				((PrincipalActivity)getActivity()).abrirFragment(pFragment, bundle );
			}
		}else
		if (v.getId()==R.id.visita_fragment_btnDataAgendada)
		{
			((PrincipalActivity)this.getActivity()).showDateDialog(btnDataAgendada, calDataAgendada);
		}
		else if (v.getId()==R.id.visita_fragment_btnDataVisita)
		{
			((PrincipalActivity)this.getActivity()).showDateDialog(btnDataVisita, calDataVisita);
		}
		else if (v.getId()==R.id.visita_fragment_btnHoraVisita)
		{
			((PrincipalActivity)this.getActivity()).showTimeDialog(btnHoraVisita, calDataVisita);
		}
		else if (v.getId()==R.id.visita_fragment_btnHoraAgenda)
		{
			((PrincipalActivity)this.getActivity()).showTimeDialog(btnHoraInicialAgendada, calHoraInicialAgendada, new PrincipalActivity.OnDepoisTrocarHora() {
				// After a start time is picked, the end becomes one hour later with the same
				// minute: 09:15 gives 10:15. Start 23:40 sets hour 24, which a lenient Calendar
				// rolls to 00:40, so the save check then sees end hour 0 and skips the ordering
				// test.
				@Override
				public void onTrocarHora(Button btnHora, Calendar cal) {
					calHoraFinalAgendada.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY)+1);
					calHoraFinalAgendada.set(Calendar.MINUTE,cal.get(Calendar.MINUTE));
					((PrincipalActivity)getActivity()).updateTimeDisplay(btnHoraFinalAgendada, calHoraFinalAgendada);
				}
			});
		}
		else if (v.getId()==R.id.visita_fragment_btnHoraFinalAgenda)
		{
			((PrincipalActivity)this.getActivity()).showTimeDialog(btnHoraFinalAgendada, calHoraFinalAgendada);
		}else
		if(v.getId()==R.id.visita_fragment_chkVisitaRealizada){
			// Validation may uncheck the box first, so the date and time buttons follow the final
			// state. Checking it stamps the realization with the current date and time and shows
			// it.
			validaVisitaRealizada();

			btnDataVisita.setEnabled(chkVisitaRealizada.isChecked());
			btnHoraVisita.setEnabled(chkVisitaRealizada.isChecked());
			if (chkVisitaRealizada.isChecked()){
				visita.setDataRealizacaoVisita(Util.obterDataHoraAtualDate());
				calDataVisita.setTime(visita.getDataRealizacaoVisita());
				btnDataVisita.setText(Util.converteData(visita.getDataRealizacaoVisita()));				
				btnHoraVisita.setText(Util.converteHora(visita.getDataRealizacaoVisita()));
				btnDataVisita.setFocusable(true);
			}
		}
		else
		if(v.getId()==R.id.visita_fragment_btnAutoTexto){
			
			// Each item is shown through the ArrayAdapter using its toString. A pick fills an
			// empty description or appends on a new line, then closes the dialog.
			List<AutoTextoVisita> listaAutoTexto = new ArrayList<>();
			listaAutoTexto=AutoTextoController.getInstance(getActivity()).listaTodas();
			final  Dialog dialogAutoTexto = new Dialog(getActivity());
			dialogAutoTexto.setContentView(R.layout.lista_base);
			ListView lv1 = (ListView) dialogAutoTexto.findViewById(R.id.list);
			dialogAutoTexto.setTitle("Auto texto:");
			dialogAutoTexto.setCancelable(true);
		
			lv1.setAdapter(new ArrayAdapter<AutoTextoVisita>(this.getActivity(),android.R.layout.simple_list_item_1, listaAutoTexto));
			lv1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		        @Override
		        public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id)
		        {
		        	AutoTextoVisita auto = (AutoTextoVisita) parent.getItemAtPosition(position);
		            if (ed_DesVis.getText().toString().isEmpty()){//vazio
		            	ed_DesVis.setText(auto.getDescricaoAutoTextoVisita());
		            }else
		            {
		            	ed_DesVis.setText(ed_DesVis.getText().toString().concat("\n").concat(auto.getDescricaoAutoTextoVisita()));
		            }
					dialogAutoTexto.dismiss();
		        }
		    });
		
			dialogAutoTexto.show();	
		}

	}

	/**
	 * doInBackground does no work and returns "OK"; all reading of the visit and filling of the
	 * widgets happens in onPostExecute on the main thread.
	 */
	private class CarregarFormulario extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{

		}

		@Override
		protected String doInBackground(String... params) 
		{
			
			return "OK";
		}

		@Override
		protected void onProgressUpdate(String... values) 
		{

		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// A scheduled date that is null or the epoch (time 0) is replaced with the current
				// date and time.
				if (visita.getDataAgendamentoVisita()==null || visita.getDataAgendamentoVisita().getTime()==0){//uso padrao nunca deve ser vazio
					visita.setDataAgendamentoVisita(Util.obterDataHoraAtualDate());
				}
				calDataAgendada.setTime(visita.getDataAgendamentoVisita());
				
				if (visita.getHoraInicial() ==null)
				{
					// A missing start or end time loads as 00:00 in the calendar, while the button
					// text is built from the visit's own value.
					calHoraInicialAgendada.set(Calendar.HOUR_OF_DAY,0);
					calHoraInicialAgendada.set(Calendar.MINUTE,0);
				}
				else
				{
					calHoraInicialAgendada.set(Calendar.HOUR_OF_DAY,visita.getHoraInicial().getHours());
					calHoraInicialAgendada.set(Calendar.MINUTE,visita.getHoraInicial().getMinutes());
				}
				if (visita.getHoraFinal() ==null)
				{
					calHoraFinalAgendada.set(Calendar.HOUR_OF_DAY,0);
					calHoraFinalAgendada.set(Calendar.MINUTE,0);
				}
				else
				{
					calHoraFinalAgendada.set(Calendar.HOUR_OF_DAY, visita.getHoraFinal().getHours());
					calHoraFinalAgendada.set(Calendar.MINUTE, visita.getHoraFinal().getMinutes());
				}
				
				// Without a realization date the calendar starts at now, but the buttons below
				// show the placeholders 00/00/0000 and 00:00 instead.
				if (visita.getDataRealizacaoVisita()==null)
				{
					calDataVisita.setTime(Util.obterDataHoraAtualDate());
				}
				else
				{
					calDataVisita.setTime(visita.getDataRealizacaoVisita());
				}
				
				
				btnDataAgendada.setText(Util.converteData(calDataAgendada.getTime()));
				btnHoraInicialAgendada.setText(Util.converteHora(visita.getHoraInicial()));
				btnHoraFinalAgendada.setText(Util.converteHora(visita.getHoraFinal()));
				((PrincipalActivity)getActivity()).updateDisplay(btnDataAgendada, calDataAgendada);
				if (visita.getDataRealizacaoVisita()!=null)
				{
					((PrincipalActivity)getActivity()).updateDisplay(btnDataVisita, calDataVisita);
					((PrincipalActivity)getActivity()).updateTimeDisplay(btnHoraVisita, calDataVisita);
				}
				else
				{
					btnDataVisita.setText("00/00/0000");
					btnHoraVisita.setText("00:00");
				}
	
				// The client must be found by its code, since its name and document fill the
				// header and later calls use it.
				cliente = ClienteController.getInstance(getActivity()).buscaPorPk(visita.getCodigoCliente());
				txtNomeCliente.setText(cliente.getNomeCliente());
				txtCPFCNPJCliente.setText(cliente.getCnpjCpf());
				
				ed_ConVis.setText(visita.getNomeContato());
				ed_DesVis.setText(visita.getDescricaoVisita());
				ed_LocVis.setText(visita.getLocalVisita());
				// Checkbox state and enabling of the realization date and time buttons all come
				// from the "S" flag.
				chkVisitaRealizada.setChecked(visita.getStatusVisitaRealizada().equals("S"));
				btnDataVisita.setEnabled(visita.getStatusVisitaRealizada().equals("S"));
				btnHoraVisita.setEnabled(visita.getStatusVisitaRealizada().equals("S"));
				
				menuHandler.findItem(R.id.menu_visita_excluir).setVisible(!visita.getTipoVisita().equals("SII"));//não pode excluir se for visita do tipo SII
				// Save is enabled only after the whole form has loaded without error.
				btnSalvar.setEnabled(true);

			}
			catch (RuntimeException e)
			{
				// A failure is logged to Logcat and to GeradorLog, and the widgets already filled
				// stay as they are.
				Log.e(TAG, "Erro ao carregar dados da visita." , e);
				GeradorLog.getInstance().log(Level.WARNING, "Erro ao carregar dados do visita."+e.getMessage());

			}
		}
	}


	
	
}
