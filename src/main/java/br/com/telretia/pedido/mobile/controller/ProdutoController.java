/*
 * Reads products through ProdutoDAO by code, family or text filter; each method is a single DAO
 * call. listaTodas and buscaTodos both return the findAll result.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Produto;
import br.com.telretia.pedido.mobile.persistence.ProdutoDAO;

import java.util.List;

public class ProdutoController {

	private Context context;
	private static ProdutoController controller;
	
	public static ProdutoController getInstance(Context context){
		if(controller == null)
			controller = new ProdutoController(context);
		return controller;
	}
	
	private ProdutoController(Context context){
		this.context = context;
	}
	
	public List<Produto> listaTodas(){
		return ProdutoDAO.getInstance(context).findAll();
	}
	
	public Produto buscaPorPk(String codigoProduto){
		return ProdutoDAO.getInstance(context).buscaPorFK(codigoProduto);
	}
		
	public String buscaNomePorCodigo(String codigoProduto){
		return ProdutoDAO.getInstance(context).buscaValorStrPorFK(codigoProduto);
	}
	
	/**
	 * Returns the description and unit columns (despro, unimed) of one product, cast to a String
	 * array in that column order.
	 */
	public String[] buscaDadosProduto(String codigoProduto){
		String[] colunas = new String[]{"despro" , "unimed"};
		
		return (String[]) ProdutoDAO.getInstance(context).buscaValoresPorFiltro(colunas , new String[]{"codpro"} , new Object[]{codigoProduto});
	}
	
	public List<Produto> buscaTodos(){
		return ProdutoDAO.getInstance(context).findAll();
	}

	public List<Produto> buscaPorFamilia(String codigoFamilia){
		return ProdutoDAO.getInstance(context).queryListForEq(new String[]{"codfam"}, new Object[]{codigoFamilia}, "codpro");
	}
	
	public List<Produto> buscaPorFiltro(String filtro){
		// For the filter "AB" the code column gets "AB%", a prefix match, and the description gets
		// "%AB%", a match anywhere; results are sorted by codpro.
		String likeFilter = filtro+"%";
		return ProdutoDAO.getInstance(context).queryListForLikeOR(new String[]{"codpro","despro"}, new Object[]{likeFilter,"%"+likeFilter}, "codpro");
	}

	/**
	 * tipo is passed as the column to match, with the same prefix pattern as above.
	 */
	public List<Produto> buscaPorFiltro(String tipo, String filtro){
		String likeFilter = filtro+"%";
		return ProdutoDAO.getInstance(context).queryListForLike(tipo, likeFilter, "codpro");
	}

}
