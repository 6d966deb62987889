/*
 * Looks up payment terms (CondPagto) through CondPagtoDAO, caching the full list on the
 * application object in the same way as charge records.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.CondPagto;
import br.com.telretia.pedido.mobile.persistence.CondPagtoDAO;

import java.util.List;

public class CondPagtoController {
	
	private static CondPagtoController controller;
	private Context context;
	
	public static CondPagtoController getInstance(Context context){
		if (controller == null){
			controller = new CondPagtoController(context);
		}
		return controller;
	}
	
	private CondPagtoController(Context context){
		this.context = context;
	}
	
	/**
	 * Reloads from the database when the cached list is null or empty; once filled, the list is
	 * reused until something on the application object replaces it.
	 */
	public List<CondPagto> listaTodas(){
		if(PedidoAplicatioin.getInstance().listaCondPagto == null || PedidoAplicatioin.getInstance().listaCondPagto.size()==0){
			PedidoAplicatioin.getInstance().listaCondPagto = CondPagtoDAO.getInstance(this.context).findAll();
		}
		return PedidoAplicatioin.getInstance().listaCondPagto;
	}
	
	public CondPagto buscaPorId(int id){
		return CondPagtoDAO.getInstance(this.context).findByPK(id);
	}
	
	/**
	 * Looks the term up by its String code through buscaPorFK rather than by the numeric id that
	 * buscaPorId uses.
	 */
	public CondPagto buscaPorPk(String id){
		return CondPagtoDAO.getInstance(this.context).buscaPorFK(id);
	}
}
