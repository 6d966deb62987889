/*
 * Shows clients in a list row layout. setData replaces the whole contents through the inherited
 * clear and add calls, and getView fills each row's name, first phone and CNPJ/CPF text views from
 * the Cliente at that position.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.domain.Cliente;

import java.util.List;

public class CustomArrayAdapter  extends ArrayAdapter<Cliente> {

		private final LayoutInflater mInflater;
		   
		public CustomArrayAdapter(Context context) {
			super(context, R.layout.item_lista_cliente);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
 		
		// replaces the adapter contents with the given list
        public void setData(List<Cliente> data) {
        	// Clearing first means a null or empty list leaves the adapter empty rather than
        	// keeping the old clients.
        	clear();
        	if (data != null) {
        		for (Cliente cliente : data) {
        			add(cliente);
        		}
        	}
        }
 
		public View getView(int position, View row, ViewGroup parent) {
	 
			// A recycled row is reused as is; if the item is null, it keeps the texts of the
			// client it showed before.
			if (row == null) {
				row = mInflater.inflate(R.layout.item_lista_cliente, parent, false);
			}  
			Cliente cliente = getItem(position);
	 
			// set the text view
			if (cliente != null) {
				TextView txtNomeCliente = (TextView)row.findViewById(R.id.item_lista_cliente_txtNomeCliente);
				TextView txtFoneCliente = (TextView)row.findViewById(R.id.item_lista_cliente_txtFoneCliente);
				TextView txtCnpjCpfCliente = (TextView)row.findViewById(R.id.item_lista_cliente_txtCNPJCPFCliente);
				
				txtNomeCliente.setText(cliente.getNomeCliente());
				txtFoneCliente.setText(cliente.getFone1());
				txtCnpjCpfCliente.setText(cliente.getCnpjCpf());
			}
	 
			return row;
		}
	}
