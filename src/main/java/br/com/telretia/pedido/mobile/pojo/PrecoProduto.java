package br.com.telretia.pedido.mobile.pojo;

/**
 * Linha da consulta de preços de ItemTabelaPrecoDAO: produto, família, preço, saldo e observação
 * do saldo.
 */
public class PrecoProduto {

	private String codigoProduto;
	private String nomeProduto;
	private String nomeFamilia;
	private float valorProduto;
	private float quantidadeDisponivel;
	private String observacaoItemSaldoEstoque;

	public PrecoProduto(String codigoProduto, String nomeProduto, String nomeFamilia, float valorProduto,
			float quantidadeDisponivel, String observacaoItemSaldoEstoque) {
		this(codigoProduto, nomeProduto, nomeFamilia);
		this.valorProduto = valorProduto;
		this.quantidadeDisponivel = quantidadeDisponivel;
		this.observacaoItemSaldoEstoque = observacaoItemSaldoEstoque;
	}

	public PrecoProduto(String codigoProduto, String nomeProduto, String nomeFamilia) {
		// The left join may bring no product, and callers trim the code.
		this.codigoProduto = codigoProduto == null ? "" : codigoProduto;
		this.nomeProduto = nomeProduto;
		this.nomeFamilia = nomeFamilia;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public String getNomeFamilia() {
		return nomeFamilia;
	}

	public float getValorProduto() {
		return valorProduto;
	}

	public float getQuantidadeDisponivel() {
		return quantidadeDisponivel;
	}

	public String getObservacaoItemSaldoEstoque() {
		return observacaoItemSaldoEstoque;
	}
}
