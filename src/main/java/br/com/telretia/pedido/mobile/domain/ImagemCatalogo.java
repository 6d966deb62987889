package br.com.telretia.pedido.mobile.domain;

/**
 * Imagem de produto lida da base do catálogo (DataBaseCatalogo); não é tabela do ORMLite.
 */
public class ImagemCatalogo implements IEntidade {

	private static final long serialVersionUID = 7381502264497135150L;

	private String codigoProduto;

	private String codigoImagem;

	private String descricao = "";

	private byte[] imagem;

	public String getCodigoImagem() {
		return codigoImagem;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public void setCodigoImagem(String codigoImagem) {
		this.codigoImagem = codigoImagem;
	}

	/**
	 * desimg may be NULL in the catalogue; callers call isEmpty on the result.
	 */
	public String getDescricao() {
		return descricao == null ? "" : descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public byte[] getImagem() {
		return imagem;
	}

	public void setImagem(byte[] imagem) {
		this.imagem = imagem;
	}
}
