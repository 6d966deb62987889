/*
 * Generic list adapter for IEntidade items. getView inflates the layout given as
 * textViewResourceId when no view is recycled and hands the view and its item to populaView.
 * Subclasses override populaView to fill the fields.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.telretia.pedido.mobile.domain.IEntidade;

import java.util.List;

/**
 * Classe base para os Adpter dos listViews dos Mobiles
 * @param <T> Entidade a popular o listview
 */

public class ItemListaBaseAdapter<T extends IEntidade> extends ArrayAdapter<T>{

	protected Context context;
	protected int textViewResourceId;
	
	public ItemListaBaseAdapter(Context context, 
								int textViewResourceId,
								List<T> objects) {					
		super(context, textViewResourceId, objects);
		
		this.textViewResourceId = textViewResourceId;
		this.context = context;		
	}
	
/**
 * No holder is cached, so populaView must look up and set every field again on each call.
 */
public View getView(int position,  View convertView,  ViewGroup parent){
		
		if (convertView == null){
			LayoutInflater layout = (LayoutInflater)context.getSystemService(
																Context.LAYOUT_INFLATER_SERVICE);
			convertView = layout.inflate(textViewResourceId,	
										 null);
		}
		
		populaView(convertView, this.getItem(position));
		return convertView;
	}
	
	/**
	 * Does nothing here, so the base class alone shows the bare layout with no data. The entity
	 * may be null.
	 */
	protected void populaView(View convertView, T entidade){		
	}
}
