/*
 * Shows the current branch's logo image on the start screen. Each time the fragment resumes it
 * sets the window title and starts a background task. The task checks the application state
 * (database flag, representative, current branch) and looks up the branch's logo image by its
 * code. It then decodes the image bytes into the ImageView on the UI thread. The found image is
 * kept in the task's own field, written by the background step and read by the post step. The
 * ImageView is bound in onCreateView, which runs before onResume starts the task.
 */
package br.com.telretia.pedido.mobile.view;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ImagemController;
import br.com.telretia.pedido.mobile.domain.Imagem;
import br.com.telretia.pedido.mobile.util.GeradorLog;

import java.util.logging.Level;

public class LogoFragment extends Fragment
{
	private static final String TAG = LogoFragment.class.getName();
	/**
	 * Bound in onCreateView and written only by the task's post step, so the logo shows the last
	 * image that was loaded.
	 */
	private ImageView imageView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		final View view = inflater.inflate(R.layout.logo_fragment, container, false);
		imageView = (ImageView) view.findViewById(R.id.logo_fragment_imgLogotipo);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// The title is reset on every resume, so it is correct again when this screen comes back
		// from another one.
		PedidoAplicatioin.getInstance().principalActivity.trocaTituloFragment(R.string.titulo_janela_inicio);
		// A new task is started on every resume, because an AsyncTask instance can run only once;
		// the logo is reloaded each time.
		carregarFormulario();
	}
	
	private void carregarFormulario()
	{
		final CarregarFormulario tarefa = new CarregarFormulario();
		tarefa.execute("Aguarde");
	}
	
	
	private class CarregarFormulario extends AsyncTask<String, String, String>
	{
		/**
		 * Stays null when the branch has no logo code, and onPostExecute then leaves the view as
		 * it is.
		 */
		private Imagem imagem = null;

		@Override
		protected void onPreExecute() {
			Log.v(TAG, "onPreExecute");
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		@Override
		protected String doInBackground(String... params) 
		{
			// If any of the three checks fails, the task returns "NOK" without a lookup and
			// onPostExecute draws nothing.
			if( ! PedidoAplicatioin.getInstance().getBaseDadosOK() )
				return "NOK";
			if( PedidoAplicatioin.getInstance().getRepresentante() == null )
				return "NOK";
			if( PedidoAplicatioin.getInstance().getFilialAtual() == null )
				return "NOK";
			try
			{
				String codigoImagemLogo = PedidoAplicatioin.getInstance().getFilialAtual().getCodigoImagemLogo();
				// A null or empty code skips the lookup but still returns "OK". The image stays
				// null, so nothing is drawn and no warning is logged.
				if( codigoImagemLogo != null && ! codigoImagemLogo.isEmpty() )
					imagem = ImagemController.getInstance(getActivity()).buscaPorPk(codigoImagemLogo);
				
				return "OK";
			}
			catch(Exception e)
			{
				GeradorLog.getInstance().log(Level.WARNING, "Falha ao carregar imagem da filial. e:" + e.getMessage());
				// A lookup failure is logged and turned into "NOK", so the post step does not
				// touch the view.
				return "NOK";
			}
		}

		@Override
		protected void onPostExecute(String result) 
		{
			try
			{
				final FragmentActivity activity = getActivity();
				// getActivity() is null when the fragment was detached before the task ended, and
				// then the result is dropped.
				if (activity != null) 
				{
					if( result.equals("OK") )
					{
						// onPostExecute already runs on the UI thread, so runOnUiThread executes
						// the Runnable immediately instead of queueing it.
						activity.runOnUiThread(new Runnable() 
			            {
			                public void run() 
			                {
			                	if( imagem != null )
			                	{
			                		try
			                        {
				        				// decodeByteArray decodes the whole byte array, from
				        				// offset 0 to its length. Bytes that do not form an image
				        				// give a null bitmap, which clears the view. Any
				        				// exception, such as null bytes, is logged by the inner
				        				// catch.
				        				imageView.setImageBitmap(
				   						     BitmapFactory.decodeByteArray(imagem.getImagem(), 0, imagem.getImagem().length));
				        				imageView.setContentDescription(imagem.getDescricao());
			                        }
			                        catch (Exception e) 
			    					{
			    						GeradorLog.getInstance().log(Level.WARNING, "Falha ao carregar imagem da filial." + e.getMessage() );
			    					}
			                	}
			                }
			            });
					}
				}
			}
			catch(Exception e)
			{
				// Logs the task result together with the error, so a failure can be traced back to
				// the "OK" or "NOK" outcome.
				GeradorLog.getInstance().log(Level.WARNING, "Falha ao carregar imagem da filial:" + result + " e:" + e.getMessage() );
			}
		}
	}
}
