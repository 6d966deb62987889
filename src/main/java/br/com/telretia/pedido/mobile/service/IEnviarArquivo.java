package br.com.telretia.pedido.mobile.service;

/**
 * Implementations return an int; this interface gives it no fixed meaning.
 */
public interface IEnviarArquivo {
    public int enviarArquivo();
}
