/*
 * Shows a spinner of charts and displays the selected one as a pie or bar child fragment.
 * onActivityCreated starts CarregarFormulario, which loads the chart list and the default chart in
 * the background, then fills the spinner and selects the default. Each selection stores the chart
 * in graficoPadrao and starts CarregarGrafico, which loads that chart's items and replaces the
 * child fragment in the frame. graficoPadrao is shared by both tasks and the listener.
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
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ConfiguracaoController;
import br.com.telretia.pedido.mobile.controller.GraficoController;
import br.com.telretia.pedido.mobile.controller.ItemGraficoController;
import br.com.telretia.pedido.mobile.domain.Grafico;
import br.com.telretia.pedido.mobile.domain.ItemGrafico;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Util;
import br.com.telretia.pedido.mobile.view.grafic.GraficoBarra;
import br.com.telretia.pedido.mobile.view.grafic.GraficoPizza;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class GraficoFragment extends Fragment implements AdapterView.OnItemSelectedListener {
	private static final String TAG = GraficoFragment.class.getName();
	
	//componentes da janela
	private Spinner spnGrafico;
	
	//entidades 
	private List<Grafico> lista;
	/**
	 * Holds first the default chart from the CODIGO_GRAFICO_PADRAO parameter, then every later
	 * spinner selection; CarregarGrafico reads it.
	 */
	private Grafico graficoPadrao;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.grafico_fragment, container, false);
		spnGrafico = (Spinner)rootView.findViewById(R.id.grafico_grafment_spnGrafico);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		carregarFormulario();
		// Registered after the load task starts; the selection made in onPostExecute then reaches
		// onItemSelected, which loads the first chart.
		spnGrafico.setOnItemSelectedListener(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((PrincipalActivity)getActivity()).trocaTituloFragment(R.string.titulo_janela_grafico);
	}
	private void carregarFormulario(){
		CarregarFormulario carregarFormulario = new CarregarFormulario();
		// doInBackground never reads the string argument.
		carregarFormulario.execute("Aguarde");
	}
	
	private class CarregarFormulario extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			// The list is fetched only when it is null or empty, so a recreated view reuses the
			// cached charts.
			if((lista==null)|| lista.size()==0 ){
				lista = GraficoController.getInstance(getActivity()).listaTodas();
			}
			// The default is looked up only while graficoPadrao is null, and any selection sets
			// it, so the lookup happens at most once after a selection.
			if(graficoPadrao==null){
				try {
					
					ConfiguracaoController confCntrroller = ConfiguracaoController.getInstance(getActivity());
					
					String codigoGraficoPadrao = confCntrroller.obterValorParametro("CODIGO_GRAFICO_PADRAO");
					if(codigoGraficoPadrao!=null){
						if(codigoGraficoPadrao.trim().length()>0){
							// A non-numeric value such as "abc" throws a NumberFormatException,
							// which the catch below logs; graficoPadrao stays null and the first
							// item is selected.
							int cod = Integer.parseInt(codigoGraficoPadrao);
							
							graficoPadrao = GraficoController.getInstance(getActivity()).buscaPorPk(cod);
						}
					}
				} catch (RuntimeException e) {
					String msgErro = "Falha ao tentar obter grafico padr\u00e3o.";
					
					Log.e(TAG, msgErro + e.getMessage(),e);
					GeradorLog.getInstance().log(Level.WARNING,msgErro + e.getMessage());
					
				}
			}

			return "OK";
		}
		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null)
				return; // screen left before the load ended
			// onPostExecute already runs on the main thread, so runOnUiThread executes the block
			// at once.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(lista==null)lista = new ArrayList<Grafico>();
					
					// A null list from the controller was replaced with an empty one just above,
					// so the adapter always gets a list.
					ArrayAdapter<Grafico> arrayAdapter = new ArrayAdapter<Grafico>(getActivity(), android.R.layout.simple_spinner_item,lista);
					arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					spnGrafico.setAdapter(arrayAdapter);
					
					if(graficoPadrao!=null){
						spnGrafico.setSelection(Util.getIndexSpinner(spnGrafico, graficoPadrao),true);
					}else{
						// An empty list selects -1, so no item is chosen and no chart is loaded.
						int tamLista = lista.size();
						if(tamLista>0){
							spnGrafico.setSelection(0);
						}else{
							spnGrafico.setSelection(-1);
						}
					}
				}
			});
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected void onProgressUpdate(String... values) {
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long rowId) {
		if(parent.getId()== R.id.grafico_grafment_spnGrafico){
			// Overwrites the shared default, so CarregarGrafico draws the chart just selected.
			graficoPadrao =(Grafico) parent.getItemAtPosition(position);
			CarregarGrafico carregarGrafico = new CarregarGrafico();
			carregarGrafico.execute("Aguarde...");
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	private class CarregarGrafico extends AsyncTask<String, String, String>{
		
		private List<ItemGrafico> listaItem;
		@Override
		protected String doInBackground(String... arg0) {
			// Reads the shared graficoPadrao at the time the background step runs.
			listaItem = ItemGraficoController.getInstance(getActivity()).buscaPorGrafico(graficoPadrao.getCodigoGrafico()); 
			return "OK";
		}
		@Override
		protected void onPostExecute(String result) {
			// A null result is treated as a chart with no items, and the fragment is still built.
			if(listaItem==null)listaItem = new ArrayList<ItemGrafico>();
			
			Fragment graficoFragment = null;
			
			// Type "P" builds a pie chart and "B" a bar chart; any other type builds nothing, and
			// the frame keeps the chart it already shows.
			if(graficoPadrao.getTipo().equals("P")){
				graficoFragment = new GraficoPizza();
				((GraficoPizza)graficoFragment).setTitulo(graficoPadrao.getTitulo());
				((GraficoPizza)graficoFragment).lista = listaItem;
			}else if(graficoPadrao.getTipo().equals("B")){
				graficoFragment = new GraficoBarra();
				((GraficoBarra)graficoFragment).setTitulo(graficoPadrao.getTitulo());
				((GraficoBarra)graficoFragment).lista = listaItem;
				
			}
			if(graficoFragment!=null){
				if(graficoFragment!=null){
					try {
						// The child fragment manager keeps the chart inside this fragment's frame,
						// and replace removes the previous chart.
						FragmentManager fragmentManager = getChildFragmentManager();
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
						transaction.replace(R.id.grafico_grafment_frame_grafico, graficoFragment);
						transaction.commit();
					} catch (RuntimeException e) {
						Log.e(TAG, "Falha carregar graficos na janela(RuntimeException):" + e.getMessage(),e);
					} catch (Exception e){
						Log.e(TAG, "Falha carregar graficos na janela(Exception):" + e.getMessage(),e);
					}
				}
				
			}
		}
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected void onProgressUpdate(String... values) {
			
		}
	}
}
