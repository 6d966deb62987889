/*
 * Shows one catalog image with an optional caption, taking the image record from the fragment
 * arguments. onActivityCreated stores the record, sets the activity title and hides the caption.
 * Each onResume then starts a new task that decodes the record's bytes into a bitmap off the main
 * thread, and its onPostExecute puts the bitmap, caption and content description on the views. The
 * task reads imagemCatalogo, which onActivityCreated sets and the fragment lifecycle runs before
 * onResume.
 */
package br.com.telretia.pedido.mobile.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.domain.ImagemCatalogo;
import br.com.telretia.pedido.mobile.util.GeradorLog;

import java.util.logging.Level;

public class ImagemCatalogoFragment extends Fragment {

	/**
	 * Argument key under which callers put the Serializable ImagemCatalogo to display.
	 */
	public final static String PARAMETRO_IMAGEM_CATALOGO = "imagem_catalogo";

	private final static String TAG = ImagemCatalogoFragment.class.getName();

	private ImagemCatalogo imagemCatalogo;

	private ImageView imgImagem;
	private TextView txtDescricao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(
				R.layout.imagem_catalogo_fragment, container, false);

		txtDescricao = (TextView) fragmentView
				.findViewById(R.id.imagem_catalogo_descricao);
		imgImagem = (ImageView) fragmentView
				.findViewById(R.id.imagem_catalogo_imagem);

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// If the arguments or this entry are missing, imagemCatalogo is set to null instead of
		// keeping a value from an earlier view creation.
		if (args != null && args.getSerializable(PARAMETRO_IMAGEM_CATALOGO) != null) {
			imagemCatalogo = (ImagemCatalogo) args
					.getSerializable(PARAMETRO_IMAGEM_CATALOGO);
		} else {
			imagemCatalogo = null;
		}
		((PrincipalActivity) getActivity())
				.trocaTituloFragment(R.string.titulo_janela_imagem_catalogo);

		// The caption starts empty and hidden; onPostExecute reveals it only when the record has a
		// non-empty description.
		txtDescricao.setText("");
		txtDescricao.setVisibility(View.INVISIBLE);	
	}

	@Override
	public void onResume() {
		super.onResume();
		carregarDadosImagem();
	}

	private void carregarDadosImagem() {
		CarregarFormulario carregar = new CarregarFormulario();
		carregar.execute("Aguarde");
	}

	private class CarregarFormulario extends AsyncTask<String, String, String> {
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
		 * thread after the background step finishes.
		 */
		Bitmap theImage;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(final String... args) {

			publishProgress(getString(R.string.texto_carregando_campos));

			byte[] blob = imagemCatalogo.getImagem();

			// decodeByteArray returns null for bytes it cannot decode, and onPostExecute then sets
			// a null bitmap, leaving the ImageView empty.
			theImage = BitmapFactory.decodeByteArray(blob, 0, blob.length);

			return "OK";
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		protected void onPostExecute(String retorno) {
			// Any exception while filling the views, such as a null description, is logged to
			// Logcat and GeradorLog instead of escaping onto the UI thread.
			try {

				if(!imagemCatalogo.getDescricao().isEmpty()) {
					txtDescricao.setVisibility(View.VISIBLE);
					txtDescricao.setText(imagemCatalogo.getDescricao());
				}
				
				imgImagem.setImageBitmap(theImage);
				imgImagem.setContentDescription(imagemCatalogo
						.getCodigoImagem());
			} catch (Exception e) {
				Log.e(TAG, "Falha ao carrecar Imagem:" + e.getMessage(), e);
				GeradorLog
						.getInstance()
						.log(Level.WARNING,
								"Falha ao carregar dados do Imagem:"
										+ e.getMessage());
			}
		}
	}

}
