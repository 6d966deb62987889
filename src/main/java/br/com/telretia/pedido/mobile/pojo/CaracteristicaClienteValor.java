/*
 * Builds one characteristic-and-value row from parallel arrays of column names and text values.
 * The constructor picks out each known column by its bare name and converts the text; unknown
 * columns are ignored, and a null value leaves the field at its default. The value fields have
 * setters so they can be edited, while the ids and the characteristic's description and type are
 * read-only.
 */
package br.com.telretia.pedido.mobile.pojo;

import br.com.telretia.pedido.mobile.util.Util;

import java.util.Date;

/**
 * Linha da consulta de CaracteristicaValorClienteDAO: a característica (s111ccc) com o valor do
 * cliente (s110ccc), cujas colunas vêm nulas quando o cliente ainda não tem valor.
 */
public class CaracteristicaClienteValor {

	private long idCaracteristicaValorCliente;
	private long codigoSequencia;
	private long codigoCliente;
	private long codigoRepresentante;
	private String descricaoValor = "";
	/**
	 * The Integer, Float and Date value fields stay null for a NULL column, unlike the text
	 * fields, which start as "".
	 */
	private Integer inteiroValor;
	private String textoValor = "";
	private Float numeroValor;
	private Date dataValor;
	private long codigoCaracteristica;
	private String descricaoCaracteristica = "";
	private String tipoCaracteristica = "";

	/**
	 * BaseDAO.buscaPojo passes the column names first and the values second. Columns are mapped by
	 * name, without any "table." prefix.
	 */
	public CaracteristicaClienteValor(String[] nomesColunas, String[] valores) {
		// Stops at the shorter array, so arrays of different lengths never index past either end.
		for (int i = 0; i < nomesColunas.length && i < valores.length; i++) {
			// lastIndexOf gives -1 when there is no dot, and adding 1 then keeps the whole name;
			// "s110ccc.codcli" becomes "codcli".
			String coluna = nomesColunas[i].substring(nomesColunas[i].lastIndexOf('.') + 1).trim();
			String valor = valores[i];
			if (valor == null) {
				// Skipping null keeps the defaults: "" for text, 0 for ids, and null for the
				// Integer, Float and Date values.
				continue;
			}
			if (coluna.equals("id")) {
				idCaracteristicaValorCliente = converteLong(valor);
			} else if (coluna.equals("codseq")) {
				codigoSequencia = converteLong(valor);
			} else if (coluna.equals("codcli")) {
				codigoCliente = converteLong(valor);
			} else if (coluna.equals("codrep")) {
				codigoRepresentante = converteLong(valor);
			} else if (coluna.equals("desvcc")) {
				descricaoValor = valor;
			} else if (coluna.equals("intvcc")) {
				// Goes through converteLong, so "5.0" becomes 5 and unreadable text becomes 0, not
				// null.
				inteiroValor = Integer.valueOf((int) converteLong(valor));
			} else if (coluna.equals("txtvcc")) {
				textoValor = valor;
			} else if (coluna.equals("numvcc")) {
				try {
					// Unlike the integer columns, unreadable text gives null here, not 0.
					numeroValor = Float.valueOf(valor);
				} catch (NumberFormatException e) {
					numeroValor = null;
				}
			} else if (coluna.equals("datvcc")) {
				// Same text format as CaracteristicaValorCliente.datvcc.
				dataValor = Util.converteData(valor, "yyyy-MM-dd");
			} else if (coluna.equals("codccc")) {
				codigoCaracteristica = converteLong(valor);
			} else if (coluna.equals("desccc")) {
				descricaoCaracteristica = valor;
			} else if (coluna.equals("tipccc")) {
				tipoCaracteristica = valor;
			}
		}
	}

	/**
	 * Parses the text as a double and truncates it, so "12.9" gives 12 and "-3.5" gives -3.
	 * Non-numeric text gives 0, and values beyond the long range are clamped by the cast to
	 * Long.MAX_VALUE or Long.MIN_VALUE.
	 */
	private static long converteLong(String valor) {
		try {
			return (long) Double.parseDouble(valor);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public long getIdCaracteristicaValorCliente() {
		return idCaracteristicaValorCliente;
	}

	public long getCodigoSequencia() {
		return codigoSequencia;
	}

	public long getCodigoCliente() {
		return codigoCliente;
	}

	public long getCodigoRepresentante() {
		return codigoRepresentante;
	}

	public long getCodigoCaracteristica() {
		return codigoCaracteristica;
	}

	public String getDescricaoCaracteristica() {
		return descricaoCaracteristica;
	}

	/**
	 * "T" texto, "I" inteiro, "F" número, "D" data or "L" lista.
	 */
	public String getTipoCaracteristica() {
		return tipoCaracteristica;
	}

	public String getTextoValor() {
		return textoValor;
	}

	public void setTextoValor(String textoValor) {
		this.textoValor = textoValor;
	}

	public Integer getInteiroValor() {
		return inteiroValor;
	}

	public void setInteiroValor(Integer inteiroValor) {
		this.inteiroValor = inteiroValor;
	}

	public Float getNumeroValor() {
		return numeroValor;
	}

	public void setNumeroValor(Float numeroValor) {
		this.numeroValor = numeroValor;
	}

	public Date getDataValor() {
		return dataValor;
	}

	public void setDataValor(Date dataValor) {
		this.dataValor = dataValor;
	}

	public String getDescricaoValor() {
		return descricaoValor;
	}

	public void setDescricaoValor(String descricaoValor) {
		this.descricaoValor = descricaoValor;
	}
}
