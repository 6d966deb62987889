/*
 * Fills order-item rows for a list adapter based on ItemListaBaseAdapter, whose populaView
 * override here writes one item into a given row. Each row shows the item number, the product code
 * and name looked up through ProdutoController, the quantity, the unit value and the total value.
 * When the adapter is not read-only, the delete icon opens a confirmation dialog. On confirmation
 * the item is deleted through ItemPedidoController, removed from the list, and an optional
 * listener is told.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ItemPedidoController;
import br.com.telretia.pedido.mobile.controller.ProdutoController;
import br.com.telretia.pedido.mobile.domain.ItemPedido;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.EventListener;
import java.util.List;
import java.util.logging.Level;

/**
 * Adapter para a lista de items do pedido
 *
 *
 */
public class ItemListaItemPedidoAdapter extends ItemListaBaseAdapter<ItemPedido> {
	
	private static String TAG = ItemListaItemPedidoAdapter.class.getCanonicalName();
	
	/**
	 * Indica que o item não poderá ser editado
	 */
	private boolean somenteLeitura = true;	
	
	
	public ItemListaItemPedidoAdapter(Context context, int textViewResourceId,
			List<ItemPedido> objects) {
		super(context, textViewResourceId, objects);
	}

	public boolean isSomenteLeitura(){
		return somenteLeitura;
	}

	public void setSomenteLeitura(boolean somenteLeitura){
		this.somenteLeitura = somenteLeitura;
	}

	@Override
protected void populaView(View v, final ItemPedido itemSele) {
		if (itemSele != null) {
			TextView txtNroItem = (TextView) v.findViewById(R.id.item_lista_item_ped_txtNroItemPedido);
			TextView txtCodigoNome = (TextView) v.findViewById(R.id.item_lista_item_ped_txtCodigoNomeProduto);
			TextView txtQuantidade = (TextView) v.findViewById(R.id.item_lista_item_ped_txtQuantidade);
			TextView txtValorUnitario = (TextView) v.findViewById(R.id.item_lista_item_ped_txtValorUnitario);
			TextView txtValorTotal = (TextView) v.findViewById(R.id.item_lista_item_ped_txtValorTotal);
			ImageView imageExcluir = (ImageView) v.findViewById(R.id.item_lista_item_ped_imageExcluir);

			// Fallback shown when the lookup returns null or throws; otherwise the text is the
			// code, " - " and the first element of the returned array, e.g. code 45 with name
			// "Parafuso" gives "45 - Parafuso".
			String descricaoProduto = "Não localizado";
			try {
				String dadosProduto[] = ProdutoController.getInstance(context).buscaDadosProduto(itemSele.getCodigoProduto());
				if(dadosProduto != null){
					descricaoProduto  = itemSele.getCodigoProduto() + " - "+dadosProduto[0];
				}
			} catch (RuntimeException e) {
				Log.e(TAG, "Falha ao obter descrição do produto:"+e.getMessage(), e);
				GeradorLog.getInstance().log(Level.WARNING, "Falha ao obter descrição do produto:"+e.getMessage());
			}

			txtNroItem.setText(String.valueOf(itemSele.getNumeroItem()));
			txtCodigoNome.setText(descricaoProduto);   
			// Amounts are turned into float before Util.formatDecimal, so they are formatted with
			// float precision.
			txtQuantidade.setText(Util.formatDecimal(itemSele.getQuantidade().floatValue()));
			txtValorUnitario.setText(Util.formatDecimal(itemSele.getValorUnitario().floatValue()));
			txtValorTotal.setText(Util.formatDecimal(itemSele.getValorTotal().floatValue()));

			if(somenteLeitura){
				// INVISIBLE rather than GONE keeps the icon's space in the row layout.
				imageExcluir.setVisibility(View.INVISIBLE);
			}else{
				imageExcluir.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						excluirRegistro(v, itemSele);
					}
				});
			}
		}

	}
	
	/**
	 * Notificador de remoção de item
	 */
	public NotificaListFragmentListener notificaListFragmentListener;
	
	/**
	 * Realiza operações de exclusão de um item do pedido
	 * 
	 * @param view
	 * @param itemPedido
	 */
	public void excluirRegistro(View view, final ItemPedido itemPedido){
		// The context must be a PrincipalActivity, since the dialog is opened through it. Nothing
		// leaves the list unless the controller's delete returns true. Then the item is removed
		// from the adapter, a toast names its number, the list is refreshed, and the listener, if
		// one is set, gets removeuItem.
		DialogInterface.OnClickListener excluirListener = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				if(ItemPedidoController.getInstance(context).delete(itemPedido)){
					remove(itemPedido);
					Toast.makeText(context, "Item "+itemPedido.getNumeroItem()+" eliminado.", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
					if(notificaListFragmentListener != null){
						notificaListFragmentListener.removeuItem();
					}
				}
			}
		};

		((PrincipalActivity)context).questionaDialog(android.R.drawable.ic_menu_delete, 
				R.string.texto_excluir, R.string.msg_confirma_exclusao, excluirListener, new DialogInterface.OnClickListener() {
					// The cancel choice runs no code, so the item is kept.
					public void onClick(DialogInterface dialog, int which) {
					}
		});

	}
	
	/**
	 * Notifica do removeuItem
	 * 
	 *
	 */
	public interface NotificaListFragmentListener extends EventListener{		
		/**
		 * Called only after a confirmed deletion that the controller reported as successful.
		 */
		public void removeuItem();
	}

}
