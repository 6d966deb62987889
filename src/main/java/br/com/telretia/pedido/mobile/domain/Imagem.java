/*
 * Maps one row of the imagem table. Rows can be looked up through the codigo column constant, and
 * the picture is handed back as raw bytes for the caller to decode.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Imagem da base do representante, como o logotipo da filial (Filial.imgfil = codigo).
 */
@DatabaseTable(tableName = "imagem")
public class Imagem implements IEntidade {

	private static final long serialVersionUID = -1266347209135618836L;

	public static final String COL_CODIGO = "codigo";

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(columnName = COL_CODIGO)
	private String codigo = "";

	@DatabaseField(columnName = "descricao")
	private String descricao = "";

	/**
	 * Encoded bitmap bytes.
	 */
	@DatabaseField(columnName = "imagem", dataType = DataType.BYTE_ARRAY)
	private byte[] imagem;

	public long getId() {
		return id;
	}

	public String getDescricao() {
		return descricao;
	}

	/**
	 * Returns the stored array itself, so a caller that changes it changes this object; it can be
	 * null, since the field has no default.
	 */
	public byte[] getImagem() {
		return imagem;
	}
}
