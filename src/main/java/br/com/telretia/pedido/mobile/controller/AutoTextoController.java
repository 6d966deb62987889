/*
 * Singleton facade over AutoTextoVisitaDAO that lists every AutoTextoVisita and fetches one by
 * nomDom.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.AutoTextoVisita;
import br.com.telretia.pedido.mobile.persistence.AutoTextoVisitaDAO;

import java.util.List;

public class AutoTextoController {
	
	/**
	 * Created by the first getInstance call with that call's Context; later contexts are ignored.
	 */
	private static AutoTextoController controller;
	
	private Context context; 
	
	public static AutoTextoController getInstance(Context ctx){
		if(controller == null){
			controller = new AutoTextoController(ctx);
		}
		return controller;
	}
	
	private AutoTextoController(Context ctx){
		this.context = ctx;
	}
	
	public List<AutoTextoVisita> listaTodas(){
		return AutoTextoVisitaDAO.getInstance(context).findAll();
	}
	
	/**
	 * Delegates to the DAO's buscaPorFK with nomDom.
	 */
	public AutoTextoVisita buscaPorPk(String nomDom){
		return AutoTextoVisitaDAO.getInstance(context).buscaPorFK(nomDom);
	}

}
