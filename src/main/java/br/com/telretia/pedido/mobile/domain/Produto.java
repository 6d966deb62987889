/*
 * Maps a row of the produtos table: product code, unit, name, family code, corflag value and
 * technical description, plus three public fields held only in memory. Equality and hashing are
 * driven by the product code, and equals falls back to the id.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "produtos")
public class Produto implements IEntidade {
    private static final long serialVersionUID = 2096080460516557089L;

    public static final String COL_DESCRICAO_TECNICA = "destec";

    public static final String COL_UNIDADE_MEDIDA = "unimed";

    public static final String COL_NOME_PRODUTO = "despro";

    public static final String COL_CODIGO_PRODUTO = "codpro";

    /**
     * The key is supplied through setId rather than generated by the table.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField(columnName = "codpro")
    private String codigoProduto = "";

    /**
     * Column unimed defaults to an empty string, the same as the field's initial value.
     */
    @DatabaseField(columnName = "unimed", defaultValue = "")
    private String unidadeMedido = "";
    @DatabaseField(columnName = "despro")
    private String nomeProduto = "";

    @DatabaseField(columnName = "codfam")
    private String codigoFamilia = "";

    @DatabaseField(columnName = "corflag")
    private String corFlag = "";
    @DatabaseField(columnName = "destec")
    private String descricaoTecnica = "";

    // campos sem coluna no banco
    public String nomeFamilia = null;
    /**
     * preco and saldo start at 0f and are never saved, so a product freshly loaded from the table
     * shows 0 here until a caller sets them.
     */
    public Float preco = 0f;
    public Float saldo = 0f;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getUnidadeMedido() {
        return unidadeMedido;
    }

    public void setUnidadeMedido(String unidadeMedido) {
        this.unidadeMedido = unidadeMedido;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getCodigoFamilia() {
        return codigoFamilia;
    }

    public void setCodigoFamilia(String codigoFamilia) {
        this.codigoFamilia = codigoFamilia;
    }

    public String getCorFlag() {
        return corFlag;
    }

    public void setCorFlag(String corFlag) {
        this.corFlag = corFlag;
    }

    public String getDescricaoTecnica() {
        return descricaoTecnica;
    }

    public void setDescricaoTecnica(String descricaoTecnica) {
        this.descricaoTecnica = descricaoTecnica;
    }

    @Override
    public String toString() {
        return this.codigoProduto + "-" + this.nomeProduto;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else {
            Produto produto = (Produto) o;
            // Matches first on codigoProduto, with two nulls counting as equal, e.g. "A10" against
            // "A10" is equal whatever the ids. Only otherwise are the ids compared.
            if (produto.codigoProduto == null ? this.codigoProduto == null
                    : produto.codigoProduto.equals(this.codigoProduto)) {
                return true;
            } else if (produto.id == this.id) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes codigoProduto alone and gives 0 when it is null.
        return codigoProduto == null ? 0 : codigoProduto.hashCode();
    }
}
