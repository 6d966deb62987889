/*
 * Binds product prices to rows inflated from item_lista_preco_produto, showing code, name, family,
 * price, available quantity and a stock note. A recycled row gets its ViewHolder back from the
 * view's tag. Every field is rewritten on each call with a non-null item, so no text from a
 * previous product survives.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.domain.TabelaPreco;
import br.com.telretia.pedido.mobile.pojo.PrecoProduto;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.List;

/**
 * Adapter para a lista Preços de Produto
 *
 *
 */
public class ItemListaPrecoProdutoAdapter extends ArrayAdapter<PrecoProduto> {

	private static final String TAG = "ItemListaPrecoProdutoAdapter";

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Reset to null and reassigned in each getView; it holds only the row being bound during that
	 * call.
	 */
	ViewHolder holder=null;

	TabelaPreco tabelaPreco;

	public ItemListaPrecoProdutoAdapter(Context context, int textViewResourceId, List<PrecoProduto> objects, TabelaPreco tabelaPreco) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.tabelaPreco = tabelaPreco;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder=null;

		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_lista_preco_produto, null);

			holder = new ViewHolder();
			holder.txtNomeProduto = (TextView) convertView.findViewById(R.id.item_lista_preco_prod_txtNomeProduto);
			holder.txtCodigoProduto = (TextView) convertView.findViewById(R.id.item_lista_preco_prod_txtCodigoProduto);
			holder.txtNomeFamilia = (TextView) convertView.findViewById(R.id.item_lista_preco_prod_txtNomeFamilia);
			holder.txtValorProduto = (TextView) convertView.findViewById(R.id.item_lista_preco_prod_txtValorProduto);
			holder.txtEstoqueProduto = (TextView) convertView.findViewById(R.id.item_lista_preco_prod_txtEstoqueProduto);
			holder.txtObservacaoItemSaldoEstoque = (TextView) convertView.findViewById(R.id.item_lista_preco_prod_txtObservacao);
			
			convertView.setTag(holder);

		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		PrecoProduto item = getItem(position);
		// When getItem returns null, the row is returned with whatever texts it already held.
		if(item != null){
			// The holder remembers the bound item, and the price, stock, family and note below are
			// read back through it.
			holder.item = item;
			holder.txtCodigoProduto.setText(item.getCodigoProduto());
			holder.txtNomeProduto.setText(item.getNomeProduto());
			// Price and available quantity both go through Util.formatDecimal for display.
			holder.txtValorProduto.setText(Util.formatDecimal(holder.item.getValorProduto()));
			holder.txtEstoqueProduto.setText(Util.formatDecimal(holder.item.getQuantidadeDisponivel()));
			holder.txtNomeFamilia.setText(holder.item.getNomeFamilia());
			holder.txtObservacaoItemSaldoEstoque.setText(holder.item.getObservacaoItemSaldoEstoque());
		}

		return convertView;
	}

	/**
	 * Classe interna para armazenamento de valores da lista
	 *
	 *
	 */
	private class ViewHolder{
		/**
		 * Item last bound to this row; set in getView and not compared before rebinding.
		 */
		PrecoProduto item;
		TextView txtNomeProduto;
		TextView txtCodigoProduto;
		TextView txtNomeFamilia;
		TextView txtValorProduto;
		TextView txtEstoqueProduto;
		TextView txtObservacaoItemSaldoEstoque;

	}

}
