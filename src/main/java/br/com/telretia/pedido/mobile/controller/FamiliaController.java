/*
 * Thin wrapper over FamiliaDAO for reading product families: full lists, lookup by code, and
 * column reads keyed on codfam. One instance is shared, and every call goes straight to the DAO
 * with nothing cached.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Familia;
import br.com.telretia.pedido.mobile.persistence.FamiliaDAO;

import java.util.List;

public class FamiliaController {
	private static FamiliaController controller;
	private Context context;

	public static FamiliaController getInstance(Context context) {
		if (controller == null) {
			controller = new FamiliaController(context);
		}
		return controller;
	}

	private FamiliaController(Context context) {
		super();
		this.context = context;
	}

	public List<Familia> listaTodas() {
		return FamiliaDAO.getInstance(context).findAll();
	}

	public List<Familia> listaTodasComProduto() {
		return FamiliaDAO.getInstance(context).buscaTodosComProduto();
	}

	public Familia buscaPorPk(String codigo) {
		return FamiliaDAO.getInstance(context).buscaPorFK(codigo);
	}

	public String buscaNomePorCodigo(String codigo) {
		String nome = "";
		// Reads column desfam from the row whose codfam equals codigo; with no match, the empty
		// string is returned.
		Object resultado = FamiliaDAO.getInstance(context).buscaValor("desfam", "codfam", codigo);
		if (resultado != null) {
			nome = (String) resultado;
		}
		return nome;
	}

	public String[] buscaDados(String codigo) {
		// Values come back for the row matching codfam, in the column order given here: desfam,
		// then codfam.
		String[] colunas = { "desfam", "codfam" };
		String[] campos = { "codfam" };
		Object[] valores = { codigo };
		return (String[]) FamiliaDAO.getInstance(context).buscaValoresPorFiltro(colunas, campos, valores);
	}
}
