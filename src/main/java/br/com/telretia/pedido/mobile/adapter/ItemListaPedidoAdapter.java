/*
 * Binds orders to rows of a caller-chosen layout, reusing recycled rows through a ViewHolder kept
 * as the view's tag. Orders with a positive code show that code and hide the transmission status.
 * Others show their internal number and a status text colored by the transmission flag. In
 * multiple-selection mode those orders also get a checkbox whose ClickListener adds or removes the
 * order in mSelection. It refuses orders with a value of zero or less and calls
 * notifyDataSetChanged so every row is redrawn from mSelection.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ClienteController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter para a lista de pedidos
 *
 *
 */
public class ItemListaPedidoAdapter extends ArrayAdapter<Pedido> {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Layout resource for each row; the same id is passed to the superclass and inflated in
	 * getView, so it must contain all the item_lista_pedido views looked up there.
	 */
	private int id_LayoutItem;
	ViewHolder holder=null;
	
	/**
	 * Fixed at construction; when false, getView never makes the checkbox visible or attaches its
	 * listener.
	 */
	private boolean multiplaSelecao;
	
	/**
	 * Orders the user has checked, in click order; read by callers and by getView to restore each
	 * checkbox. Lookups and removal use Pedido.equals.
	 */
	public List<Pedido> mSelection = new ArrayList<Pedido>(); 
	
	public ItemListaPedidoAdapter(Context context, int id_LayoutItem, List<Pedido> objects, boolean multiplaSelecao) {
		super(context, id_LayoutItem, objects);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.id_LayoutItem = id_LayoutItem;
		this.multiplaSelecao = multiplaSelecao;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("ItemListaPedidoAdapter","getView position: "+position);	
		holder=null;
		
		if(convertView == null){
			Log.i("ItemListaPedidoAdapter","# convertView == null #");
			convertView = inflater.inflate(id_LayoutItem, null);
			
			holder = new ViewHolder();
            holder.txtNomeCliente = (TextView) convertView.findViewById(R.id.item_lista_pedido_txtNomeCliente);
            holder.nroPedido = (TextView) convertView.findViewById(R.id.item_lista_pedido_txtNroPedido);
            holder.dataEntrega = (TextView) convertView.findViewById(R.id.item_lista_pedido_txtDataEntrega);
            holder.dataEmissao = (TextView) convertView.findViewById(R.id.item_lista_pedido_txtDataEmissao);
            holder.statusPedido = (TextView) convertView.findViewById(R.id.item_lista_pedido_txtStatusPedido);
            holder.txtLabelStatusPedido = (TextView) convertView.findViewById(R.id.item_lista_pedido_txtLabelStatusPedido);
            holder.txtValorPedido = (TextView) convertView.findViewById(R.id.item_lista_pedido_txtValorPedido);
            holder.chkMarcarItem = (CheckBox) convertView.findViewById(R.id.item_lista_pedido_chkMarcarItem);
            holder.txtDescricaoBreve = (TextView) convertView.findViewById(R.id.item_lista_pedido_txtdescricaobreve);
            holder.layoutDescricaoBreve = (LinearLayout) convertView.findViewById(R.id.item_lista_pedido_layout_itens_descricaobreve);
			
            convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Pedido item = getItem(position);
		if(item != null){
			
			// The client name is looked up through ClienteController on every bind, recycled rows
			// included.
			String nomeCliente = ClienteController.getInstance(getContext()).buscaNomePorCodigo(item.getCodigoCliente());
			holder.txtNomeCliente.setText(nomeCliente);
			
			
			// For example, code 1520 shows "1520" with the status and checkbox hidden; code 0
			// shows the internal order number and the status instead.
			if(item.getCodigoPedido()>0){
				holder.txtLabelStatusPedido.setVisibility(View.INVISIBLE);
				holder.statusPedido.setVisibility(View.INVISIBLE);
				holder.chkMarcarItem.setVisibility(View.GONE);
				holder.nroPedido.setText(String.valueOf(item.getCodigoPedido()));
			}else{
				holder.txtLabelStatusPedido.setVisibility(View.VISIBLE);
				holder.statusPedido.setVisibility(View.VISIBLE);
				
				// The checkbox appears only for orders without a positive code, and only in
				// multiple-selection mode. A new ClickListener is attached and the mark is taken
				// from mSelection on each bind, so a recycled row shows the order now at this position.
				if(this.multiplaSelecao){
					holder.chkMarcarItem.setVisibility(View.VISIBLE);
					holder.chkMarcarItem.setOnClickListener( new ClickListener(item));
					holder.chkMarcarItem.setChecked(mSelection.contains(item));
					if(item.getValorPedido()<=0f){
						// Only the drawing-cache background is tinted red for orders of zero or
						// lower value; ClickListener still blocks checking them.
						holder.chkMarcarItem.setDrawingCacheBackgroundColor(Color.RED);
					}
				}
				
				
				holder.statusPedido.setText(PedidoController.getInstance(context).descricaoStatusTransmissao(item));
				// The trimmed flag decides the color: "S" is blue, "T" is black, and "E", any
				// other value or null is red.
				if (item.getFlagTransmitido() != null && item.getFlagTransmitido().trim().equals("S")) {
					holder.statusPedido.setTextColor(Color.BLUE);
				} else if (item.getFlagTransmitido() != null && item.getFlagTransmitido().trim().equals("T")) {
					holder.statusPedido.setTextColor(Color.BLACK);
				} else if (item.getFlagTransmitido() != null && item.getFlagTransmitido().trim().equals("E")) {
					holder.statusPedido.setTextColor(Color.RED);
				} else {
					holder.statusPedido.setTextColor(Color.RED);
				}
				
				holder.nroPedido.setText(String.valueOf(item.getCodigoPedidoInterno()));
			}
			
			// Dates and value are set in both branches above.
			holder.dataEntrega.setText(Util.converteData(item.getDataEntrega()));
			holder.dataEmissao.setText(Util.converteData(item.getDataEmissao()));
			holder.txtValorPedido.setText(Util.formatDecimal(item.getValorPedido().floatValue()));
			
			// A blank or whitespace-only description hides the whole description block with GONE,
			// so it takes no space.
			if(item.getDescricaoBreve() != null && item.getDescricaoBreve().trim().length() >0){
				holder.txtDescricaoBreve.setText(item.getDescricaoBreve().trim());
				holder.layoutDescricaoBreve.setVisibility(View.VISIBLE);
			}else{
				holder.layoutDescricaoBreve.setVisibility(View.GONE);
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * Classe interna para armazenamento de valores da lista
	 *
	 *
	 */
	private class ViewHolder{
        TextView txtNomeCliente;
        TextView nroPedido;
        TextView dataEntrega;
        TextView dataEmissao;
        TextView statusPedido;
        TextView txtLabelStatusPedido;
        TextView txtValorPedido;
        CheckBox chkMarcarItem;
        TextView txtDescricaoBreve;
        LinearLayout layoutDescricaoBreve;
	}
	
	/**
	 * Trata o clique na marcação do pedido
	 *
	 */
	public class ClickListener implements View.OnClickListener {
		
		/**
		 * Item selecionado na lista principal
		 */
		private Pedido pedidoSele;
		
		/**
		 * Captures the order of the row at bind time; getView creates a new listener on each bind,
		 * so a recycled checkbox never points at an old order.
		 */
		ClickListener(Pedido pedido){
			this.pedidoSele = pedido;
		}
 
        @Override
        public void onClick(View v) {
        	// Exact class comparison: only a plain CheckBox is handled, not a subclass.
        	if(v.getClass() == CheckBox.class){
        		CheckBox cbMarcacao = ((CheckBox)v);
        		if(cbMarcacao.isChecked()){
        			// Checking an order worth zero or less is undone at once and a toast names its
        			// internal number; mSelection is not touched.
        			if(pedidoSele.getValorPedido() <=0f){
        				cbMarcacao.setChecked(false);
        				Toast.makeText(context, context.getString(R.string.msg_pedido_total_zerado_nao_add_lista_trans, pedidoSele.getCodigoPedidoInterno()), Toast.LENGTH_LONG).show();
        				return;
        			}
        			mSelection.add(pedidoSele);
        		}else{
        			// Removes the first entry equal to this order.
        			mSelection.remove(pedidoSele);
        		}
        		// Redraws the rows so each checkbox again reflects mSelection.
        		notifyDataSetChanged();
        	}
        }
	}
	
}
