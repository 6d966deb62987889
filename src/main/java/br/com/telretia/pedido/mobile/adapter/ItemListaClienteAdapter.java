/*
 * Binds each Cliente in the list to a row inflated from item_lista_cliente, showing name, first
 * phone, CNPJ/CPF and a colored marker. getView reuses recycled rows through a ViewHolder stored
 * as the view's tag. It skips rebinding when the row already shows an equal client. The marker
 * color comes from the client's flag string; a value Color.parseColor rejects is logged and the
 * marker stays transparent.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.util.GeradorLog;

import java.util.List;
import java.util.logging.Level;

/**
 * Adapter para a lista de clientes
 *
 *
 */
public class ItemListaClienteAdapter extends ArrayAdapter<Cliente> {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holder of the row being bound, reassigned on every getView call, so it only carries meaning
	 * during that call.
	 */
	private ViewHolder holder;
	
	
	public ItemListaClienteAdapter(Context context, int textViewResourceId, List<Cliente> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_lista_cliente, null);
			
			holder = new ViewHolder();
            holder.nomeCliente = (TextView) convertView.findViewById(R.id.item_lista_cliente_txtNomeCliente);
            holder.foneCliente = (TextView) convertView.findViewById(R.id.item_lista_cliente_txtFoneCliente);
            holder.cnpjcpfCliente = (TextView) convertView.findViewById(R.id.item_lista_cliente_txtCNPJCPFCliente);
            holder.imageViewItem = (ImageView) convertView.findViewById(R.id.item_lista_cliente_imageViewItem);
            convertView.setTag(holder);
			// A freshly inflated row has shown no client yet, so the equality check below always
			// fills it.
			holder.item = null;
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Cliente item = getItem(position);
		// Relies on Cliente.equals: if this recycled row last showed an equal client, its texts
		// and color are left as they are.
		if(!item.equals(holder.item)){
			holder.item = item;
			holder.nomeCliente.setText(item.getNomeCliente());
			holder.foneCliente.setText(item.getFone1());
			holder.cnpjcpfCliente.setText(item.getCnpjCpf());
			// Cleared first so a recycled row does not keep the previous client's color when the
			// new flag is blank or cannot be parsed.
			holder.imageViewItem.setBackgroundColor(Color.TRANSPARENT);
			if(item.getCorFlag() != null && item.getCorFlag().trim().length() >0){
	    		// The flag is trimmed before parsing, so " #00FF00 " becomes "#00FF00"; a string
	    		// Color.parseColor rejects throws IllegalArgumentException, which is caught below.
	    		try {
					holder.imageViewItem.setBackgroundColor(Color.parseColor(item.getCorFlag().trim()));
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Erro ao configurar cor de marcador:" + e.getMessage(),e);
					GeradorLog.getInstance().log(Level.WARNING, "Erro ao configurar cor de marcador:" + e.getMessage());
				}
	    	}
		}
		
		return convertView;
	}
	
	/**
	 * Classe interna para armazenamento de valores da lista
	 *
	 *
	 */
	static class ViewHolder{
        private TextView nomeCliente;
        private TextView foneCliente;
        private TextView cnpjcpfCliente;
        private Cliente item;
        private ImageView imageViewItem;
	}
	
}
