/*
 * Edits the note text and the macro of the order held by the application as the current order. The
 * title shows the order's codigoPedido when it is positive, otherwise its internal code; for
 * example, 0 and 57 show 57. The visit code is shown only when the USA_CONTROLE_VISITA parameter
 * is "S". A background task looks up the order's current macro and fills the spinner with all
 * macros. An order with a positive codigoPedido is shown read-only; otherwise spinner picks and
 * the OK button write back to the order, which is saved through PedidoController before the screen
 * closes.
 */
package br.com.telretia.pedido.mobile.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ConfiguracaoController;
import br.com.telretia.pedido.mobile.controller.MacroController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.domain.Macro;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.util.Util;

public class ObservacaoPedidoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{

	private static final String TAG = "ObservacaoPedidoFragment"; 
	private EditText edObservacaoPedido;
	private TextView txtCodVis;
	private TextView txtLBCodVis;
	private Spinner spnMacro;
	private Button btnOk;
	/**
	 * Set by the task's background step and read by its post step to preselect the spinner; once
	 * set, later loads reuse it.
	 */
	private Macro macro = null;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View view = inflater.inflate(R.layout.observacao_pedido_fragment, container, false);
        edObservacaoPedido = (EditText) view.findViewById(R.id.edObservacaoPedido);
        txtCodVis = (TextView) view.findViewById(R.id.observacao_pedido_frag_txtCodVis);
        txtLBCodVis = (TextView) view.findViewById(R.id.observacao_pedido_frag_lbCodVis);
        spnMacro = (Spinner) view.findViewById(R.id.spnMacro);
        btnOk = (Button) view.findViewById(R.id.btn_observacao_pedido_ok);
        return view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		btnOk.setOnClickListener(this);
	
		((PrincipalActivity)getActivity()).trocaTituloFragment(R.string.titulo_janela_demais_dados, 
		PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedido() > 0 ? PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedido() : PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedidoInterno() );
		
		edObservacaoPedido.setText(PedidoAplicatioin.getInstance().getPedidoAtual().getObservacaoPedido());
		
		// Only the exact value "S" shows the visit fields; any other value leaves their visibility
		// as the layout defines it.
		String usaControleVisita = ConfiguracaoController.getInstance(getActivity()).obterValorParametro("USA_CONTROLE_VISITA");
		if( usaControleVisita.equals("S") )
		{
			txtCodVis.setVisibility(View.VISIBLE);
			txtLBCodVis.setVisibility(View.VISIBLE);
			
			// A visit code of 0 or less means the order has no visit, and placeholder text is
			// shown instead of a number.
			if( PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoVisita() > 0 )
				txtCodVis.setText(Long.toString(PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoVisita()));
			else
				txtCodVis.setText("Sem visita relacionada");
		}
		// The spinner is filled only when the task's post step runs. The selection listener
		// attached below is therefore already in place when the adapter arrives.
		carregarSpinner();
		
		// A positive codigoPedido locks both fields and attaches no listener, so nothing on this
		// screen changes that order; for example, 0 keeps them editable.
		if( PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedido() > 0 )
		{
			edObservacaoPedido.setEnabled(false);
			spnMacro.setEnabled(false);
		}
		else
		{
			// Each pick writes its macro code into the order at once, including the pick made by
			// the task's setSelection after loading.
			spnMacro.setOnItemSelectedListener(this);
		}
	}
	
	
	private void carregarSpinner()
	{
		final CarregarFormulario tarefa = new CarregarFormulario();
		tarefa.execute("Aguarde");
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
	}
	

	@Override
	public void onClick(View v) 
	{
		if( v.getId() == R.id.btn_observacao_pedido_ok )
		{
			// Only orders with codigoPedido 0 are written and saved; any other order just closes
			// the screen.
			if( PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedido()== 0 )
			{
				PedidoAplicatioin.getInstance().getPedidoAtual().setObservacaoPedido(edObservacaoPedido.getText().toString());
				// The spinner's current macro is copied again on OK, so the order's macro code
				// matches what is shown even if no selection event fired. With no selection the
				// stored code is kept.
				Macro macro =  (Macro) spnMacro.getSelectedItem();
				if( macro != null )
					PedidoAplicatioin.getInstance().getPedidoAtual().setCodigoMacro(macro.getCodigoMacro());
				try
				{
					PedidoController.getInstance(getActivity()).gravarPedido(PedidoAplicatioin.getInstance().getPedidoAtual());
				}
				catch(ValidacaoException e)
				{
					((PrincipalActivity)getActivity()).showDialog(
                           android.R.drawable.ic_dialog_alert,
                           R.string.texto_atencao,
                           "Não foi possível salvar:\n" + e.getMessage());
					// A validation error shows its message and returns before fechar, so the user
					// stays here to correct the data.
					return;
				}
			}
			((PrincipalActivity)getActivity()).fechar(this);
		}
	}

	private class CarregarFormulario extends AsyncTask<String, String, String>
	{
		/**
		 * The first progress value picks what to change, the second gives the text: OPCAO_MSG
		 * changes the message, OPCAO_TITULO the title.
		 */
		private static final String OPCAO_MSG = "1";
		private static final String OPCAO_TITULO = "2";
		
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute once the spinner is filled.
		 */
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(getActivity(),
					getString(R.string.msg_aguarde),
					getString(R.string.texto_obtendo_dados));
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if( values[0] == OPCAO_MSG )
				dialog.setMessage(values[1]);
			else if( values[0] == OPCAO_TITULO )
				dialog.setTitle(values[1]);
		}

		@Override
		protected String doInBackground(String... params) 
		{	
			publishProgress(OPCAO_MSG, getString(R.string.texto_carregando_campos));
			// The lookup uses the order's company, branch and macro code. It runs only while macro
			// is null, so the first result found is kept for the fragment's life.
			if( macro == null )
				macro = MacroController.getInstance(getActivity()).buscaPorPk(PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoEmpresa(),PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoFilial(),
							PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoMacro());
			
			return "OK";
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (getActivity() == null)
				return; // screen left before the load ended
			dialog.setMessage(getString(R.string.texto_inicializando_campos));
			
			// The full macro list comes from listaTodas, queried here on the UI thread rather than
			// in the background step.
			ArrayAdapter<Macro> dataAdapter = new ArrayAdapter<Macro>(getActivity(), android.R.layout.simple_spinner_item, MacroController.getInstance(getActivity()).listaTodas());
		    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spnMacro.setAdapter(dataAdapter);
		    
		    // Util.getIndexSpinner finds the position of the loaded macro in the adapter; with no
		    // macro, position -1 asks for no selection.
		    if( macro != null )
			    spnMacro.setSelection(Util.getIndexSpinner(spnMacro, macro),true);
		    else
		    	spnMacro.setSelection(-1);
		    
		    dialog.dismiss();
		}		
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long arg3) 
	{
		Macro macro =  (Macro) adapter.getItemAtPosition(position);
		PedidoAplicatioin.getInstance().getPedidoAtual().setCodigoMacro(macro.getCodigoMacro()); 
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
