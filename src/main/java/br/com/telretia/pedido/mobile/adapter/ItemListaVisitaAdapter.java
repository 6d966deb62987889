/*
 * Binds each Visita row through a cached ViewHolder: the scheduled date and time range, when the
 * visit was carried out, the client name, the visit and transmission status texts, and a colored
 * marker. The marker is green for a visit that was carried out, blue for an APP visit not yet
 * carried out and red otherwise. The transmission text turns red for an APP visit whose
 * transmission status is not S. The client name and the status texts are looked up through
 * ClienteController and VisitaController on each bind.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ClienteController;
import br.com.telretia.pedido.mobile.controller.VisitaController;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.domain.Visita;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.List;

/**
 * Adapter de listagem de visitas.
 * 
 **/
public class ItemListaVisitaAdapter extends ArrayAdapter<Visita> {
	
    /**
     * Classe de uso interno para gerenciar os campos das células.
     * 
     **/
	static class ViewHolder {
		private TextView dataVisita;
		private TextView horaVisita;
		private TextView realizadaEm;		
		private TextView nomeCliente;
		private TextView statusVisita;
		private TextView statusTransmissao;
		private ImageView imageViewItem; 
		private LinearLayout layoutRealizadaEm;
		/**
		 * The Visita last bound to this row, replaced on each bind.
		 */
		private Visita item;
	}

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	
	/**
	 * Contrutor da classe
	 * 
	 * @param context contexto da aplicação
	 * @param textViewResourceId layout do item da listagem.
	 * @param objects dados para construir a lista.
	 **/
	public ItemListaVisitaAdapter(Context context, int textViewResourceId, List<Visita> objects){
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row has its views looked up once and stored as the tag; a recycled row reads its
        // holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lista_visita, null);
            holder = new ViewHolder();
            holder.dataVisita = (TextView) convertView.findViewById(R.id.item_lista_visita_txtDataVisita);  
            holder.horaVisita = (TextView) convertView.findViewById(R.id.item_lista_visita_txtHoraVisita); 
            holder.realizadaEm = (TextView) convertView.findViewById(R.id.item_lista_visita_txtRealizadaEm); 
            holder.nomeCliente = (TextView) convertView.findViewById(R.id.item_lista_visita_txtNomeCliente); 
            holder.statusVisita = (TextView) convertView.findViewById(R.id.item_lista_visita_txtStatusVisita); 
            holder.statusTransmissao = (TextView) convertView.findViewById(R.id.item_lista_visita_txtStatusTransmissao); 
            holder.imageViewItem = (ImageView) convertView.findViewById(R.id.item_lista_visita_imageViewItem); 
            holder.layoutRealizadaEm = (LinearLayout) convertView.findViewById(R.id.item_lista_visita_layout_realizada_em);
            convertView.setTag(holder);
            holder.item = null;
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        final Visita itemVisita = getItem(position);
        if (itemVisita != null) {
        	holder.item = itemVisita;
    	    holder.dataVisita.setText(Util.converteData(itemVisita.getDataAgendamentoVisita()));
    	    // No start time, or one of 00:00, is treated as no time scheduled. An end time is appended
    	    // only when its hour is above zero, so an end inside the midnight hour is not shown.
    	    if (itemVisita.getHoraInicial() == null || itemVisita.getHoraInicial().getHours() == 0 && 
        	   itemVisita.getHoraInicial().getMinutes() == 0 ) {
    	    	holder.horaVisita.setText("Sem horário");
        	} else {
        	    holder.horaVisita.setText(Util.converteHora(itemVisita.getHoraInicial()));
        	    if (itemVisita.getHoraFinal() != null && itemVisita.getHoraFinal().getHours() > 0) {
        	        holder.horaVisita.setText(holder.horaVisita.getText().toString() + " - " + Util.converteHora(itemVisita.getHoraFinal()));
        	    }
        	}
    	    // Hidden first on every bind so that a recycled row from a visit that was carried out
    	    // does not keep showing it.
    	    holder.layoutRealizadaEm.setVisibility(View.GONE);
    	    // Shown only for status S with a non-null date; a date that Util.ehDataValida rejects
    	    // shows as a dash.
    	    if (itemVisita.getStatusVisitaRealizada().equals("S") && itemVisita.getDataRealizacaoVisita() != null) {
    	    	holder.layoutRealizadaEm.setVisibility(View.VISIBLE);
    	    	if (Util.ehDataValida(itemVisita.getDataRealizacaoVisita())) {
        	    	holder.realizadaEm.setText(Util.converteDataHora(itemVisita.getDataRealizacaoVisita()));    	    		
    	    	} else {
        	    	holder.realizadaEm.setText("-");
    	    	}
    	    }
    	    // A client that is not found gets a placeholder text instead of an empty field.
    	    Cliente c = ClienteController.getInstance(context).buscaPorPk(itemVisita.getCodigoCliente());
    	    if(c != null){
        	    holder.nomeCliente.setText(c.getNomeCliente());
    	    } else { 
    	    	holder.nomeCliente.setText("Não localizado.");
    	    }
    		holder.statusVisita.setText(VisitaController.descricaoStatusVisita(itemVisita));
    		holder.statusTransmissao.setText(VisitaController.getInstance(context).descricaoStatusTransmissao(itemVisita));
    		
            // APP visits whose transmission status is anything other than S are shown in red;
            // every other case resets the color to black, which a recycled row needs.
            if (itemVisita.getTipoVisita().equals("APP") && !itemVisita.getStatusTransmissao().equals("S")) {
        	    holder.statusTransmissao.setTextColor(Color.RED);
            } else {
        	    holder.statusTransmissao.setTextColor(Color.BLACK);
            }
    		// Cleared first, then each branch below sets one of three colors; the carried-out
    		// check takes precedence over the APP type.
    		holder.imageViewItem.setBackgroundColor(Color.TRANSPARENT);
    		if (itemVisita.getStatusVisitaRealizada().equals("S")) {
        		holder.imageViewItem.setBackgroundColor(Color.GREEN);
    		} else if (itemVisita.getTipoVisita().equals("APP")) {
    			holder.imageViewItem.setBackgroundColor(Color.BLUE);
    		} else {
    			holder.imageViewItem.setBackgroundColor(Color.RED);
    		}
        }
        return convertView;
	}
}
