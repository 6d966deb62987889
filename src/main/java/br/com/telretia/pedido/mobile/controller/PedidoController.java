package br.com.telretia.pedido.mobile.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.domain.ItemPedido;
import br.com.telretia.pedido.mobile.domain.LogPedido;
import br.com.telretia.pedido.mobile.domain.ParametroCliente;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.domain.Representante;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.persistence.LogPedidoDAO;
import br.com.telretia.pedido.mobile.persistence.ParametroConsulta;
import br.com.telretia.pedido.mobile.persistence.ParametroConsulta.TipoParametro;
import br.com.telretia.pedido.mobile.persistence.PedidoDAO;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

public class PedidoController extends BaseController implements	ITransmissaoController<Pedido> {

	private static PedidoController controller;

	private Context context;
	
	private static final String TAG = "PedidoController";

	/**
	 * One instance is kept per Context. A call with a different Context replaces the shared
	 * instance, so the last caller's Context is the one used from then on.
	 */
	public static PedidoController getInstance(Context context) {
		if (controller == null
				|| (controller != null && controller.context != context)) {
			controller = new PedidoController(context);
		}
		return controller;
	}

	private PedidoController(Context context) {
		this.context = context;
	}

	/**
	 * Cria um novo pedido
	 * 
	 * @return
	 */
	public Pedido novoPedido() {

		Pedido obj = new Pedido();

		if (PedidoAplicatioin.getInstance().getRepresentante() != null) {
			obj.setCodigoRepresentante(PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante());
		}
		if (PedidoAplicatioin.getInstance().getFilialAtual() != null) {
			obj.setCodigoEmpresa(PedidoAplicatioin.getInstance().getFilialAtual().getCodigoEmpresa());
			obj.setCodigoFilial(PedidoAplicatioin.getInstance().getFilialAtual().getCodigoFilial());
			// por padrao a macro do pedido recebe o codigoMacroSaida da filial
			obj.setCodigoMacro(PedidoAplicatioin.getInstance().getFilialAtual().getCodigoMacroSaida());
		}
		// codigoPedido 0 marks an order typed on the device. The queries that filter codped = 0
		// and the delete check rely on this.
		obj.setCodigoPedido(0);
		obj.setDataEmissao(Calendar.getInstance(Locale.getDefault()).getTime());
		obj.setDataEntrega(Calendar.getInstance(Locale.getDefault()).getTime());

		// The GPS array holds latitude at index 0 and longitude at index 1. When it is null, the
		// typing position is left unset.
		Object[] coordenadas = Util.getPosicaoGPS(context);
		if (coordenadas != null) {
			obj.setLatitudeDigitacao((Double) coordenadas[0]);
			obj.setLongitudeDigitacao((Double) coordenadas[1]);
		}

		return obj;
	}

	/**
	 * Cria um novo pedido com dados do cliente
	 * 
	 * @param cliente
	 * @return
	 */
	public Pedido novoPedido(Cliente cliente) {

		Pedido obj = novoPedido();

		/*
		 * Dados extraidos do cliente
		 */
		obj.setCodigoCliente(cliente.getCodigoCliente());
		obj.setCodigoCondPagto(cliente.getCodigoCondPagto());
		obj.setCodigoTransportadora(cliente.getCodigoTransportadora());
		obj.setCodigoCobranca(cliente.getCodigoCobranca());

		// The lookup uses the company and branch set by novoPedido(), i.e. the current branch.
		// With no parameters, the order keeps the branch defaults. The log call is guarded so that
		// a logging failure does not stop the order from being created.
		ParametroCliente parametroCli = ClienteController.getInstance(context).obterParametroCliente(obj.getCodigoEmpresa(), obj.getCodigoFilial(), obj.getCodigoCliente());
		if(parametroCli == null ){
			//teste devido a possivel nullPointerException
			try {
				GeradorLog.getInstance().log(Level.INFO,"Cliente "+obj.getCodigoCliente()+ " sem parâmetro para empresa/fil("+obj.getCodigoEmpresa()+"/"+obj.getCodigoFilial()+")");
			
			} catch ( Exception e ){
				Log.i("PedidoController","Cliente sem parametro para empresa e filial atual.");
			}
			return obj;
		}
		// A blank or null macro in the client parameters keeps the branch's default macro.
		if (parametroCli.getCodigoMacro() != null && !parametroCli.getCodigoMacro().trim().equals("")  ){
			if(obj.getCodigoMacro() == null || (parametroCli.getCodigoMacro() != obj.getCodigoMacro()) ){
				//so troca macro de saida se macro do cliente for diferente de nulo ou vazio
				// e a macro por parametro cliente for diferente da macro de saida
				// por padrao a macro do pedido recebe o codigoMacroSaida da filial
				obj.setCodigoMacro( parametroCli.getCodigoMacro() );
			}	
		} 
		// Only a positive price table from the parameters replaces the order's table.
		if ( parametroCli.getCodigoTabelaPreco()>0 && parametroCli.getCodigoTabelaPreco()!=obj.getCodigoTabelaPreco() ) {
			// catalogo de precos do cliente por parametro da filial
			obj.setCodigoTabelaPreco( parametroCli.getCodigoTabelaPreco());
		}

		return obj;
	}

	/**
	 * Cria um novo pedido com dados do cliente e filial
	 * 
	 * @param cliente
	 * @param empresa
	 * @param filial
	 * @return
	 */
	public Pedido novoPedido(Cliente cliente, int empresa, int filial) {

		// The parameters of the current branch have already been applied by novoPedido(cliente).
		// If the given company/branch has no parameters, the macro and price table of the current
		// branch stay on the order.
		Pedido obj = novoPedido(cliente);

		obj.setCodigoEmpresa(empresa);
		obj.setCodigoFilial(filial);
		
		ParametroCliente parametroCli = ClienteController.getInstance(context).obterParametroCliente(obj.getCodigoEmpresa(), obj.getCodigoFilial(), obj.getCodigoCliente());
		// cliente sem parametro para a empresa/filial informada
		if (parametroCli == null) {
			return obj;
		}
		if (parametroCli.getCodigoMacro() != null && !parametroCli.getCodigoMacro().trim().equals("")  ){
			if( parametroCli.getCodigoMacro() != obj.getCodigoMacro() ){
				// por padrao a macro do pedido recebe o codigoMacroSaida da filial
				obj.setCodigoMacro( parametroCli.getCodigoMacro() );				
			}
		}
		if ( parametroCli.getCodigoTabelaPreco()>0 && parametroCli.getCodigoTabelaPreco()!=obj.getCodigoTabelaPreco() ) {
			// catalogo de precos do cliente por parametro da filial
			obj.setCodigoTabelaPreco( parametroCli.getCodigoTabelaPreco());		
		}
		return obj;
	}

	/**
	 * Busca um pedido especifico
	 * 
	 * @param codigoPedido
	 * @return
	 */
	public Pedido buscaPorPk(int codigoPedido) {
		// Looks up by codigoPedido; buscaPorId looks up by the internal id.
		return PedidoDAO.getInstance(context).buscaPorFK(codigoPedido);
	}

	/**
	 * Recarrega um pedido especifico
	 * 
	 * @param pedido
	 * @return
	 */
	public Pedido recarregarPedido(Pedido pedido) {
		PedidoDAO.getInstance(context).recarregarObjeto(pedido);
		return pedido;
	}

	/**
	 * Salva um pedido
	 * 
	 * @param pedido
	 * @return
	 * @throws ValidacaoException 
	 */
	public boolean gravarPedido(Pedido pedido) throws ValidacaoException {
		
		if(pedido.getCodigoEmpresa() == 0 || pedido.getCodigoFilial() == 0){
			throw new ValidacaoException("Empresa/Filial Não informados");
		}
		
		if ( pedido.getCodigoCliente() == 0){
			throw new ValidacaoException("Cliente Não selecionado");
		}

		// codigoMacro must not be null here, because trim() is called on it directly.
		if ( pedido.getCodigoMacro().trim().length() == 0){
			throw new ValidacaoException("Macro Não selecionado");
		}
		
		// The total is rebuilt from the items only for an order that already has an internal code
		// and at least one item. Otherwise it is forced to 0, so a new order is always saved with
		// a zero total.
		if ( pedido.getCodigoPedidoInterno() != 0 &&  ItemPedidoController.getInstance(context).contaRegistrosPorPedido(
				pedido) > 0) {
		
			pedido.setValorPedido( ItemPedidoController
				.getInstance(context).somaValorTotalPorPedido(
						pedido.getCodigoEmpresa(),
						pedido.getCodigoFilial(),
						pedido.getCodigoPedidoInterno()) );			
		} else {
			pedido.setValorPedido( 0.0f );
		}

		// Saving keeps only "T". Every other flag, including "S" and "E", becomes "N", so saving a
		// transmitted order puts it back to not transmitted.
		if ( !pedido.getFlagTransmitido().equals("T")) {
			pedido.setFlagTransmitido("N");
		}

		// setando novo identificador interno (id)
		if (pedido.getId() == 0) {
			
			// atribui ID do pedido pelo maior id gravado + 1
			
			Object id = PedidoDAO.getInstance(context).buscaValor(
					"COALESCE(MAX(id), 0)", new String[] {}, new Object[] {});
			// The next id is one above the highest id in the whole table. Example: MAX(id) 41
			// gives 42; an empty table gives COALESCE 0 and so id 1.
			if ( id == null){
				throw new ValidacaoException("Não foi possível gerar o próximo nro de identificador interno(id). Tente novamente.");
			} else {
				pedido.setId( Long.valueOf(id.toString()) + 1 );
			}
		}

		// setando novo codigo pedido interno
		if (pedido.getCodigoPedidoInterno() == 0) {
			pedido.setCodigoPedidoInterno(controller
					.proximoCodigoPedidoInterno(pedido.getCodigoRepresentante()));
			
			if (pedido.getCodigoPedidoInterno() == 0) {
				throw new ValidacaoException("Não foi possível gerar o próximo nro para pedido. Tente novamente.");
			}
		}

		if (PedidoDAO.getInstance(context).createOrUpdate(pedido)) {
			PedidoDAO.getInstance(context).recarregarObjeto(pedido); // necessário para recarregar OID do objeto
			return true;
		}
		return false;
	}

	/**
	 * Retorna o próximo código do pedido interno, baseado no ultimo pedido realizado
	 * 
	 * @param representante
	 * @return
	 */
	private int proximoCodigoPedidoInterno(int representante) {
		// The preference holds the last code handed out for the representative, despite its name.
		// If it is 0, the highest cpedex saved for that representative is used instead. Example:
		// preference 0 and MAX(cpedex) 120 gives 121, and 121 is stored; the next call reads 121
		// and returns 122.
		try {
			int proximoCodigoInterno = Preferencias.getInstance(context)
					.getProximoCodigoPedido(representante);

			// buscando o último codigo de pedido gravado no banco por
			// representante
			if (proximoCodigoInterno == 0) {
				proximoCodigoInterno = controller
						.ultimoCodigoPedido(representante);
			}

			// incrementando o codigo para o proximo
			proximoCodigoInterno++;
			
				//qdo o codigo, foi gerado com sucesso aumenta sequencia gerada 
				Preferencias.getInstance(context).setProximoCodigoPedido(
						representante, proximoCodigoInterno);

			// The new code is stored before the order is saved, so a save that fails afterwards
			// skips that number. Any RuntimeException gives 0, which gravarPedido reports as a
			// failure to generate the number.
			return proximoCodigoInterno;

		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * Retorna o ultimo codigo de pedido utilizado por representante
	 * 
	 * @param representante
	 * @return
	 */
	private int ultimoCodigoPedido(int representante) {

		String campos[] = { "codrep" };

		Object[] valores = { representante };

		// The maximum is taken over all companies and branches for the representative, and
		// COALESCE gives 0 when none exist. A value that does not parse throws
		// NumberFormatException, which proximoCodigoPedidoInterno turns into 0.
		Object id = PedidoDAO.getInstance(context).buscaValor(
				"COALESCE(MAX(cpedex), 0)", campos, valores);

		if (id != null && id.toString().trim().length() != 0) {
			return Integer.parseInt(id.toString());
		}

		return 0;
	}

	/**
	 * Busca os pedidos de um cliente especifico na filial atual
	 * 
	 * @param codigoCliente
	 * @return
	 */
	public List<Pedido> buscaPorCliente(int codigoCliente) {

		String campos[] = { "codemp",
							"codfil",
							"codcli"};

		Object[] valores = { 
				PedidoAplicatioin.getInstance().getFilialAtual().getCodigoEmpresa(), 
				PedidoAplicatioin.getInstance().getFilialAtual().getCodigoFilial(), 
				codigoCliente };

		return PedidoDAO.getInstance(context).queryListForEq(campos, valores, "flgtra,datemi DESC ");
	}

	/**
	 * Busca todos os pedidos da filial atual
	 * 
	 * @return
	 */
	public List<Pedido> buscaTodos() {

		String campos[] = { "codemp",
							"codfil" };

		Object[] valores = { 
				PedidoAplicatioin.getInstance().getFilialAtual().getCodigoEmpresa(), 
				PedidoAplicatioin.getInstance().getFilialAtual().getCodigoFilial() };

		return PedidoDAO.getInstance(context).queryListForEq(campos, valores);
	}

	/**
	 * Conta a quantidade de pedidos de um cliente
	 * 
	 * @param codigoCliente
	 * @return
	 */
	public int contaRegistrosPorCliente(int codigoCliente) {
		return PedidoDAO.getInstance(context).contaRegistrosPorCliente(
				codigoCliente);
	}

	/**
	 * Retorna o caminho local do arquivo pedido digitado
	 * 
	 * @param pedido
	 * @return
	 */
	public String localExportarPedido(Pedido pedido) {
		// pedido_1_121.txt
		String nomeArquivo = "pedido_" + pedido.getCodigoPedidoInterno() + "_" 
		+ PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante()+".txt";

		return PedidoAplicatioin.getInstance().getLocalPastaTemp()
				+ File.separator + nomeArquivo;
	}

	/**
	 * Exporta um arquivo do pedido digitado
	 * 
	 * @param pedido
	 * @return caminho do arquivo gerado, ou vazio em caso de falha
	 */
	@Override
	public String exportarArquivoTXT(Pedido pedido) {
		// The file is written to the same path that localExportarObject gives, using the order's
		// own representative. It holds the order header, the client line, one line per item and a
		// final "90|" line.
		final String caminhoDestino = localExportarObject(pedido);
		File arquivo = new File(caminhoDestino);
		String caminhoArquivo = arquivo.getAbsolutePath();
		// remover arquivo existe para evitar duplicidade
		if (arquivo.exists()) {
			arquivo.delete();
		}

		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(caminhoArquivo));

			writer.write(pedido.toTXT()); // cabecalho pedido

			// cliente relacionado ao pedido
			Cliente cliente = ClienteController.getInstance(context)
					.buscaPorPk(pedido.getCodigoCliente());
			writer.newLine();
			writer.write(cliente.toTXT()); //dados cliente

			// Itens do pedido
			List<ItemPedido> itens = ItemPedidoController.getInstance(context)
					.buscaPorPedido(pedido);
			if (itens != null && itens.size() > 0) {
				for (ItemPedido item : itens) {
					writer.newLine();
					writer.write(item.toTXT()); //dados produto do item
					
				}
			}
			writer.newLine();
			// Closing line of the file: application version and device id after the "90" marker.
			writer.write(Util.INDICE_REGISTRO_TOTALIZADOR_GERAL+"|"+Util.obterVesaoAPP(context)+"|"+PedidoAplicatioin.getInstance().getIdAndroid()); //ultima linha do arquivo exportado

		} catch (IOException e) {
			Log.e(TAG, "Erro ao Exportar Arq TXT:"+e.getMessage(), e);
			System.err.println(e);
			GeradorLog.getInstance().log(Level.WARNING,
					"Erro ao Exportar Arq TXT:" + e.getMessage());
			// Only IOException becomes an empty return. Other exceptions, such as a client that is
			// not found, propagate.
			return "";
		} finally {
			if (writer != null) {
				try{
					writer.flush();
					writer.close();
				}catch(IOException e){
					System.err.println(e);
					GeradorLog.getInstance().log(Level.WARNING,
							"Erro ao escrever Arq TXT:" + e.getMessage());
					return "";
				}
			}
		}
		return caminhoArquivo;
	}

	/**
	 * Transmite um pedido digitado, por enquanto via email
	 * 
	 * @param pedido
	 * @throws ValidacaoException 
	 */
	public Intent transmitirPedido(Pedido pedido) throws ValidacaoException {
		
		List<Pedido> listaPedidos = new ArrayList<Pedido>();
		listaPedidos.add(pedido);

		return transmitirPedidoEmail(listaPedidos);
	}

	/**
	 * Transmite uma lista de pedidos digitados, por enquanto via email
	 * 
	 * @param listaPedidos
	 * @throws ValidacaoException 
	 */
	public Intent transmitirPedidoEmail(List<Pedido> listaPedidos) throws ValidacaoException {

		// All orders are validated before any file is written, and the first failing order aborts
		// the whole list.
		String msg = "";
		
		for(Pedido obj: listaPedidos){

			if(obj.getValorPedido() <= 0 ){
				msg = context.getString(R.string.msg_pedido_total_zerado_nao_pode_ser_trasmitido, obj.getCodigoPedidoInterno() ); 
				throw new ValidacaoException(msg);
			}

			int qtdade = ItemPedidoController.getInstance(context).contaItensValorTotalZeradoPorPedido(obj);
			if(qtdade>0){
				msg = context.getString(R.string.msg_item_pedido_total_zerado_nao_pode_ser_trasmitido, obj.getCodigoPedidoInterno(), qtdade); 
				throw new ValidacaoException(msg);
			}
			if(obj.getCodigoMacro() == null || obj.getCodigoMacro().trim().length() == 0){
				msg = context.getString(R.string.msg_pedido_sem_macro_nao_add_lista_trans, obj.getCodigoPedidoInterno()); 
				throw new ValidacaoException(msg);
			}
		}

		//posicao GPS na transmissao
		Object[] coordenadas = Util.getPosicaoGPS(context);
		// One GPS reading is shared by every order in the list, with 0.0 when none is available.
		// These values are set only on the objects and are not saved here.
		Double latitudeTransmissao = 0.0d;
		Double longitudeTransmissao = 0.0d;
		if (coordenadas != null) {
			latitudeTransmissao = (Double) coordenadas[0];
			longitudeTransmissao = (Double) coordenadas[1];
		}

		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		
		String sREmailFili = ConfiguracaoController.getInstance(context).obterValorParametro("EMAIL_TRANSMITIR_PEDIDO");
		// The configured address takes precedence; the branch e-mail is used only when the
		// parameter is blank.
		if ( sREmailFili.trim().length() == 0){
			// email da filial
			sREmailFili = PedidoAplicatioin.getInstance().getFilialAtual().getEmailFilial();
		}
		
		String assunto = "";
		if ( listaPedidos.size() == 1) {
			assunto = "Pedido Nro:"+listaPedidos.get(0).getCodigoPedidoInterno()+
					" representante:"+listaPedidos.get(0).getCodigoRepresentante(); 
				    
		}else{
			// Assunto
			assunto = "Pedidos emitidos pelo representante";
		}

		// corpo do email
		StringBuilder corpo = new StringBuilder();

		// Anexos
		ArrayList<Uri> uris = new ArrayList<Uri>();
		
		 String pnds = "";
		 for (Pedido ped : listaPedidos) {
			 ped.setLatitudeTransmissao(latitudeTransmissao);
			 ped.setLongitudeTransmissao(longitudeTransmissao);
			 
			 String arquivoPedido = exportarArquivoTXT(ped);
			 if (arquivoPedido.length() == 0) {
				 throw new ValidacaoException("Não foi possível gerar o arquivo do pedido " + ped.getCodigoPedidoInterno() + ".");
			 }
			 Uri uri = Uri.parse("file://" + arquivoPedido);		
			 uris.add(uri);
			 
			 // Builds a comma-separated list of internal codes, e.g. "12, 13".
			 pnds = (pnds.length() > 0 ? pnds+", "+ped.getCodigoPedidoInterno() : pnds+ped.getCodigoPedidoInterno());
		 }
		 
		 emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		
				 
		 corpo.append(listaPedidos.size() == 1 ? 
				context.getString(R.string.msg_email_corpo, 
				pnds, PedidoAplicatioin.getInstance().getRepresentante()) :
				context.getString(R.string.msg_email_lista_corpo, 
				pnds, PedidoAplicatioin.getInstance().getRepresentante()));

		emailIntent.setType("text/html");
		
		//destinatario
		String to = sREmailFili;
		// Recipients may be separated by ';' or ','; "a;b" becomes two addresses.
		emailIntent.putExtra(Intent.EXTRA_EMAIL,to.split(";|,")); 
		
		//assunto	
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, assunto);

		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				Html.fromHtml(corpo.toString()));

		// Building the intent does not change the stored flgtra of any order.
		return Intent.createChooser(emailIntent, context.getString(R.string.texto_enviando_email));
	
	}

	/**
	 * Marca o pedido como transmitido
	 * 
	 * @param pedido
	 */
	public void marcaComoTransmitido(Pedido pedido) {
		List<Pedido> listaPedidos = new ArrayList<Pedido>();
		listaPedidos.add(pedido);

		marcaComoTransmitido(listaPedidos);
	}

	/**
	 * Marca o pedido com o flag passado como parametro 
	 * 
	 * @param pedido e W - web, S - Exp.Arq., N - Não transmitido, 
	 * @return retorna nro de pedidos atualizados
	 */
	public int marcaComo(Pedido pedido, String tp) {
		
		List<Pedido> listaPedidos = new ArrayList<Pedido>();
		listaPedidos.add(pedido);

		return marcaComo(listaPedidos, tp);
	}
	
	
	/**
	 * Marcar uma lista de pedidos em um tipo preterminado 
	 * 
	 * @param listaPedidos e W - web, S - Exp.Arq., N - Não transmitido, 
	 * @return retorna nro de pedidos atualizados, ou -1 em caso de falha.
	 */
	public int marcaComo(List<Pedido> listaPedidos, String tp) {
		// Returns the sum of rows updated, keyed by company, branch and internal code. Any
		// exception returns -1, and the rows updated before it are not undone here.
		int cont = 0;
		
		try{
			Object[] coordenadas = Util.getPosicaoGPS(context);
			double latitudeTransmissao = 0;
			double longitudeTransmissao = 0;
	
			if (coordenadas != null) {
				latitudeTransmissao = (Double) coordenadas[0];
				longitudeTransmissao = (Double) coordenadas[1];
			}
			String[] camposChave = {	
				"codemp", 
				"codfil",
				"cpedex" };
	
			String[] camposAlterado = {
				"flgtra",
				"latitudetransmissao",
				"longitudetransmissao" };
	
			for (Pedido obj : listaPedidos) {
				
				obj.setFlagTransmitido(tp);
				obj.setLatitudeTransmissao(latitudeTransmissao);
				obj.setLongitudeTransmissao(longitudeTransmissao);
				Object[] valoresChave = { obj.getCodigoEmpresa(), obj.getCodigoFilial(),obj.getCodigoPedidoInterno() };
	
				Object[] valoresAlterados = {tp, obj.getLatitudeTransmissao(),	obj.getLongitudeTransmissao() };
	
				cont += PedidoDAO.getInstance(context).atualizarColuna(camposChave, valoresChave,
						camposAlterado, valoresAlterados);
			}
		}catch(Exception e){
			GeradorLog.getInstance().log(Level.WARNING,
				"Falha ao marcar pedido como ("+tp+"):"+e.getMessage());	
			
			return -1;
		}
		
		return (cont);
	}

	/**
	 * Marca o pedido como transmitido
	 * 
	 * @param listaPedidos
	 */
	public void marcaComoTransmitido(List<Pedido> listaPedidos) {
		// Same update as marcaComo with the fixed flag "S", but without counting rows or catching
		// exceptions.
		Object[] coordenadas = Util.getPosicaoGPS(context);
		double latitudeTransmissao = 0;
		double longitudeTransmissao = 0;

		if (coordenadas != null) {
			latitudeTransmissao = (Double) coordenadas[0];
			longitudeTransmissao = (Double) coordenadas[1];
		}
		String[] camposChave = {	"codemp", 
									"codfil",
									"cpedex" };

		String[] camposAlterado = {	"flgtra",
									"latitudetransmissao",
									"longitudetransmissao" };

		for (Pedido obj : listaPedidos) {
			
			obj.setFlagTransmitido("S");
			obj.setLatitudeTransmissao(latitudeTransmissao);
			obj.setLongitudeTransmissao(longitudeTransmissao);
			Object[] valoresChave = { obj.getCodigoEmpresa(), obj.getCodigoFilial(),obj.getCodigoPedidoInterno() };

			Object[] valoresAlterados = {"S", obj.getLatitudeTransmissao(),	obj.getLongitudeTransmissao() };

			PedidoDAO.getInstance(context).atualizarColuna( camposChave, valoresChave, camposAlterado, valoresAlterados);
		}
	}

	/**
	 * Retorna a quantidade de pedidos do representante que não foram exportados
	 * 
	 * @return
	 */
	public int contaPedidosNaoTrasmitidos() {
		// testa se existe representante
		if (PedidoAplicatioin.getInstance().getRepresentante() == null) {
			return 0;
		}
		
		int codRep = PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante();

		// Counts every flag except "S", so "N", "T" and "E" orders are all counted, across every
		// branch of the representative.
		List<ParametroConsulta> parametroConsulta = new ArrayList<ParametroConsulta>();
		
		// exibir somente meus pedidos digitados
		parametroConsulta.add(new ParametroConsulta(TipoParametro.IGUAL, "codped", new Object[] { 0 }, ParametroConsulta.TipoClausula.AND));
		parametroConsulta.add(new ParametroConsulta( TipoParametro.IGUAL, "codrep",	new Object[] { codRep }, ParametroConsulta.TipoClausula.AND));
		parametroConsulta.add(new ParametroConsulta(TipoParametro.NOTIN, "flgtra", new Object[] { "S" }));

		return PedidoDAO.getInstance(context).contaRegistrosForParametro(	parametroConsulta);

	}

	/**
	 * Retorna a quantidade de pedidos do representante que não foram exportados para a filial atual
	 * 
	 * @return
	 */
	public int contaPedidosNaoTrasmitidosEmpresaAtual() {
		// testa se existe representante
		if (PedidoAplicatioin.getInstance().getRepresentante() == null) {
			return 0;
		}

		int codRep = PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante();

		List<ParametroConsulta> parametroConsulta = new ArrayList<ParametroConsulta>();
		
		// exibir somente meus pedidos digitados, filial atual
		parametroConsulta.add(	new ParametroConsulta( TipoParametro.IGUAL,	"codped", new Object[] { 0 }, ParametroConsulta.TipoClausula.AND));
		parametroConsulta.add(	new ParametroConsulta( TipoParametro.IGUAL,	"codrep", new Object[] { codRep },	ParametroConsulta.TipoClausula.AND));
		parametroConsulta.add(	new ParametroConsulta( TipoParametro.IGUAL,	"codemp", new Object[] {	PedidoAplicatioin.getInstance().getFilialAtual().getCodigoEmpresa() },	ParametroConsulta.TipoClausula.AND));
		parametroConsulta.add(	new ParametroConsulta( TipoParametro.IGUAL,	"codfil", new Object[] { PedidoAplicatioin.getInstance().getFilialAtual().getCodigoFilial() },	ParametroConsulta.TipoClausula.AND));
		parametroConsulta.add(	new ParametroConsulta( TipoParametro.NOTIN,	"flgtra", new Object[] { "S" }));

		return PedidoDAO.getInstance(context).contaRegistrosForParametro(parametroConsulta);
	}
	
	/**
	 * Remove o pedido do aparelho
	 * 
	 * @param pedido
	 * @return
	 * @throws ValidacaoException 
	 */
	public boolean excluirPedido(Pedido pedido) throws ValidacaoException {

		// An id of 0 means the order was never saved. A positive codigoPedido marks an order that
		// is read-only on the device.
		if (pedido.getId() == 0) {
			throw new ValidacaoException("Opção incorreta, pedido não esta gravado.");
		}
		if (pedido.getCodigoPedido() > 0) {
			throw new ValidacaoException("Opção incorreta, pedido somente leitura.");
		}

		// Excluindo itens do pedido
		ItemPedidoController.getInstance(context).deletePorPedido(pedido);

		// garantido que todos os itens foram removidos, contando itens do pedido
		List<ItemPedido> itens = ItemPedidoController.getInstance(context).buscaPorPedido(pedido);
		
		// The items are read again after the delete so that the header is never removed while
		// items remain.
		if(itens.size() > 0){
			throw new ValidacaoException("Pedido não pode ser removido, ainda existem itens.");
		}

		return PedidoDAO.getInstance(context).delete(pedido);
	}

	/**
	 * Retorna todos os pedidos digitados pelo representante para a filial atual
	 * 
	 * @return
	 */
	public List<Pedido> buscaMeusPedidos() {

		// Unlike the counting methods, this needs a representative and a current branch to be set.
		String campos[] = { "codped", 
							"codrep",
							"codemp", 
							"codfil" };

		Object[] valores = { 0, PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante(),
				PedidoAplicatioin.getInstance().getFilialAtual().getCodigoEmpresa() , PedidoAplicatioin.getInstance().getFilialAtual().getCodigoFilial()};

		return PedidoDAO.getInstance(context).queryListForEq(campos, valores);
	}

	/**
	 * Busca todos os meus pedidos que não foram exportados
	 * 
	 * @return
	 */
	public List<Pedido> buscaPedidosNaoTransmitidos() {

		// testa se existe representante
		if (PedidoAplicatioin.getInstance().getRepresentante() == null) {
			return new ArrayList<Pedido>();
		}

		int codRep = PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante();
		
		List<ParametroConsulta> parametroConsulta = new ArrayList<ParametroConsulta>();
		
		// exibir somente meus pedidos digitados, filial atual
		parametroConsulta.add( new ParametroConsulta( TipoParametro.IGUAL,	"codrep", new Object[] { codRep }, ParametroConsulta.TipoClausula.AND));
		parametroConsulta.add( new ParametroConsulta( TipoParametro.IGUAL,	"codped", new Object[] { 0 }, ParametroConsulta.TipoClausula.AND));
		parametroConsulta.add( new ParametroConsulta( TipoParametro.IGUAL,	"codemp", new Object[] { PedidoAplicatioin.getInstance().getFilialAtual().getCodigoEmpresa() }, ParametroConsulta.TipoClausula.AND));
		parametroConsulta.add( new ParametroConsulta( TipoParametro.IGUAL,	"codfil", new Object[] { PedidoAplicatioin.getInstance().getFilialAtual().getCodigoFilial() }, ParametroConsulta.TipoClausula.AND));
		parametroConsulta.add( new ParametroConsulta( TipoParametro.NOTIN, "flgtra", new Object[] { "S" }));

		String[] orderBy ={ "datemi", "cpedex" };
		return PedidoDAO.getInstance(context).queryListForParametro(parametroConsulta, orderBy);
	}

	/**
	 * Retorna a quantidade de pedidos digitados pelo representante para a filial atual
	 * 
	 * @return
	 */
	public int contaMeusPedidos() {
		return PedidoDAO.getInstance(context).contaRegistros(
				new String[] { "codped",
							   "codrep", 
							   "codemp",
							   "codfil" },
				new Object[] { 0,
							   PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante(),
							   PedidoAplicatioin.getInstance().getFilialAtual().getCodigoEmpresa(), 
							   PedidoAplicatioin.getInstance().getFilialAtual().getCodigoFilial() });
	}

	/**
	 * Conta a quantidade de pedidos já trasmitidos
	 * 
	 * @return
	 */
	public int contaPedidosTrasmitidos() {
		return PedidoDAO.getInstance(context).contaRegistros(
				new String[] { "codped",
						"flgtra" }, new Object[] { 0, "S" });
	}
	
	/**
	 * Atualiza o cabeccalho do pedido e retorna true se o pedido foi atualizado com sucesso. 
	 * 
	 * @param codigoEmpresa
	 * @param codigoFilial
	 * @param codigoPedido
	 * @return
	 */
	public boolean totalizaPedido(int codigoEmpresa,int codigoFilial,int codigoPedido) {

		// atualizando totais do pedido
		Float valorTotal = ItemPedidoController.getInstance(context).somaValorTotalPorPedido(codigoEmpresa, 
					codigoFilial, codigoPedido);
		// Updates whichever order is current in memory, even if it is not the one being totalled.
		if(PedidoAplicatioin.getInstance().getPedidoAtual() != null){
			PedidoAplicatioin.getInstance().getPedidoAtual().setValorPedido(valorTotal);
		}
		
		String[] camposChave = {	"codemp", 
									"codfil",
									"cpedex" };
					
		Object[] valoresChave = { codigoEmpresa, codigoFilial, codigoPedido };
		
		String[] camposAlterado =  { "valped" };
		
		Object[] valoresAlterados = { valorTotal };

		// verificando atualizacao do pedido
		int alterados = PedidoDAO.getInstance(context).atualizarColuna(camposChave, 
				valoresChave, camposAlterado, valoresAlterados);

		// true only when at least one row matched company, branch and internal code.
		return  alterados > 0;

		
	}
	
	/**
	 * Retorna a lista de alteracao do pedido
	 * 
	 * @param pedido
	 * @return
	 */
	public List<LogPedido> buscaLogTodos(Pedido pedido) {
	

		// The log is keyed by codigoPedido, not by the internal code used elsewhere.
		String[] campos =
		{	
				"codemp",
    			"codfil",
    			"codped"
		
		};

		Object[] valores =
		{	pedido.getCodigoEmpresa(),
			pedido.getCodigoFilial(),
			pedido.getCodigoPedido()	
		};
		
		return LogPedidoDAO.getInstance(context).queryListForEq(campos,
				valores);
		
	}
	
	/**
	 * Verifica se existe parametros que permita 
	 * iniciar a digitacao de um pedido.
	 * 
	 * @return
	 * @throws ValidacaoException 
	 */
	public boolean permiteDigitarPedido() throws ValidacaoException {
		
		// Each master table must have at least one record; the first empty one is reported.
		if(TabelaPrecoController.getInstance(context).listaTabelaPreco().size() <= 0){
			throw new ValidacaoException("Não existe tabela de preço cadastrada.");
		}
		
		if(CondPagtoController.getInstance(context).listaTodas().size() <= 0){
			throw new ValidacaoException("Não existe condição depagamento cadastrada.");
		}
				
		if(TransportadoraController.getInstance(context).listaTodas().size() <= 0){
			throw new ValidacaoException("Não existe transportadora cadastrada.");
		}
		
		if(CobrancaController.getInstance(context).listaTodas().size() <= 0){
			throw new ValidacaoException("Não existe cobrança cadastrada.");
		}
		
		if(MacroController.getInstance(context).listaTodas().size() <= 0){
			throw new ValidacaoException("Não existe macro cadastrada.");
		}
		
		//se a configuracao de bloqueio ao GPS inativo estiver S 
		//entao valida se o GPS esta ativo para digitacao do pedido
		if(ConfiguracaoController.getInstance(context).obterValorParametro("BLOQUEIO_PEDIDO_GPS_INATIVO","N").equals("S")){

			//testa se o GPS esta ativo para digitar pedido
			if(!Util.getGPSAtivo(context)){
				throw new ValidacaoException("GPS Não esta ativo.");
			}
		}
		
		//valida data de validade da base de dados
		Object[] validadeDados = ConfiguracaoController.getInstance(context).validadeBaseDados();
		// validadeDados[0] is the number of days to expiry (Integer) and [1] is the expiry date
		// (Calendar).
		if ( validadeDados != null ) {
			int qtdeDiasVencimento = (Integer) validadeDados[0];  			
			Calendar dataVencimentoBase = (Calendar) validadeDados[1]; 		
			
			int insistirAposDias = 0;
			try{
				// A missing or non-numeric value leaves 0, so only the expired and due-today cases
				// react.
				insistirAposDias	=  Integer.parseInt(ConfiguracaoController.getInstance(context).obterValorParametro("QTDADE_DIAS_INF_VALIDADE_BASE","0"));
			}catch(Exception e){}
			
			//verificando a validade da base de dados			
			if ( qtdeDiasVencimento < 0 ){
				throw new ValidacaoException( context.getString( R.string.msg_base_dados_expirou_atualizar, Util.converteData(dataVencimentoBase.getTime()))); 
			} else if ( qtdeDiasVencimento == 0 ){
				Toast.makeText(context, context.getString(R.string.msg_base_dados_vence_hj_atualizar,Util.converteData(dataVencimentoBase.getTime())),	Toast.LENGTH_LONG).show();
			} else if ( qtdeDiasVencimento <= insistirAposDias ){
				Toast.makeText(context, context.getString( R.string.msg_base_dados_vencendo_atualizar,Util.converteData(dataVencimentoBase.getTime())), Toast.LENGTH_LONG).show();
			}
		}
		
		return true;
	
	}

	/*
	 * Metodos que são utilizados para implementar
	 * a interface ITransmissaoController
	 */
	
	@Override
	public List<Pedido> listaNaoTransmitidos() {
		//recupera representante atual
		if(PedidoAplicatioin.getInstance().getRepresentante() == null){
			return new ArrayList<Pedido>();
		}
		int codRep = PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante();

		List<ParametroConsulta> parametroConsulta = new ArrayList<ParametroConsulta>();
		
		// exibir somente meus pedidos digitados em transmissao ou com erro
		parametroConsulta.add(	new ParametroConsulta( TipoParametro.IGUAL,	"codrep", new Object[] { codRep }, ParametroConsulta.TipoClausula.AND));
		parametroConsulta.add(	new ParametroConsulta( TipoParametro.IGUAL,	"codped", new Object[] { 0 },	ParametroConsulta.TipoClausula.AND));
		// Only orders being transmitted ("T") or with an error ("E") are listed; "N" orders are
		// left out.
		parametroConsulta.add(	new ParametroConsulta( TipoParametro.IN,	"flgtra", new Object[] { "T","E" }));

		String[] orderBy ={ "datemi" , "cpedex"};
		return PedidoDAO.getInstance(context).queryListForParametro(	parametroConsulta, orderBy );
	}

	@Override
	public String getTipoArquivo() {
		// File type code used for orders in transmission.
		return "P"; //Pedido
	}

	/**
	 * Example: internal code 7 and representative 121 give pedido_7_121.txt.
	 */
	@Override
	public String nomeArquivoTXT(Pedido obj) {
		// pedido_1_121.txt
		return "pedido_" + obj.getCodigoPedidoInterno() + "_" 
		+ obj.getCodigoRepresentante()+".txt";
	}

	@Override
	public int ajustaStatusTransmissao(String statusTXT, Pedido obj) {
		String camposChaves[] = { "id" };
		Object[] valoresChaves = { obj.getId() };
		// Keyed by the internal id, while marcaComo keys by company, branch and internal code.
		return PedidoDAO.getInstance(context).atualizarColuna( camposChaves, valoresChaves, "flgtra", statusTXT);
	}

	@Override
	public String localExportarObject(Pedido pedido) {
		return PedidoAplicatioin.getInstance().getLocalPastaTemp() + File.separator + nomeArquivoTXT(pedido);
	}
	
	/**
	 * Coloca o pedido em execucao de transmissao
	 * 
	 * @param obj 	Pedido a ser transmitido
	 * @return 
	 * @throws  ValidacaoException 
	 */
	private boolean ajustaPedidoTransmissao(Pedido obj) throws ValidacaoException{
		
		//transmissao não permite transmitir pedido zerado e sem itens
		if(obj.getValorPedido()<=0){
			String msg = context.getString(R.string.msg_pedido_total_zerado_nao_pode_ser_trasmitido, obj.getCodigoPedidoInterno() ); 
			throw new ValidacaoException(msg);
		}
			
		int qtdeStTotalZ= ItemPedidoController.getInstance(context).contaItensValorTotalZeradoPorPedido(obj);
		if(qtdeStTotalZ>0){
			String msg = context.getString(R.string.msg_item_pedido_total_zerado_nao_pode_ser_trasmitido, obj.getCodigoPedidoInterno(), qtdeStTotalZ); 
			throw new ValidacaoException(msg);
		}

		//valida a numeracao dos itens do pedido
		try{
			ItemPedidoController.getInstance(context).validaNumeracaoItens(obj);
		}catch(Exception e){
			throw new ValidacaoException("Não foi possível marcar o pedido para transmissão.\nRepita a operação.");
		}
		
		if(obj.getCodigoMacro() == null || obj.getCodigoMacro().trim().length() == 0){
			String msg = context.getString(R.string.msg_pedido_sem_macro_nao_add_lista_trans, obj.getCodigoPedidoInterno()); 
			throw new ValidacaoException(msg);
		}

		//gravavando status e posicao GPS na transmissao
		Object[] coordenadas = Util.getPosicaoGPS(context);
		Double latitudeTransmissao = 0.0d;
		Double longitudeTransmissao = 0.0d;
		if (coordenadas != null) {
			latitudeTransmissao = (Double) coordenadas[0];
			longitudeTransmissao = (Double) coordenadas[1];
		}
		obj.setLatitudeTransmissao(latitudeTransmissao);
		obj.setLongitudeTransmissao(longitudeTransmissao);
		// "T" must be set before gravarPedido, since saving keeps only "T" and turns any other
		// flag into "N".
		obj.setFlagTransmitido("T");
		
		//GRAVANDO PEDIDO 
		gravarPedido(obj);
		
		//log de ajuste de flag
		GeradorLog.getInstance().log( obj.getCodigoPedidoInterno()+"->alterado status para:T lat:"+latitudeTransmissao+" long:"+longitudeTransmissao);
		
		// Always returns true; every failure is raised as ValidacaoException.
		return true;
	}
	
	/**
	 * Transmissao do pedido via Site
	 * 
	 * @param obj Pedido	 
	 * @throws ValidacaoException 
	 */
	@Override
	public void transmitirSite(Pedido obj) throws ValidacaoException {
		
		// ajustes basicos para transmissao do pedido via WEB
		ajustaPedidoTransmissao(obj);
		
		/*
		 * retorno 
		 * 			0 	-> pedido nao transmitido
		 * 			-1 	-> sem conexao
		 * 			-2 	-> impossivel gerar arquivo
		 * 			-3 	-> falha de autenticacao
		 * 			outro -> envio solicitado
		 */
		int retorno = -10;
		// None of the return codes changes the flag. The order stays "T" and keeps being returned
		// by listaNaoTransmitidos until something else updates flgtra.
		try {
			GeradorLog.getInstance().log(	Level.SEVERE, "Solicitada Transmissao: " + obj.getCodigoPedidoInterno() );
			retorno = PedidoAplicatioin.getInstance().solicitarEnvioArquivo();
			if(retorno == -3){
				Toast.makeText(context, "Não foi possível efetuar autenticação para envio do arquivo, tente novamente mais tarde.", Toast.LENGTH_SHORT ).show();
				GeradorLog.getInstance().log("Não foi possível efetuar autenticação para envio do arquivo, tente novamente mais tarde.");
				return;
			}
			if(retorno == -2){
				Toast.makeText(context, "Não foi possível gerar o arquivo, tente novamente mais tarde.", Toast.LENGTH_SHORT).show();
				GeradorLog.getInstance().log("Não foi possível gerar o arquivo, tente novamente mais tarde.");
				return;
			}
			if(retorno == -1){
				
				Toast.makeText(context, "Sem conexao com a internet, arquivos serão transmitidos em outro momento.", Toast.LENGTH_SHORT ).show();
				GeradorLog.getInstance().log("Sem conexao com a internet, arquivos serão transmitidos em outro momento.");
				return;
			}
			if( retorno !=0){
				Toast.makeText(context, "Solicitado o envio do pedido.", Toast.LENGTH_SHORT ).show();
				GeradorLog.getInstance().log("Solicitado o envio do pedido.");
			}else{
				Toast.makeText(context, "Pedido não foi transmitido.", Toast.LENGTH_SHORT ).show();
				GeradorLog.getInstance().log("Pedido Não foi transmitido.");
			}
		} catch (Exception e) {
			GeradorLog.getInstance().log( Level.WARNING, "Não foi possível enviar a Pedido." + e.getMessage() );
			Toast.makeText(context, "Não foi possível enviar a Pedido." + e.getMessage(), Toast.LENGTH_LONG ).show();
			throw new ValidacaoException("Não foi possível enviar a Pedido." + e.getMessage());
		}
		
		return;
	}	
		
	/**
	 * Retorna descricao do status da transmissao
	 * 
	 * @param obj
	 * @return String
	 */
	@Override
	public String descricaoStatusTransmissao(Pedido obj) {
				//	S	->	Transmitido
				//	T	->	Transmitindo
				//	E	->	Erro na transmissao
				//	outro	->	Não transmitido
								
		if(obj.getFlagTransmitido().equals("S")){
			return context.getString(R.string.texto_transmitido);
		}else if(obj.getFlagTransmitido().equals("T")){
			return "Enviando...";			
		}else if(obj.getFlagTransmitido().equals("E")){
			return "Erro transmitir";
		}else{
			return "Não transmitido";
		}
	}
	
	/**
	 * Transmite uma lista de pedidos via Site
	 * 
	 * @param listaPedidos	
	 * @throws ValidacaoException 
	 */
	@Override
	public void transmitirListaSite(List<Pedido> listaPedidos) throws ValidacaoException {

		// Every order is validated and saved as "T" before one send request covers all of them. If
		// a later order fails validation, the earlier ones have already been saved as "T".
		for(Pedido obj: listaPedidos){
			ajustaPedidoTransmissao(obj);
		}
		
		/*
		 * retorno 
		 * 			0 	-> pedido nao transmitido
		 * 			-1 	-> sem conexao
		 * 			-2 	-> impossivel gerar arquivo
		 * 			-3 	-> falha de autenticacao
		 * 			outro -> envio solicitado
		 */
		int retorno = -10;
		
		//enviando via Web
		try {
				
			// Codes -3, -2 and -1 are handled here; any other non-zero code shows the "requested"
			// message.
			retorno = PedidoAplicatioin.getInstance().solicitarEnvioArquivo();
			if(retorno == -3){
				Toast.makeText(context, "Não foi possível efetuar autenticação para envio do arquivo, tente novamente mais tarde.", Toast.LENGTH_SHORT ).show();
				return;
			}
			if(retorno == -2){
				Toast.makeText(context, "Não foi possível gerar o arquivo, tente novamente mais tarde.", Toast.LENGTH_SHORT).show();
				return;
			}
			if(retorno == -1){
				Toast.makeText(context, "Sem conexao com a internet, arquivos serão transmitidos em outro momento.", Toast.LENGTH_SHORT ).show();
				return;
			}
			if( retorno !=0){
				Toast.makeText(context, "Solicitado o envio do(s) pedido(s).", Toast.LENGTH_SHORT ).show();
			
			}else{
				Toast.makeText(context, "Pedido(s) Não foi transmitido(s).", Toast.LENGTH_SHORT ).show();
			}
		} catch (Exception e) {
			GeradorLog.getInstance().log( Level.WARNING, "Não foi possível enviar a Pedido." + e.getMessage() );
			throw new ValidacaoException("Não foi possível enviar a lista de Pedidos." + e.getMessage());
		}
		return;
		
	}

	/**
	 * Busca um pedido pelo identificador interno (id)
	 * 
	 * @return
	 */
	public Pedido buscaPorId(long id) {
		return PedidoDAO.getInstance(context).findByPK(id);	
	}
	
	/**
	 * Retorna uma string com a lista de codigos pedidos internos 
	 * com seu respectivo flag, usado em tela de conferencia de pedidos, 
	 * tela online
	 * 
	 * @return
	 */
	public String getListaPedidosTransmitidos(){

		Representante representante = PedidoAplicatioin.getInstance().getRepresentante();
		
		if ( representante == null) {
			return "";
		}
		
		int codRep = PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante();
		List<ParametroConsulta> parametroConsulta = new ArrayList<ParametroConsulta>();
		
		// exibir somente meus pedidos digitados
		parametroConsulta.add(	new ParametroConsulta( TipoParametro.IGUAL,	"codrep", new Object[] { codRep }, ParametroConsulta.TipoClausula.AND));
		parametroConsulta.add(	new ParametroConsulta( TipoParametro.IGUAL,	"codped", new Object[] { 0 },	ParametroConsulta.TipoClausula.AND));
		
		String[] orderBy ={ "datemi" , "cpedex"};
		
		List<Pedido> lista = PedidoDAO.getInstance(context).queryListForParametro(	parametroConsulta, orderBy );
		
		// Covers every flag, not only transmitted ones. Example: " 121->S 122->T". Returns
		// "nenhum" when there are no orders and "" when no representative is set.
		if(lista.size() > 0){
			String result = "";
			for(Pedido obj: lista){
				result += " " + obj.getCodigoPedidoInterno() + "->"+obj.getFlagTransmitido();
			}
			return result;
		}else{
			return "nenhum";
		}
	}
	
	
	
}
