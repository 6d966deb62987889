/*
 * Checked exception that carries only a validation message.
 */
package br.com.telretia.pedido.mobile.exception;

public class ValidacaoException extends Exception {

	private static final long serialVersionUID = -8323930371756496527L;
	
	public ValidacaoException(String mensagem) {
		super(mensagem);
	}
}
