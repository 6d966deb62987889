/*
 * Looks up price-table rows and unit prices through ItemTabelaPrecoDAO. Prices are keyed by
 * company, branch, table code and product; the TabelaPreco and Pedido overloads of buscaPreco only
 * take the first three keys from those objects and delegate to the overload with plain codes,
 * which reads valpre. The singleton keeps the Context from the first getInstance call.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.ItemTabelaPreco;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.domain.TabelaPreco;
import br.com.telretia.pedido.mobile.persistence.ItemTabelaPrecoDAO;
import br.com.telretia.pedido.mobile.pojo.PrecoProduto;

import java.util.List;

public class ItemTabelaPrecoController {
	
	private Context context;
	private static ItemTabelaPrecoController controller;
	
	public static ItemTabelaPrecoController getInstance(Context context){
		if(controller == null)
			controller = new ItemTabelaPrecoController(context);
		return controller;
	}
	
	private ItemTabelaPrecoController(Context context){
		this.context = context;
	}
	
	public ItemTabelaPreco buscaPorId(int id){
		return ItemTabelaPrecoDAO.getInstance(context).findByPK(id);
	}
	
	public ItemTabelaPreco buscaPorPk(int codEmpresa, String codigoProduto){
		return ItemTabelaPrecoDAO.getInstance(context).buscaPorFK(codEmpresa, codigoProduto);
	}
	
	/**
	 * A missing price row gives null from the DAO and 0 here, so an item priced from it gets a
	 * zero total.
	 */
	public Float buscaPreco(int codigoEmpresa, int codigoFilial ,
			int codigoTabelaPreco ,
			String codigoProduto){
		float retorno = 0f;
		String[] campos = {"codemp" , "codfil" , "codtab" , "codpro"}; 
		Object[] valores = {codigoEmpresa , codigoFilial ,codigoTabelaPreco , codigoProduto};
		
		Object preco = ItemTabelaPrecoDAO.getInstance(context).buscaValor("valpre", campos, valores);
		if(preco != null){
			retorno = Float.valueOf(preco.toString());
		}
		
		return retorno;
	}
	
	public Float buscaPreco(TabelaPreco tabela, 
			String codigoProduto){
		
		return buscaPreco(tabela.getCodigoEmpresa(),
				tabela.getCodigoFilial(),
				tabela.getCodigoTabelaPreco(),
				codigoProduto);
	}
	
	public Float buscaPreco(Pedido pedido, 
			String codigoProduto){
		return buscaPreco(pedido.getCodigoEmpresa(), 
				pedido.getCodigoFilial(),
				pedido.getCodigoTabelaPreco(),
				codigoProduto);
	}
	
	/**
	 * Returns the DAO's PrecoProduto list for the product within the given table.
	 */
	public List<PrecoProduto> buscaPrecoProduto(String codigoProduto, TabelaPreco tabelaPreco){
		return ItemTabelaPrecoDAO.getInstance(context).buscaPrecoProduto(codigoProduto, tabelaPreco);
	}
	
}
