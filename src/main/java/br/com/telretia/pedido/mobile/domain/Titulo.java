package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Rows live in table "titulos"; the COL_* constants at the end must keep matching the columnName
 * values below.
 */
@DatabaseTable(tableName = "titulos")
public class Titulo implements IEntidade {

	private static final long serialVersionUID = -1359425310693322457L;

	@DatabaseField(id = true)
	private long id;
	
	@DatabaseField(columnName = "codemp")
	private int codigoEmpresa;
	
	@DatabaseField(columnName = "codfil")
	private int codigoFilial;
	
	@DatabaseField(columnName = "numtit")
	private String numeroTitulo;
	
	@DatabaseField(columnName = "codcli")
	private int codigoCliente;
	
	@DatabaseField(columnName = "codcob")
	private String codigoCobranca;
	
	/**
	 * Stored as text in yyyy-MM-dd, so any time of day on the Date is dropped when the row is
	 * saved.
	 */
	@DatabaseField(columnName = "datemi", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
	private Date dataEmissao;
	
	@DatabaseField(columnName = "datven", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
	private Date dataVencimento;
	
	@DatabaseField(columnName = "histit")
	private String historicoTitulo;
	
	@DatabaseField(columnName = "obstit")
	private String observacaoTitulo;
	
	/**
	 * FLOAT_OBJ keeps the three amounts nullable, so getters may return null and callers must
	 * check before unboxing.
	 */
	@DatabaseField(columnName = "valtit", dataType = DataType.FLOAT_OBJ)
	private Float valorTitulo;
	
	@DatabaseField(columnName = "valabe", dataType = DataType.FLOAT_OBJ)
	private Float valorAberto;
	
	@DatabaseField(columnName = "valpag", dataType = DataType.FLOAT_OBJ)
	private Float valorPago;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the codigoEmpresa
	 */
	public int getCodigoEmpresa() {
		return codigoEmpresa;
	}

	/**
	 * @param codigoEmpresa the codigoEmpresa to set
	 */
	public void setCodigoEmpresa(int codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}

	/**
	 * @return the codigoFilial
	 */
	public int getCodigoFilial() {
		return codigoFilial;
	}

	/**
	 * @param codigoFilial the codigoFilial to set
	 */
	public void setCodigoFilial(int codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	/**
	 * @return the numeroTitulo
	 */
	public String getNumeroTitulo() {
		return numeroTitulo;
	}

	/**
	 * @param numeroTitulo the numeroTitulo to set
	 */
	public void setNumeroTitulo(String numeroTitulo) {
		this.numeroTitulo = numeroTitulo;
	}

	/**
	 * @return the codigoCliente
	 */
	public int getCodigoCliente() {
		return codigoCliente;
	}

	/**
	 * @param codigoCliente the codigoCliente to set
	 */
	public void setCodigoCliente(int codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	/**
	 * @return the codigoCobranca
	 */
	public String getCodigoCobranca() {
		return codigoCobranca;
	}

	/**
	 * @param codigoCobranca the codigoCobranca to set
	 */
	public void setCodigoCobranca(String codigoCobranca) {
		this.codigoCobranca = codigoCobranca;
	}

	/**
	 * @return the dataEmissao
	 */
	public Date getDataEmissao() {
		return dataEmissao;
	}

	/**
	 * @param dataEmissao the dataEmissao to set
	 */
	public void setDataEmissao(Date dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	/**
	 * @return the dataVencimento
	 */
	public Date getDataVencimento() {
		return dataVencimento;
	}

	/**
	 * @param dataVencimento the dataVencimento to set
	 */
	public void setDataVencimento(Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	/**
	 * @return the historicoTitulo
	 */
	public String getHistoricoTitulo() {
		return historicoTitulo;
	}

	/**
	 * @param historicoTitulo the historicoTitulo to set
	 */
	public void setHistoricoTitulo(String historicoTitulo) {
		this.historicoTitulo = historicoTitulo;
	}

	/**
	 * @return the observacaoTitulo
	 */
	public String getObservacaoTitulo() {
		return observacaoTitulo;
	}

	/**
	 * @param observacaoTitulo the observacaoTitulo to set
	 */
	public void setObservacaoTitulo(String observacaoTitulo) {
		this.observacaoTitulo = observacaoTitulo;
	}

	/**
	 * @return the valorAberto
	 */
	public Float getValorAberto() {
		return valorAberto;
	}

	/**
	 * @param valorAberto the valorAberto to set
	 */
	public void setValorAberto(Float valorAberto) {
		this.valorAberto = valorAberto;
	}
	
	/**
	 * @return the valorPago
	 */
	public Float getValorPago() {
		return valorPago;
	}

	/**
	 * @param valorPago the valorPago to set
	 */
	public void setValorPago(Float valorPago) {
		this.valorPago = valorPago;
	}

	/**
	 * @return the valorTitulo
	 */
	public Float getValorTitulo() {
		return valorTitulo;
	}

	/**
	 * @param valorTitulo the valorTitulo to set
	 */
	public void setValorTitulo(Float valorTitulo) {
		this.valorTitulo = valorTitulo;
	}

	/**
	 * Renders number and client, e.g. numeroTitulo "123" and codigoCliente 45 give "123-45".
	 */
	public String toString() {
		return this.numeroTitulo + "-" + this.codigoCliente;
	}

	/**
	 * Equal when title number, company, branch and client all match, otherwise when the ids match.
	 * Only a Titulo or null may be passed, as any other type fails the cast, and the argument's
	 * numeroTitulo must not be null.
	 */
	@Override
	public boolean equals(Object object) { 
		if (object == null) return false; 
		Titulo titulo = (Titulo) object; 
		if (titulo.numeroTitulo.equals(this.numeroTitulo) &&
			titulo.codigoEmpresa == this.codigoEmpresa &&
			titulo.codigoFilial == this.codigoFilial &&
			titulo.codigoCliente == this.codigoCliente) 
			return true;
		return (titulo.id == this.id);
	}

	/**
	 * Column names for building queries; each must equal the columnName on its field.
	 */
	public static final String COL_NRO_TITULO = "numtit";
	public static final String COL_DATA_EMISSAO = "datemi";
	public static final String COL_DATA_VENCIMENTO = "datven";
	public static final String COL_VALOR_TITULO = "valtit";
	
}
