/*
 * Handles client operations for the order app. It lists, filters and looks up clients through
 * ClienteDAO, stores the device's GPS position for a client, and opens a map route to the client.
 * As an ITransmissaoController, it sends a client by setting its flgtra status to "T", saving it
 * and asking the application to send pending files. The export writes one client record plus a
 * totals line to a text file in the app's temp folder. The flgtra codes S, T and E are read back
 * by descricaoStatusTransmissao and listaNaoTransmitidos.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.domain.ParametroCliente;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.persistence.ClienteDAO;
import br.com.telretia.pedido.mobile.persistence.ParametroClienteDAO;
import br.com.telretia.pedido.mobile.persistence.ParametroConsulta;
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

public class ClienteController extends BaseController implements ITransmissaoController<Cliente> {
	
	private static ClienteController controller;
	private Context context;
	
	/**
	 * Lazily created singleton: the Context from the first call is used by every later DAO call,
	 * Toast and startActivity.
	 */
	public static ClienteController getInstance(Context context){
		if (controller == null){
			controller = new ClienteController(context);
		}
		return controller;
	}
	
	private ClienteController(Context context){
		this.context = context;
	}
	
	public List<Cliente> listaTodas(){
		return ClienteDAO.getInstance(this.context).findAll(new String[]{"nomcli"});
	}

	/**
	 * Matches the text anywhere in the name, city or trade-name columns, combined with OR and
	 * ordered by name; for example "ana" becomes "%ana%" for all three columns.
	 */
	public List<Cliente> listaPorFiltro(String filtro){
		filtro = "%" + filtro + "%";
		String[] campos = new String[]{"nomcli", "cidcli", "fancli"};
		Object[] valor = new Object[]{filtro,filtro, filtro};
		return ClienteDAO.getInstance(this.context).queryListForLikeOR(campos,valor,"nomcli");
	}
	
	public Cliente buscaPorId(int id){
		return ClienteDAO.getInstance(this.context).findByPK(id);
	}
	
	public Cliente buscaPorPk(int id){
		return ClienteDAO.getInstance(this.context).buscaPorFK(id);
	}
	
	public String buscaNomePorCodigo(int id){
		return ClienteDAO.getInstance(this.context).buscaValorStrPorFK(id);
	}
	
	public ParametroCliente obterParametroCliente(int codigoCliente, int tipoCaracteristica, int codigo){
		return ParametroClienteDAO.getInstance(this.context).buscaPorFK(codigoCliente, tipoCaracteristica, codigo);
	}
	
	
	/**
	 * Returns 1 when a position was read and written to the database. Returns 2 when no position
	 * is available or either coordinate is exactly zero. The switch in marcarPosicaoCliente maps
	 * these codes to messages.
	 */
	public int atualizaPosicaoGPS(Cliente cliente){
		Object[] dadosGPS = Util.getPosicaoGPS(context);
		if (dadosGPS != null){
			double latitudeAtual = (Double)dadosGPS[0];
			double longitudeAtual = (Double) dadosGPS[1];

			// A zero latitude or longitude is taken as no valid fix, so the client is left
			// unchanged in that case.
			if (latitudeAtual == 0 || longitudeAtual == 0 ){
				return 2;//"Não foi possível localizar sua Posição atual pelo GPS."
			}  
			
			cliente.setLatitude((Double)dadosGPS[0]);
			cliente.setLongitude((Double)dadosGPS[1]) ;
			cliente.setDataAtualizacaoPosicaoGPS(Calendar.getInstance(Locale.getDefault()).getTime());
			cliente.setStatusTransmissao("T");
			
			// Updates only the position, date and status columns of the row whose codcli matches,
			// leaving the client's other columns as they are in the database.
			ClienteDAO.getInstance(this.context).atualizarColuna(new String[]{"codcli"}, new Object[]{cliente.getCodigoCliente()}, 
					new String[]{"latitude","longitude", "dataatualizacaoposicaogps","flgtra"},
					new Object[]{cliente.getLatitude(),cliente.getLongitude(),cliente.getDataAtualizacaoPosicaoGPS(),"T"});
			
			return 1;//"Foi gravada a coordenada GPS para este cliente.";
		}else{
			return 2;//"Não foi possível localizar sua Posição atual pelo GPS.";
		}
	}
	
   /**
    * Opens a Google Maps route to the client. The destination is "lat,long" when both coordinates
    * are non-zero, otherwise an address string. The device's current position, when available and
    * non-zero, is added as the start point.
    */
   public void trajetoCliente(Cliente cliente){
		String enderecoCliente ="";
		if ((cliente.getLatitude().doubleValue() != 0)
		   && (cliente.getLongitude().doubleValue() != 0)){
			enderecoCliente=cliente.getLatitude() +","
						   +cliente.getLongitude();
		}else{
			 Toast.makeText(context, "Sem coordenadas GPS, será consultado com base no endereço", Toast.LENGTH_SHORT).show();
			
			 // Example: UF SP, city Campinas, district Centro, street Rua A and a blank number
			 // give "Brasil, SP, Campinas, Centro, Rua A", with no trailing number part.
			 enderecoCliente="Brasil, "
								+ cliente.getUfEndereco() +", "
							   	+ cliente.getCidadeEndereco().trim() +", "
							   	+ cliente.getBairroEndereco().trim() +", "
							   	+ cliente.getLogradouroEndereco().trim() +
							   	(cliente.getNumeroEndereco().trim().length() > 0 ? ", " + cliente.getNumeroEndereco().trim() : "");
							
		}
		Object[] retorno = Util.getPosicaoGPS(context);

		double localLat=0;
		double localLong=0;
		
		if (retorno != null){
			localLat =  (Double)retorno[0];
			localLong = (Double) retorno[1];
		}
		
        String parametros = "http://maps.google.com/maps?daddr=" + enderecoCliente + "&zoom=20";
        if (localLong != 0 && localLat != 0){
        	parametros = parametros + "&saddr=" + localLat + "," + localLong;  
        }

        // First tries the Maps app's activity by explicit class name. If that is not found, it
        // retries with a plain ACTION_VIEW so any app that can open the URL handles it.
        // FLAG_ACTIVITY_NEW_TASK lets the stored Context start the activity even when it is not an
        // Activity.
        Intent i = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(parametros));
        i.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
        try{
        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(i);
        }catch (ActivityNotFoundException  e) {
        	try{
        		i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(parametros));
        		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		context.startActivity(i);
        	}catch (ActivityNotFoundException tentativa2) {
        		Toast.makeText(context, "Atenção, não foi localizado aplicativo de navegação instalado no dispositivo.", Toast.LENGTH_LONG).show();
        	}
        } catch (Exception ex) {
        	Toast.makeText(context, "Atenção, não foi localizado aplicativo de navegação instalado no dispositivo.", Toast.LENGTH_LONG).show();
		}

   }
   
	/**
	 * Saves through createOrUpdate and, only when that reports success, reloads the client from
	 * the database into the same object; the same instance is returned either way.
	 */
	public Cliente gravar(Cliente cliente) throws ValidacaoException {
		ClienteDAO dao = ClienteDAO.getInstance(this.context);
		if(dao.createOrUpdate(cliente)){
			dao.recarregarObjeto(cliente);
		}
		return cliente;
	}
	
	
	@Override
	public String getTipoArquivo() {
		return "T";
	}

	@Override
	public String nomeArquivoTXT(Cliente object) {
		String codigoRepresentante = Preferencias.getInstance(this.context).getCodigoRepresentante();
		return "cliente_"+ object.getCodigoCliente() + "_" + codigoRepresentante + ".txt";   
	}

	@Override
	public int ajustaStatusTransmissao(String status, Cliente cliente) {
		ClienteDAO dao = ClienteDAO.getInstance(this.context);
		// Changes just the flgtra column of the row with this client's id and returns the DAO's
		// int result.
		return dao.atualizarColuna(new String[]{"id"}, new Object[]{cliente.getId()}, "flgtra", status);
	}

	@Override
	public String localExportarObject(Cliente object) {
		return PedidoAplicatioin.getInstance().getLocalPastaTemp() + File.separator + nomeArquivoTXT(object);
	}

	@Override
	public void transmitirSite(Cliente object) throws ValidacaoException {
		// Marking "T" before saving puts the client in the pending set returned by
		// listaNaoTransmitidos. A send failure is only logged and shown, so the client keeps
		// status "T".
		object.setStatusTransmissao("T");
		gravar(object);
		try{
			PedidoAplicatioin.getInstance().solicitarEnvioArquivo();
		}catch (Exception e) {
			GeradorLog.getInstance().log(Level.WARNING, "não foi possível enviar o Cliente." + e.getMessage());
			Toast.makeText(context, "não foi possível enviar o Cliente." + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void transmitirListaSite(List<Cliente> list)throws ValidacaoException {
		throw new ValidacaoException("não implementado o envio de lista de clientes.");
	}

	/**
	 * Replaces any existing file of the same name, then writes the client's toTXT line and a
	 * totals line with the app version and Android id, separated by "|". On an IOException the
	 * error is logged and the path is still returned, so the file may be partial or absent.
	 */
	@Override
	public String exportarArquivoTXT(Cliente object) {
		String path = localExportarObject(object);
		File arquivo = new File(path);
		String pathRetorno = arquivo.getAbsolutePath();
		if (arquivo.exists()){
			arquivo.delete();
		}
		BufferedWriter txtRemessa = null;
		try {
			txtRemessa = new BufferedWriter(new FileWriter(pathRetorno));
			txtRemessa.write(object.toTXT());
			txtRemessa.newLine();
			txtRemessa.write(Util.INDICE_REGISTRO_TOTALIZADOR_GERAL + "|" + Util.obterVesaoAPP(context) + "|" + PedidoAplicatioin.getInstance().getIdAndroid());
		} catch (IOException e) {
			System.err.println(e);
			GeradorLog.getInstance().log(Level.WARNING, "Erro ao Exportar Arq TXT de Cliente:" + e.getMessage());
		}
		finally{
			// Flush and close run in finally, so buffered text is written and the file released on
			// both the success and error paths.
			if(txtRemessa != null){
				try {
					txtRemessa.flush();
					txtRemessa.close();
				} catch (IOException e) {
					System.err.println(e);
				}
			}
		}
		return pathRetorno;
	}

	/**
	 * Maps flgtra codes to labels: S means sent, T sending, E send error, and any other value not
	 * sent.
	 */
	@Override
	public String descricaoStatusTransmissao(Cliente object) {
		if (object.getStatusTransmissao().equals("S")) {
			return "Transmitido";
		} else if (object.getStatusTransmissao().equals("T")) {
			return "Enviando...";
		} else if (object.getStatusTransmissao().equals("E")) {
			return "Erro transmitir";
		} else {
			return "não transmitido";
		}
	}

	@Override
	public List<Cliente> listaNaoTransmitidos() {
		ArrayList<ParametroConsulta> parametros = new ArrayList<>();
		// Pending means status E or T, so clients whose send failed are picked up again along with
		// those still waiting to be sent.
		parametros.add(new ParametroConsulta(ParametroConsulta.TipoParametro.IN, "flgtra", new Object[]{"E","T"}));
		return ClienteDAO.getInstance(context).queryListForParametro(parametros, null);
	}
	
	/**
	 * Warns and stops when GPS is off. Otherwise it asks the user to confirm, and only on "yes"
	 * stores the position and requests sending, showing a message for each result code.
	 */
	public void marcarPosicaoCliente(final Cliente cliente){
		//Primeiro verificar se o GPS está ligado.
		if (!Util.getGPSAtivo(context)){
			PedidoAplicatioin.getInstance().principalActivity.showDialog(0, R.string.texto_atencao, R.string.msg_atencao_gps_nao_ativo);
		}else{
			PedidoAplicatioin.getInstance().principalActivity.questionaDialog(0, R.string.texto_atencao, R.string.msg_quest_atribuir_pos_atual_gps_para_cliente, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					int retorno = atualizaPosicaoGPS(cliente);
					switch(retorno){
					case 1:
						//"Foi gravada a coordenada GPS para este cliente."
						try{
							PedidoAplicatioin.getInstance().solicitarEnvioArquivo();
							Toast.makeText(context,"Foi gravada a coordenada GPS para este cliente.", Toast.LENGTH_SHORT).show();
						}catch (Exception e) {
							GeradorLog.getInstance().log(Level.WARNING, "não foi possível enviar Cliente." + e.getMessage());
							Toast.makeText(context, "não foi possível enviar Cliente." + e.getMessage(), Toast.LENGTH_LONG).show();
						}
						break;
					case 2:
						//"Não foi possível localizar sua Posição atual pelo GPS."
						Toast.makeText(context,"não foi possível obter os dados de GPS para atualizar o cadastro do cliente.", Toast.LENGTH_LONG).show();
						break;
					default:
						Toast.makeText(context,"não foi possível gravar os dados de GPS para o cliente.", Toast.LENGTH_LONG).show();
						break;
					}
				}
			}
			, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//Não fazer nada.
				}
			});
		}
	}

	public List<Cliente> listaClientesCaractNaoTransmitida(){
		return ClienteDAO.getInstance(this.context).listaClientesCaractNaoTransmitida();
	}
}
