/*
 * Shows one customer's record, taken from the fragment arguments, and turns its buttons into
 * actions or navigation for that customer. onCreateView binds every widget to a field, and
 * onActivityCreated then reads the customer and attaches the listeners, so it relies on those
 * fields already being set. The shared cliente field is read by the options menu, by onClick and
 * by the form-filling task. Clicks either call a controller directly or build a Bundle that
 * PrincipalActivity.abrirFragment uses to open the next fragment.
 */
package br.com.telretia.pedido.mobile.view;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ClienteController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.controller.TituloController;
import br.com.telretia.pedido.mobile.controller.VisitaController;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.util.GeradorLog;

import java.util.logging.Level;

public class ClienteFragment extends Fragment implements View.OnClickListener{

	/**
	 * Argument key under which the caller must put a serializable Cliente; without it the fragment
	 * closes itself in onActivityCreated.
	 */
	public static final String PARAMETRO_CLIENTE = "PARAMETRO_CLIENTE";
	private TextView txtCodigoCliente;
	private TextView txtNomeCliente;
	private TextView txtNomeFantasiaCliente;
	private TextView txtCPFCNPJCliente;
	
	private TextView txtRuaCliente;
	private TextView txtBairroCliente;
	private TextView txtCidadeCliente;
	private TextView txtUFCliente;
	private TextView txtCEPCliente;
	
	private TextView txtFone1Cliente;
	private TextView txtFone2Cliente;
	private TextView txtEmailCliente;
	private TextView txtPontRefCliente;
	
	private ImageButton imgbtnChamadaFone1;
	private ImageButton imgbtnChamadaFone2;
	
	private LinearLayout layoutFone1Cliente;
	private LinearLayout layoutFone2Cliente;
	
	private Button btnNovoPedido;
	private Button btnListaPedido;
	private Button btnListaTitulo;
	private Button btnTrajeto;
	private Button btnListaCaracteristicas;
	private Button btnListaVisita;
	private Button btnNovaVisita;
	private Button btnMarcarPosicao;
	
	/**
	 * Stays null until onActivityCreated finds the argument; the click handlers and the form task
	 * dereference it without checks, so the listeners are attached only after it is known to be
	 * non-null.
	 */
	private Cliente cliente = null;
	
	private static final String TAG
	  = ClienteFragment.class.getCanonicalName();
	
	@Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.cliente_fragment, container, false);
		
		txtCodigoCliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtCodigoCliente);
		txtNomeCliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtNomeCliente);
		txtNomeFantasiaCliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtNomeFantasiaCliente);
		
		txtCPFCNPJCliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtCPFCNPJCliente);
		
		txtRuaCliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtRuaCliente);
		txtBairroCliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtBairroCliente);
		txtCidadeCliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtCidadeCliente);
		txtUFCliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtUFCliente);
		txtCEPCliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtCEPCliente);
		btnTrajeto = (Button) rootView.findViewById(R.id.cliente_fragment_btnTrajeto);
		
		txtFone1Cliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtFone1Cliente);
		txtFone2Cliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtFone2Cliente);
		
		imgbtnChamadaFone1 = (ImageButton) rootView.findViewById(R.id.cliente_fragment_imgbtnChamadaFone1);
		imgbtnChamadaFone2 = (ImageButton) rootView.findViewById(R.id.cliente_fragment_imgbtnChamadaFone2);
		
		layoutFone1Cliente = (LinearLayout) rootView.findViewById(R.id.cliente_fragment_layoutFone1);
		layoutFone2Cliente = (LinearLayout) rootView.findViewById(R.id.cliente_fragment_layoutFone2);
		
		txtEmailCliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtEmailCliente);
		txtPontRefCliente = (TextView) rootView.findViewById(R.id.cliente_fragment_txtPontRefCliente);
		
		btnNovoPedido = (Button) rootView.findViewById(R.id.cliente_fragment_btnNovoPedido);
		btnListaPedido = (Button) rootView.findViewById(R.id.cliente_fragment_btnListaPedido);
		btnListaTitulo = (Button) rootView.findViewById(R.id.cliente_fragment_btnListaTitulo);
		btnListaVisita = (Button) rootView.findViewById(R.id.cliente_fragment_btnListaVisitas);
		
		btnMarcarPosicao = (Button) rootView.findViewById(R.id.cliente_fragment_btnMarcarPosicao);
		btnListaCaracteristicas = (Button)rootView.findViewById(R.id.cliente_fragment_btnListaCaracteristicas);
		btnNovaVisita = (Button)rootView.findViewById(R.id.cliente_fragment_btnNovaVisita);
		
		return rootView;
	}
  	
  	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Required so that onCreateOptionsMenu is called for this fragment.
		setHasOptionsMenu(true);
		
		Bundle arguments = getArguments();
		
		if (arguments != null) {
			if (arguments.getSerializable(PARAMETRO_CLIENTE) != null){
				cliente = (Cliente) arguments.getSerializable(PARAMETRO_CLIENTE);
				// onResume calls this again right after, so on first display the title and form
				// are filled twice.
				carregarCadastro();
			}
		}
			
		// Covers both a missing Bundle and a missing key; returning here keeps the listeners
		// unset, so no click can reach a null customer while the pop is pending.
		if (cliente == null) {
			Toast.makeText(getActivity(), "Cliente não localizado. Tente novamente.", Toast.LENGTH_SHORT).show();
			getFragmentManager().popBackStack();
			return;
		}
		
		// All buttons share this fragment as listener, and onClick tells them apart by view id.
		btnNovoPedido.setOnClickListener(this);
		btnListaTitulo.setOnClickListener(this);
		btnListaVisita.setOnClickListener(this);
		btnListaPedido.setOnClickListener(this);
		
		btnTrajeto.setOnClickListener(this);
		btnMarcarPosicao.setOnClickListener(this);
		
		imgbtnChamadaFone1.setOnClickListener(this);
		imgbtnChamadaFone2.setOnClickListener(this);
		
		btnListaCaracteristicas.setOnClickListener(this);
		btnNovaVisita.setOnClickListener(this);
	}
  	
	/**
  	 * Método do botão direito.
  	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
  	 * Método do botão da barra de ação superior.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu resource is inflated before the superclass call, so its items sit in the action
		// bar while this fragment is shown.
		inflater.inflate(R.menu.menu_cliente_fragment, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
  	/**
  	 * Trata o evento do botão superior selecionado.
  	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens the same characteristics list as the in-form button, passing the customer under
		// the key "cliente_filtro".
		if (item.getItemId() == R.id.menu_clientefragment_caracteristicas){
			ListaCaracteristicaClienteFragment acaoFragment = new ListaCaracteristicaClienteFragment();
			Bundle parametros = new Bundle();
			parametros.putSerializable("cliente_filtro", cliente);
			((PrincipalActivity)getActivity()).abrirFragment(acaoFragment, parametros);
			return true;
		}
		// Items not handled here go to the default handling, which returns false.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		// Runs on every return to this fragment, re-applying the title and fields from the held
		// customer object; it does not fetch the customer again.
		super.onResume();
		// Sem cliente o fragmento já está saindo da pilha
		if (cliente != null) {
			carregarCadastro();
		}
	}
	
	/**
	 * Sets the window title with the customer code, then starts the task whose onPostExecute fills
	 * the widgets on the UI thread.
	 */
	private void carregarCadastro(){
		((PrincipalActivity) getActivity()).trocaTituloFragment(R.string.titulo_janela_cliente, cliente.getCodigoCliente());
		new CarregarFormulario()	
			.execute("Aguarde"); 
	}
	
	private void efetuaChamada(String telefone){
		// Ativando a intenção de efetuar a ligação.
		Intent it = new Intent(Intent.ACTION_CALL);
		
		// The number is used exactly as stored, so "1133334444" becomes the URI "tel:1133334444";
		// ACTION_CALL dials at once instead of opening the dialer.
		it.setData(Uri.parse("tel:"+telefone)); 
		// Starts the call activity as a new task.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivity(it); 
	}
	
	/**
	 * Each branch either acts at once and leaves acaoFragment null, or fills parametros and picks
	 * the fragment that the final block opens.
	 */
	@Override
	public void onClick(View v) {
		
		Fragment acaoFragment = null;
		
		Bundle parametros = new Bundle();
		
		// Route and position marking are handed to ClienteController and do not navigate away.
		if (v.getId() == R.id.cliente_fragment_btnTrajeto){
			ClienteController.getInstance(getActivity()).trajetoCliente(cliente);
		} else if (v.getId() == R.id.cliente_fragment_btnMarcarPosicao){
			ClienteController.getInstance(getActivity()).marcarPosicaoCliente(cliente);
		} else if (v.getId() == R.id.cliente_fragment_imgbtnChamadaFone1){
			efetuaChamada(cliente.getFone1());
		} else if (v.getId() == R.id.cliente_fragment_imgbtnChamadaFone2){
			efetuaChamada(cliente.getFone2());
		} else if (v.getId() == R.id.cliente_fragment_btnNovoPedido){
			try {
				// When orders may not be typed, an alert is shown and the method returns before
				// any order is created.
				if (!PedidoController.getInstance(getActivity()).permiteDigitarPedido()){
					((PrincipalActivity)getActivity()).showDialog(android.R.drawable.ic_dialog_alert
							, R.string.texto_atencao
							, R.string.msg_sem_permissao_digitar_pedido);
					return;
				}
			} catch (ValidacaoException e) {
				((PrincipalActivity)getActivity()).showDialog(android.R.drawable.ic_dialog_alert
						, R.string.texto_atencao
						, getString(R.string.msg_sem_permissao_digitar_pedido)+"\n"+e.getMessage());
				// A validation failure also aborts: the dialog adds the exception message, and the
				// failure goes to both Logcat and GeradorLog.
				Log.e(TAG, "Sem permissão para digitar pedido:"+e.getMessage(), e);
				GeradorLog.getInstance().log(Level.INFO, "Sem permissão para digitar pedido:"+e.getMessage());
				return;
			}
			// The controller creates the new order for this customer; the "TIPO_PEDIDO_NOVO" flag
			// goes with it to PedidoFragment.
			parametros.putSerializable("PEDIDO", PedidoController.getInstance(getActivity()).novoPedido(cliente));
			parametros.putString("TIPO_PEDIDO", "TIPO_PEDIDO_NOVO");
			acaoFragment = new PedidoFragment();
			
		} else if (v.getId() == R.id.cliente_fragment_btnListaPedido){
			// The list opens only when the customer has at least one order; with zero a toast is
			// shown and acaoFragment stays null. The code is passed as a String.
			if (PedidoController.getInstance(getActivity()).contaRegistrosPorCliente(cliente.getCodigoCliente()) > 0){
				parametros.putString("TIPO_LISTA", "LISTA_DO_CLIENTES");
				parametros.putString("CODIGO_CLIENTE", String.valueOf(cliente.getCodigoCliente()));
				acaoFragment = new ListaPedidoFragment();
			} else {
				Toast.makeText(getActivity(), getString(R.string.msg_cliente_sem_pedido), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.cliente_fragment_btnListaTitulo){
			// Same rule for titles: a count of zero shows a toast and no list opens.
			if (TituloController.getInstance(getActivity()).contaRegistrosPorCliente(cliente.getCodigoCliente()) > 0){
				parametros.putString("TIPO_LISTA", "LISTA_DO_CLIENTES");
				parametros.putString("CODIGO_CLIENTE", String.valueOf(cliente.getCodigoCliente()));
				acaoFragment = new ListaTituloFragment();
			} else {
				Toast.makeText(getActivity(), getString(R.string.msg_cliente_sem_titulos), Toast.LENGTH_SHORT).show();
			}
			
		} else if (v.getId() == R.id.cliente_fragment_btnListaCaracteristicas) {
			// Opens without a count check, so it appears even when the customer has no
			// characteristics.
			acaoFragment = new ListaCaracteristicaClienteFragment();
			parametros.putSerializable("cliente_filtro", cliente);
		} else if (v.getId() == R.id.cliente_fragment_btnNovaVisita) {
			// A new visit is built from the customer code and handed to VisitaFragment.
			parametros.putSerializable("PARAMETRO_VISITA", 
					VisitaController.getInstance(getActivity()).novaVisita(cliente.getCodigoCliente()));
			acaoFragment = new VisitaFragment();
		} else if (v.getId() == R.id.cliente_fragment_btnListaVisitas) {
			// Opens the visit list only when at least one visit exists; the "T" / "C" pair and the
			// customer go with it.
			if (VisitaController.getInstance(getActivity()).contaRegistrosPorCliente(cliente.getCodigoCliente()) > 0){
				parametros.putString("T", "C");
				parametros.putSerializable("cliente_filtro", cliente);
				acaoFragment = new ListaVisitaFragment();
			} else {
				Toast.makeText(getActivity(), getString(R.string.msg_cliente_sem_visitas), Toast.LENGTH_SHORT).show();
			}
		}
		
		// Nothing opens when the branch handled the click itself, showed a toast or matched no id.
		if (acaoFragment != null){
			((PrincipalActivity)getActivity()).abrirFragment(acaoFragment, parametros);
		}
		
	}
	
	/**
	 * The background step does no work, so every field update happens in onPostExecute on the UI
	 * thread, where widgets may be touched.
	 */
	private class CarregarFormulario  extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected void onProgressUpdate(String... progresso){
			
		}

		@Override
		protected String doInBackground(String... parametros) {
			
			// The result is constant and onPostExecute ignores it.
			return "OK";
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Catching RuntimeException means a failure such as a null street number or phone, on
			// which trim throws, is logged instead of crashing; fields after the failing line stay
			// unfilled and the buttons are not enabled.
			try {
				txtCodigoCliente.setText(String.valueOf(cliente.getCodigoCliente()));
				txtNomeCliente.setText(cliente.getNomeCliente());
				
				// A null or blank trade name such as "  " hides the view; it is set to GONE and
				// never made visible again on a later reload.
				if ((cliente.getNomeFantasiaCliente() != null) 
					&& (!cliente.getNomeFantasiaCliente().trim().isEmpty())){ 
					txtNomeFantasiaCliente.setText(cliente.getNomeFantasiaCliente());
				} else {
					txtNomeFantasiaCliente.setVisibility(View.GONE);
				}
				
				txtCPFCNPJCliente.setText(cliente.getCnpjCpf());
				
				txtRuaCliente.setText(cliente.getLogradouroEndereco());
	    		// The trimmed street number is appended only when non-blank, e.g. street "Rua A"
	    		// with number " 12 " shows "Rua A nro:12".
	    		if (cliente.getNumeroEndereco().trim().length() > 0){
	    			txtRuaCliente.setText(txtRuaCliente.getText().toString()
	    								.concat(" nro:")
	    								.concat(cliente.getNumeroEndereco().trim()));
	    		}
	    		
				txtBairroCliente.setText(cliente.getBairroEndereco());
				txtCEPCliente.setText(cliente.getCepEndereco());
				
				txtCidadeCliente.setText(cliente.getCidadeEndereco());
				txtUFCliente.setText(cliente.getUfEndereco());
				
				
				// A blank phone collapses its whole row, both zero height and GONE, so the call
				// button inside it cannot be tapped for an empty number.
				if (cliente.getFone1().trim().length() > 0){
					txtFone1Cliente.setText(cliente.getFone1());
				} else {
					layoutFone1Cliente.getLayoutParams().height = 0;
					layoutFone1Cliente.setVisibility(LinearLayout.GONE);
				}
				if (cliente.getFone2().trim().length() > 0){
					txtFone2Cliente.setText(cliente.getFone2());
				} else {
					layoutFone2Cliente.getLayoutParams().height = 0;
					layoutFone2Cliente.setVisibility(LinearLayout.GONE);
				}
				
				txtPontRefCliente.setText(cliente.getPontoReferencia());
				txtEmailCliente.setText(cliente.getEmailCliente());
				
				// The six action buttons are enabled only after the fields are filled without
				// error; the route and position buttons are left as the layout sets them.
				btnNovoPedido.setEnabled(true);
				btnListaPedido.setEnabled(true);
				btnListaTitulo.setEnabled(true);
				btnListaVisita.setEnabled(true);
				btnListaCaracteristicas.setEnabled(true);
				btnNovaVisita.setEnabled(true);
			} catch (RuntimeException e) {
				Log.e(TAG, "Erro ao carregar dados do cliente.", e);
				GeradorLog.getInstance().log(Level.WARNING, "Erro ao carregar dados do cliente."+e.getMessage());
				
			}
		}
	}
	
}
