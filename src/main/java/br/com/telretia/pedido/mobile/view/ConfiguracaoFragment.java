/*
 * Lets the user view and edit the server login, representative code, product-list type, the
 * add-product quantity flag and the per-representative next order and visit counters, all kept in
 * Preferencias. Views are bound in onCreateView, filled and wired in onActivityCreated, and
 * salvarConfiguracao writes them back before showing a success dialog whose OK calls fechar. Two
 * delete buttons ask for confirmation through the main activity's questionaDialog, then call
 * fecharBanco and remove a database file. The product-list spinner holds TipoFiltroProduto items
 * that are matched by their code.
 */
package br.com.telretia.pedido.mobile.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.emun.TipoListaProduto;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * The fragment is its own spinner listener; carregaSpinner registers it on the product-list
 * spinner.
 */
public class ConfiguracaoFragment extends Fragment implements AdapterView.OnItemSelectedListener{
	
	private EditText edUsuarioServidor;
	private EditText edSenhaServidor;
	private EditText edCodigoRepresentante;
	private EditText Ed_Ultimo_Codped;
	private EditText Ed_Ultimo_Codvis;
	private Button btnSalvar;
	private Button btnExcluirBase;
	private Button btnExcluirBaseCatalogo;
	private Spinner spn_tipo_filtro_produto;
	private CheckBox chkObterQtdadeAddProduto; 
	/**
	 * The three spinner options, rebuilt every time carregaSpinner runs.
	 */
	private List<TipoFiltroProduto> lista;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.configuracao_fragment, container, false);

		edUsuarioServidor = (EditText) rootView.findViewById(R.id.configuracao_ed_usuario);
		edSenhaServidor = (EditText) rootView.findViewById(R.id.configuracao_ed_senha);
		edCodigoRepresentante = (EditText) rootView.findViewById(R.id.configuracao_ed_codigo_representante);
		btnSalvar =(Button) rootView.findViewById(R.id.configuracao_btn_salvar);
		btnExcluirBase =(Button) rootView.findViewById(R.id.configuracao_btn_excluir_base);
		btnExcluirBaseCatalogo =(Button) rootView.findViewById(R.id.configuracao_btn_excluir_base_catalogo);
		spn_tipo_filtro_produto = (Spinner) rootView.findViewById(R.id.configuracao_spn_tipo_lista_produto);
		chkObterQtdadeAddProduto = (CheckBox) rootView.findViewById(R.id.configuracao_chkObterQtdadeAddProduto);
		Ed_Ultimo_Codped =(EditText) rootView.findViewById(R.id.configuracao_Ed_Ultimo_Codped);
		Ed_Ultimo_Codvis =(EditText) rootView.findViewById(R.id.configuracao_Ed_Ultimo_Codvis);
		
		// When getBaseDadosOK is false the counter fields are only disabled; onActivityCreated can
		// still fill them with text.
		if(!PedidoAplicatioin.getInstance().getBaseDadosOK()){
			Ed_Ultimo_Codped.setEnabled(false);
			Ed_Ultimo_Codvis.setEnabled(false);
		}
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The activity is reached through the application singleton's principalActivity field, not
		// through getActivity.
		PedidoAplicatioin.getInstance().principalActivity.trocaTituloFragment(R.string.titulo_janela_configuracao);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		edUsuarioServidor.setText(Preferencias.getInstance(getActivity()).getUsuarioServidor());
		edSenhaServidor.setText(Preferencias.getInstance(getActivity()).getSenhaServidor());
		edCodigoRepresentante.setText(Preferencias.getInstance(getActivity()).getCodigoRepresentante());
		
		// Counters are stored per representative, so they are shown only when the stored code
		// gives a positive int; with code 0 both fields stay empty.
		int codrep = Preferencias.getInstance(getActivity()).getCodigoRepresentanteInt();
		if(codrep>0){
			Ed_Ultimo_Codped.setText(String.valueOf(Preferencias.getInstance(getActivity()).getProximoCodigoPedido(codrep)));
			Ed_Ultimo_Codvis.setText(String.valueOf(Preferencias.getInstance(getActivity()).getProximoCodigoVisita(codrep)));
		}
		
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salvarConfiguracao(v);
			}
		});
		btnExcluirBase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				excluirBase(v);
			}
		});
		btnExcluirBaseCatalogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				excluirBaseCatalogo();
			}
		});
		
		edUsuarioServidor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) Util.hideKeyboard(getActivity());
				else Util.showKeyboard(getActivity());
			}
		});
		// Runs here because it needs the spinner bound in onCreateView and an attached activity
		// for getString and the adapter.
		carregaSpinner();
		
		String obterQtdade = Preferencias.getInstance(getActivity()).getObterQtdadeAddProduto();
		
		// Only the exact value "S" checks the box; "s", "N" or an empty string leave it unchecked.
		boolean checked = obterQtdade.equals("S");
		chkObterQtdadeAddProduto.setChecked(checked);
		// Deleting the main base is offered only while that base is reported OK.
		btnExcluirBase.setEnabled(PedidoAplicatioin.getInstance().getBaseDadosOK());
		
		// When no catalog base is used the button is removed from the layout; otherwise it is
		// enabled only while the catalog base is OK.
		if(PedidoAplicatioin.getInstance().isUsaBaseDadosCatalogo()){
			btnExcluirBaseCatalogo.setEnabled(PedidoAplicatioin.getInstance().getBaseDadosCatalogoOK());
		}else{
			btnExcluirBaseCatalogo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Scans every item and keeps the last position whose item equals tipoFiltro under
	 * TipoFiltroProduto.equals, which compares codes only; with no match it returns 0. With the
	 * three options in order, the PRODUTO code gives 2 and an unknown code gives 0, selecting the
	 * FILTRO_PRODUTO option.
	 */
	public int getIndex(Spinner spinner, TipoFiltroProduto tipoFiltro){
		int index = 0;
		for (int i=0;i<spinner.getCount();i++){
			if (spinner.getItemAtPosition(i).equals(tipoFiltro)){
				index = i;
			}
		}
		return index;
	}
	
	private void carregaSpinner() {
		lista = new ArrayList<TipoFiltroProduto>(); 
		lista.add(new TipoFiltroProduto(TipoListaProduto.FILTRO_PRODUTO.valorTipo, getString(R.string.texto_filtro_produto)));
		lista.add(new TipoFiltroProduto(TipoListaProduto.FAMILIA.valorTipo, getString(R.string.texto_familia)));
		lista.add(new TipoFiltroProduto(TipoListaProduto.PRODUTO.valorTipo, getString(R.string.texto_produto)));
		ArrayAdapter<TipoFiltroProduto> arrayAdapter = new ArrayAdapter<TipoFiltroProduto>(getActivity(), android.R.layout.simple_spinner_item, lista);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_tipo_filtro_produto.setAdapter(arrayAdapter);
		
		// Falls back to FILTRO_PRODUTO when the stored list type is blank.
		String codigoTipoPadrao = TipoListaProduto.FILTRO_PRODUTO.valorTipo;
		
		String tipoLista = Preferencias.getInstance(getActivity()).getTipoListaProduto();
		if(tipoLista.trim().length()>0){
			codigoTipoPadrao = Preferencias.getInstance(getActivity()).getTipoListaProduto().trim();
		}
		
		// A probe item: its empty description does not matter because equals matches on codigo
		// alone.
		TipoFiltroProduto tipoFiltroProduto = new TipoFiltroProduto(codigoTipoPadrao, ""); 
		spn_tipo_filtro_produto.setSelection(getIndex(spn_tipo_filtro_produto,tipoFiltroProduto),true);
		// The listener is attached only after the saved choice has been selected.
		spn_tipo_filtro_produto.setOnItemSelectedListener(this);
	} 

	/**
	 * Yes runs eventoPositiveButton and No only dismisses; the view argument is not read.
	 */
	public void excluirBase(View view){
		PrincipalActivity principalActivity = PedidoAplicatioin.getInstance().principalActivity;
		principalActivity.questionaDialog(android.R.drawable.ic_menu_delete, R.string.titulo_mensagem_configrma
									     ,R.string.msg_confirma_exclusao_base
									     ,eventoPositiveButton()
									     ,eventoNegativeButton());
	}
	public void excluirBaseCatalogo(){
		PrincipalActivity principalActivity = PedidoAplicatioin.getInstance().principalActivity;
		principalActivity.questionaDialog(android.R.drawable.ic_menu_delete, R.string.titulo_mensagem_configrma
									     ,R.string.msg_confirma_exclusao_base_catalogo
									     ,eventoPositiveButtonCatalogo()
									     ,eventoNegativeButton());
	}	
	
	/**
	 * Builds the Yes handler for the catalog base: it logs, calls fecharBanco, deletes the catalog
	 * file if it exists and shows a toast either way. The button is disabled whether or not the
	 * file was found. Any exception skips the disabling and shows the error message in a toast
	 * instead.
	 */
	private DialogInterface.OnClickListener eventoPositiveButtonCatalogo() {
		return new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {	
				try{
					GeradorLog.getInstance().log(Level.WARNING, "Usu\u00e1rio solicitou limpeza da base de dados de catalogo.");

					// fecharBanco is called before the file is touched, so it has already run in
					// every path that reaches the delete.
					PedidoAplicatioin.getInstance().fecharBanco();
			        File arquivo = new File(PedidoAplicatioin.getInstance().getCaminhoBancoDadosCatalogo());
			        if(arquivo.exists()){
			        	arquivo.delete();
			        	Toast.makeText(getActivity(), "Base de catalogo eliminada com sucesso.", Toast.LENGTH_SHORT).show();
			        }else{
			        	Toast.makeText(getActivity(), "Base de catalogo n\u00e3o localizada para exclus\u00e3o.", Toast.LENGTH_LONG).show();	        	
			        }

					btnExcluirBaseCatalogo.setEnabled(false);
					
				}catch (Exception e) {
					Toast.makeText(getActivity(), "Erro ao tentar limpar base de dados de catalogo: " + e.getMessage(), Toast.LENGTH_LONG).show();	
				}
			}
		};
	}
	/**
	 * Builds the Yes handler for the main base. A missing file is not an error and there is no
	 * success toast. Unless an exception occurs, the handler always ends with the activity's
	 * fecharSistemaAposAtualizacao.
	 */
	private DialogInterface.OnClickListener eventoPositiveButton() {
		return new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {	
				try{
					GeradorLog.getInstance().log(Level.WARNING, "Usu\u00e1rio solicitou limpeza da base de dados.");

					PedidoAplicatioin.getInstance().fecharBanco();
			        File arquivo = new File(PedidoAplicatioin.getInstance().getCaminhoBancoDados());
			        if(arquivo.exists()){
			        	arquivo.delete();
			        }
			        PedidoAplicatioin.getInstance().principalActivity.fecharSistemaAposAtualizacao();
					
				}catch (Exception e) {
					Toast.makeText(getActivity(), "Erro ao tentar limpar base de dados: " + e.getMessage(), Toast.LENGTH_LONG).show();	
				}
			}
		};
	}

	/**
	 * Shared No handler for both confirmations; it only closes the dialog.
	 */
	private DialogInterface.OnClickListener eventoNegativeButton() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
	}

	/**
	 * Reads the form, compares the code field with the stored code, saves the server data, writes
	 * each counter only if it was changed and then shows the success dialog. The dialog's OK goes
	 * to fechar with the code-change flag.
	 */
	public void salvarConfiguracao(View view){

		TipoFiltroProduto itemSelecionado = (TipoFiltroProduto) spn_tipo_filtro_produto.getSelectedItem();
		
		String tipoFiltroEscolhido= itemSelecionado.codigo;
		String obterQtdadeAddProduto = chkObterQtdadeAddProduto.isChecked()?"S":"N";  
		
		// The stored string is compared with the untrimmed field text; with "12" stored and "12 "
		// typed, the code counts as edited and fechar takes the fecharSistemaAposAtualizacao path.
		String codRevePrefencias = Preferencias.getInstance(getActivity()).getValorString("endereco.servidor.codigo", "0");
		
		boolean codRevendaEditado = !codRevePrefencias.equals(edCodigoRepresentante.getText().toString());
		
		// The trimmed text is written back so the fields show exactly what setDadosServidor
		// receives.
		edUsuarioServidor.setText(edUsuarioServidor.getText().toString().trim());
		edSenhaServidor.setText(edSenhaServidor.getText().toString().trim());
		// The counter fields show the counters of the representative saved before this one.
		int codrepAnterior = Preferencias.getInstance(getActivity()).getCodigoRepresentanteInt();
		Preferencias.getInstance(getActivity()).setDadosServidor(edUsuarioServidor.getText().toString(), edSenhaServidor.getText().toString(), edCodigoRepresentante.getText().toString().trim(),tipoFiltroEscolhido,obterQtdadeAddProduto);

		// Read after setDadosServidor, so the counter keys use the newly saved code.
		int codrep = Preferencias.getInstance(getActivity()).getCodigoRepresentanteInt();
		Integer ultimoCodPedido = Util.converteInteger(Ed_Ultimo_Codped.getText().toString());
		// The counter is written only when the typed value differs from the one the field showed
		// (the previous representative's). The key is the prefix joined with the representative code.
		if(!ultimoCodPedido.equals(Preferencias.getInstance(getActivity()).getProximoCodigoPedido(codrepAnterior))){
			String chave = Preferencias.getInstance(getActivity()).getKeyPorRepresentante("KEY_PROX_COD_PEDIDO_REP_", codrep);
			Preferencias.getInstance(getActivity()).gravaParametro(chave, ultimoCodPedido);
			GeradorLog.getInstance().log(Level.CONFIG, "Usu\u00e1rio alterou o valor do ultimo cod de pedido.");
		}
		
		// Same rule as for the order counter, with the visit prefix.
		Integer ultimoCodVis = Util.converteInteger(Ed_Ultimo_Codvis.getText().toString());
		if(!ultimoCodVis.equals(Preferencias.getInstance(getActivity()).getProximoCodigoVisita(codrepAnterior))){
			String chave = Preferencias.getInstance(getActivity()).getKeyPorRepresentante("KEY_PROX_COD_VISITA_REP_", codrep);
			Preferencias.getInstance(getActivity()).gravaParametro(chave, ultimoCodVis);
			GeradorLog.getInstance().log(Level.CONFIG, "Usu\u00e1rio alterou o valor do ultimo cod de visita.");
		}
		
		// A final copy that the anonymous OK handler can capture.
		final boolean reiniciarApp = codRevendaEditado;
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		AlertDialog alerta = adb.create();
		alerta.setTitle(getString(R.string.titulo_mensagem_sucesso));
		alerta.setMessage(getString(R.string.msg_mensagem_gravado_sucesso));
		alerta.setIcon(R.drawable.success);
		alerta.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				fechar(reiniciarApp);
			}
		});
		alerta.show();
	}
	/**
	 * With a changed code it calls fecharSistemaAposAtualizacao; otherwise it asks the activity to
	 * close only this fragment. Both paths cast the host activity to PrincipalActivity.
	 */
	private void fechar(boolean reiniciarApp){
		if(reiniciarApp){
			((PrincipalActivity)getActivity()).fecharSistemaAposAtualizacao();
			
		}else{
			((PrincipalActivity)getActivity()).fechar(this);	
		}
	}
	
	/**
	 * A spinner option: codigo is the value that is saved and compared, and descricao is the text
	 * the ArrayAdapter shows through toString.
	 */
	class TipoFiltroProduto{
		public String codigo;
		public String descricao;
		
		public TipoFiltroProduto(String codigo, String descricao) {
			this.codigo = codigo;
			this.descricao = descricao;
		}
		
		@Override
		public String toString() {
			return descricao;
		}
		
		/**
		 * Equal codes give true; when the codes differ, it falls back to identity.
		 */
		@Override
		public boolean equals(Object obj) {
			if(obj == null) return false;
			
			TipoFiltroProduto alvo = (TipoFiltroProduto) obj;
			
			if(this.codigo.equals(alvo.codigo)) return true;
			
			return super.equals(obj);
		}
	}

	/**
	 * Only shows a hint for the chosen list type; the choice is saved only by salvarConfiguracao.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
		// The id is checked because the fragment itself is the listener.
		if(parent.getId() == R.id.configuracao_spn_tipo_lista_produto){
			TipoFiltroProduto escolha = (TipoFiltroProduto) parent.getItemAtPosition(position);
			
			String msg = "";
			if(escolha.codigo.equals(TipoListaProduto.FILTRO_PRODUTO.valorTipo)) msg = getString(R.string.msg_info_lista_produtos_por_filtro);
			if(escolha.codigo.equals(TipoListaProduto.FAMILIA.valorTipo)) msg = getString(R.string.msg_info_lista_todos_produtos_por_famila);
			if(escolha.codigo.equals(TipoListaProduto.PRODUTO.valorTipo)) msg = getString(R.string.msg_info_lista_todos_produtos);
			
			// A code that matches none of the three types leaves msg empty, so no toast is shown.
			if(msg.trim().length()>0){
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}
			
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
