/*
 * Maps one order to the ORMLite table pedidos and turns it into text for sending. Most fields are
 * codes for company, branch, customer, representative, carrier, payment, billing, price table and
 * macro, plus typing and sending coordinates and emission and delivery dates. toTXT writes the
 * order as two pipe-separated records: a header line, then an observation line. toJSON carries
 * only id, order code, company and branch. equals tries the order code first, then the internal
 * code, then the id.
 */
package br.com.telretia.pedido.mobile.domain;

import br.com.telretia.pedido.mobile.util.Util;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "pedidos")
public class Pedido implements IEntidade {
    private static final long serialVersionUID = 1L;

    public static final String COL_CODIGO_PEDIDO = "codped";

    public static final String COL_CODIGO_PEDIDO_INTERNO = "cpedex";

    public static final String COL_VALOR_PEDIDO = "valped";

    public static final String COL_FLAG_TRANSMITIDO = "flgtra";
    public static final String COL_DESCRICAO_BREVE = "desped";
    public static final String COL_DATA_EMISSAO = "datemi";
    public static final String COL_DATA_ENTREGA = "datent";

    public static final String COL_LATITUDE_TRANSMISSAO = "latitudetransmissao";
    public static final String COL_LONGITUDE_TRANSMISSAO = "longitudetransmissao";

    /**
     * The key is not generated by the table; it is whatever setId stored before saving, or 0 if
     * setId was never called.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField(columnName = "codemp")
    private int codigoEmpresa = 0;
    @DatabaseField(columnName = "codfil")
    private int codigoFilial = 0;
    /**
     * A code of 0, which is also the column default, counts as no code: equals only matches on
     * this field when it is above 0.
     */
    @DatabaseField(columnName = "codped", defaultValue = "0")
    private int codigoPedido = 0;
    /**
     * Same rule as codigoPedido: 0 means unset. toTXT sends this internal code, not codigoPedido.
     */
    @DatabaseField(columnName = "cpedex", defaultValue = "0")
    private int codigoPedidoInterno = 0;
    @DatabaseField(columnName = "codtra")
    private int codigoTransportadora = 0;
    @DatabaseField(columnName = "codtab")
    private int codigoTabelaPreco = 0;
    @DatabaseField(columnName = "codpgt")
    private String codigoCondPagto = "";
    @DatabaseField(columnName = "codmac")
    private String codigoMacro = "";
    @DatabaseField(columnName = "codcli")
    private int codigoCliente = 0;
    @DatabaseField(columnName = "codrep")
    private int codigoRepresentante = 0;
    @DatabaseField(columnName = "obsped")
    private String observacaoPedido = "";
    /**
     * Boxed, so the column may hold null; StringBuilder then writes the text null in toTXT.
     */
    @DatabaseField(columnName = "valped", dataType = DataType.FLOAT_OBJ)
    private Float valorPedido = 0f;
    /**
     * Starts as N both in memory and as the column default.
     */
    @DatabaseField(columnName = "flgtra", dataType = DataType.STRING, defaultValue = "N")
    private String flagTransmitido = "N";
    @DatabaseField(columnName = "codcob")
    private String codigoCobranca = "";
    @DatabaseField(columnName = "latitudedigitacao", dataType = DataType.DOUBLE_OBJ)
    private Double latitudeDigitacao = 0d;
    @DatabaseField(columnName = "longitudedigitacao", dataType = DataType.DOUBLE_OBJ)
    private Double longitudeDigitacao = 0d;
    @DatabaseField(columnName = "latitudetransmissao", dataType = DataType.DOUBLE_OBJ)
    private Double latitudeTransmissao = 0d;
    @DatabaseField(columnName = "longitudetransmissao", dataType = DataType.DOUBLE_OBJ)
    private Double longitudeTransmissao = 0d;
    /**
     * Written as the last field of the header record, with no | after it.
     */
    @DatabaseField(columnName = "codvis", dataType = DataType.LONG)
    private long codigoVisita = 0;
    @DatabaseField(columnName = "desped", dataType = DataType.STRING, defaultValue = "")
    private String descricaoBreve = "";
    /**
     * Set to the moment the object is built, but the column keeps only the yyyy-MM-dd text, so the
     * time of day is gone after a save and reload; dataEntrega below behaves the same way.
     */
    @DatabaseField(columnName = "datemi", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date dataEmissao = Calendar.getInstance(Locale.getDefault()).getTime();
    @DatabaseField(columnName = "datent", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date dataEntrega = Calendar.getInstance(Locale.getDefault()).getTime();

    public Pedido() {
    }

    /**
     * Puts only id, codped, codemp and codfil into a JSON object. If a put throws JSONException,
     * the stack trace is printed and an empty string is returned instead.
     */
    public String toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", this.id);
            obj.put("codped", this.getCodigoPedido());
            obj.put("codemp", this.getCodigoEmpresa());
            obj.put("codfil", this.getCodigoFilial());
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The header record is the prefix constant, then 18 values joined by | in fixed order.
     * Position is the only thing that identifies each value, so inserting a field shifts every
     * value after it.
     */
    public String toTXT() {
        StringBuilder sb = new StringBuilder();
        sb.append(Util.INDICE_REGISTRO_PEDIDO + "|");
        try {
            sb.append(this.codigoEmpresa).append("|");
            sb.append(this.codigoFilial).append("|");
            sb.append(this.codigoPedidoInterno).append("|");
            sb.append(this.codigoCliente).append("|");
            sb.append(this.codigoRepresentante).append("|");
            sb.append(this.codigoTransportadora).append("|");
            sb.append(this.codigoCondPagto).append("|");
            sb.append(this.codigoCobranca).append("|");
            sb.append(this.codigoTabelaPreco).append("|");
            sb.append(this.codigoMacro).append("|");
            sb.append(Util.converteData(this.dataEmissao)).append("|");
            sb.append(Util.converteData(this.dataEntrega)).append("|");
            // Float and Double values are written in Java's default text form, e.g. 12.5f gives
            // 12.5 and 0d gives 0.0.
            sb.append(this.valorPedido).append("|");
            sb.append(this.latitudeDigitacao).append("|");
            sb.append(this.longitudeDigitacao).append("|");
            sb.append(this.latitudeTransmissao).append("|");
            sb.append(this.longitudeTransmissao).append("|");
            sb.append(this.codigoVisita);

            // A newline separates the header from the observation record, which is why newlines
            // inside the observation are flattened below.
            sb.append("\n" + Util.INDICE_REGISTRO_OBS_PEDIDO + "|");

            // A blank or null observation still emits the "12|" line, with nothing after it.
            if (this.observacaoPedido != null && this.observacaoPedido.trim().length() > 0) {
                // After trimming, carriage returns, tabs and newlines each become a space so the
                // observation stays on one line; e.g. "entregar\r\ncedo" becomes "entregar  cedo"
                // with two spaces.
                sb.append(this.observacaoPedido.trim().replaceAll("\r", " ").replaceAll("\t", " ")
                        .replaceAll("\n", " "));
            }

        } catch (Exception e) {
            // Any exception while building throws away the partial text and returns an empty
            // string.
            e.printStackTrace();
            return "";
        }

        return sb.toString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCodigoPedidoInterno() {
        return codigoPedidoInterno;
    }

    public void setCodigoPedidoInterno(int codigoPedidoInterno) {
        this.codigoPedidoInterno = codigoPedidoInterno;
    }

    public String getFlagTransmitido() {
        return flagTransmitido;
    }

    public void setFlagTransmitido(String flagTransmitido) {
        this.flagTransmitido = flagTransmitido;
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

    public Date getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(Date dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public Date getDataEntrega() {
        return dataEntrega;
    }

    public void setDataEntrega(Date dataEntrega) {
        this.dataEntrega = dataEntrega;
    }

    public int getCodigoTransportadora() {
        return codigoTransportadora;
    }

    public void setCodigoTransportadora(int codigoTransportadora) {
        this.codigoTransportadora = codigoTransportadora;
    }

    public int getCodigoTabelaPreco() {
        return codigoTabelaPreco;
    }

    public void setCodigoTabelaPreco(int codigoTabelaPreco) {
        this.codigoTabelaPreco = codigoTabelaPreco;
    }

    public String getCodigoCondPagto() {
        return codigoCondPagto;
    }

    public void setCodigoCondPagto(String codigoCondPagto) {
        this.codigoCondPagto = codigoCondPagto;
    }

    public int getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(int codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public int getCodigoRepresentante() {
        return codigoRepresentante;
    }

    public void setCodigoRepresentante(int codigoRepresentante) {
        this.codigoRepresentante = codigoRepresentante;
    }

    public String getCodigoMacro() {
        return codigoMacro;
    }

    public void setCodigoMacro(String codigoMacro) {
        this.codigoMacro = codigoMacro;
    }

    public String getObservacaoPedido() {
        return observacaoPedido;
    }

    public void setObservacaoPedido(String observacaoPedido) {
        this.observacaoPedido = observacaoPedido;
    }

    public Float getValorPedido() {
        return valorPedido;
    }

    public void setValorPedido(Float valorPedido) {
        this.valorPedido = valorPedido;
    }

    public String getCodigoCobranca() {
        return codigoCobranca;
    }

    public void setCodigoCobranca(String codigoCobranca) {
        this.codigoCobranca = codigoCobranca;
    }

    public Double getLatitudeDigitacao() {
        return latitudeDigitacao;
    }

    public void setLatitudeDigitacao(Double latitudeDigitacao) {
        this.latitudeDigitacao = latitudeDigitacao;
    }

    public Double getLongitudeDigitacao() {
        return longitudeDigitacao;
    }

    public void setLongitudeDigitacao(Double longitudeDigitacao) {
        this.longitudeDigitacao = longitudeDigitacao;
    }

    public Double getLatitudeTransmissao() {
        return latitudeTransmissao;
    }

    public void setLatitudeTransmissao(Double latitudeTransmissao) {
        this.latitudeTransmissao = latitudeTransmissao;
    }

    public Double getLongitudeTransmissao() {
        return longitudeTransmissao;
    }

    public void setLongitudeTransmissao(Double longitudeTransmissao) {
        this.longitudeTransmissao = longitudeTransmissao;
    }

    public long getCodigoVisita() {
        return codigoVisita;
    }

    public void setCodigoVisita(long codigoVisita) {
        this.codigoVisita = codigoVisita;
    }

    public String getDescricaoBreve() {
        return descricaoBreve;
    }

    public void setDescricaoBreve(String descricaoBreve) {
        this.descricaoBreve = descricaoBreve;
    }

    @Override
    public String toString() {
        // Joins codigoPedido, the Date.toString form of dataEntrega and codigoCliente with
        // hyphens.
        return this.codigoPedido + "-" + this.dataEntrega.toString() + "-"
                + this.codigoCliente;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else {
            Pedido pedido = (Pedido) o;
            // Three rules are tried in turn: same company, branch and positive codigoPedido; else
            // same company, branch and positive codigoPedidoInterno; else same id. E.g. two orders
            // in company 1, branch 2 with codped 0 and cpedex 7 both fail the first rule and match
            // on the second.
            if ((pedido.codigoEmpresa == this.codigoEmpresa)
                    && (pedido.codigoFilial == this.codigoFilial)
                    && (pedido.codigoPedido == this.codigoPedido)
                    && (pedido.codigoPedido > 0)) {
                return true;
            } else if ((pedido.codigoEmpresa == this.codigoEmpresa)
                    && (pedido.codigoFilial == this.codigoFilial)
                    && (pedido.codigoPedidoInterno == this.codigoPedidoInterno)
                    && (pedido.codigoPedidoInterno > 0)) {
                return true;
            } else if (pedido.id == this.id) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Uses only company and branch, e.g. company 1 and branch 2 give 31 * 1 + 2 = 33, so every
        // order of one branch shares a hash.
        return 31 * codigoEmpresa + codigoFilial;
    }
}
