/*
 * Passes dashboard chart queries straight to GraficoDashboardDAO through one shared instance:
 * selecting by type, by row id, or counting the rows.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.GraficoDashboard;
import br.com.telretia.pedido.mobile.persistence.GraficoDashboardDAO;

import java.util.List;

public class GraficoDashboardController {
	private static GraficoDashboardController controller;
	private Context context;

	/**
	 * Only the first call's context is kept; later arguments are ignored.
	 */
	public static GraficoDashboardController getInstance(Context context) {
		if (controller == null) {
			controller = new GraficoDashboardController(context);
		}
		return controller;
	}

	private GraficoDashboardController(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The tipo string goes unchanged to the DAO's buscaPorTipo, with no filtering done here.
	 */
	public List<GraficoDashboard> listaPorTipo( String tipo ) {
		return GraficoDashboardDAO.getInstance(context).buscaPorTipo(tipo);
	}

	public int contaRegistros(){
		return GraficoDashboardDAO.getInstance(context).contaRegistros();
	}

	public GraficoDashboard buscaPorId(int id) {
		return GraficoDashboardDAO.getInstance(context).findByPK(id);
	}
}
