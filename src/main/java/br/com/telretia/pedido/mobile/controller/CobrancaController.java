/*
 * Looks up charge records (Cobranca) through CobrancaDAO and keeps the full list cached on the
 * application object, so repeated listings skip the database.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.Cobranca;
import br.com.telretia.pedido.mobile.persistence.CobrancaDAO;

import java.util.List;

public class CobrancaController {
	
	private static CobrancaController controller;
	private Context context;
	
	public static CobrancaController getInstance(Context context){
		if (controller == null){
			controller = new CobrancaController(context);
		}
		return controller;
	}
	
	private CobrancaController(Context context){
		this.context = context;
	}
	
	/**
	 * The cache is reloaded whenever it is null or empty, so an empty table is queried again on
	 * every call.
	 */
	public List<Cobranca> listaTodas(){
		if(PedidoAplicatioin.getInstance().listaCobranca == null || PedidoAplicatioin.getInstance().listaCobranca.size()==0){
			PedidoAplicatioin.getInstance().listaCobranca = CobrancaDAO.getInstance(this.context).findAll();
		}
		return PedidoAplicatioin.getInstance().listaCobranca;
	}

	public Cobranca buscaPorId(int id){
		return CobrancaDAO.getInstance(this.context).findByPK(id);
	}
	
	/**
	 * Finds the record whose codcob column equals the given code, unlike buscaPorId, which uses
	 * the DAO's primary key.
	 */
	public Cobranca buscaPorPk(String id){
		return  CobrancaDAO.getInstance(this.context).queryForEq(new String[]{"codcob"}, new Object[]{id});
		
	}
}
