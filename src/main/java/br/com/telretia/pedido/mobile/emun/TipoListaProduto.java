/*
 * Maps each product-list kind to the short code kept in valorTipo.
 */
package br.com.telretia.pedido.mobile.emun;

public enum TipoListaProduto {
	FAMILIA("F"),
	PRODUTO("P"),
	FILTRO_PRODUTO ("FP");

	public String valorTipo;
	
	TipoListaProduto(String tipo){
		this.valorTipo = tipo;
	}
}
