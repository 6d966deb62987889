/*
 * Delegates chart lookups to GraficoDAO through one shared instance, offering a list, a count and
 * two kinds of single lookup.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Grafico;
import br.com.telretia.pedido.mobile.persistence.GraficoDAO;

import java.util.List;

public class GraficoController {
	private static GraficoController controller;
	private Context context;

	public static GraficoController getInstance(Context context) {
		if (controller == null) {
			controller = new GraficoController(context);
		}
		return controller;
	}

	private GraficoController(Context context) {
		super();
		this.context = context;
	}

	public List<Grafico> listaTodas() {
		return GraficoDAO.getInstance(context).findAll();
	}

	/**
	 * Finds a chart by row id via findByPK.
	 */
	public Grafico buscaPorId(int id) {
		return GraficoDAO.getInstance(context).findByPK(id);
	}

	/**
	 * Finds a chart by code via buscaPorFK, a different lookup from buscaPorId even though both
	 * take an int.
	 */
	public Grafico buscaPorPk(int codigo) {
		return GraficoDAO.getInstance(context).buscaPorFK(codigo);
	}
	
	public int contaRegistros(){
		return GraficoDAO.getInstance(context).contaRegistros();
	}
}
