package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Parametro de configuração enviado pelo servidor: chave (codigo) e valor.
 */
@DatabaseTable(tableName = "configuracao")
public class Configuracao implements IEntidade {

	private static final long serialVersionUID = -3057213398765011742L;

	public static final String COL_CODIGO = "codigo";
	public static final String COL_VALOR = "valor";

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(columnName = COL_CODIGO)
	private String codigo = "";

	@DatabaseField(columnName = COL_VALOR)
	private String valor = "";

	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	public Configuracao() {
	}

	/**
	 * Instance holding only the key, used to look the parameter up in the cache.
	 */
	public Configuracao(String codigo) {
		this.codigo = codigo;
	}

	public String getValor() {
		return valor;
	}

	/**
	 * Equal when the keys match. Null is never equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		Configuracao outro = (Configuracao) o;
		return this.codigo == null ? outro.codigo == null : this.codigo.equals(outro.codigo);
	}

	@Override
	public int hashCode() {
		return codigo == null ? 0 : codigo.hashCode();
	}
}
