/*
 * Contract for sending entities of one type to the site, one at a time or as a list. It also
 * covers finding entities not yet sent, turning a status string into an adjustment on an entity,
 * and exporting an entity as a TXT file along with its name, location and file type.
 */
package br.com.telretia.pedido.mobile.controller;

import br.com.telretia.pedido.mobile.domain.IEntidade;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;

import java.util.List;

public interface ITransmissaoController<T extends IEntidade> {
	public void transmitirSite(T entidade) throws ValidacaoException;
	public void transmitirListaSite( List<T> listaTranmissao ) throws ValidacaoException;
	public String descricaoStatusTransmissao(T entidade);
	public int ajustaStatusTransmissao(String status, T entidade);
	public List<T> listaNaoTransmitidos();
	public String exportarArquivoTXT(T entidade);
	public String localExportarObject(T entidade);
	public String getTipoArquivo();
	public String nomeArquivoTXT( T entidade);
}
