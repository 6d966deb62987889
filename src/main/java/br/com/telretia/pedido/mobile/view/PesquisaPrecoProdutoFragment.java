/*
 * Search screen for product prices. The user types a filter text and picks a price table, and the
 * search button opens ListaPrecoProdutoFragment with both passed in a Bundle. On screens at least
 * 320 wide and 480 high, a CustomKeyboard is attached to the search field; on smaller ones the
 * system soft keyboard is toggled instead. Each resume runs a background task that calls
 * TabelaPrecoController.listaTabelaPreco, then fills the spinner from the application's
 * listaTabelaPreco list and restores the last chosen table.
 */
package br.com.telretia.pedido.mobile.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.TabelaPrecoController;
import br.com.telretia.pedido.mobile.domain.Filial;
import br.com.telretia.pedido.mobile.domain.TabelaPreco;
import br.com.telretia.pedido.mobile.util.CustomKeyboard;
import br.com.telretia.pedido.mobile.util.Util;

public class PesquisaPrecoProdutoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	private static final String TAG = PesquisaPrecoProdutoFragment.class.getSimpleName();
	private EditText edCampoPesquisa;
	private ImageButton ibtPesquisar;
	private Spinner spnTabelaPreco;
	/**
	 * Null on small screens, so every use checks for null first.
	 */
	private CustomKeyboard mCustomKeyboard;
	/**
	 * The last chosen table. It is set by a search click and after every load, and it is used to
	 * reselect the same table when the screen resumes.
	 */
	private TabelaPreco tabelaPreco;
	
	public PesquisaPrecoProdutoFragment(){}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Hides the custom keyboard when the fragment goes away.
		if( mCustomKeyboard != null )
			mCustomKeyboard.hideCustomKeyboard();
		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.pesquisa_preco_produto_fragment, container, false);
        
        int tamanhoLargura = Util.getWidth(getActivity());
	    int tamanhoAltura = Util.getHeight(getActivity());
        
        // Both sizes must pass: 320 by 480 gets the custom keyboard, while 320 by 470 falls back
        // to the system keyboard.
        if( tamanhoLargura >= 320 && tamanhoAltura >= 480 )
        {
	        mCustomKeyboard = new CustomKeyboard(view,this, R.id.pesq_produto_teclado, R.xml.teclado_pesquisa_produto);
        }
        edCampoPesquisa = (EditText) view.findViewById(R.id.pesq_produto_edCampoPesquisa);
        ibtPesquisar = (ImageButton) view.findViewById(R.id.pesq_produto_ibtPesquisar);
        spnTabelaPreco = (Spinner) view.findViewById(R.id.pesquisa_preco_produto_fragment_spnTabelaPreco);
        
        return view;
    }
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// Registering the field makes the custom keyboard serve it.
		if( mCustomKeyboard != null )
			mCustomKeyboard.registerEditText(R.id.pesq_produto_edCampoPesquisa);
		else
		{
	        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        // toggleSoftInput switches the system keyboard's state, using SHOW_FORCED as the show
	        // flag.
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		
		ibtPesquisar.setOnClickListener(this);
		spnTabelaPreco.setOnItemSelectedListener(this);
		
		PedidoAplicatioin.getInstance().principalActivity.trocaTituloFragment(R.string.titulo_janela_filtro_preco_produto);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Reloading on every resume refreshes the table list when the user comes back from the
		// result list, and reselects the last table.
		final CarregarFormulario tarefa = new CarregarFormulario();
		tarefa.execute("Aguarde");
	}

	@Override
	public void onClick(View view) 
	{
		int id = view.getId();
		switch (id)
		{
		case R.id.pesq_produto_ibtPesquisar:
			
			tabelaPreco = (TabelaPreco)spnTabelaPreco.getSelectedItem();
			// A missing selection, or a table whose code is 0, shows a toast and blocks the
			// search.
			if(tabelaPreco == null || tabelaPreco.getCodigoTabelaPreco() == 0 )
			{
				Toast.makeText(getActivity(), "Informe uma tabela de preço!", Toast.LENGTH_LONG).show();
				return;
			}	
				
			Bundle params = new Bundle();
			// The filter text is passed as typed and may be empty. The table is passed as a
			// Serializable object.
			params.putString("VALOR_FILTRO",edCampoPesquisa.getText().toString());
			params.putSerializable("TABELA_PRECO__FILTRO", tabelaPreco);
			PedidoAplicatioin.getInstance().principalActivity.abrirFragment(new ListaPrecoProdutoFragment(),"Filtro",params);
		// After the search case, control falls through into default, which only breaks.
		default:
			break;
		}
	}
	
	
	private class CarregarFormulario extends AsyncTask<String, String, String>
	{
		private static final String OPCAO_MSG = "1";
		private static final String OPCAO_TITULO = "2";
		
		ProgressDialog dialog;
		private Filial filialTemp = null;
		
		@Override
		protected void onPreExecute() 
		{
			Log.v(TAG, CarregarFormulario.class.getSimpleName()+".onPreExecute" );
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
			// The return value is not kept; the spinner is filled afterwards from the
			// application's listaTabelaPreco field.
			TabelaPrecoController.getInstance(getActivity()).listaTabelaPreco();
			return "OK";
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (getActivity() == null)
				return; // screen left before the load ended
			dialog.setMessage(getString(R.string.texto_inicializando_campos));
			
			ArrayAdapter<TabelaPreco> dataAdapter = new ArrayAdapter<TabelaPreco>(getActivity(), android.R.layout.simple_spinner_item,PedidoAplicatioin.getInstance().listaTabelaPreco);
		    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spnTabelaPreco.setAdapter(dataAdapter);
		    
		    // A table chosen on an earlier visit is reselected by its index; otherwise the first
		    // entry is selected.
		    if( tabelaPreco != null )
		        spnTabelaPreco.setSelection(Util.getIndexSpinner(spnTabelaPreco, tabelaPreco),true);
		    else
		    	spnTabelaPreco.setSelection(0);
		    
		    // Syncs tabelaPreco with what the spinner really shows, which is null when the list is
		    // empty.
		    tabelaPreco =(TabelaPreco) spnTabelaPreco.getSelectedItem();
		    
		    dialog.dismiss();
		}
	}

	/**
	 * Selections are not tracked here; the table is read from the spinner when the search button
	 * is clicked.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
	{
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
		
	}
}
