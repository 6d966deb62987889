/*
 * Lists GPS monitoring schedules, one row per entry, showing the weekday name and the start and
 * end times. getView inflates item_lista_agendamento when no recycled view is given and then fills
 * three text views. The numeric weekday is mapped to a Portuguese name through the Calendar day
 * constants, and both times are formatted by Util.converteHora.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.domain.AgendamentoMonitoramentoGPS;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.Calendar;
import java.util.List;

public class ItemListaAgendamentoAdapter extends ArrayAdapter<AgendamentoMonitoramentoGPS>{
	private Context context;
	
	/**
	 * Construtor da Classe
	 * @param context Contexto da aplicação
	 * @param resource Layout utilizado para inicializar itens da Lista
	 * @param objects Lista dos objetos a serem carregados
	 */
	public ItemListaAgendamentoAdapter(Context context,	int resource, List<AgendamentoMonitoramentoGPS> objects) {
		// The resource id goes only to ArrayAdapter; getView always inflates
		// item_lista_agendamento itself.
		super(context, resource, objects);
		
		this.context = context;
	}
	// Metodo sobrescrito
	public View getView(int position, View convertView, ViewGroup parent){
						
		if (convertView == null){
			LayoutInflater layout = (LayoutInflater)context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = layout.inflate(R.layout.item_lista_agendamento,	
										 null);
		}
		
		AgendamentoMonitoramentoGPS agendamento = this.getItem(position);
		
		// With a null item the row is returned untouched, so a recycled view keeps the previous
		// schedule's texts.
		if (agendamento != null){
			TextView txtDiaSemana = (TextView)convertView.findViewById(R.id.item_lista_agendamento_txtDiaSemana);		
			TextView txtInicio = (TextView)convertView.findViewById(R.id.item_lista_agendamento_txtInicio);
			TextView txtFinal = (TextView)convertView.findViewById(R.id.item_lista_agendamento_txtFinal);
			// Values follow Calendar numbering, where SUNDAY is 1 and SATURDAY is 7. For example,
			// getDiaSemana() returning 2 displays "Segunda".
			switch (agendamento.getDiaSemana()){
				case Calendar.SUNDAY: 
					txtDiaSemana.setText("Domingo");
					break;
				case Calendar.MONDAY: 
					txtDiaSemana.setText("Segunda");
					break;
				case Calendar.TUESDAY: 
					txtDiaSemana.setText("Terça");
					break;
				case Calendar.WEDNESDAY: 
					txtDiaSemana.setText("Quarta");
					break;
				case Calendar.THURSDAY: 
					txtDiaSemana.setText("Quinta");
					break;
				case Calendar.FRIDAY: 
					txtDiaSemana.setText("Sexta");
					break;
				case Calendar.SATURDAY: 
					txtDiaSemana.setText("Sábado");
					break;
				// Any value outside 1 to 7 blanks the label instead of leaving a stale name from a
				// recycled row.
				default:
					txtDiaSemana.setText("");
					break;
			}
			txtInicio.setText(Util.converteHora(agendamento.getHoraInicial()));
			txtFinal.setText(Util.converteHora(agendamento.getHoraFinal()));
			
		}
		return convertView;
	}
}
