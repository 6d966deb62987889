/*
 * Fetches chart items through ItemGraficoDAO using one shared instance, either every item of one
 * chart or a single item by row id.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.ItemGrafico;
import br.com.telretia.pedido.mobile.persistence.ItemGraficoDAO;

import java.util.List;

public class ItemGraficoController {
	private static ItemGraficoController controller;
	private Context context;

	public static ItemGraficoController getInstance(Context context) {
		if (controller == null) {
			controller = new ItemGraficoController(context);
		}
		return controller;
	}

	private ItemGraficoController(Context context) {
		super();
		this.context = context;
	}

	public List<ItemGrafico> buscaPorGrafico(int codigoGrafico) {
		String[] campos = new String[]{"codigografico"};
		Object[] valores = new Object[]{codigoGrafico};
		// Filters on codigografico and hands the column name sequencia to queryListForEq as its
		// third argument.
		return ItemGraficoDAO.getInstance(context).queryListForEq(campos, valores, "sequencia");
	}

	public ItemGrafico buscaPorId(int id) {
		return ItemGraficoDAO.getInstance(context).findByPK(id);
	}

}
