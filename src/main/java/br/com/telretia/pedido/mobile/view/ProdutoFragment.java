/*
 * Shows one product's details: code, name, technical description, family name and, when the
 * catalogue database is both available and enabled, a grid of its catalogue images.
 * onActivityCreated reads the product from a serializable argument and then starts
 * CarregarFormulario. That task looks up the family and the image list off the main thread behind
 * a progress dialog, then fills the views in onPostExecute. The fields produto and catalogo are
 * shared between the fragment and the task, and onItemClick reads catalogo to open the tapped
 * image in ImagemCatalogoFragment. onResume puts the product code into the window title.
 */
package br.com.telretia.pedido.mobile.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.adapter.ImageCatalogoAdapter;
import br.com.telretia.pedido.mobile.controller.CatalogoController;
import br.com.telretia.pedido.mobile.controller.FamiliaController;
import br.com.telretia.pedido.mobile.domain.Familia;
import br.com.telretia.pedido.mobile.domain.ImagemCatalogo;
import br.com.telretia.pedido.mobile.domain.Produto;

import java.util.ArrayList;

public class ProdutoFragment extends Fragment implements AdapterView.OnItemClickListener  {
	private static final String TAG = ProdutoFragment.class.getName();
	
	/**
	 * Argument key under which callers place the Produto to display.
	 */
	public static final String PARAMETRO_PRODUTO = "PARAMETRO_PRODUTO";
	private TextView txtCodpro;
	private TextView txtDespro;
	private TextView txtNomfam;
	private EditText edDestec;
	
	private GridView gridView;
	private LinearLayout layout_Imagens;
	/**
	 * Filled by the background task; it stays null when the catalogue is not used or the image
	 * query throws, and the image section is then left as laid out.
	 */
	private ArrayList<ImagemCatalogo> catalogo;
	private TextView txtLabeImagem;
	
	private Produto produto;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.produto_fragment,container, false);
	
		txtCodpro = (TextView) v.findViewById(R.id.produto_fragment_codpro);
		txtDespro = (TextView) v.findViewById(R.id.produto_fragment_despro);
		txtNomfam = (TextView) v.findViewById(R.id.produto_fragment_nomfam);
		edDestec  = (EditText) v.findViewById(R.id.produto_fragment_destec);
		
		gridView = (GridView) v.findViewById(R.id.produto_fragment_grid_view);
		
		layout_Imagens = (LinearLayout) v.findViewById(R.id.produto_layout_imagens);
		txtLabeImagem = (TextView) v.findViewById(R.id.produto_label_image);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		
		Bundle bundle = getArguments();
		
		// The product is read only when the key is present with a non-null value; otherwise the
		// user gets a long toast.
		if(bundle != null && bundle.getSerializable(PARAMETRO_PRODUTO)!=null) {
			produto = (Produto) bundle.getSerializable(PARAMETRO_PRODUTO);
		}
		else {
			Toast.makeText(getActivity(), "Falha ao obter produto.\nTente novamente.", Toast.LENGTH_LONG).show();
		}
		
		gridView.setOnItemClickListener(this);
		
		CarregarFormulario carregarFormulario = new CarregarFormulario();
		// The string passed here is not read by doInBackground.
		carregarFormulario.execute("Aguarde");
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		PedidoAplicatioin.getInstance().principalActivity.trocaTituloFragment(R.string.titulo_janela_produto, produto.getCodigoProduto());
	}

	/**
	 * The two option constants tag each publishProgress call, so onProgressUpdate knows whether
	 * the accompanying text is the dialog message or its title.
	 */
	private class CarregarFormulario extends AsyncTask<String, String, String> {

		private static final String OPCAO_MSG = "1";
		private static final String OPCAO_TITULO = "2";
		ProgressDialog dialog;
		
		private Familia fam        = null;
		
		@Override
		protected void onPreExecute() {
			Log.v(TAG,"CarregarFormulario.onPreExecute");
			dialog = ProgressDialog.show(getActivity(),
					getString(R.string.msg_aguarde),
					getString(R.string.texto_obtendo_dados));
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// values[0] is one of the option constants and values[1] the text; any other first
			// value changes nothing.
			String opcao = values[0];
			
			if(opcao == OPCAO_MSG) {
				dialog.setMessage(values[1]);
			} else
			if(opcao == OPCAO_TITULO) {
				dialog.setTitle(values[1]);
			} 
		}

		@Override
		protected String doInBackground(String... parans) {
			
			publishProgress(OPCAO_MSG, getString(R.string.texto_carregando_campos));
			
			// The family lookup is skipped for a null or blank family code, which leaves fam null
			// so the family label shows "--".
			if (produto.getCodigoFamilia() != null && !produto.getCodigoFamilia().trim().isEmpty()) {
				fam = FamiliaController.getInstance(getActivity()).buscaPorPk(produto.getCodigoFamilia());
			}

			// Images load only when both flags are true; a thrown exception is only logged, and
			// catalogo keeps its previous value.
			if(PedidoAplicatioin.getInstance().getBaseDadosCatalogoOK() && PedidoAplicatioin.getInstance().isUsaBaseDadosCatalogo()) {
				try {
					catalogo = CatalogoController.getInstance(getActivity()).getAllImagensProduto(produto.getCodigoProduto());
				} 
				catch (Exception e) { 
					Log.e(TAG, "ERRO ao popular lista:" + e.getMessage());
				}
			}
			
			// The returned value is fixed, and onPostExecute does not use it.
			return "OK";
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null)
				return; // screen left before the load ended
			dialog.setMessage(getString(R.string.texto_inicializando_campos));

			txtCodpro.setText(produto.getCodigoProduto());
			txtDespro.setText(produto.getNomeProduto());
			edDestec.setText(produto.getDescricaoTecnica());
			
			// Placeholder text that is replaced only when a family was found.
			txtNomfam.setText("--");
			if (fam != null) {
				txtNomfam.setText(fam.toString());
			}
			
			dialog.setMessage("Montando imagens");
			// A null list leaves the image section untouched; an empty list still makes the
			// section visible and labels it "Sem imagens".
			if(catalogo != null) {
				layout_Imagens.setVisibility(View.VISIBLE);
				
				gridView.setAdapter( new ImageCatalogoAdapter(getActivity(), R.layout.item_lista_imagem_catalogo, catalogo));
				// A cache colour hint of zero is transparent, so the grid draws no solid colour
				// behind its items while scrolling.
				gridView.setCacheColorHint(0);
				
				if(catalogo.size() == 0) {
					txtLabeImagem.setText("Sem imagens");
				}
			}
			
			// Dismissed last, after every view has been filled.
			dialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		 // Taps are ignored when there are no images; position indexes catalogo directly because
		 // the grid's adapter is built from this same list.
		 if(catalogo != null &&  catalogo.size() != 0) {
			ImagemCatalogo img = catalogo.get(position);
			// Only entries with image data are opened, passed to the image fragment under the
			// "imagem_catalogo" key.
			if(img != null && img.getImagem() != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("imagem_catalogo", img);
				
				((PrincipalActivity)getActivity()).abrirFragment(new ImagemCatalogoFragment(), bundle);
			}
		}
	}
	
}
