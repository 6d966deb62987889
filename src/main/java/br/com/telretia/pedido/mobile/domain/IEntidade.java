package br.com.telretia.pedido.mobile.domain;

import java.io.Serializable;

/**
 * 
 * Define interface de entidade de modelo para as tabelas
 * 
 */
public interface IEntidade extends Serializable {

	/**
	 * Name of the column that holds the id field, which every entity here maps with id = true.
	 */
	public static final String COL_ID = "id";
	
}
