/*
 * Reads images through ImagemDAO via one shared instance: by code, all at once, or by product. The
 * product lookup builds a raw SQL condition over the imagemproduto link table instead of using the
 * DAO's equality helpers.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Imagem;
import br.com.telretia.pedido.mobile.domain.Produto;
import br.com.telretia.pedido.mobile.persistence.ImagemDAO;

import java.util.List;

public class ImagemController  {

	private static ImagemController controller;
	private Context context;
	
	
	public static ImagemController getInstance(Context context){
		if(controller==null){
			controller = new ImagemController(context);
		}
		return controller;
	}

	private ImagemController(Context context) {
		super();
		this.context = context;
	}

	public Imagem buscaPorPk(String codigo){
        String[] campos = new String[]{"codigo"};
		Object[] valores = new Object[]{ codigo };
		return ImagemDAO.getInstance(context).queryForEq(campos, valores);
	}
	
	public List<Imagem> buscaTodos(){
		return ImagemDAO.getInstance(context).findAll();
	}
	
	public int contaRegistros(){
		return ImagemDAO.getInstance(context).contaRegistros();
	}
	
	public List<Imagem> listaImagensPorProduto(Produto produto){
		// Escapa aspas simples do codigo do produto antes de montar o filtro SQL
		String codigoProduto = String.valueOf(produto.getCodigoProduto()).replace("'", "''");
		// The EXISTS subquery refers to imagem.codigo, so this fragment only works inside a query
		// over the imagem table. It keeps images that have at least one imagemproduto row for this
		// product.
		String sql =  " exists(select * from imagemproduto " + " where " + " imagemproduto.codigoproduto='"
				+ codigoProduto + "' " + " and " + " imagemproduto.codigoimagem= imagem.codigo"
				+ ")";
		return ImagemDAO.getInstance(context).queryListForQuerySQL(sql);
	}
	
}
