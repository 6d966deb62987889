/*
 * Binds each Familia to a row inflated from item_lista_familia, showing its name and code. Rows
 * handed back by the list are reused through a ViewHolder kept as the view's tag. Texts are
 * rewritten only when the row last showed a family that is not equal to the current one.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.domain.Familia;

import java.util.List;

/**
 * Adapter para a lista de Família
 *
 *
 */
public class ItemListaFamiliaAdapter extends ArrayAdapter<Familia> {
	
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	
	public ItemListaFamiliaAdapter(Context context, int textViewResourceId, List<Familia> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_lista_familia, null);
			
			holder = new ViewHolder();
            holder.nomeFamilia = (TextView) convertView.findViewById(R.id.item_lista_familia_txtNomeFamilia);
            holder.codigoFamilia = (TextView) convertView.findViewById(R.id.item_lista_familia_txtCodigoFamilia);
            convertView.setTag(holder);
			// A newly inflated row has shown nothing, so the check below always fills it.
			holder.item = null;
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Familia item = getItem(position);
		// Relies on Familia.equals; an equal family already on this recycled row means its texts
		// are still correct.
		if(!item.equals(holder.item)){
			holder.item = item;
			holder.nomeFamilia.setText(item.getNomeFamilia());
			holder.codigoFamilia.setText(item.getCodigoFamilia());
		}
		
		return convertView;
	}
	
	/**
	 * Classe interna para armazenamento de valores da lista
	 * 
	 * 
	 */
	static class ViewHolder{
        private TextView nomeFamilia;
        private TextView codigoFamilia;
        private Familia item;
	}

}
