/*
 * Shows one Titulo received through the fragment arguments, together with the client, branch and
 * billing records it refers to. onCreateView binds the text views. onActivityCreated reads the
 * Titulo, sets the activity's window title and clears the fields. Each onResume starts a
 * CarregarFormulario task. The task looks up the three related records off the UI thread, then
 * fills the views in onPostExecute, showing "not found" texts for missing records and colouring
 * the due date and status from the open balance and due date.
 */
package br.com.telretia.pedido.mobile.view;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ClienteController;
import br.com.telretia.pedido.mobile.controller.CobrancaController;
import br.com.telretia.pedido.mobile.controller.FilialController;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.domain.Cobranca;
import br.com.telretia.pedido.mobile.domain.Filial;
import br.com.telretia.pedido.mobile.domain.Titulo;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;

public class TituloFragment extends Fragment {
	private static final String TAG = TituloFragment.class.getCanonicalName();
	/**
	 * Callers must put the Serializable Titulo in the arguments Bundle under this key; without it
	 * titulo stays null.
	 */
	public static final String PARAMETRO_TITULO = "TITULO";

	private TextView txtNomeCliente;
	private TextView txtCnpjCpfCliente;
	private TextView txtNroTitulo;
	private TextView txtDataEmissao;
	private TextView txtDataVencimento;
	private TextView txtValorPago;
	private TextView txtValorAberto;
	private TextView txtValorTitulo;
	private TextView txtHistoricoTitulo;
	private TextView txtObsTitulo;
	private TextView txtEmpresa;
	private TextView txtCobranca;
	private TextView txtStatusTitulo;

	/**
	 * Written in onActivityCreated and read by the background task. When it is null, the lookups
	 * throw inside the caught block, and onPostExecute stops after writing the not-found texts.
	 */
	private Titulo titulo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.titulo_fragment, container, false);

		txtNomeCliente = (TextView)v.findViewById(R.id.txtNomeCliente);
		txtCnpjCpfCliente = (TextView)v.findViewById(R.id.txtCnpjCpfCliente);
		txtNroTitulo = (TextView)v.findViewById(R.id.txtNroTitulo);
		txtDataEmissao = (TextView)v.findViewById(R.id.txtDataEmissao);
		txtDataVencimento = (TextView)v.findViewById(R.id.txtDataVencimento);
		txtValorPago = (TextView)v.findViewById(R.id.txtValorPago);
		txtValorAberto = (TextView)v.findViewById(R.id.txtValorAberto);
		txtValorTitulo = (TextView)v.findViewById(R.id.txtValorTitulo);
		txtHistoricoTitulo = (TextView)v.findViewById(R.id.txtHistoricoTitulo);
		txtObsTitulo = (TextView)v.findViewById(R.id.txtObsTitulo);
		txtEmpresa = (TextView)v.findViewById(R.id.txtEmpresa);
		txtCobranca = (TextView)v.findViewById(R.id.txtCobranca);
		txtStatusTitulo = (TextView)v.findViewById(R.id.txtStatusTitulo);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		Bundle argumentos = getArguments();
		if (argumentos != null && argumentos.getSerializable(PARAMETRO_TITULO)!= null) {
			titulo = (Titulo) argumentos.getSerializable(PARAMETRO_TITULO);
		}else{
			titulo = null;
		}

		((PrincipalActivity)getActivity()).trocaTituloFragment(R.string.titulo_janela_titulo, titulo == null ? "" : titulo.getNumeroTitulo());

		// Placeholder contents shown until the task finishes; the money fields start at 0.00, and
		// txtStatusTitulo is not reset here.
		txtNomeCliente.setText("");
		txtCnpjCpfCliente.setText("");
		txtEmpresa.setText("");
		txtCobranca.setText("");
		txtNroTitulo.setText("");
		txtDataEmissao.setText("");
		txtDataVencimento.setText("");
		txtValorPago.setText("0.00");
		txtValorAberto.setText("0.00");
		txtValorTitulo.setText("0.00");
		txtHistoricoTitulo.setText("");
		txtObsTitulo.setText("");
	}


	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so returning to the fragment repeats the lookups and repaints the
		// fields.
		carregarDadosTitulo();

	}

	private void carregarDadosTitulo(){
		CarregarFormulario carregarFormulario = new CarregarFormulario();
		// doInBackground never reads the passed string.
		carregarFormulario.execute("Aguarde");
	}

	/**
	 *  Carrega dados do Titulo.
	 */
	private class CarregarFormulario extends AsyncTask<String, String, String>{
		/**
		 * These three are filled on the worker thread and read in onPostExecute; null means the
		 * lookup returned nothing or an earlier lookup threw.
		 */
		private Filial filial = null;
		private Cobranca cobranca = null;
		private Cliente cliente = null;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress(getString(R.string.texto_carregando_campos));
			try {
				// The lookups run in order inside one try, so an exception from one leaves it and
				// every later one null.
				cliente = ClienteController.getInstance(getActivity()).buscaPorPk(titulo.getCodigoCliente());
				filial = FilialController.getInstance(getActivity()).buscaPorPk(titulo.getCodigoEmpresa(), titulo.getCodigoFilial());
				cobranca = CobrancaController.getInstance(getActivity()).buscaPorPk(titulo.getCodigoCobranca());
			} catch (Exception e) {
				Log.e(TAG, "Falha ao obter dados do titulo:" + e.getMessage(), e);
				GeradorLog.getInstance().log(Level.WARNING, "Falha ao obter dados do titulo:" + e.getMessage());
			}
			// Always reports OK; a failed lookup shows only as a null record and the matching
			// not-found text.
			return "OK";
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (filial != null) {
					// A null, blank or all-space nickname falls back to the full company name.
					txtEmpresa.setText((filial.getApelidoFilial() == null || filial.getApelidoFilial().trim().length()==0?filial.getNomeFilial(): filial.getApelidoFilial().trim()));
				}else{
					txtEmpresa.setText(getActivity().getString(R.string.texto_empresa_nao_localizado));
				}
				if (cobranca != null) {
					txtCobranca.setText(cobranca.getDescricaoCobranca());
				}else{
					txtCobranca.setText(getActivity().getString(R.string.texto_cobranca_nao_localizada));
				}

				// When the client is missing, the CNPJ/CPF field keeps the empty text set in
				// onActivityCreated.
				if (cliente != null) {
					txtNomeCliente.setText(cliente.getNomeCliente());
					txtCnpjCpfCliente.setText(cliente.getCnpjCpf());
				}else{
					txtNomeCliente.setText(getActivity().getString(R.string.texto_cliente_nao_localizado));
				}
				txtNroTitulo.setText(titulo.getNumeroTitulo());
				txtDataEmissao.setText(Util.converteData(titulo.getDataEmissao()));
				txtDataVencimento.setText(Util.converteData(titulo.getDataVencimento()));

				// Passes the current time through Util.converteData to text and back, and compares
				// due dates against the result; before() is strict, so a due date equal to hoje
				// does not count as overdue.
				Date hoje = Util.converteData(Util.converteData(Calendar.getInstance().getTime()));
				if (titulo.getValorAberto() > 0 && titulo.getDataVencimento().before(hoje)){
					txtDataVencimento.setTextColor(Color.RED);
				}

				// Example: an open value of 150.00 with a due date before hoje gives a red
				// "vencido" status, and the same value due later gives black "aberto". An open
				// value of 0 or less gives blue "pago", whatever the date.
				if (titulo.getValorAberto() > 0){
					if (titulo.getDataVencimento().before(hoje)){
						txtStatusTitulo.setTextColor(Color.RED);
						txtStatusTitulo.setText(getString(R.string.texto_vencido));
					}else{
						txtStatusTitulo.setTextColor(Color.BLACK);
						txtStatusTitulo.setText(getString(R.string.texto_aberto));
					}
				}else if (titulo.getValorAberto() <= 0){
					txtStatusTitulo.setTextColor(Color.BLUE);
					txtStatusTitulo.setText(getString(R.string.texto_pago));
				}else{
					txtStatusTitulo.setText("");
				}

				// Util.formatDecimal replaces the 0.00 placeholders with the Titulo's paid, open
				// and total amounts.
				txtValorPago.setText(Util.formatDecimal(titulo.getValorPago()));
				txtValorAberto.setText(Util.formatDecimal(titulo.getValorAberto()));
				txtValorTitulo.setText(Util.formatDecimal(titulo.getValorTitulo()));
				txtHistoricoTitulo.setText(titulo.getHistoricoTitulo());
				txtObsTitulo.setText(titulo.getObservacaoTitulo());
			} catch (Exception e) {
				Log.e(TAG, "Falha ao carrecar título:" + e.getMessage(), e);
				GeradorLog.getInstance().log(Level.WARNING, "Falha ao carregar dados do título:" + e.getMessage());
			}
		}
	}

}
