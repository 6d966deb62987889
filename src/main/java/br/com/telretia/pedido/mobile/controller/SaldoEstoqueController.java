/*
 * Reads stock balances through SaldoEstoqueDAO, keyed by company, branch and product.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.domain.SaldoEstoque;
import br.com.telretia.pedido.mobile.persistence.SaldoEstoqueDAO;

import java.util.List;

public class SaldoEstoqueController {

	private Context context;
	private static SaldoEstoqueController controller;
	
	public static SaldoEstoqueController getInstance(Context context){
		if(controller == null)
			controller = new SaldoEstoqueController(context);
		return controller;
	}
	
	private SaldoEstoqueController(Context context){
		this.context = context;
	}
	
	public List<SaldoEstoque> listaTodas(){
		return SaldoEstoqueDAO.getInstance(context).findAll();
	}
	
	public SaldoEstoque buscaPorPk(int codigoEmpresa ,
			int codigoFilial ,
			String codigoProduto){
		return SaldoEstoqueDAO.getInstance(context).buscaPorFK(codigoEmpresa, codigoFilial, codigoProduto);
	}
	
	/**
	 * Reads the qtddis column of the matching row and parses it as a float; no row gives null from
	 * the DAO and 0 here, so a product without a stock row looks the same as one with a zero
	 * balance.
	 */
	public Float buscaSaldo(int codigoEmpresa, int codigoFilial ,
			String codigoProduto){

		float retorno = 0f;
		String[] campos = {"codemp" , "codfil" , "codpro"}; 
		Object[] valores = {codigoEmpresa , codigoFilial , codigoProduto};
		
		Object saldo = SaldoEstoqueDAO.getInstance(context).buscaValor("qtddis", campos, valores);
		if(saldo != null){
			retorno = Float.valueOf(saldo.toString());
		}
		
		return retorno;
	}
	
	/**
	 * Uses the order's company and branch, so the balance is the one of the branch the order
	 * belongs to.
	 */
	public Float buscaSaldo(Pedido pedido, 
			String codigoProduto){
		return buscaSaldo(pedido.getCodigoEmpresa(), 
				pedido.getCodigoFilial(), 
				codigoProduto);
	}
}
