/*
 * Shows one line item of an order and lets the user edit, save or delete it. onCreateView hides
 * the optional parts of the screen. onActivityCreated then wires the listeners, applies the
 * configuration flags, takes the order and item from the arguments and decides whether the order
 * is still editable. Each onResume starts CarregarFormulario, which looks up the product in the
 * background and then fills the fields on the UI thread. The quantity buttons, the price lookup
 * and focus changes recompute the total through atualizaTotalItem. Saving copies the fields into
 * itemPedido, deleting needs a confirmation, and both leave the screen through fechar.
 */
package br.com.telretia.pedido.mobile.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ConfiguracaoController;
import br.com.telretia.pedido.mobile.controller.ItemPedidoController;
import br.com.telretia.pedido.mobile.controller.ItemTabelaPrecoController;
import br.com.telretia.pedido.mobile.controller.ProdutoController;
import br.com.telretia.pedido.mobile.domain.ItemPedido;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.domain.Produto;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.Iterator;

public class ItemPedidoFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "ItemPedidoFragment";
	private TextView txtNroItemPedido;
	
	private EditText edQuantidadeItem;
	private EditText edValorUnitarioItem;
	private EditText edValorTotalItem;
	private EditText edValor_dcopro;
	/**
	 * Complementary and technical description fields; they and their labels stay hidden unless the
	 * matching configuration parameter is "S".
	 */
	private EditText edValor_destec;

	private TextView txtCodigoNomeProduto;
	private TextView txtUnidadeMedida;
	private TextView txtNroPedido;
	private TextView txtNroPedidoInterno;
	private TextView txtLabel_dcopro;
	private TextView txtLabel_destec;

	private LinearLayout layout_dcopro;
	private LinearLayout layout_destec;

	
	private LinearLayout layoutNroPedidoInterno;
	private LinearLayout layoutSalvarExcluir;
	
	private Button btnSalvar;
	private Button btnExcluir;
	private Button btnAdicionarUm;
	private Button btnAdicionarDez;
	private Button btnRemoverUm;
	private Button btnObterPreco;
	

	
	/**
	 * Both stay null until onActivityCreated reads them from the arguments, and they stay null if
	 * the arguments are missing.
	 */
	private Pedido pedido;
	private ItemPedido itemPedido;
	/** The unit price and quantity that the total shown was computed from. */
	private float valorUnitarioDoTotal;
	private float quantidadeDoTotal;
	/**
	 * Argument keys. PEDIDO must hold a serializable Pedido. ITEM_PEDIDO is optional, and without
	 * it a new item is created for the order. TIPO_ITEM_PEDIDO is compared with
	 * TIPO_ITEM_PEDIDO_NOVO to hide the delete button.
	 */
	public final static String PARAMETRO_PEDIDO = "PEDIDO";
	public final static String PARAMETRO_ITEM_PEDIDO = "ITEM_PEDIDO";
	public final static String PARAMETRO_TIPO_ITEM_PEDIDO = "TIPO_ITEM_PEDIDO";
	public static final String  TIPO_ITEM_PEDIDO_NOVO = "TIPO_ITEM_PEDIDO_NOVO";
	public static final String  TIPO_ITEM_PEDIDO_EDITAR = "TIPO_ITEM_PEDIDO_EDITAR";

	
	/**
	 * Inflates the layout, keeps references to every view the other methods use, and starts with
	 * the optional rows and the editing buttons hidden, so nothing editable shows before the order
	 * has been checked.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.item_pedido_fragment, container, false);			

		txtCodigoNomeProduto = (TextView) rootView.findViewById(R.id.txtCodigoNomeProduto);
		txtUnidadeMedida = (TextView) rootView.findViewById(R.id.txtUnidadeMedida);
		txtNroPedido = (TextView) rootView.findViewById(R.id.txtNroPedido);
		txtNroPedidoInterno = (TextView) rootView.findViewById(R.id.txtNroPedidoInterno);
		txtNroItemPedido = (TextView) rootView.findViewById(R.id.txtNroItemPedido);

		txtLabel_dcopro = (TextView) rootView.findViewById(R.id.item_pedido_fragment_txtLabel_dcopro);
		txtLabel_destec = (TextView) rootView.findViewById(R.id.item_pedido_fragment_txtLabel_destec);
		// Both description rows start GONE; onActivityCreated reveals them only when
		// USA_DESCRICAO_COMPLEMENTAR or USA_DESCRICAO_TECNICA is "S".
		txtLabel_dcopro.setVisibility(android.view.View.GONE);
		txtLabel_destec.setVisibility(android.view.View.GONE);
		
		edQuantidadeItem  = (EditText) rootView.findViewById(R.id.edQuantidadeItem);
		edValorUnitarioItem   = (EditText) rootView.findViewById(R.id.edValorUnitarioItem);
		edValorTotalItem = (EditText) rootView.findViewById(R.id.edValorTotalItem);
		
		edValor_dcopro = (EditText) rootView.findViewById(R.id.item_pedido_fragment_edValor_dcopro);
		edValor_destec = (EditText) rootView.findViewById(R.id.item_pedido_fragment_edValor_destec);
		
		layoutNroPedidoInterno = (LinearLayout) rootView.findViewById(R.id.layoutNroPedidoInterno);
		layoutSalvarExcluir = (LinearLayout) rootView.findViewById(R.id.layoutSalvarExcluir);
		
		layout_dcopro = (LinearLayout)  rootView.findViewById(R.id.item_pedido_fragment_layout_dcopro);
		layout_destec = (LinearLayout)  rootView.findViewById(R.id.item_pedido_fragment_layout_destec);
		
		layout_dcopro.setVisibility(android.view.View.GONE);
		layout_destec.setVisibility(android.view.View.GONE);



		btnSalvar = (Button) rootView.findViewById(R.id.btnSalvar);
		btnExcluir = (Button) rootView.findViewById(R.id.btnExcluir);
		btnAdicionarUm = (Button) rootView.findViewById(R.id.btnAdicionarUm);
		btnAdicionarDez = (Button) rootView.findViewById(R.id.btnAdicionarDez);
		btnRemoverUm = (Button) rootView.findViewById(R.id.btnRemoverUm);
		btnObterPreco = (Button) rootView.findViewById(R.id.btnObterPreco);
		
		 // INVISIBLE keeps their space, unlike the save/delete row set to GONE;
		 // onActivityCreated shows them again only for an editable order.
		 layoutNroPedidoInterno.setVisibility(android.view.View.INVISIBLE);
		 layoutSalvarExcluir.setVisibility(android.view.View.GONE);
		 btnAdicionarDez.setVisibility(android.view.View.INVISIBLE);
		 btnAdicionarUm.setVisibility(android.view.View.INVISIBLE);
		 btnRemoverUm.setVisibility(android.view.View.INVISIBLE);
		 btnObterPreco.setVisibility(android.view.View.INVISIBLE);


		
		return rootView;
	}


	
	/**
	 * Reads the unit price and quantity back from their fields, keeps them as the new baseline and
	 * writes their product into the total field. For example, a unit price of 2.5 and a quantity
	 * of 4 give a total of 10. Keeping the baseline lets the focus listeners skip recomputing when
	 * neither value changed.
	 */
	private void atualizaTotalItem(){
		valorUnitarioDoTotal = Util.converteValor(edValorUnitarioItem.getText());
		quantidadeDoTotal = Util.converteValor(edQuantidadeItem.getText());
		Float totalItem = valorUnitarioDoTotal * quantidadeDoTotal;
		edValorTotalItem.setText(Util.formatDecimal(totalItem));		

	}
	
	/**
	 * The views must already exist from onCreateView. Listeners are wired first, then the
	 * configuration flags are applied, the arguments read and the title set. The editing controls
	 * are shown last, because that step needs pedido.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)  {
		super.onActivityCreated(savedInstanceState); 
		


		btnSalvar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);
		btnAdicionarDez.setOnClickListener(this);
		btnAdicionarUm.setOnClickListener(this);
		btnRemoverUm.setOnClickListener(this);
		btnObterPreco.setOnClickListener(this);
		
		edValorUnitarioItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean eventoFoco) {				
				if ( ! eventoFoco) {
					Float valorUnitario = Util.converteValor(edValorUnitarioItem.getText());
					// The total is recalculated only when the typed unit price differs from the
					// one the total shown was computed from.
					if (valorUnitarioDoTotal != valorUnitario.floatValue()) {
						atualizaTotalItem();
					}
				}
				
			}
		});
		
		// Same rule as the unit price: leaving the field with a quantity equal to the baseline
		// keeps the current total, so a stored total that differs from quantity times price
		// survives a plain tap.
		edQuantidadeItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean eventoFoco) {				
				if ( ! eventoFoco) {
					Float valorQuantidade = Util.converteValor(edQuantidadeItem.getText());
					if (quantidadeDoTotal != valorQuantidade.floatValue()) {
						atualizaTotalItem();
					}
				}
				
			}
		});

		
		ConfiguracaoController cc = ConfiguracaoController.getInstance(getActivity());
		// The two-argument lookup defaults to "N", so an absent parameter keeps the row hidden.
		if (cc.obterValorParametro("USA_DESCRICAO_COMPLEMENTAR", "N").equals("S") ) {
			layout_dcopro.setVisibility(android.view.View.VISIBLE);
			txtLabel_dcopro.setVisibility(android.view.View.VISIBLE);
		}
		if (cc.obterValorParametro("USA_DESCRICAO_TECNICA", "N").equals("S") ) {
			layout_destec.setVisibility(android.view.View.VISIBLE);
			txtLabel_destec.setVisibility(android.view.View.VISIBLE);
		}

		
		Bundle params = getArguments();
		if (params != null) {
			// A missing order aborts the screen. Popping the back stack returns to the previous
			// screen, and the early return leaves pedido null so onResume skips loading.
			if (params.getSerializable(PARAMETRO_PEDIDO) != null) {
				pedido = (Pedido) params.getSerializable(PARAMETRO_PEDIDO);
			} else {
				Toast.makeText(getActivity(),
						"Pedido não localizado. Tente novamente.",
						Toast.LENGTH_SHORT).show();
				getFragmentManager().popBackStack();
				return;
			}
			if (params.getSerializable(PARAMETRO_ITEM_PEDIDO) != null) {
				itemPedido = (ItemPedido) params.getSerializable(PARAMETRO_ITEM_PEDIDO);
			} else {
				// No item was passed, so the controller builds a new item for this order.
				itemPedido = ItemPedidoController.getInstance(getActivity()).novoItemPedido(pedido);
			}
		} else {
			Toast.makeText(getActivity(),
					"Não localizados os parâmetros para esta tela. Tente novamente.",
					Toast.LENGTH_SHORT).show();
			getFragmentManager().popBackStack();
			return;
		}
		
		// atualiza o titulo
		PedidoAplicatioin.getInstance().principalActivity
					.trocaTituloFragment(
							R.string.titulo_janela_item_pedido, 
							pedido.getCodigoPedido() == 0 ? pedido.getCodigoPedidoInterno() : pedido.getCodigoPedido()
					);
		
		// Editing is possible only while the order has no code (codigoPedido 0) and its
		// transmitted flag is "N". Otherwise the save/delete row stays GONE and the quantity and
		// price buttons stay INVISIBLE.
		if (pedido.getCodigoPedido() == 0 && pedido.getFlagTransmitido().equals("N")) {
			 layoutSalvarExcluir.setVisibility(android.view.View.VISIBLE);
			 btnAdicionarDez.setVisibility(android.view.View.VISIBLE);
			 btnAdicionarUm.setVisibility(android.view.View.VISIBLE);
			 btnRemoverUm.setVisibility(android.view.View.VISIBLE);
			 btnObterPreco.setVisibility(android.view.View.VISIBLE);
			 // A new item has nothing to delete yet, so only Save stays visible.
			 if (TIPO_ITEM_PEDIDO_NOVO.equals(this.getArguments().getString(PARAMETRO_TIPO_ITEM_PEDIDO))) {
				 btnExcluir.setVisibility(android.view.View.INVISIBLE);
			 }
		}
		
	}
	
	@Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
        super.onCreateContextMenu( menu, v, menuInfo );
    }
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Runs on every resume, so the fields are refilled from itemPedido; typed values not yet
	    // copied into itemPedido by salvarRegistro are replaced. Without an order there is nothing to load.
	    if (pedido != null) carregarCadastro();
	}
	
	
	/*
		Grava o Registro
	*/
	public void salvarRegistro(View v){
		
		// All three values come from the fields as they are shown. The total is taken as
		// displayed, not recomputed here. itemPedido is changed even if the save below fails.
		itemPedido.setQuantidade(Util.converteValor(edQuantidadeItem.getText().toString()));
		itemPedido.setValorUnitario(Util.converteValor(edValorUnitarioItem.getText().toString()));
		itemPedido.setValorTotal(Util.converteValor(edValorTotalItem.getText().toString()));

		itemPedido.setDescricaoComplementar(edValor_dcopro.getText().toString());
		itemPedido.setDescricaoTecnica(edValor_destec.getText().toString());
		

		
		try {
			
			// On success the screen closes. On a ValidacaoException the controller's message is
			// shown and the screen stays open, so the user can correct the values and try again.
			ItemPedidoController.getInstance(getActivity()).gravarItemPedido(itemPedido);
			Toast.makeText(getActivity(), "Item de pedido gravado com sucesso!", Toast.LENGTH_SHORT).show();
			fechar();
			
		} catch (ValidacaoException ve) {
			Toast.makeText(getActivity(), "Falha!\n" + ve.getMessage(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Falha ao tentar gravar o item do pedido!" + e.getMessage(), Toast.LENGTH_LONG).show();
		}	
		
	}
	

	/*
		Fecha e retorna para a tela de selecao de itens do pedido
	*/
	private void fechar() {
		// Removes this fragment in its own transaction and commits it, then pops the back stack,
		// which returns to the screen that opened this one.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		fragmentTransaction.remove(this);
		fragmentTransaction.commit();
		
		// percorre os fragments ativos ate encontrar a lista de itens do pedido
		Iterator<Fragment> iterator = fragmentManager.getFragments().iterator();
		while (iterator.hasNext()
				&& iterator.next().getClass().getName() != "br.com.telretia.pedido.mobile.view.ListaItemPedidoFragment") {}

		fragmentManager.popBackStack();
	}

	/*
		Solicita a confirmacao para excluir 
	*/
	public void excluirRegistro(View v){
		Log.i(TAG, "Solicitou exclusão de Item" );
		// Deletion happens only through the positive button. The negative button just closes the
		// dialog and leaves the item untouched.
		new AlertDialog.Builder( getActivity() )
        	.setTitle( R.string.msg_confirma_exclusao )
            .setPositiveButton( R.string.texto_sim, new DialogInterface.OnClickListener()
            {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.i(TAG, "Confirmou exclusão" );
					excluir();
				}
            })
            .setNegativeButton( R.string.texto_nao, new DialogInterface.OnClickListener()
            {
            	@Override
            	public void onClick( DialogInterface dialog, int which )
                {

                }
            }
                                    )
            .create()
            .show();

	}
	
	/*
		Efetiva a exclusao.
	*/
	private void excluir(){
		// The screen closes only when the controller reports that the delete worked; when delete
		// returns false, nothing is shown and the screen stays open.
		if (ItemPedidoController.getInstance(getActivity()).delete(itemPedido) ){
			Toast.makeText( getActivity(), "Item eliminado", Toast.LENGTH_SHORT).show();
			fechar();
		}
	}


	
	/**
	 * Each call starts a new task with its own progress dialog, and onResume calls it on every
	 * resume.
	 */
	private void carregarCadastro(){
		new CarregarFormulario().execute("Aguarde");
	}

	// ------------------------------------------------------------------------------
	// AsyncTask para carregar as informacoes do item do pedido
	// ------------------------------------------------------------------------------	
	private class CarregarFormulario extends AsyncTask<String, String, String> {
		/**
		 * Opened in onPreExecute and dismissed at the end of onPostExecute.
		 */
		ProgressDialog dialog;
		private final static String OPCAO_TITULO = "2"; // atualiza titulo
		private final static String OPCAO_MSG = "1"; // atualiza mensagem
		
		/**
		 * Written in doInBackground and read in onPostExecute; null when no product matches the
		 * item's product code.
		 */
		private Produto produto;
		
		@Override
		protected void onPreExecute()
		{
			dialog = ProgressDialog.show( getActivity(), getString( R.string.msg_aguarde ), getString( R.string.texto_obtendo_dados) );
			
		}

		@Override
		protected void onProgressUpdate(String... mensagem)
		{
			
			String opcao = mensagem[0];
			// The first element picks the action and the second carries the text; doInBackground
			// publishes OPCAO_MSG, so it updates the dialog message.
			if (opcao == OPCAO_MSG) {
				dialog.setMessage(mensagem[1]);
			} else if (opcao == OPCAO_TITULO) {
				dialog.setTitle(mensagem[1]);
			}
		}
		
		/**
		 * Runs off the UI thread and changes only itemPedido and produto; the views are filled
		 * later in onPostExecute. For example, a new item with unit price 12 and quantity 0 leaves
		 * with quantity 1 and total 12. A nonzero stored total is kept even when it differs from
		 * quantity times price.
		 */
		@Override
		protected String doInBackground( String... code )
		{
			// Carrega os objetos e enviar as informacoes para os campos de informacoes
			// ----------------------------------------------------------------------
			publishProgress(OPCAO_MSG, getString(R.string.texto_carregando_campos) );
			
			// busca o produto do item
			produto = ProdutoController.getInstance(getActivity()).buscaPorPk(itemPedido.getCodigoProduto());
			// se a quantidade esta 0 coloca como 1.
			if (itemPedido.getQuantidade() == 0) itemPedido.setQuantidade(1f);
			// se o valor total esta 0, calcula pela quantidade e valor unitario
			if (itemPedido.getValorTotal() == 0) itemPedido.setValorTotal(itemPedido.getQuantidade() *itemPedido.getValorUnitario());

			return "OK";
		}
		
		
		@Override
		protected void onPostExecute(String result )
		{
			if (getActivity() == null)
				return; // screen left before the load ended
			dialog.setMessage(getString(R.string.texto_inicializando_campos));

			// A missing product still lets the rest of the form load, with a placeholder name and
			// an empty unit.
			if (produto == null){
				txtCodigoNomeProduto.setText("000- Não localizado");
				txtUnidadeMedida.setText("");
			} else {
				txtCodigoNomeProduto.setText(produto.getCodigoProduto() + "-" + produto.getNomeProduto() );
				txtUnidadeMedida.setText(produto.getUnidadeMedido());
			}
			
			txtNroItemPedido.setText( String.valueOf( itemPedido.getNumeroItem()) );
			edQuantidadeItem.setText(Util.formatDecimal(itemPedido.getQuantidade()));
			edValorUnitarioItem.setText(Util.formatDecimal(itemPedido.getValorUnitario()));
			edValorTotalItem.setText(Util.formatDecimal(itemPedido.getValorTotal()));
			// The baseline is read back from the formatted fields, the same way the focus
			// listeners read them. An untouched field therefore compares equal and does not
			// replace the loaded total.
			valorUnitarioDoTotal = Util.converteValor(edValorUnitarioItem.getText());
			quantidadeDoTotal = Util.converteValor(edQuantidadeItem.getText());

			edValor_dcopro.setText(itemPedido.getDescricaoComplementar());
			edValor_destec.setText(itemPedido.getDescricaoTecnica());
			
			// An order that already has a code is read-only: every value field is disabled. The
			// internal-number row appears only when that order also has an internal code above
			// zero.
			if (pedido.getCodigoPedido() > 0){
				edQuantidadeItem.setEnabled(false);
				edValorUnitarioItem.setEnabled(false);
				edValorTotalItem.setEnabled(false);
				
				edValor_dcopro.setEnabled(false);
				edValor_destec.setEnabled(false);
				
				txtNroPedido.setText( String.valueOf( pedido.getCodigoPedido()) );			
				if (pedido.getCodigoPedidoInterno() > 0){
					 layoutNroPedidoInterno.setVisibility(android.view.View.VISIBLE);
					 txtNroPedidoInterno.setText( String.valueOf( pedido.getCodigoPedidoInterno()) );
				}

			} else {
				// A local order shows its internal code as its number. The one-argument parameter
				// lookup decides whether the unit price, and with it the total, may be typed.
				txtNroPedido.setText( String.valueOf( pedido.getCodigoPedidoInterno()) );
				// verifica se pode ser alterado o valor unitario do item
				if (ConfiguracaoController.getInstance(getActivity()).obterValorParametro("PERMITE_ALTERAR_VALOR_UNITARIO").equals("N")) {
					edValorUnitarioItem.setEnabled(false);
					edValorTotalItem.setEnabled(false);
				}
				
			}

			// Save and delete are also hidden here for orders that already have a code. This runs
			// on every load.
			if (pedido.getCodigoPedido() > 0) {
				 btnSalvar.setVisibility(android.view.View.INVISIBLE);
				 btnExcluir.setVisibility(android.view.View.INVISIBLE);
			}
			
			
			dialog.dismiss();
		
		}
	}

	/**
	 * One dispatcher for all six buttons, chosen by view id. The quantity buttons and the price
	 * lookup rewrite a field and then recompute the total at once, without waiting for a focus
	 * change.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnAdicionarUm) {
			Float valor = Util.converteValor(edQuantidadeItem.getText()) + 1;
			edQuantidadeItem.setText(Util.formatDecimal(valor));
			atualizaTotalItem();
		} else if (view.getId() == R.id.btnAdicionarDez) {
			Float valor = Util.converteValor(edQuantidadeItem.getText()) + 10;
			edQuantidadeItem.setText(Util.formatDecimal(valor));
			atualizaTotalItem();
		} else if (view.getId() == R.id.btnRemoverUm) {
			// Subtracting never goes below zero. A quantity of 1 becomes 0, but 0.5 would give
			// -0.5, so the field and the total stay as they were.
			Float valor = Util.converteValor(edQuantidadeItem.getText()) - 1;
			if (valor >= 0){
				edQuantidadeItem.setText(Util.formatDecimal(valor));
				atualizaTotalItem();
			}
		} else if (view.getId() == R.id.btnObterPreco) {
			// busca o preco na tabela de precos parametrizada no pedido
			Float valor = ItemTabelaPrecoController.getInstance(getActivity()).buscaPreco(
					pedido.getCodigoEmpresa(),
					pedido.getCodigoFilial(),
					pedido.getCodigoTabelaPreco(),					
					itemPedido.getCodigoProduto()
			) ;
			// The price found in the order's price table for its company, branch and table
			// replaces the typed unit price, and the total follows it.
			edValorUnitarioItem.setText(Util.formatDecimal(valor));
			atualizaTotalItem();			
		} else if (view.getId() == R.id.btnSalvar) {
			salvarRegistro(view);
		} else if (view.getId() == R.id.btnExcluir) {
			excluirRegistro(view);
		}
		
	}

}
