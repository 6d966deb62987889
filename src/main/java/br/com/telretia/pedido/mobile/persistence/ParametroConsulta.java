/*
 * Describes one filter condition for a query: a comparison type, a column, the values to compare
 * with, and how it joins the previous condition.
 */
package br.com.telretia.pedido.mobile.persistence;

public class ParametroConsulta {
	public static enum TipoParametro{
		IGUAL, DIFERENTE, LIKE, BETWEEN, MAIOR_IGUAL, MAIOR, MENOR_IGUAL, MENOR, ISNULL, ISNOTNULL, NOTIN, IN
	};
	
    public static enum TipoClausula{
        AND, OR, VAZIO
    };

	public TipoParametro tipo = TipoParametro.IGUAL;
	public String nomeColuna = "";

    /**
     * VAZIO is the default, so a condition built with the three-argument constructor carries no
     * AND or OR connector.
     */
    public TipoClausula tipoClausula = TipoClausula.VAZIO;

	/**
	 * Left null by the no-argument constructor. The number of values needed depends on the
	 * comparison type.
	 */
	public Object[] valores;
	
	public ParametroConsulta() {}
	public ParametroConsulta(TipoParametro tipo, String nomeColuna, Object[] valores) {
		this.tipo = tipo;
		this.nomeColuna = nomeColuna;
		this.valores = valores;
	}

    public ParametroConsulta(TipoParametro tipo, String nomeColuna, Object[] valores, TipoClausula clausula) {
        this(tipo, nomeColuna, valores);
        this.tipoClausula = clausula;
    }
}
