/*
 * Singleton facade over CaracteristicaValorDAO for reading the values of a Caracteristica by
 * characteristic code, by internal id, or by code plus description.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.CaracteristicaValor;
import br.com.telretia.pedido.mobile.persistence.CaracteristicaValorDAO;

import java.util.List;

public class CaracteristicaValorController{
	
	private static CaracteristicaValorController controller;
	
	private Context context; 
	
	public static CaracteristicaValorController getInstance(Context ctx){
		if(controller == null){
			controller = new CaracteristicaValorController(ctx);
		}
		return controller;
	}
	
	private CaracteristicaValorController(Context ctx){
		this.context = ctx;
	}
	
	public List<CaracteristicaValor> listaTodas(){
		return CaracteristicaValorDAO.getInstance(context).findAll();
	}
	
	/**
	 * Returns all values of one characteristic, matched by codccc, with desvcc passed to the DAO
	 * as the ordering column.
	 */
	public List<CaracteristicaValor> listaPorCaracteristica(Long codigoCaracteristica){
		String[] campos = new String[]{"codccc"};
		Object[] parametros = new Object[]{codigoCaracteristica};
		return CaracteristicaValorDAO.getInstance(context).queryListForEq(campos, parametros, "desvcc");
	}
	
	public CaracteristicaValor buscaPorId(int id){
		return CaracteristicaValorDAO.getInstance(context).findByPK(id);
	}
	
	/**
	 * Matches both codccc and desvcc by equality, so descricao must equal the stored text.
	 */
	public CaracteristicaValor buscaPorPk(Long codigo, String descricao){
		String[] campos = new String[]{"codccc", "desvcc"};
		Object[] parametros = new Object[]{codigo, descricao};
		return CaracteristicaValorDAO.getInstance(context).queryForEq(campos, parametros);
	}

}
