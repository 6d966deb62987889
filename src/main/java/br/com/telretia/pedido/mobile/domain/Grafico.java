package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Gráfico enviado pelo servidor; seus valores ficam em ItemGrafico.
 */
@DatabaseTable(tableName = "grafico")
public class Grafico implements IEntidade {

	private static final long serialVersionUID = 2294470372417805561L;

	public static final String COL_CODIGO_GRAFICO = "codigografico";

	@DatabaseField(id = true)
	private long id;

	@DatabaseField(columnName = COL_CODIGO_GRAFICO)
	private int codigoGrafico = 0;

	/**
	 * "P" pizza or "B" barra.
	 */
	@DatabaseField(columnName = "tipo")
	private String tipo = "";

	@DatabaseField(columnName = "titulo")
	private String titulo = "";

	public int getCodigoGrafico() {
		return codigoGrafico;
	}

	public String getTipo() {
		return tipo;
	}

	public String getTitulo() {
		return titulo;
	}

	@Override
	public String toString() {
		return this.titulo;
	}

	/**
	 * Equal when the chart codes match, or else when the ids match. Null is never equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		Grafico outro = (Grafico) o;
		if (outro.codigoGrafico == this.codigoGrafico)
			return true;
		return outro.id == this.id;
	}
}
