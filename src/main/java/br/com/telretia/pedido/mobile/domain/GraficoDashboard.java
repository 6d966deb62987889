/*
 * Maps one value row of graficodashboard through ORMLite. Queries can filter on the tipo and
 * descricao columns through the constants, and only the label and the value are read back.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Valor de um gráfico da tela inicial; tipo "1" ou "2" diz a qual dos dois gráficos pertence.
 */
@DatabaseTable(tableName = "graficodashboard")
public class GraficoDashboard implements IEntidade {

	private static final long serialVersionUID = 8532047119367752019L;

	public static final String COL_TIPO = "tipo";
	public static final String COL_DESCRICAO = "descricao";

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(columnName = COL_TIPO)
	private String tipo = "";

	@DatabaseField(columnName = COL_DESCRICAO)
	private String descricao = "";

	/**
	 * With DOUBLE_OBJ a NULL column comes back as null, so getValor can return null even though
	 * the field starts at 0.
	 */
	@DatabaseField(columnName = "valor", dataType = DataType.DOUBLE_OBJ)
	private Double valor = 0D;

	public String getDescricao() {
		return descricao;
	}

	public Double getValor() {
		return valor;
	}
}
