/*
 * Maps a price-table row of tabelaspreco, identified within a company and branch by its codtab
 * number, with its name in destab. The two COL_ constants repeat those column names. Accessors are
 * plain get and set methods. equals compares company, branch and table code before falling back to
 * id.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tabelaspreco")
public class TabelaPreco implements IEntidade{
	private static final long serialVersionUID = 1440829821871934411L;
    public static final String COL_DESCRICAO_TABELA_PRECO = "destab";
    public static final String COL_CODIGO_TABELA_PRECO = "codtab";
    
	/**
	 * The key is supplied through setId rather than generated by the table.
	 */
	@DatabaseField(id = true)
	private long id;
	
	@DatabaseField(columnName = "codemp")
	private int codigoEmpresa = 0;
	
	@DatabaseField(columnName = "codfil")
	private int codigoFilial = 0;
	
	/**
	 * No initializer, so the code is 0 until set or loaded, and nomeTabelaPreco starts as null;
	 * toString on a fresh object therefore gives "0-null".
	 */
	@DatabaseField(columnName = "codtab")
	private int codigoTabelaPreco;
	
	@DatabaseField(columnName = "destab")
	private String nomeTabelaPreco;
	
	
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	
	public int getCodigoEmpresa() {
		return codigoEmpresa;
	}
	public void setCodigoEmpresa(int codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}
	public int getCodigoFilial() {
		return codigoFilial;
	}
	public void setCodigoFilial(int codigoFilial) {
		this.codigoFilial = codigoFilial;
	}
	public int getCodigoTabelaPreco() {
		return codigoTabelaPreco;
	}
	public void setCodigoTabelaPreco(int codigoTabelaPreco) {
		this.codigoTabelaPreco = codigoTabelaPreco;
	}
	public String getNomeTabelaPreco() {
		return nomeTabelaPreco;
	}
	public void setNomeTabelaPreco(String nomeTabelaPreco) {
		this.nomeTabelaPreco = nomeTabelaPreco;
	}
	@Override
	public String toString() {
		return this.codigoTabelaPreco + "-" + this.nomeTabelaPreco;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else {
			TabelaPreco tabelaPreco = (TabelaPreco) o;
			// All three codes must match, e.g. company 1, branch 1, table 3 against the same three
			// values is equal whatever the ids and names.
			if((tabelaPreco.codigoEmpresa == this.codigoEmpresa)&&
					(tabelaPreco.codigoFilial == this.codigoFilial)&&
					(tabelaPreco.codigoTabelaPreco == this.codigoTabelaPreco)){
				return true;
			} else if(tabelaPreco.id == this.id) {
				return true;
			} else { 
				return false;
			}
		}
	}
	
	

}
