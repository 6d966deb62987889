/*
 * Lets the user type a product search term and, on pressing the search button, queries products by
 * that filter. If any match, it opens a product list fragment and hands it the filter text;
 * otherwise it shows a toast and returns focus to the field. onCreateView inflates the layout and
 * builds a custom on-screen keyboard only on screens of at least 320 by 480. onActivityCreated
 * then either registers the search field with that keyboard or forces the system soft keyboard,
 * wires the button and sets the window title, and onDestroy hides the custom keyboard when one
 * exists.
 */
package br.com.telretia.pedido.mobile.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ProdutoController;
import br.com.telretia.pedido.mobile.domain.Produto;
import br.com.telretia.pedido.mobile.util.CustomKeyboard;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.List;
import java.util.logging.Level;

public class PesquisaProdutoFragment extends Fragment implements View.OnClickListener{

	private static final String TAG = PesquisaProdutoFragment.class.getSimpleName(); 
	
	private EditText edCampoPesquisa;
	private ImageButton ibtPesquisar;

	/**
	 * Stays null on screens too small for the custom keyboard, so every use of it checks for null
	 * first.
	 */
	private CustomKeyboard mCustomKeyboard;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mCustomKeyboard!=null) mCustomKeyboard.hideCustomKeyboard();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pesquisa_produto_fragment,container, false);
        int width  = Util.getWidth(this.getActivity());
        int height = Util.getHeight(this.getActivity());

        // Example: a 240 by 400 screen fails this check, leaves mCustomKeyboard null, and
        // onActivityCreated falls back to the system keyboard.
        if(width >= 320 && height >= 480)
            // show custom keyboard 
            mCustomKeyboard= new CustomKeyboard(v, this, R.id.pesq_produto_teclado, R.xml.teclado_pesquisa_produto);
		
		edCampoPesquisa = (EditText) v.findViewById(R.id.pesq_produto_edCampoPesquisa);
		ibtPesquisar = (ImageButton) v.findViewById(R.id.pesq_produto_ibtPesquisar);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        
        // Runs after onCreateView, so the keyboard choice made there is already settled here.
        if(mCustomKeyboard!=null)
        	mCustomKeyboard.registerEditText(R.id.pesq_produto_edCampoPesquisa);
        else
        	((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        
        ibtPesquisar.setOnClickListener(this);
        
		((PrincipalActivity)getActivity()).trocaTituloFragment(R.string.titulo_janela_filtro_produto);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.pesq_produto_ibtPesquisar:
			List<Produto> lista = null;
			
			try {
				// The result is used only to test for matches; the next screen receives just the
				// filter text, not this list.
				lista = ProdutoController.getInstance(getActivity()).buscaPorFiltro(edCampoPesquisa.getText().toString());
			} 
			catch (Exception e) {
				// On any failure the user sees a toast, the error is logged with the class name,
				// and the method returns without navigating.
				Toast.makeText(getActivity(),
						"Falha durante consulta."+"\nRepita a operação.",
						Toast.LENGTH_SHORT).show();
				GeradorLog.getInstance().log(Level.WARNING,"Falha durante consulta de produto:" + TAG+"-"+e.getMessage());
				return;
			} 
			
			// A null result and an empty list are both treated as no matches.
			if (lista == null || lista.size() <= 0) {
				Toast.makeText(getActivity(),R.string.msg_sem_itens_para_listar,Toast.LENGTH_SHORT).show();
				
				edCampoPesquisa.requestFocus();
				return;
			} 
			else {
				Bundle bundle = new Bundle();
				bundle.putString("TIPO_LISTA", "LISTA_POR_FILTRO");
				bundle.putString("VALOR_FILTRO", edCampoPesquisa.getText().toString());
				
				((PrincipalActivity) getActivity()).abrirFragment(new ListaProdutoFragment(), "Filtro", bundle);
			}
			
			break;

		}
	}
		
}
