/*
 * Manages the characteristic values recorded against a customer and their upload.
 * gravarCaracteristicaValorCliente fills in a missing id and per-customer sequence before saving.
 * transmitirSite marks a record T, saves it and asks PedidoAplicatioin to send pending files.
 * exportarArquivoTXT writes a record as a text file in the temporary folder, under the name built
 * by nomeArquivoTXT. The flgtra column, holding BaseController's codes, drives the counting,
 * listing and status-description methods.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.CaracteristicaValorCliente;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.persistence.CaracteristicaValorClienteDAO;
import br.com.telretia.pedido.mobile.persistence.ParametroConsulta;
import br.com.telretia.pedido.mobile.persistence.ParametroConsulta.TipoClausula;
import br.com.telretia.pedido.mobile.persistence.ParametroConsulta.TipoParametro;
import br.com.telretia.pedido.mobile.pojo.CaracteristicaClienteValor;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class CaracteristicaValorClienteController 
	extends BaseController implements ITransmissaoController<CaracteristicaValorCliente>{
	
	private static final String TAG = CaracteristicaValorClienteController.class.getCanonicalName();
	/**
	 * Singleton: the Context from the first getInstance call serves all DAO access and the toast
	 * in transmitirSite.
	 */
	private static CaracteristicaValorClienteController controller;
	
	private Context context; 
	
	public static CaracteristicaValorClienteController getInstance(Context ctx){
		if(controller == null){
			controller = new CaracteristicaValorClienteController(ctx);
		}
		return controller;
	}
	
	private CaracteristicaValorClienteController(Context ctx){
		this.context = ctx;
	}
	
	public CaracteristicaValorCliente buscaPorId(int id){
		return CaracteristicaValorClienteDAO.getInstance(context).findByPK(id);
	}
	
	public CaracteristicaValorCliente buscaPorPk(long codigoCliente, long codigoSequencia){
		String[] campos = new String[]{"codcli", "codseq"};
		Object[] parametros = new Object[]{codigoCliente, codigoSequencia};
		return CaracteristicaValorClienteDAO.getInstance(context).queryForEq(campos, parametros);
	}
	
	/**
	 * Builds an unsaved record. Sequence 0 tells gravarCaracteristicaValorCliente to assign the
	 * next one, status starts as N, and the representative code stays unset when nobody is logged
	 * in.
	 */
	public CaracteristicaValorCliente novaCaracteristicaValorCliente(long codigoCliente, long codigoCaracteristica){
		CaracteristicaValorCliente caracteristicaCliente = new CaracteristicaValorCliente();
		
		if(PedidoAplicatioin.getInstance().getRepresentante() != null)
			caracteristicaCliente.setCodigoRepresentante(PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante());
		
		caracteristicaCliente.setCodigoCliente(codigoCliente);
		caracteristicaCliente.setCodigoSequencia(0L);
		caracteristicaCliente.setCodigoCaracteristica(codigoCaracteristica);
		caracteristicaCliente.setStatusTransmissao(BaseController.STATUS_NAO_TRANSMITIDO);
		
		return caracteristicaCliente;
	}
	
	private int ultimoCodigoSeq(long codigoCliente){
		// COALESCE turns the MAX for a customer with no rows into 0, so that customer's first save
		// gets sequence 1. A non-integer value would make Integer.parseInt throw
		// NumberFormatException.
		String campo = "COALESCE(MAX(codseq), 0)";
		
		String[] campos = new String[]{"codcli"};
		Object[] parametros = new Object[]{codigoCliente};
		Object obj = CaracteristicaValorClienteDAO.getInstance(context).buscaValor(campo, campos, parametros);
		
		if(obj == null || obj.toString().trim().length() == 0){
			return 0;
		}else{
			return Integer.parseInt(obj.toString());
		}
	}
	
	/**
	 * S and P both read as sent, T as sending, E as error, and any other code (N included) as not
	 * sent. The status must not be null, since equals is called on it.
	 */
	@Override
	public String descricaoStatusTransmissao(CaracteristicaValorCliente caracteristicaCliente){
		if(caracteristicaCliente.getStatusTransmissao().equals(STATUS_TRANSMITIDO)
				|| caracteristicaCliente.getStatusTransmissao().equals(STATUS_PROCESSADA_TRANSMISSAO)){
			return "Transmitida";	
		}else{
			if(caracteristicaCliente.getStatusTransmissao().equals(STATUS_EM_TRANSMISSAO)){
				return "Enviando...";
			}else if(caracteristicaCliente.getStatusTransmissao().equals(STATUS_ERRO_TRANSMISSAO)){
				return "Erro transmitir";
			}else{
				return "Não transmitido";	
			}			
		}
	}
	
	public List<CaracteristicaValorCliente> listaNaoTransmitidosNovo(){
		
		List<ParametroConsulta> parametros = new ArrayList<ParametroConsulta>();
		ParametroConsulta p = new ParametroConsulta(TipoParametro.IN, "flgtra", new Object[]{BaseController.STATUS_ERRO_TRANSMISSAO, BaseController.STATUS_EM_TRANSMISSAO});
		parametros.add(p);
		
		return CaracteristicaValorClienteDAO.getInstance(context).queryListForParametro(parametros, null);				
		
	}
	
	@Override
	public List<CaracteristicaValorCliente> listaNaoTransmitidos(){		
		return null;
	}
	
	/**
	 * Throws ValidacaoException before touching the database when the customer code is 0. Returns
	 * the same object with id and sequence filled in, reloaded from the database when
	 * createOrUpdate reports success.
	 */
	public CaracteristicaValorCliente gravarCaracteristicaValorCliente(CaracteristicaValorCliente caracteristicaValorCliente) throws ValidacaoException{
		if(caracteristicaValorCliente.getCodigoCliente() == 0L)
			throw new ValidacaoException("Não foi possível identificar o cliente.");
		
		if(caracteristicaValorCliente.getId() == 0L){
			// Id 0 means new. The next id is the table-wide MAX(id) plus 1 with no filter, so an
			// empty table gives 1 and a highest id of 41 gives 42.
			Object obj = CaracteristicaValorClienteDAO.getInstance(context).buscaValor("COALESCE(MAX(id), 0)", new String[]{}, new Object[]{});
			if(obj == null){
				throw new ValidacaoException("Não foi possível gerar o próximo nro de identificador interno(id). Tente novamente.");
			}else{
				caracteristicaValorCliente.setId(Long.valueOf(obj.toString()) + 1);
			}
		}
		
		if(caracteristicaValorCliente.getCodigoSequencia() == 0){
			long codigoSequencia = 0;
			
			// controller is the singleton this method runs on, since the constructor is private.
			// Sequences are per customer: a customer whose highest codseq is 3 gets 4.
			codigoSequencia = controller.ultimoCodigoSeq(caracteristicaValorCliente.getCodigoCliente());
			
			if(codigoSequencia < 0)
				throw new ValidacaoException("Não foi possível gerar o próximo nro para característica. Tente novamente.");
			
			caracteristicaValorCliente.setCodigoSequencia(++codigoSequencia);
		}
		
		if(CaracteristicaValorClienteDAO.getInstance(context).createOrUpdate(caracteristicaValorCliente)){
			recarregarObjeto(caracteristicaValorCliente);
		}
		
		return caracteristicaValorCliente;
	}
	
	public int contaNaoTrasmitidas(){	
		// With no logged-in representative the count is 0 rather than an error.
		if(PedidoAplicatioin.getInstance().getRepresentante() == null)
			return 0;
		
		int codigoRepresentante = PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante();
		
		List<ParametroConsulta> parametros = new ArrayList<ParametroConsulta>();
		// Counts that representative's rows in status T or E; the AND clause joins the codrep
		// condition to the IN condition.
		ParametroConsulta p = new ParametroConsulta(TipoParametro.IGUAL, "codrep", new Object[]{codigoRepresentante}, TipoClausula.AND);
		parametros.add(p);
		p = new ParametroConsulta(TipoParametro.IN, "flgtra", new Object[]{BaseController.STATUS_EM_TRANSMISSAO, BaseController.STATUS_ERRO_TRANSMISSAO});
		parametros.add(p);
		
		return CaracteristicaValorClienteDAO.getInstance(context).contaRegistrosForParametro(parametros);				
		
	}
	
	@Override
	public String nomeArquivoTXT(CaracteristicaValorCliente objeto){
		StringBuilder sb = new StringBuilder();
		
		// For example, customer 120, representative 7 and sequence 3 give carcli_120_7_3.txt, so
		// the name depends on the sequence having been assigned.
		sb = sb.append("carcli_")
				.append(objeto.getCodigoCliente()).append("_")
				.append(objeto.getCodigoRepresentante()).append("_")
				.append(objeto.getCodigoSequencia()).append(".txt");

		return sb.toString();
	}

	@Override
	public String localExportarObject(CaracteristicaValorCliente objeto){
	
		StringBuilder caminhoLocal = new StringBuilder();
	
		caminhoLocal.append(PedidoAplicatioin.getInstance().getLocalPastaTemp())
		.append(File.separator)
		.append(nomeArquivoTXT(objeto));
		
		return caminhoLocal.toString();
	}

	@Override
	public String exportarArquivoTXT(CaracteristicaValorCliente objeto){
		File  fExport;
		BufferedWriter bw = null;
		String caminhoLocal = "";
		try{
			caminhoLocal= localExportarObject(objeto);
			fExport = new File(caminhoLocal);
			// This absolute path is what the method returns, even when writing fails.
			caminhoLocal = fExport.getAbsolutePath();
			
			// Any earlier export of the same record is removed before the new content is written.
			if ( fExport.exists()){
				fExport.delete();
			}	

			bw = new BufferedWriter(new FileWriter(caminhoLocal));
					
			// The file holds two lines. The first is the record from toTXT. The second is a
			// trailer of INDICE_REGISTRO_TOTALIZADOR_GERAL, app version and Android id, joined by
			// pipes.
			bw.write(objeto.toTXT());
			bw.newLine();
			
			bw.write(Util.INDICE_REGISTRO_TOTALIZADOR_GERAL + "|" + Util.obterVesaoAPP(context) + "|" + PedidoAplicatioin.getInstance().getIdAndroid());
						
		} catch (IOException e) {
			// Write errors are only logged, and the caller gets the path back either way.
			Log.e(TAG, "Erro ao Exportar Arq TXT:" + e.getMessage(), e);
			System.err.println(e);
			GeradorLog.getInstance().log( Level.WARNING, "Erro ao Exportar Arq TXT:" + e.getMessage());
		} finally{                   
			// Flushing and closing in finally pushes the buffered text to the file on both the
			// success and the error path.
			try {
				if (null != bw) {
					bw.flush();
					bw.close();
				}    
			} catch (IOException e) {
				System.err.println(e);
			}
		}
		return caminhoLocal;
	}
	
	@Override
	public String getTipoArquivo() {
		return "R";
	}

	public CaracteristicaValorCliente recarregarObjeto(CaracteristicaValorCliente caracteristicaValorCliente){
		// Refreshes the given object in place through the DAO and returns the same reference.
		CaracteristicaValorClienteDAO.getInstance(context).recarregarObjeto(caracteristicaValorCliente);
		return caracteristicaValorCliente;
	}
	
	/**
	 * Changes only the flgtra column of the row with a matching id; this method leaves the
	 * in-memory object's status field untouched.
	 */
	@Override
	public int ajustaStatusTransmissao(String status, CaracteristicaValorCliente caracteristicaValorCliente){
		String[] campos = new String[]{"id"};
		Object[] parametros = new Object[]{caracteristicaValorCliente.getId()};
		
		return CaracteristicaValorClienteDAO.getInstance(context).atualizarColuna(campos, parametros, "flgtra", status);
	}
	
	public boolean excluir(CaracteristicaValorCliente caracteristicaValorCliente){
		return CaracteristicaValorClienteDAO.getInstance(context).delete(caracteristicaValorCliente);
	}
	
	@Override
	public void transmitirSite(CaracteristicaValorCliente caracteristicaValorCliente) throws ValidacaoException{
		
		// Status T is set before saving, so the record counts as in transmission. The save can
		// throw ValidacaoException, which stops the method before any send is requested.
		caracteristicaValorCliente.setStatusTransmissao(BaseController.STATUS_EM_TRANSMISSAO);
		
		getInstance(context).gravarCaracteristicaValorCliente(caracteristicaValorCliente);
		
		try {
			
			// A failure here is logged and shown in a long toast but not rethrown, so the record
			// keeps status T.
			PedidoAplicatioin.getInstance().solicitarEnvioArquivo();
			
		} catch (Exception e) {
			GeradorLog.getInstance().log( Level.WARNING, "Não foi possível enviar a Caracteristica do cliente." + e.getMessage());
			Toast.makeText(context, "Não foi possível enviar a Caracteristica." + e.getMessage(), Toast.LENGTH_LONG).show();

		}
		
	}
	
	@Override
	public void transmitirListaSite(List<CaracteristicaValorCliente> lista) throws ValidacaoException {
		
	}
	
	public int contaRegistrosPorCliente(int codigoCliente) {
		return CaracteristicaValorClienteDAO.getInstance(context).contaRegistrosPorCliente(codigoCliente);
	}
	
	public List<CaracteristicaClienteValor> listaCaracteristicaClienteValor(Cliente cliente) {
		return CaracteristicaValorClienteDAO.getInstance(context).listaCaracteristicaClienteValor(cliente);
	}
}
