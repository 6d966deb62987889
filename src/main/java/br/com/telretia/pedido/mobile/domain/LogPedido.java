/*
 * Stores a dated text entry about an order in the ORMLite table logpedidos, with a free
 * description and a short justification. A new entry takes the current moment as its date, but the
 * column keeps only the day. toString gives a short label, and equals identifies an entry by
 * company, branch, order and date, or by id.
 */
package br.com.telretia.pedido.mobile.domain;

import br.com.telretia.pedido.mobile.util.Util;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@DatabaseTable(tableName = "logpedidos")
public class LogPedido implements IEntidade {

    private static final long serialVersionUID = -511132353155797281L;

    public static final String COL_DESCRICAO_LOG = "deslog";

    /**
     * The caller assigns this key; ORMLite does not generate it.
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
     * The initializer runs once per new object. Because DATE_STRING with yyyy-MM-dd persists only
     * the day, an entry read back has its time of day dropped and will not equal an unsaved copy
     * that still holds the original time.
     */
    @DatabaseField(columnName = "datlog", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date dataLog = Calendar.getInstance(Locale.getDefault()).getTime();

    @DatabaseField(columnName = "deslog", dataType = DataType.LONG_STRING, width = 600)
    private String descricaoLog;

    @DatabaseField(columnName = "juslog", width = 50)
    private String justificativaLog;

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

    public Date getDataLog() {
        return dataLog;
    }

    public void setDataLog(Date dataLog) {
        this.dataLog = dataLog;
    }

    public String getDescricaoLog() {
        return descricaoLog;
    }

    public void setDescricaoLog(String descricaoLog) {
        this.descricaoLog = descricaoLog;
    }

    public String getJustificativaLog() {
        return justificativaLog;
    }

    public void setJustificativaLog(String justificativaLog) {
        this.justificativaLog = justificativaLog;
    }

    @Override
    public String toString() {
        // descricaoLog must be set before calling, because trim runs on it directly. The label
        // keeps at most 25 characters after trimming; for example, '  Pedido cancelado pelo
        // cliente no balcao ' keeps 'Pedido cancelado pelo cli'.
        String descricao = descricaoLog.trim();
        return codigoPedido + "-" + Util.converteData(dataLog) + "-" + descricao.substring(0, Math.min(25, descricao.length()));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        LogPedido other = (LogPedido) obj;
        // Dates are compared by value, two null dates counting as a match. Otherwise equality
        // rests on id alone.
        return (other.codigoEmpresa == this.codigoEmpresa && other.codigoFilial == this.codigoFilial &&
                other.codigoPedido == this.codigoPedido &&
                (other.dataLog == null ? this.dataLog == null : other.dataLog.equals(this.dataLog))) ||
                other.id == this.id;
    }
}
