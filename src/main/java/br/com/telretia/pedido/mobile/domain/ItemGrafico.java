/*
 * Maps one value of a chart in itemgrafico. codigografico ties it to the Grafico with the same
 * code, and sequencia gives its place, both exposed as column constants for queries. Only the
 * label, value and colour are read back.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Valor de um Grafico, na ordem de sequencia.
 */
@DatabaseTable(tableName = "itemgrafico")
public class ItemGrafico implements IEntidade {

	private static final long serialVersionUID = -6410874420735839817L;

	public static final String COL_CODIGO_GRAFICO = "codigografico";
	public static final String COL_SEQUENCIA = "sequencia";

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(columnName = COL_CODIGO_GRAFICO)
	private int codigoGrafico = 0;

	@DatabaseField(columnName = COL_SEQUENCIA)
	private int sequencia = 0;

	@DatabaseField(columnName = "descricao")
	private String descricao = "";

	/**
	 * A NULL column comes back as null through DOUBLE_OBJ, so getValor can return null.
	 */
	@DatabaseField(columnName = "valor", dataType = DataType.DOUBLE_OBJ)
	private Double valor = 0D;

	/**
	 * Colour text for Color.parseColor, such as "#RRGGBB".
	 */
	@DatabaseField(columnName = "cor")
	private String cor = "";

	public String getDescricao() {
		return descricao;
	}

	public Double getValor() {
		return valor;
	}

	public String getCor() {
		return cor;
	}
}
