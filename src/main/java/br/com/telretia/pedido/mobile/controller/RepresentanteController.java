/*
 * Reads sales representatives and hands out internal order codes from a counter stored on the
 * current representative held by the application object.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.Representante;
import br.com.telretia.pedido.mobile.persistence.RepresentanteDAO;

public class RepresentanteController {

	
	private Context context;
	private static RepresentanteController controller;
	
	public static RepresentanteController getInstance(Context context){
		if(controller == null)
			controller = new RepresentanteController(context);
		return controller;
	}
	
	private RepresentanteController(Context context){
		this.context = context;
	}
	
	public Representante buscaPorId(int id){
		return RepresentanteDAO.getInstance(context).findByPK(id);
	}
	
	public Representante buscaPorPk(int codigoRepresentante){
		return RepresentanteDAO.getInstance(context).buscaPorFK(codigoRepresentante);
	}

	/**
	 * Returns the counter's current value and saves it increased by one, e.g. 7 is returned and 8
	 * stored. Returns 0 without a representative or when the save fails, though the in-memory
	 * counter has already been increased.
	 */
	public int geraProximoCodigoInterno() {
		int proximoCodigo = 0;
		Representante representante = PedidoAplicatioin.getInstance().getRepresentante();
		if(representante != null){
			proximoCodigo = representante.getProximoCodPedidoInterno();
			representante.setProximoCodPedidoInterno(proximoCodigo + 1);
			
			if(!RepresentanteDAO.getInstance(context).createOrUpdate(PedidoAplicatioin.getInstance().getRepresentante()))
				proximoCodigo = 0;
		}
		return proximoCodigo;
	}
}
