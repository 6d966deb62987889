/*
 * Holds one per-client setting row in the ORMLite table parametrocliente, tying a client of a
 * company and branch to a codigoMacro value and a price table code. In equals, identity is the
 * company, branch and client triple, or an equal id.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "parametrocliente")
public class ParametroCliente implements IEntidade {

    private static final long serialVersionUID = 1050730159105409675L;

    /**
     * The caller supplies this key; ORMLite does not generate it.
     */
    @DatabaseField(id = true)
    private long id;

    /**
     * Unlike the other entities, these fields have no initializers, so the ints start at 0 and
     * codigoMacro at null until they are set or loaded.
     */
    @DatabaseField(columnName = "codemp")
    private int codigoEmpresa;

    @DatabaseField(columnName = "codfil")
    private int codigoFilial;

    @DatabaseField(columnName = "codcli")
    private int codigoCliente;

    @DatabaseField(columnName = "codmac")
    private String codigoMacro;

    @DatabaseField(columnName = "codtab")
    private int codigoTabelaPreco;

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

    public int getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(int codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getCodigoMacro() {
        return codigoMacro;
    }

    public void setCodigoMacro(String codigoMacro) {
        this.codigoMacro = codigoMacro;
    }

    public int getCodigoTabelaPreco() {
        return codigoTabelaPreco;
    }

    public void setCodigoTabelaPreco(int codigoTabelaPreco) {
        this.codigoTabelaPreco = codigoTabelaPreco;
    }

    @Override
    public String toString() {
        // Prints only the client code, so rows for the same client in different companies or
        // branches print identically.
        return String.valueOf(codigoCliente);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        ParametroCliente other = (ParametroCliente) obj;
        // The price table and codigoMacro take no part in equality, so two rows that differ only
        // there are equal.
        return (other.codigoEmpresa == this.codigoEmpresa && other.codigoFilial == this.codigoFilial &&
                other.codigoCliente == this.codigoCliente) ||
                other.id == this.id;
    }
}
