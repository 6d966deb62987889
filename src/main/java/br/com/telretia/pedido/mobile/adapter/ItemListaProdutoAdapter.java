/*
 * Shows products for selection in an order, binding each row from a Produto and marking the rows
 * whose product code appears in mSelection, the list of ItemPedido already chosen. getView fills
 * in missing stock, price and family name through the controllers and caches them on the Produto,
 * then sets a click listener on the row's checkbox image. A click creates an ItemPedido for the
 * current order. Depending on a preference, the item is saved at once with quantity 1 or handed to
 * the main activity's quantity prompt, which answers through setOnConfirmaListener or
 * setOnCancelaListener. Unchecking goes through removerItem, and each change ends in
 * notifyDataSetChanged so the rows rebind from mSelection.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.FamiliaController;
import br.com.telretia.pedido.mobile.controller.ItemPedidoController;
import br.com.telretia.pedido.mobile.controller.ItemTabelaPrecoController;
import br.com.telretia.pedido.mobile.controller.SaldoEstoqueController;
import br.com.telretia.pedido.mobile.domain.ItemPedido;
import br.com.telretia.pedido.mobile.domain.Produto;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;
import br.com.telretia.pedido.mobile.view.dialog.QuantidadeProdutoDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Adapter de listagem de produto com
 * seleção de quantidade ou selação padrão.
 * 
 **/
public class ItemListaProdutoAdapter extends ArrayAdapter<Produto> implements QuantidadeProdutoDialog.onSubmitListenerQuantidadeProduto{
	
	private static final String TAG = "ItemListaProdutoAdapter";
	/**
	 * Used for controller lookups, resources and toasts, both in getView and in the click
	 * listeners.
	 */
	private Context context;

	/**
	 * Holds a row's cached views together with the bound product and its checked state; one
	 * instance is stored as the tag of each inflated row and comes back when the row is recycled.
	 */
	protected class ViewHolder{
		TextView txtCodigoProduto;
		TextView txtNomeProduto;
		TextView txtNomeFamilia;
		TextView txtValorProduto;
		TextView txtSaldoEstoque;
		TextView txtQtdadeSele;
		ImageView imageViewItem;
		Produto produto;
		/**
		 * Recomputed from mSelection on every bind and flipped by the checkbox listener, so it
		 * holds only until the next rebind.
		 */
		boolean marcado = false;
		TextView labelQtdadeSele;
		ImageView imageCheckBox;

	}

	/**
	 * Items chosen on this screen, matched to rows by product code; getView reads it to set each
	 * row's mark and quantity, so every change must be followed by notifyDataSetChanged.
	 */
	public List<ItemPedido> mSelection = new ArrayList<ItemPedido>();

	private LayoutInflater inflater;

	/**
	 * Reassigned at the start of each getView call; listeners are given the row's own holder
	 * instead of reading this field later.
	 */
	ViewHolder holder = null;

	/**
	 * Contrutor da classe
	 * 
	 * @param context contexto da aplicação
	 * @param textViewResourceId layout do item da listagem.
	 * @param objects dados para construir a lista.
	 **/
	public ItemListaProdutoAdapter(Context context, int textViewResourceId, List<Produto> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		holder = null;
		// A null view means a fresh row: the layout is inflated and its views are looked up once;
		// a recycled view brings its holder back through the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.item_lista_produto_selecao, null);
			holder = new ViewHolder();
		    holder.txtNomeProduto = (TextView) view.findViewById(R.id.item_lista_prod_sel_txtNomeProduto);
		    holder.txtCodigoProduto = (TextView) view.findViewById(R.id.item_lista_prod_sel_txtCodigoProduto);
		    holder.txtNomeFamilia = (TextView) view.findViewById(R.id.item_lista_prod_sel_txtNomeFamilia);
		    holder.txtValorProduto = (TextView) view.findViewById(R.id.item_lista_prod_sel_txtValorProduto);
		    holder.txtSaldoEstoque = (TextView) view.findViewById(R.id.item_lista_prod_sel_txtSaldoEstoque);
		    holder.imageViewItem = (ImageView) view.findViewById(R.id.item_lista_prod_sel_imageViewItem);		    
		    holder.txtQtdadeSele = (TextView) view.findViewById(R.id.item_lista_prod_sel_txtQtdadeSele);
		    holder.labelQtdadeSele = (TextView) view.findViewById(R.id.item_lista_prod_sel_labelQtdadeSele);
		    holder.imageCheckBox = (ImageView) view.findViewById(R.id.item_lista_prod_sel_imageCheckBox);
		    holder.marcado = false;
		    view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		Produto produto = getItem(position);
		if (produto != null) {
		    
		    holder.produto = produto;
		    holder.txtCodigoProduto.setText(produto.getCodigoProduto());
		    holder.txtNomeProduto.setText(produto.getNomeProduto());
			// Stock is fetched for the current order only when it is null or zero, and the result
			// is written back on the Produto, so a product whose stock really is zero is queried
			// again on every bind.
			if (holder.produto.saldo == null || holder.produto.saldo == 0) {
		    	holder.produto.saldo = SaldoEstoqueController.getInstance(context).buscaSaldo(PedidoAplicatioin.getInstance().getPedidoAtual(), produto.getCodigoProduto());
			}
		    holder.txtSaldoEstoque.setText(Util.formatDecimal(holder.produto.saldo));
			// Price follows the same rule: null or 0 triggers a lookup in the current order's
			// price table, and the result is cached on the Produto.
			if (holder.produto.preco == null || holder.produto.preco == 0) {
				holder.produto.preco = ItemTabelaPrecoController.getInstance(context).buscaPreco(PedidoAplicatioin.getInstance().getPedidoAtual(), produto.getCodigoProduto());
			}
		    holder.txtValorProduto.setText(Util.formatDecimal(holder.produto.preco));
		    
		    // The family name is looked up when it is null or blank, and also whenever the product
		    // has a non-blank family code, so with a code present the lookup runs on every bind;
		    // any exception leaves the name empty.
		    if(holder.produto.nomeFamilia == null ||
		    		(holder.produto.nomeFamilia != null && holder.produto.nomeFamilia.trim().length() == 0) || 
		    		(holder.produto.getCodigoFamilia() != null && holder.produto.getCodigoFamilia().trim().length() > 0)){
		    	try {
		    		holder.produto.nomeFamilia = FamiliaController.getInstance(context).buscaNomePorCodigo(holder.produto.getCodigoFamilia());
				} catch (Exception e) {
					holder.produto.nomeFamilia = "";
				}
	    	}
		    holder.txtNomeFamilia.setText(holder.produto.nomeFamilia);
		   
		    // The mark and the quantity fields are reset before the scan because a recycled row
		    // may still show the state of the product it held before.
		    holder.marcado = false;
		    
		    holder.txtQtdadeSele.setVisibility(View.GONE);
		    holder.labelQtdadeSele.setVisibility(View.GONE);

		    // Linear scan by product code, where the first match supplies the quantity shown; for
		    // example, a selected item with quantity 2.5 shows that formatted value and a checked
		    // box.
		    for(ItemPedido item: mSelection){
		    	if(item.getCodigoProduto().equals(produto.getCodigoProduto())) {
		    		
		    		holder.txtQtdadeSele.setVisibility(View.VISIBLE);
		    		holder.labelQtdadeSele.setVisibility(View.VISIBLE);
		    		holder.txtQtdadeSele.setText(Util.formatDecimal(item.getQuantidade()));
		    			    		
		    		holder.marcado = true;
		    		break;

		    	}
		    }
		        
		    	// A new listener is set on each bind so that it holds this row's holder, whose
		    	// produto is the product just bound.
		    	holder.imageCheckBox.setOnClickListener(new ClickListenerImageCheckBox(holder));
	        	if(holder.marcado){
	        		holder.imageCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_box_black_24dp));
	        	} else {
	        		holder.imageCheckBox.setImageResource(R.drawable.ic_check_box_outline_blank_black_24dp);
	        	}
			
		    // Color.parseColor throws on text it cannot read; the error is logged and the marker
		    // keeps whatever background it had before.
		    if (produto.getCorFlag() != null && produto.getCorFlag().trim().length()>0) {
				try {
			    	holder.imageViewItem.setBackgroundColor(Color.parseColor(produto.getCorFlag().trim()));
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Erro ao configurar cor de marcador:" + e.getMessage(), e);
					GeradorLog.getInstance().log(Level.WARNING, "Erro ao configurar cor de marcador:" + e.getMessage());
				}
		    }
		}
		return view;
	}
	
	/**
	 * Toggles the row's mark, then creates and adds the matching order item or removes it.
	 */
	public class ClickListenerImageCheckBox implements View.OnClickListener {
		private ViewHolder localHolder;
		
		ClickListenerImageCheckBox(ViewHolder holderClick) {
           localHolder = holderClick;
        }		

		@Override
	    public void onClick(View view) {
			localHolder.marcado = !localHolder.marcado;
			 
		    if (localHolder.marcado) {
		        // With the preference set to S, the item starts at quantity 0 and waits for the
		        // quantity prompt; it is saved and added to mSelection only when the prompt
		        // confirms.
		        ItemPedido item = ItemPedidoController.getInstance(context).novoItemPedido(PedidoAplicatioin.getInstance().getPedidoAtual(), localHolder.produto);
		        item.setDescricaoTecnica(localHolder.produto.getDescricaoTecnica());
		        if (Preferencias.getInstance(context).getObterQtdadeAddProduto().equals("S")) {
	                item.setQuantidade(0f);
	                PedidoAplicatioin.getInstance().principalActivity.perguntaQuantidade(ItemListaProdutoAdapter.this, item);
		        } else {
		        	// Otherwise the item is saved with quantity 1, reloaded and added; a
		        	// ValidacaoException shows its message and rebinds the list, which clears the
		        	// mark because the item never reached mSelection.
		        	item.setQuantidade(1f);
				    try {
						ItemPedidoController.getInstance(context).gravarItemPedido(item);
						ItemPedidoController.getInstance(context).recarregarItemPedido(item);
						adicionaItem(item);
					} catch (ValidacaoException e) {
						Log.e(TAG, "Falha:" + e.getMessage(), e);
						Toast.makeText(context, "Falha:" + e.getMessage(), Toast.LENGTH_LONG ).show();
						notifyDataSetChanged();
					}		        	
		        }
		    } else {
		        removerItem(localHolder.produto);
		    }
	    }
		
	}
	
	/**
	 * Acts only when the clicked view's class is exactly CheckBox, and always goes through the
	 * quantity prompt instead of saving directly.
	 */
	public class ClickListenerCheckBox implements View.OnClickListener {
		private Produto memo;
		 
        ClickListenerCheckBox(Produto value) {
           memo = value;
        }
		public void onClick(View view) {
			if (view.getClass() == CheckBox.class) {
				boolean isChecked = ((CheckBox) view).isChecked();
				if (isChecked) {
	                ItemPedido item = ItemPedidoController.getInstance(context).novoItemPedido(PedidoAplicatioin.getInstance().getPedidoAtual(), memo);
	                item.setQuantidade(0f);
	                item.setDescricaoTecnica(memo.getDescricaoTecnica());
	                PedidoAplicatioin.getInstance().principalActivity.perguntaQuantidade(ItemListaProdutoAdapter.this, item);
				} else {
	                removerItem(memo);
				}
			}
		}
	}
	
	/**
	 * Adds without checking for an existing item with the same product code; rows show the first
	 * match they find in mSelection.
	 */
	public void adicionaItem(ItemPedido item){
		mSelection.add(item);
		notifyDataSetChanged();
	}
	/**
	 * Remove item da lista.
	 */
	public void removerItem(Produto memo){
		// For the first item whose product code matches, this deletes the stored item and removes
		// it from mSelection; the break right after remove ends the loop before the iterator moves
		// over the changed list. If nothing matches, nothing happens.
		for(ItemPedido item: mSelection){
			if(item.getCodigoProduto().equals(memo.getCodigoProduto())){
				ItemPedidoController.getInstance(context).delete(item);
				mSelection.remove(item);
				Toast.makeText(context, "Item removido" , Toast.LENGTH_SHORT ).show();
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public void setOnConfirmaListener(ItemPedido item) {
	    try {
			ItemPedidoController.getInstance(context).gravarItemPedido(item);
			ItemPedidoController.getInstance(context).recarregarItemPedido(item);
			adicionaItem(item);
			notifyDataSetChanged();
		} catch (ValidacaoException e) {
			Log.e(TAG, "Falha:" + e.getMessage(), e);
			Toast.makeText(context, "Falha:" + e.getMessage(), Toast.LENGTH_LONG ).show();
			notifyDataSetChanged();
		}		
	}
	
	@Override
	public void setOnCancelaListener(ItemPedido item) {
		// Rebinding takes the row's mark back from mSelection, where the item was not added.
		notifyDataSetChanged();
	}
}
