/*
 * Singleton data access object for Macro records that relies entirely on the generic operations of
 * BaseDAO.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Macro;

public class MacroDAO extends BaseDAO<Macro>{
	private static MacroDAO dao = null;
	public static MacroDAO getInstance(Context ctx){
		if(dao==null){
			dao = new MacroDAO(ctx);
		}
		return dao;
	}
	private MacroDAO(Context context) {
		this.ctx = context;
	}
}
