/*
 * Singleton facade over CaracteristicaDAO for listing every Caracteristica and fetching one by
 * internal id or by its codccc code.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Caracteristica;
import br.com.telretia.pedido.mobile.persistence.CaracteristicaDAO;

import java.util.List;

public class CaracteristicaController {
	
	/**
	 * Keeps the Context from the first getInstance call; later contexts are ignored.
	 */
	private static CaracteristicaController controller;
	
	private Context context; 
	
	public static CaracteristicaController getInstance(Context ctx){
		if(controller == null){
			controller = new CaracteristicaController(ctx);
		}
		return controller;
	}
	
	private CaracteristicaController(Context ctx){
		this.context = ctx;
	}
	
	public List<Caracteristica> listaTodas(){
		return CaracteristicaDAO.getInstance(context).findAll();
	}
	
	public Caracteristica buscaPorId(int id){
		return CaracteristicaDAO.getInstance(context).findByPK(id);
	}
	
	/**
	 * Matches codccc by equality, passing codigo to the DAO as given.
	 */
	public Caracteristica buscaPorPk(Long codigo){
		String[] campos = new String[]{"codccc"};
		Object[] parametros = new Object[]{codigo};
		return CaracteristicaDAO.getInstance(context).queryForEq(campos, parametros);
	}

}
