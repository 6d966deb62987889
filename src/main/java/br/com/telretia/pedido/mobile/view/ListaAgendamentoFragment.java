/*
 * Shows the GPS monitoring schedule screen: whether coordinate capture and coordinate sending are
 * switched on, whether coordinates are being gathered now, the next scheduled period, and the list
 * of schedules from buscaPorRepresentante. onCreateView inflates the layout, wires the views and
 * reads the two on/off flags from preferences. onActivityCreated then starts
 * CarregaRegistrosAsync, which fills the shared lista field off the main thread and binds it to
 * the ListView. Each onResume rereads the capture status and starts CarregaTotalizadoresAsync to
 * refresh the next-period text. The refresh icon asks the application object to reschedule its
 * service.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.adapter.ItemListaAgendamentoAdapter;
import br.com.telretia.pedido.mobile.controller.AgendamentoMonitoramentoGPSController;
import br.com.telretia.pedido.mobile.domain.AgendamentoMonitoramentoGPS;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;

public class ListaAgendamentoFragment extends Fragment {

	/**
	 * Written by CarregaRegistrosAsync on a background thread and kept by the fragment when its
	 * view is rebuilt; null until the first load ends.
	 */
	private List<AgendamentoMonitoramentoGPS> lista;

	private ListView list;
	
	private TextView txtAgendamentoGPSAtivo;
	private TextView txtAgendamentoEnvioAtivo;
	private TextView txtProximoAgendamento;
	private TextView txtObtendoCoordenadaGPS;
	private ImageView imgRecriar;
	
	/**
	 * These two flags are read only when the view is created, so a later change to their
	 * preferences shows only after the view is rebuilt; obtendoCoordenada is reread on every
	 * resume.
	 */
	private boolean ativoCoordenada;
	private boolean enviaCoordenada;
	private boolean obtendoCoordenada;
	
	private static final String TAG = "ListaAgendtoFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lista_item_agendamento_fragment, container, false);
		
		txtAgendamentoGPSAtivo = (TextView) v.findViewById(R.id.lista_item_agendamento_txtAgendamentoGPSAtivo);
		txtAgendamentoEnvioAtivo = (TextView) v.findViewById(R.id.lista_item_agendamento_txtAgendamentoEnvioAtivo);
		txtProximoAgendamento = (TextView) v.findViewById(R.id.lista_item_agendamento_txtProximoAgendamento);
		
		txtObtendoCoordenadaGPS = (TextView) v.findViewById(R.id.lista_item_agendamento_txtObtendoCoordenadaGPS);
		list = (ListView) v.findViewById(R.id.lista_item_agendamento_listAgendamentos);
				
		imgRecriar= (ImageView)v.findViewById(R.id.lista_item_agendamento_imgrecriar);
		imgRecriar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rescheduling goes through the application singleton; the toast only announces it
				// and does not wait for a result.
				PedidoAplicatioin.getInstance().reagendamentoServico();
				Toast.makeText(getActivity(),"Será executado reagendamento.",Toast.LENGTH_SHORT).show();
			}
		});
						
		
		// A preference counts as on only when its stored value is exactly "S"; a missing key
		// defaults to "N", which is off.
		ativoCoordenada = Preferencias.getInstance(getActivity()).getValorString("coordenadagps.ativo", "N").equals("S");
		enviaCoordenada = Preferencias.getInstance(getActivity()).getValorString("enviocoordenadagps.ativo", "N").equals("S");
				
		return v;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		list.setTextFilterEnabled(true);
		registerForContextMenu(list);
		
		// The list is loaded only while none is held, so a recreated view shows the list this
		// fragment already loaded. An empty result is queried again.
		if(lista==null || lista.size()==0){
			new CarregaRegistrosAsync().execute("","");
		} else {
			list.setAdapter(new ItemListaAgendamentoAdapter(getActivity(),R.layout.item_lista_agendamento , lista));
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		//Atualiza status do monitoramento coordenadas gps
		obtendoCoordenada = Preferencias.getInstance(getActivity()).getValorString("coordenadagps.monitorando.ativo", "N").equals("S");
		//Alterando texto do status do agendamento
		txtAgendamentoGPSAtivo.setText(ativoCoordenada ? "Sim":"Não");
		txtAgendamentoEnvioAtivo.setText(enviaCoordenada ? "Sim" : "Não");
		txtObtendoCoordenadaGPS.setText(!obtendoCoordenada ? "Não" : "Sim");
		
		// The next period is queried again on every resume, not once per view, and the execute
		// arguments are not read.
		new CarregaTotalizadoresAsync().execute("","");
		
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
		
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		// Returning false leaves the selection unhandled; onCreateContextMenu adds no items of its
		// own.
		return false;
	}
		
	/**
	 * Loads the schedule list into lista; the String parameters given to execute are not read.
	 */
	class CarregaRegistrosAsync extends AsyncTask<String, String, String>{
		
		private static final String TIPO_SINC_MSG = "3";
				
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try{
				// Any exception is logged and swallowed, leaving lista as it was, so onPostExecute
				// can still receive null.
				lista = AgendamentoMonitoramentoGPSController.getInstance(getActivity()).buscaPorRepresentante();
			}catch (RuntimeException e) {
				Log.e(TAG, "Falha ao carregar(RuntimeException):"+e.getMessage(), e);
				GeradorLog.getInstance().log(Level.WARNING, "Falha ao carregar lisat de agendamentos(RuntimeException):"+e.getMessage());
			} catch (Exception e) {
				Log.e(TAG,"Falha ao carregar(Exception):"+ e.getMessage(),e);
				GeradorLog.getInstance().log(Level.WARNING, "Falha ao carregar lisat de agendamentos(Exception):"+e.getMessage());
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
		}
		
		@Override
		protected void onPostExecute(String result) {
			//result: retorno de doInBackground
			if (getActivity() == null)
				return; // screen left before the load ended
			getActivity().runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					// A null list, as after a failed first load, becomes an empty list so the
					// adapter gets no null.
					if(lista == null){
						lista = new ArrayList<AgendamentoMonitoramentoGPS>();
					}
					
					// This reaches the empty onProgressUpdate, so nothing is shown for it.
					publishProgress(TIPO_SINC_MSG, getString(R.string.msg_finalizando) );
					
					ItemListaAgendamentoAdapter adapter = new ItemListaAgendamentoAdapter(getActivity(),R.layout.item_lista_agendamento , lista);
					list.setAdapter(adapter);
				}
			});

		}
	}	


	class CarregaTotalizadoresAsync extends AsyncTask<String, String, String>{
		
		/**
		 * Entry 0 is the period start, shown with date and time, and entry 1 the end, shown with
		 * time only; stays null when the query fails, which leaves the label unchanged.
		 */
		private Calendar[] cal=null;
					
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try{
				cal = AgendamentoMonitoramentoGPSController.getInstance(getActivity()).buscaProximoPeriodoAgendamento();
			}catch (RuntimeException e) {
				Log.e(TAG, "Falha ao carregar(RuntimeException):"+e.getMessage(), e);
				GeradorLog.getInstance().log(Level.WARNING, "Falha ao carregar(RuntimeException):"+e.getMessage());
			} catch (Exception e) {
				Log.e(TAG,"Falha ao carregar(Exception):"+ e.getMessage(),e);
				GeradorLog.getInstance().log(Level.WARNING, "Falha ao carregar(Exception):"+e.getMessage());
			}
			return null;
		}
				
		@Override
		protected void onPostExecute(String result) {
			//result: retorno de doInBackground
			
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//Próximo período de agendamento
						if(cal!=null){
							// The text is the start formatted by converteDataHora, a hyphen, then
							// the end formatted by converteHora.
							String nextAgenda= Util.converteDataHora(cal[0].getTime())+"-"+Util.converteHora(cal[1].getTime());
							txtProximoAgendamento.setText(nextAgenda);
						}
					}
				});
			}
		}
	}	


}
