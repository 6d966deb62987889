/*
 * Maps one product price within a price table to the ORMLite table itenstabpreco, keyed in
 * business terms by company, branch, table code and product code. COL_VALOR_ITEM names the price
 * column for use in queries. In equals, either that business key or the id establishes identity.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "itenstabpreco")
public class ItemTabelaPreco implements IEntidade {

    private static final long serialVersionUID = 1L;

    public static final String COL_VALOR_ITEM = "valpre";

    /**
     * ORMLite does not generate this key, so the caller supplies it before insert.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField(columnName = "codemp")
    private int codigoEmpresa = 0;

    @DatabaseField(columnName = "codfil")
    private int codigoFilial = 0;

    @DatabaseField(columnName = "codtab")
    private int codigoTabelaPreco;

    @DatabaseField(columnName = "codpro")
    private String codigoProduto;

    @DatabaseField(columnName = "valpre", dataType = DataType.FLOAT_OBJ)
    private Float valor = Float.valueOf(0);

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

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public Float getValor() {
        // Returns the raw value, so a NULL valpre column comes back as null here, unlike the
        // zero-defaulting getters of ItemPedido.
        return valor;
    }

    public void setValor(Float valor) {
        this.valor = valor;
    }

    @Override
    public String toString() {
        // Joins the product code and the price; for example, P1 and 12.5 give P1-12.5, and either
        // part may print as null.
        return codigoProduto + "-" + valor;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        ItemTabelaPreco other = (ItemTabelaPreco) obj;
        // Product codes are compared by value, and two null codes count as a match; an equal id
        // alone also suffices.
        return (other.codigoEmpresa == this.codigoEmpresa && other.codigoFilial == this.codigoFilial &&
                other.codigoTabelaPreco == this.codigoTabelaPreco &&
                (other.codigoProduto == null ? this.codigoProduto == null
                        : other.codigoProduto.equals(this.codigoProduto))) ||
                other.id == this.id;
    }
}
