/*
 * Manages an order's line items through ItemPedidoDAO: builds new items with next numbers and a
 * table price, validates and saves them, deletes them, and sums or counts them. Items link to
 * their order by company, branch and either the internal order code (cpedex) or the external one
 * (codped). Each successful save or delete calls PedidoController.totalizaPedido so the order
 * total follows its items. The singleton keeps the Context from the first getInstance call and
 * ignores later ones.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;
import android.util.Log;

import br.com.telretia.pedido.mobile.domain.ItemPedido;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.domain.Produto;
import br.com.telretia.pedido.mobile.domain.TabelaPreco;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.persistence.ItemPedidoDAO;
import br.com.telretia.pedido.mobile.util.GeradorLog;

import java.util.List;
import java.util.logging.Level;

public class ItemPedidoController {

	private static final String TAG = "ItemPedidoController";
	
	private Context context;
	private static ItemPedidoController controller;
	
	public static ItemPedidoController getInstance(Context context){
		if(controller == null)
			controller = new ItemPedidoController(context);
		return controller;
	}
	
	private ItemPedidoController(Context context){
		this.context = context;
	}
	
	public List<ItemPedido> listaTodas(){
		return ItemPedidoDAO.getInstance(context).findAll();
	}
	
	public ItemPedido buscaPorPk(int codigoEmpresa ,
			int codigoFilial ,
			int codigoPedidoInterno){
		
		return ItemPedidoDAO.getInstance(context).buscaPorFK(codigoEmpresa , codigoFilial , codigoPedidoInterno);
	}
	
	public int contaRegistrosPorPedido(Pedido pedido){
		String[] campos = null;
		Object[] valores = null;
		// An order with an internal code but no external code yet (e.g. cpedex 15, codped 0) has
		// its items counted by cpedex; otherwise they are counted by codped.
		if (pedido.getCodigoPedidoInterno() > 0 && pedido.getCodigoPedido() == 0) {
			campos = new String[]{"codemp" , "codfil" , "cpedex"};
			valores = new Object[]{pedido.getCodigoEmpresa() , pedido.getCodigoFilial() , pedido.getCodigoPedidoInterno()};
		}else{
			campos = new String[]{"codemp" , "codfil" , "codped"};
			valores = new Object[]{pedido.getCodigoEmpresa() , pedido.getCodigoFilial() , pedido.getCodigoPedido()};
		}
		return ItemPedidoDAO.getInstance(context).contaRegistros(campos, valores);
	}
	
	/**
	 * Validates, fills in missing numbers and id, recomputes the total, saves, then retotals the
	 * order. Returns true only if both the save and the retotal succeed; a failed save skips the
	 * retotal.
	 */
	public boolean gravarItemPedido(ItemPedido item) throws ValidacaoException{
		boolean isGravado;
		
		// Checks stop at the first failure: company and branch, then the parent internal code,
		// then a quantity above zero.
		if(item.getCodigoEmpresa() == 0 || item.getCodigoFilial() == 0){
			throw new ValidacaoException("Empresa/Filial não informados");
		}else if(item.getCodigoPedidoInterno() == 0){
			throw new ValidacaoException("Não foi localizado pedido pai deste item.");
		}else if(item.getQuantidade() <= 0){
			throw new ValidacaoException("Não a permitido gravar item com quantidade zerada.");
		}
		
		// Only a zero is replaced, so an item being updated keeps the number it already has.
		if(item.getNumeroItem() == 0){
			item.setNumeroItem(controller.proximoNumeroItem(item));
			
			if(item.getNumeroItem() == 0)
				throw new ValidacaoException("Não foi possível gerar o nro do Item para o pedido. Tente novamente.");
		}
		
		// Recomputed on every save, e.g. unit price 2.5 times quantity 4 gives 10.
		item.setValorTotal(item.getValorUnitario() * item.getQuantidade());
		
		if(item.getCodigoSequencia() == 0)
		{
			item.setCodigoSequencia(controller.proximoCodigoSequencia(item));
			
			if(item.getCodigoSequencia() == 0)
				throw new ValidacaoException("Não foi possível gerar o código de sequencia do Item para o pedido. Tente novamente.");
		}
		
		// A new id is one above the largest id in the whole item table, not just this order: a
		// maximum of 41 gives 42, and an empty table gives 1 through COALESCE.
		if(item.getId() == 0)
		{
			Object query_id = ItemPedidoDAO.getInstance(context).buscaValor("COALESCE(MAX(id), 0)", new String[0], new Object[0]);
			
			if(query_id != null)
			{
				Long id = Long.valueOf(query_id.toString());
				item.setId(id + 1L);
			}
			else
				throw new ValidacaoException("Não foi possível gerar o próximo nro de identificador interno(id). Tente novamente.");
		}
		
		isGravado = ItemPedidoDAO.getInstance(context).createOrUpdate(item);
		
		if(isGravado)
			isGravado = PedidoController.getInstance(context).totalizaPedido(item.getCodigoEmpresa(), 
					item.getCodigoFilial(), 
					item.getCodigoPedidoInterno());
		
		
		return isGravado;
	}
	
	/**
	 * Próximo código numérico (sequencia) do item dentro do pedido
	 */
	private int proximoCodigoSequencia(ItemPedido item){
		// Takes the largest codseq among items of the same company, branch and internal order and
		// adds one, e.g. 3 gives 4; an order without items gets 1.
		int retorno = 0;
		
		String[] campos = new String[]{"codemp" , "codfil" , "cpedex"};
		Object[] valores = new Object[]{item.getCodigoEmpresa() , item.getCodigoFilial() , item.getCodigoPedidoInterno()};
		
		Object valor = ItemPedidoDAO.getInstance(context).buscaValor("COALESCE(max(codseq), 0)", campos, valores);
		if(valor != null)
			retorno = Integer.valueOf(valor.toString());
		
		retorno++;
		
		return retorno;
	}
	
	/**
	 * Same scheme over numite: the largest item number in the order plus one.
	 */
	private int proximoNumeroItem(ItemPedido item){
		int retorno = 0;
		
		String[] campos = new String[]{"codemp" , "codfil" , "cpedex"};
		Object[] valores = new Object[]{item.getCodigoEmpresa() , item.getCodigoFilial() , item.getCodigoPedidoInterno()};
		
		Object valor = ItemPedidoDAO.getInstance(context).buscaValor("COALESCE(max(numite), 0)", campos, valores);
		if(valor != null)
			retorno = Integer.valueOf(valor.toString());
		
		retorno++;
		
		return retorno;
	}
	
	public List<ItemPedido> buscaPorPedido(Pedido pedido){
		// Without an external code the items are read by internal code and sorted by numite; with
		// one, they are read by codped with no sort column.
		if(pedido.getCodigoPedido() == 0){
			Log.i(TAG , "buscaPorPedido: Consulta por nro pedido interno");
			return ItemPedidoDAO.getInstance(context).queryListForEq(new String[]{"codemp" , "codfil" , "cpedex"}, 
					new Object[]{pedido.getCodigoEmpresa() , pedido.getCodigoFilial() , pedido.getCodigoPedidoInterno()}, 
					"numite");
		}else{
			Log.i(TAG , "buscaPorPedido: Consulta por nro pedido SII");
			return ItemPedidoDAO.getInstance(context).queryListForEq(new String[]{"codemp" , "codfil" , "codped"}, 
					new Object[]{pedido.getCodigoEmpresa() , pedido.getCodigoFilial() , pedido.getCodigoPedido()});
		}
	}
	
	public ItemPedido novoItemPedido(){
		ItemPedido item = new ItemPedido();
		item.setValorTotal(0f);
		item.setValorUnitario(0f);
		item.setQuantidade(0f);
		
		return item;
	}
	
	public ItemPedido novoItemPedido(Pedido pedido){
		ItemPedido item = novoItemPedido();
		
		item.setCodigoEmpresa(pedido.getCodigoEmpresa());
		item.setCodigoFilial(pedido.getCodigoFilial());
		item.setCodigoPedido(pedido.getCodigoPedido());
		item.setCodigoPedidoInterno(pedido.getCodigoPedidoInterno());
		
		// These values are read from the items already stored and are not reserved;
		// gravarItemPedido keeps them because they are nonzero.
		item.setNumeroItem(controller.proximoNumeroItem(item));
		item.setCodigoSequencia(controller.proximoCodigoSequencia(item));
		
		return item;
	}
	
	public ItemPedido novoItemPedido(Pedido pedido, Produto produto){
		ItemPedido item = novoItemPedido(pedido);
		item.setCodigoProduto(produto.getCodigoProduto());
		// A chosen product starts at quantity 1 with the price from the order's table, so its
		// total equals the unit price; a product absent from the table gets price 0.
		item.setQuantidade(1f);
		item.setValorUnitario(ItemTabelaPrecoController.getInstance(context).buscaPreco(pedido.getCodigoEmpresa(), pedido.getCodigoFilial(), 
				pedido.getCodigoTabelaPreco(),
				produto.getCodigoProduto()));
		item.setValorTotal(item.getQuantidade() * item.getValorUnitario());
		
		return item;
	}
	
	public int deletePorPedido(Pedido pedido){
		int retorno = 0;
		
		try{
			// Only items with codped 0 are taken, those of an order not yet given its external
			// code.
			List<ItemPedido> listaItens = ItemPedidoDAO.getInstance(context).queryListForEq(
					new String[]{"codemp" , "codfil" , "codped" , "cpedex"},
					new Object[]{pedido.getCodigoEmpresa() , pedido.getCodigoFilial() , 0 , pedido.getCodigoPedidoInterno()});
			for (ItemPedido item : listaItens) {
				if(delete(item))
					retorno++;
			}
		}catch (Exception e){
			e.printStackTrace();
			return 0;
		}
		return retorno;
	}
	
	public boolean delete(ItemPedido item){
		// The order is retotaled only when the DAO reports the delete; the retotal's result does
		// not affect the return value.
		boolean isDeletado = ItemPedidoDAO.getInstance(context).delete(item);
		
		if(isDeletado)
			PedidoController.getInstance(context).totalizaPedido(item.getCodigoEmpresa(), 
					item.getCodigoFilial(), 
					item.getCodigoPedidoInterno());
		
		return isDeletado;
	}
	
	/**
	 * Sums valtot over items of the internal order that still have codped 0; SUM over no rows
	 * gives null, which is returned as 0, and any exception also returns 0.
	 */
	public Float somaValorTotalPorPedido(int codEmpresa, int codFilial, int codPedidoInterno){
		try{
			String[] campos = {"codemp" , "codfil" , "codped" , "cpedex"};
			Object[] valores = {codEmpresa , codFilial , 0 , codPedidoInterno};
			
			Object valor = ItemPedidoDAO.getInstance(context).buscaValor("SUM(valtot)", campos, valores);
			return valor == null ? 0f : Float.valueOf(valor.toString());
		}catch (Exception e){
			e.printStackTrace();
			return 0f;
		}
	}
	
	public Float somaValorTotalPorPedido(Pedido pedido){
		try{
			String[] campos = {"codemp" , "codfil" , "codped" , "cpedex"};
			Object[] valores = {pedido.getCodigoEmpresa() , pedido.getCodigoFilial() , 0 , pedido.getCodigoPedidoInterno()};
			
			Object valor = ItemPedidoDAO.getInstance(context).buscaValor("SUM(valtot)", campos, valores);
			return valor == null ? 0f : Float.valueOf(valor.toString());
		}catch (Exception e){
			e.printStackTrace();
			return 0f;
		}
	}
	
	/**
	 * Reprices each item from the given table and saves it through gravarItemPedido, which
	 * recomputes its total and retotals the order. Items failing validation are logged and
	 * skipped; only saved items are counted.
	 */
	public int atualizaPrecoPorPedido(Pedido pedido, TabelaPreco tabela){
		int retorno = 0;
		
		List<ItemPedido> listaItens = buscaPorPedido(pedido);
		for (ItemPedido item : listaItens) {
			item.setValorUnitario(ItemTabelaPrecoController.getInstance(context).buscaPreco(tabela, item.getCodigoProduto()));
			
			try {
				if(gravarItemPedido(item))
					retorno++;
			} catch (ValidacaoException e) {
				Log.e(TAG, "Falha ao atualiza preco item:" + e.getMessage(), e);
				GeradorLog.getInstance().log(Level.WARNING, "Falha ao atualiza preco item:" + e.getMessage());
				e.printStackTrace();
			}
		}
		
		return retorno;
	}
	
	/**
	 * Counts the order's items, matched by internal code, whose valtot is 0.
	 */
	public int contaItensValorTotalZeradoPorPedido(Pedido pedido){
		return ItemPedidoDAO.getInstance(context).contaRegistros(new String[]{"codemp" , "codfil" , "cpedex" , "valtot"}, new Object[]{pedido.getCodigoEmpresa(), pedido.getCodigoFilial(), pedido.getCodigoPedidoInterno(), 0});
	}
	
	public ItemPedido recarregarItemPedido(ItemPedido item){
		ItemPedidoDAO.getInstance(context).recarregarObjeto(item);
		return item;
	}

	/**
	 * Renumera os itens do pedido (número do item e sequência) 
	 * em ordem sequencial a partir de 1, eliminando saltos na numeração
	 */
	public void validaNumeracaoItens(Pedido pedido) {
		// Follows buscaPorPedido's order, which sorts by numite only when there is no external
		// code; items numbered 1, 3, 4 become 1, 2, 3, and codseq gets the same values.
		int numero = 1;
		
		List<ItemPedido> listaItens = buscaPorPedido(pedido);
		for (ItemPedido item : listaItens) {
			item.setNumeroItem(numero);
			item.setCodigoSequencia(numero);
			
			// Saves through the DAO directly, without gravarItemPedido's validation or the order
			// retotal.
			ItemPedidoDAO.getInstance(context).createOrUpdate(item);
			numero++;
		}
	}
}
