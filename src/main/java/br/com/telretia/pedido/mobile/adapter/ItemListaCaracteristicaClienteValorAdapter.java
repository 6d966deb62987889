/*
 * Lists client characteristics with their values in item_lista_caracteristicaclientevalor rows.
 * getView reuses rows through a ViewHolder kept in the view tag. It sets the description, then
 * chooses how to render the value from the characteristic's type letter, either a text, an
 * integer, a decimal formatted by Util.formatDecimal, a date formatted by Util.converteData, or
 * the stored value description. The holder field is reassigned on every call and only points at
 * the row currently being filled.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.pojo.CaracteristicaClienteValor;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.List;

public class ItemListaCaracteristicaClienteValorAdapter extends ArrayAdapter<CaracteristicaClienteValor>{
	private Context context;
	private ViewHolder holder;
	private LayoutInflater inflater;
	
	/**
	 * Construtor da Classe
	 * @param context Contexto da aplicação
	 * @param textViewResourceId Layout utilizado para inicializar itens da Lista
	 * @param objects Lista dos objetos a serem carregados
	 */
	public ItemListaCaracteristicaClienteValorAdapter(Context context,
							int textViewResourceId,
							List<CaracteristicaClienteValor> objects){		
		// The resource id is passed to ArrayAdapter, but getView always inflates its own fixed
		// layout.
		super(context, textViewResourceId, objects);
		
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
						
		if (convertView == null){
			convertView = inflater.inflate(R.layout.item_lista_caracteristicaclientevalor,	
												 null);
			holder = new ViewHolder();
			holder.descricaoCaracteristica = (TextView)convertView.findViewById(R.id.item_lista_caracteristica_txtDescricao);
			holder.valorCaractersitica = (TextView)convertView.findViewById(R.id.item_lista_caracteristica_txtValor);
			convertView.setTag(holder);
			// A new holder starts with no item; it is set below only when the position has a
			// non-null entry.
			holder.item = null;
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		CaracteristicaClienteValor caracteristicaClienteValor = this.getItem(position);
		
		// A null entry leaves a recycled row showing the previous characteristic.
		if (caracteristicaClienteValor != null){
			holder.item = caracteristicaClienteValor;			
			holder.descricaoCaracteristica.setText(caracteristicaClienteValor.getDescricaoCaracteristica());
			// Blanking the value first keeps a recycled row from showing the old value when this
			// entry's value is null or its type letter matches no branch.
			holder.valorCaractersitica.setText("");
			// The type letter must not be null, since equals is called on it. "T", "I", "F", "D"
			// and "L" each read a different value getter.
			if (caracteristicaClienteValor.getTipoCaracteristica().equals("T")){
				if (caracteristicaClienteValor.getTextoValor() != null){
					holder.valorCaractersitica.setText(caracteristicaClienteValor.getTextoValor());
				}
			} else 	if (caracteristicaClienteValor.getTipoCaracteristica().equals("I")){
				if (caracteristicaClienteValor.getInteiroValor() != null){
					holder.valorCaractersitica.setText(caracteristicaClienteValor.getInteiroValor().toString());
				}
			} else	if (caracteristicaClienteValor.getTipoCaracteristica().equals("F")){
				if (caracteristicaClienteValor.getNumeroValor() != null){
					// The number is narrowed to float before formatting, so high-precision values
					// can lose digits.
					holder.valorCaractersitica.setText(Util.formatDecimal(caracteristicaClienteValor.getNumeroValor().floatValue()));
				}
			} else	if (caracteristicaClienteValor.getTipoCaracteristica().equals("D")){
				if (caracteristicaClienteValor.getDataValor() != null){
					holder.valorCaractersitica.setText(Util.converteData(caracteristicaClienteValor.getDataValor()));
				}															
			} else	if (caracteristicaClienteValor.getTipoCaracteristica().equals("L")){
				// Unlike the other branches, this one has no null check; the description is set
				// even when it is null.
				holder.valorCaractersitica.setText(caracteristicaClienteValor.getDescricaoValor());
			}			
		}		
		return convertView;
	}
	
	static class ViewHolder	{
		private TextView descricaoCaracteristica;
		private TextView valorCaractersitica;
		/**
		 * Records which entry the row currently displays, updated on every getView with a non-null
		 * item.
		 */
		private CaracteristicaClienteValor item;
	}
}
