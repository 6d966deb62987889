/*
 * Holds the one-letter flgtra transmission status codes shared by the controllers that extend this
 * class.
 */
package br.com.telretia.pedido.mobile.controller;

public class BaseController {
	
	public static final String STATUS_NAO_TRANSMITIDO		= "N";
	public static final String STATUS_TRANSMITIDO			= "S";
	public static final String STATUS_ERRO_TRANSMISSAO		= "E";
	public static final String STATUS_PROCESSADA_TRANSMISSAO= "P";
	public static final String STATUS_EM_TRANSMISSAO		= "T";
	
}
