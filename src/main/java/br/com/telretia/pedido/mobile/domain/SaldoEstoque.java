/*
 * Maps one stock balance row of saldosestoque, identified by company, branch and product code,
 * with the available quantity and a note. Only id has accessors; the other fields are filled by
 * ORMLite and read here only by toString and equals.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "saldosestoque")
public class SaldoEstoque implements IEntidade{
	private static final long serialVersionUID = -2577190118909675572L;

	public static final String COL_OBS_SALDO_ESTOQUE = "obssal";
	public static final String COL_QTD_DISPONIVEL = "qtddis";
	
	@DatabaseField(id = true)
	private long id;
	@DatabaseField(columnName = "codemp")
	private int codigoEmpresa = 0;
	@DatabaseField(columnName = "codfil")
	private int codigoFilial = 0;
	@DatabaseField(columnName = "codpro")
	private String codigoProduto = "";
	@DatabaseField(columnName = "qtddis", dataType=DataType.FLOAT_OBJ)
	private Float quantidadeDisponivel = 0f;
	@DatabaseField(columnName = "obssal")
	private String observacaoSaldo = "";

	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	@Override
	public String toString() {
		// Joins the product code and quantity with a hyphen, e.g. "A10-5.0".
		return this.codigoProduto + "-"
				+ this.quantidadeDisponivel;				
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else {
			SaldoEstoque saldoEstoque = (SaldoEstoque) o;
			// Company, branch and product code must all match, and two null product codes count as
			// equal; only when that fails are the ids compared.
			if ((saldoEstoque.codigoEmpresa == this.codigoEmpresa)&&(saldoEstoque.codigoFilial == this.codigoFilial) &&(saldoEstoque.codigoProduto == null ? this.codigoProduto == null : saldoEstoque.codigoProduto.equals(this.codigoProduto))) {
				return true;
			} else if(saldoEstoque.id == this.id){
				return true;
			} else {
				return false;
			}
		}
	}
}
