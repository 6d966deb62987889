/*
 * Binds each Titulo row with the client name looked up by code, the title number, its value, the
 * issue and due dates, the paid and open amounts, and a status word. The status depends on the
 * open amount and the due date: an open title due before today shows in red as overdue, any other
 * open title shows in black, and a title with nothing open shows in blue as paid. No holder is
 * kept, so the views are looked up on every call.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ClienteController;
import br.com.telretia.pedido.mobile.domain.Titulo;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adapter para a listagem de titulo.
 * 
 **/
public class ItemListaTituloAdapter extends ArrayAdapter<Titulo>{
	
    /**
     * Needed for the inflater, the client lookup and the string resources.
     */
    private Context context;
    
	/**
	 * Contrutor da classe
	 * 
	 * @param context contexto da aplicação
	 * @param textViewResourceId layout do item da listagem.
	 * @param objects dados para construir a lista.
	 **/
	public ItemListaTituloAdapter(Context context, int textViewResourceId, List<Titulo> objects){
		super(context, textViewResourceId, objects);
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

        // A row is inflated only when no recycled view is given; otherwise the recycled view is
        // filled again.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_lista_titulo, null);
        }

        final Titulo itemTitulo = getItem(position);
        
        if (itemTitulo != null) {
            TextView txtNomeCliente = (TextView) v.findViewById(R.id.item_lista_titulo_txtNomeCliente);  
            TextView txtNroTitulo = (TextView) v.findViewById(R.id.item_lista_titulo_txtNroTitulo); 
            TextView txtDataEmissao = (TextView) v.findViewById(R.id.item_lista_titulo_txtDataEmissao); 
            TextView dataVencimento = (TextView) v.findViewById(R.id.item_lista_titulo_txtDataVencimento); 
            TextView statusTitulo = (TextView) v.findViewById(R.id.item_lista_titulo_txtStatusTitulo); 
            TextView txtValorTitulo = (TextView) v.findViewById(R.id.item_lista_titulo_txtValorTitulo); 
            TextView txtValorPago = (TextView) v.findViewById(R.id.item_lista_titulo_txtValorPago); 
            TextView txtLabelPago = (TextView) v.findViewById(R.id.item_lista_titulo_txtLabelPago); 
            TextView txtValorAberto = (TextView) v.findViewById(R.id.item_lista_titulo_txtValorAberto); 
            TextView txtLabelAberto = (TextView) v.findViewById(R.id.item_lista_titulo_txtLabelAberto);
            
    	    // Runs one client lookup each time a row is bound.
    	    String nomeCliente = ClienteController.getInstance(context).buscaNomePorCodigo(itemTitulo.getCodigoCliente());
    	    txtNomeCliente.setText(nomeCliente);
            txtNroTitulo.setText(itemTitulo.getNumeroTitulo());
            txtValorTitulo.setText(Util.formatDecimal(itemTitulo.getValorTitulo()));
    	    txtDataEmissao.setText(Util.converteData(itemTitulo.getDataEmissao()));
    	    dataVencimento.setText(Util.converteData(itemTitulo.getDataVencimento()));
            
            // oculta os parâmetros caso não tenha nada a ser mostrado.
            if (itemTitulo.getValorPago() > 0) {
	            txtValorPago.setText(Util.formatDecimal(itemTitulo.getValorPago()));
	            txtValorPago.setVisibility(View.VISIBLE);
	            txtLabelPago.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space the fields take, so rows with and
                // without a paid amount have the same layout.
                txtValorPago.setVisibility(View.INVISIBLE);
                txtLabelPago.setVisibility(View.INVISIBLE);
            }
            if (itemTitulo.getValorAberto() > 0) {
	            txtValorAberto.setText(Util.formatDecimal(itemTitulo.getValorAberto()));
	            txtValorAberto.setVisibility(View.VISIBLE);
	            txtLabelAberto.setVisibility(View.VISIBLE);
            } else {
            	txtValorAberto.setVisibility(View.INVISIBLE);
                txtLabelAberto.setVisibility(View.INVISIBLE);
            }
            
            // Status Título
            if (itemTitulo.getValorAberto() > 0) {
            	// Today's date is passed through Util.converteData to text and back before the
            	// comparison, so the due date is compared with the value in the form that helper
            	// produces rather than with the raw current instant.
            	Date dataAtual = Util.converteData(Util.converteData(Calendar.getInstance().getTime()));
        	   	// before is strict, so a due date equal to that value still shows as open; for
        	   	// example, a title due yesterday with 10.00 open shows as overdue in red.
        	   	if(itemTitulo.getDataVencimento().before(dataAtual)){
        	   		statusTitulo.setTextColor(Color.RED);
        	    	statusTitulo.setText(context.getString(R.string.texto_vencido));
        	   	}else {
        	   		statusTitulo.setTextColor(Color.BLACK);
        	    	statusTitulo.setText(context.getString(R.string.texto_aberto));
        	   	}
            } else if(itemTitulo.getValorAberto() <= 0){
            	statusTitulo.setTextColor(Color.BLUE);
            	statusTitulo.setText(context.getString(R.string.texto_pago));
            } else{
            	statusTitulo.setText("");
        	}
        }
        return v;
	}
}
