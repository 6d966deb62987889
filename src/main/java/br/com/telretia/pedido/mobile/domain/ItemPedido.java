/*
 * Persists one order line through ORMLite in table itenspedidos and renders it both as a
 * pipe-separated export record and as a short label. The public column constants repeat the mapped
 * column names so query code can refer to them without literals. The numeric amounts are nullable
 * Float objects whose getters turn null into 0, while toTXT reads the raw fields. In equals,
 * identity rests on company, branch, sequence and one of the two order codes, or on id.
 */
package br.com.telretia.pedido.mobile.domain;

import br.com.telretia.pedido.mobile.util.Util;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "itenspedidos")
public class ItemPedido implements IEntidade {

    public static final String COL_CODIGO_SEQ_ITEM = "codseq";
    public static final String COL_NUMERO_ITEM_PEDIDO = "numite";
    public static final String COL_QUANTIDADE_ITEM = "pecped";
    public static final String COL_VALOR_UNITARIO_ITEM = "valuni";
    public static final String COL_VALOR_TOTAL_ITEM = "valtot";
    public static final String COL_DESC_COMPLEMENTAR = "dcopro";
    public static final String COL_DESCRICAO_TECNICA = "destec";
    private static final long serialVersionUID = -169983704891012745L;

    /**
     * With id = true and no generated id, ORMLite does not assign this key; the caller must set it
     * through setId before the row is created, and it stays 0 otherwise.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField(columnName = "codemp")
    private int codigoEmpresa = 0;

    @DatabaseField(columnName = "codfil")
    private int codigoFilial = 0;

    @DatabaseField(columnName = "codped")
    private int codigoPedido = 0;

    /**
     * This is the second order key. toTXT writes this code in every record, and toString falls
     * back to it when codigoPedido is 0 or negative.
     */
    @DatabaseField(columnName = "cpedex")
    private int codigoPedidoInterno = 0;

    @DatabaseField(columnName = "codseq")
    private int codigoSequencia = 0;

    @DatabaseField(columnName = "codpro")
    private String codigoProduto = "";

    @DatabaseField(columnName = "numite")
    private int numeroItem = 0;

    /**
     * FLOAT_OBJ lets the column hold NULL, which loads as a null Float; the field starts at 0, so
     * a freshly built item is not null here.
     */
    @DatabaseField(columnName = "pecped", dataType = DataType.FLOAT_OBJ)
    private Float quantidade = (float) 0;

    @DatabaseField(columnName = "valtot", dataType = DataType.FLOAT_OBJ)
    private Float valorTotal = (float) 0;

    @DatabaseField(columnName = "valuni", dataType = DataType.FLOAT_OBJ)
    private Float valorUnitario = (float) 0;

    @DatabaseField(columnName = "dcopro", defaultValue = "")
    private String descricaoComplementar = "";

    @DatabaseField(columnName = "destec")
    private String descricaoTecnica = "";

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

    public int getCodigoPedido() {
        return codigoPedido;
    }

    public void setCodigoPedido(int codigoPedido) {
        this.codigoPedido = codigoPedido;
    }

    public int getCodigoPedidoInterno() {
        return codigoPedidoInterno;
    }

    public void setCodigoPedidoInterno(int codigoPedidoInterno) {
        this.codigoPedidoInterno = codigoPedidoInterno;
    }

    public int getCodigoSequencia() {
        return codigoSequencia;
    }

    public void setCodigoSequencia(int codigoSequencia) {
        this.codigoSequencia = codigoSequencia;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public int getNumeroItem() {
        return numeroItem;
    }

    public void setNumeroItem(int numeroItem) {
        this.numeroItem = numeroItem;
    }

    public Float getQuantidade() {
        // The int 0 is promoted to float and boxed, so callers get 0.0 instead of null and can do
        // arithmetic without a null check; valorTotal and valorUnitario follow the same pattern.
        return (quantidade == null) ? 0 : quantidade;
    }

    public void setQuantidade(Float quantidade) {
        this.quantidade = quantidade;
    }

    public Float getValorTotal() {
        return (valorTotal == null) ? 0 : valorTotal;
    }

    public void setValorTotal(Float valorTotal) {
        this.valorTotal = valorTotal;
    }

    public Float getValorUnitario() {
        return (valorUnitario == null) ? 0 : valorUnitario;
    }

    public void setValorUnitario(Float valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public String getDescricaoComplementar() {
        return descricaoComplementar;
    }

    public void setDescricaoComplementar(String descricaoComplementar) {
        this.descricaoComplementar = descricaoComplementar;
    }

    public String getDescricaoTecnica() {
        return descricaoTecnica;
    }

    public void setDescricaoTecnica(String descricaoTecnica) {
        this.descricaoTecnica = descricaoTecnica;
    }

    /**
     * Builds a type-30 record of pipe-separated fields in a fixed order, using the internal order
     * code rather than codped. Example: "30|1|2|15|3|1|ABC|2.0|5.5|11.0||". Null Float fields are
     * written as "null", and a null descricaoTecnica leaves the last field empty. Any exception
     * returns "" instead of a partial record.
     */
    public String toTXT() {

        StringBuilder retorno = new StringBuilder();

        retorno.append(Util.INDICE_REGISTRO_ITEM_PEDIDO + "|");

        try {

            retorno.append(codigoEmpresa);
            retorno.append("|");

            retorno.append(codigoFilial);
            retorno.append("|");

            retorno.append(codigoPedidoInterno);
            retorno.append("|");

            retorno.append(numeroItem);
            retorno.append("|");

            retorno.append(codigoSequencia);
            retorno.append("|");

            retorno.append(codigoProduto);
            retorno.append("|");

            retorno.append(quantidade);
            retorno.append("|");

            retorno.append(valorUnitario);
            retorno.append("|");

            retorno.append(valorTotal);
            retorno.append("|");

            // There is no null check here, so a null descricaoComplementar is appended as the text
            // null, unlike descricaoTecnica below.
            retorno.append(descricaoComplementar);
            retorno.append("|");
            // Blank or whitespace-only technical text is skipped, which leaves the record ending
            // in the separator; non-blank text goes through Util.trataCampoEdit before it is
            // written.
            if (descricaoTecnica != null && !descricaoTecnica.trim().isEmpty()) {
                retorno.append(Util.trataCampoEdit(descricaoTecnica));
            }

            return retorno.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public String toString() {
        // The external order code is used when it is positive; for example, codigoPedido 0,
        // codigoPedidoInterno 15, numeroItem 3 and product ABC give 15-3-ABC.
        return ((codigoPedido <= 0) ? codigoPedidoInterno : codigoPedido) + "-" + numeroItem + "-" + codigoProduto;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        ItemPedido other = (ItemPedido) obj;

        // Either order code can establish the match, but only when it is positive: with
        // codigoPedido 0 on both sides the external code is ignored, and codigoPedidoInterno must
        // match and be above 0. Failing that key, an equal id alone makes the items equal.
        return (other.codigoEmpresa == this.codigoEmpresa && other.codigoFilial == this.codigoFilial &&
                ((other.codigoPedido == this.codigoPedido && this.codigoPedido > 0) ||
                        (other.codigoPedidoInterno == this.codigoPedidoInterno &&
                                other.codigoPedidoInterno > 0)) &&
                other.codigoSequencia == this.codigoSequencia) ||
                other.id == this.id;
    }
}
