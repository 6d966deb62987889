/*
 * Uploads locally stored orders, visits, clients and client characteristic values to a server as
 * text files, then asks the server to confirm each file's size. enviarArquivo is the entry point,
 * reached from a start intent through onStartCommand and iniciarEnvio, or from a bound client
 * through Controller. It checks the database, connectivity, a preference-based lock, the
 * representative and site authentication, then hands each untransmitted entity to
 * enviarArquivoObject. Each upload is asynchronous: on success its handler calls
 * validarArqEnviado, whose handler records "S" or "E" on the entity through its
 * ITransmissaoController. enviarArquivo stores the credentials and representative code in fields
 * before any upload, and the upload methods read them from there.
 */
package br.com.telretia.pedido.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.controller.CaracteristicaValorClienteController;
import br.com.telretia.pedido.mobile.controller.ClienteController;
import br.com.telretia.pedido.mobile.controller.ITransmissaoController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.controller.VisitaController;
import br.com.telretia.pedido.mobile.domain.CaracteristicaValorCliente;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.domain.IEntidade;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.domain.Representante;
import br.com.telretia.pedido.mobile.domain.Visita;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.logging.Level;

import org.apache.http.Header;

public class EnviaArquivoService extends Service implements IEnviarArquivo {
	/**
	 * Value that the PAR_TIPO_INICIO extra must carry for onStartCommand to start sending.
	 */
	public static final String TIPO_INICIO_ENVIAR = "TIPO_INICIO_ENVIAR";
	public static final String PAR_TIPO_INICIO = "PAR_TIPO_INICIO";

	private static final String TAG = EnviaArquivoService.class.getSimpleName();
	private boolean active;
	/**
	 * Binder handed to every bound client, giving it direct access to this service through
	 * IEnviarArquivo.
	 */
	private Controller controller = new Controller();

	/**
	 * Server address read once in onCreate, so a changed address is only picked up when the
	 * service is created again.
	 */
	private String url_base;
	/**
	 * Credentials and representative code are filled in by enviarArquivo and then sent with every
	 * upload and validation request.
	 */
	private String usuario;
	private String senha;
	private String codrepre;
	

	@Override
	public IBinder onBind(Intent intent) {
		return controller;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(TAG, ".OnCreate");
		Preferencias pref = Preferencias.getInstance(getApplicationContext());
		this.url_base = pref.getEnderecoServidor();

		Log.i(TAG, "onCreate()");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, ".OnStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// varrendo os recebidos
		Log.i(TAG, "onStartCommand()");
		// Only an intent with extras whose PAR_TIPO_INICIO equals TIPO_INICIO_ENVIAR triggers
		// sending; any other start just falls through to the base class result.
		if (intent != null && intent.getExtras() != null) {
			// Se for para chamar execucao das thread de envio entao
			if (intent.getExtras().containsKey(PAR_TIPO_INICIO)) {
				if (intent.getExtras().getString(PAR_TIPO_INICIO)
						.equals(TIPO_INICIO_ENVIAR)) {
					// Inicia o envio dos arquivos
					Log.i(TAG, "Var chamar execução de envios.");
					iniciarEnvio();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
		stopSelf();
		active = false;
	}

	/**
	 * Lets a bound client call enviarArquivo directly, without going through iniciarEnvio.
	 */
	public class Controller extends Binder {
		public IEnviarArquivo getServico() {
			return EnviaArquivoService.this;
		}
	}


	public void iniciarEnvio() {
		active = true;
		this.enviarArquivo();
	}

	@Override
	public int enviarArquivo() {

		// Result codes: -2 when the database is not ready, -1 without connectivity, -3 without a
		// representative or when authentication fails, 0 when the lock is already held, otherwise
		// the number of entities handed to the uploader.
		if (!PedidoAplicatioin.getInstance().getBaseDadosOK()) {
			return -2;
		}
		if (!Util.IsConnected(getApplicationContext())) {
			Log.i(TAG, "Sem internet");
			return -1;
		}

		final Preferencias pref = Preferencias.getInstance(getApplicationContext());
		// The stored status acts as a lock: "T" while a run is in progress and "L" when free, so a
		// second call during a run returns 0 without sending anything.
		String status_transmissao= pref.getValorString("default.geral.status_transmissao_arq", "T");
		if (!status_transmissao.equals("T")) {	
			int cont = 0;
			// The finally block also runs on the early -3 returns, so a failed run still releases
			// the lock.
			try {
				pref.gravaParametro("default.geral.status_transmissao_arq", "T");

				// Inicio dos envios dos arquivos
				this.usuario = pref.getUsuarioServidor();
				this.senha = pref.getSenhaServidor();
				
				Representante rep = PedidoAplicatioin.getInstance().getRepresentante();
				if (rep == null){
					GeradorLog.getInstance().log(Level.SEVERE, "Não foi possível obter o Representante para envio dos arquivos");					
					Log.w(TAG, "Não foi possível obter o Representante");
					return -3;
				}
				// Stored in a field because enviarArquivoObject and validarArqEnviado read it when
				// they build their requests.
				this.codrepre = String.valueOf(rep.getCodigoRepresentante());

				// Verifica se consegue autenticar no site.				
				String teste = Util.testaPermissaoSite(getApplicationContext());
				// Nothing is uploaded unless the site check returns exactly "OK"; any other text
				// is logged as the reason and the call returns -3.
				if (teste.equals("OK")){
				
					// Envia pedidos.
					List<Pedido> listaPedidotransmissao = PedidoController.getInstance(	this.getApplicationContext()).listaNaoTransmitidos();
					if ((listaPedidotransmissao != null) && (listaPedidotransmissao.size() > 0)) {
						GeradorLog.getInstance().log("Qtdade de pedidos para transmitir: " + listaPedidotransmissao.size());
						Log.i(TAG, "Qtdade de pedidos para transmitir: " + listaPedidotransmissao.size());
						for (Pedido pedido : listaPedidotransmissao) {
							enviarArquivoObject(pedido, PedidoController.getInstance(this.getApplicationContext()));
						}
					}

					// Enviar visitas nao transmitidas
					List<Visita> listavisitastransmisao = VisitaController.getInstance(this.getApplicationContext()).listaNaoTransmitidos();
					if ((listavisitastransmisao != null) && (listavisitastransmisao.size() > 0)) {
						GeradorLog.getInstance().log("Qtdade de visitas para transmitir: " + listavisitastransmisao.size());
						for (Visita obj : listavisitastransmisao) {
							enviarArquivoObject(obj, VisitaController.getInstance(this.getApplicationContext()));
						}
					}

					// Envia clientes
					List<Cliente> listaclientestransmisao = ClienteController.getInstance(this.getApplicationContext()).listaNaoTransmitidos();
					if ((listaclientestransmisao != null) && (listaclientestransmisao.size() > 0)) {
						GeradorLog.getInstance().log("Qtdade de clientes para transmitir: " + listaclientestransmisao.size());
						for (Cliente cli : listaclientestransmisao) {
							enviarArquivoObject(cli, ClienteController.getInstance(this.getApplicationContext()));
						}
					}

					// Envia caracteristicas
					List<CaracteristicaValorCliente> listacaracteristicas = CaracteristicaValorClienteController.getInstance(this.getApplicationContext()).listaNaoTransmitidosNovo();
					if ((listacaracteristicas != null) && (listacaracteristicas.size() > 0)) {
						GeradorLog.getInstance().log("Qtdade de caracteristicas para transmitir: " + listacaracteristicas.size());
						for (CaracteristicaValorCliente carac : listacaracteristicas) {
							enviarArquivoObject(carac, CaracteristicaValorClienteController.getInstance(this.getApplicationContext()));
						}
					}

					// The count covers entities queued, not files confirmed. For example, 3
					// orders, 2 visits, a null client list and 1 characteristic give 3 + 2 + 0 + 1
					// = 6.
					if (listaPedidotransmissao != null) {
						cont += listaPedidotransmissao.size();
					}
					if (listavisitastransmisao != null) {
						cont += listavisitastransmisao.size();
					}
					if (listaclientestransmisao != null) {
						cont += listaclientestransmisao.size();
					}
					if (listacaracteristicas != null) {
						cont += listacaracteristicas.size();
					}
				}else{
					GeradorLog.getInstance().log(Level.SEVERE, "Não foi possível autenticar no site para o envio de arquivos: "+teste);
					Log.w(TAG, "Não foi possível autenticar no site para o envio de arquivos: "+teste);					
					return -3;
				}
			} finally {
				// Libera a transmissão de arquivos ao finalizar. Caso contrario
				// ficaria bloqueada a transmissão de arquivos. 
				if (pref.getValorString("default.geral.status_transmissao_arq", "T").equals("T")) {
					Log.i(TAG,"MArca como livre para transmissão.");
					pref.gravaParametro("default.geral.status_transmissao_arq","L");
				}
			}

			return cont;
		}
		return 0;
	}

	/**
	 * Asks the server for the size of the file it received, compares it with the local export, and
	 * then sets the entity status. It always returns true immediately, because the outcome is only
	 * known inside the callbacks.
	 */
	private boolean validarArqEnviado(final IEntidade object,final ITransmissaoController<IEntidade> cont) {

		final String url = this.url_base + "/validaarquivo.php";

		final RequestParams params = new RequestParams();
		params.put("usuario", this.usuario);
		params.put("senha", this.senha);
		params.put("codigorepre", this.codrepre);
		params.put("tiparq", cont.getTipoArquivo());
		params.put("chave", "CHAVE_SINCRONIZACAO");
		// Identifies the file by the same TXT name the controller generated for the upload.
		params.put("arquivo", cont.nomeArquivoTXT(object));

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		client.post(this.getApplicationContext(), url, params,new MeuAsyncHttpResponseHandler(object, cont) {

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "ValidarArquivo.onSucess: " + response);
				
						
				// Neste ponto já enviou. A resposta traz o tamanho do arquivo no site.
				Long tamSite = 0L;
				// A reply that is not a number counts as size 0 and is treated the same as a
				// rejection.
				try{ 
					tamSite = Long.valueOf(response);
				}catch(Exception e){
					tamSite = 0L;
				}
				if (tamSite <= 0){
					// Marcar o registro como com erro.
					GeradorLog.getInstance().log(Level.INFO, "Arquivo Não foi validado:" + response);
					Log.w(TAG, "Arquivo Não foi validado:" + response);
					
					this.cont.ajustaStatusTransmissao("E", this.object);					
				}else{
					
					long tamLocal = 0L;
					// File.length gives 0 for a missing file, which leads to the second branch
					// below.
					File f = new File(this.cont.localExportarObject(object));
					tamLocal = f.length();
					
					// Example: local 1024 and site 1024 gives "S"; local 0 and site 1024 gives "S"
					// with a warning; local 1000 and site 1024 gives "E".
					if ( tamLocal == tamSite){
						Log.i(TAG, "Arq("+f.getName()+") validado no site.");
						this.cont.ajustaStatusTransmissao("S", this.object);
						GeradorLog.getInstance().log("Arq("+f.getName()+") validado no site.");					
					}else if (tamLocal == 0l && tamSite > 0){
						this.cont.ajustaStatusTransmissao("S", this.object);
						GeradorLog.getInstance().log("Arq("+f.getName()+") validado no site mas atencao, nao existia mais localmente..");
					}else{
						Log.w(TAG, "Tamanho do arq("+f.getName()+") local("+tamLocal+") a diferente do arq no site("+tamSite+").");
						this.cont.ajustaStatusTransmissao("E", this.object);
						GeradorLog.getInstance().log(Level.WARNING, "Tamanho do arq("+f.getName()+") local("+tamLocal+") a diferente do arq no site("+tamSite+").");						
					}
										
					
					// Removendo o arquivo apos validado.
					Log.i(TAG, "Removendo arquivo: "+f.getName());
					// The local file is deleted after any positive size reply, including a size
					// mismatch that was marked "E".
					f.delete();
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				String rspStr = "";
				if (responseBody != null) {
					rspStr = new String(responseBody);
				}
				Log.e(TAG, "ValidarArquivo.onFailure: " + rspStr);
				Toast.makeText(EnviaArquivoService.this.getApplicationContext(),"Não foi possível validar envio do arquivo:" + statusCode,Toast.LENGTH_SHORT).show();
				// Timeouts are logged at INFO and other failures at WARNING; either way the entity
				// is marked "E".
				if (error instanceof SocketTimeoutException){
					GeradorLog.getInstance().log(Level.INFO,"Falha ao tentar validar o arquivo:" + statusCode + ":" + error.getMessage() + error.toString() + ":: "+ rspStr);
				}else
					GeradorLog.getInstance().log(Level.WARNING,"Falha ao tentar validar o arquivo:" + statusCode + ":" + error.getMessage() + error.toString() + ":: "+ rspStr);
				
				this.cont.ajustaStatusTransmissao("E", this.object);
			}
			@Override
			public void onProgress(int bytesWritten,int totalSize) {}

		});
		return true;
	}

	/**
	 * Carries the entity and its controller into the asynchronous callbacks, so each response
	 * updates the right record. The file type and name are captured at construction for log
	 * messages.
	 */
	private class MeuAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		protected IEntidade object;
		@SuppressWarnings("hiding")
		protected ITransmissaoController<IEntidade> cont;
		public String tipArq;
		public String nomeArq;

		public MeuAsyncHttpResponseHandler(IEntidade object,ITransmissaoController<IEntidade> cont) {
			this.object = object;
			this.cont = cont;
			this.tipArq = cont.getTipoArquivo();
			this.nomeArq = cont.nomeArquivoTXT(object);
		}
	}

	/**
	 * Exports the entity to a TXT file, uploads it as multipart form data, and on a positive reply
	 * chains to validarArqEnviado. It returns false only when the file cannot be attached;
	 * otherwise it returns true before the request completes.
	 */
	private boolean enviarArquivoObject(final IEntidade object,	final ITransmissaoController controller) {

		final String url = this.url_base + "/enviararquivo.php";

		RequestParams params = new RequestParams();
		params.put("usuario", this.usuario);
		params.put("senha", this.senha);
		params.put("codigorepre", this.codrepre);
		params.put("tiparq", controller.getTipoArquivo());
		params.put("chave", "CHAVE_SINCRONIZACAO");

		String arq = "";
		try {
			// If the export path cannot be opened, the service is asked to stop and the entity's
			// status is left unchanged.
			arq = controller.exportarArquivoTXT(object);
			params.put("arquivo", new File(arq),"application/octet-stream");

		} catch (FileNotFoundException e) {
			GeradorLog.getInstance().log(Level.WARNING,"Não foi possível anexar o arquivo(" + arq+ ") para envio:" + e.getMessage());
			stopSelf();
			return false;
		}

		AsyncHttpClient http = new AsyncHttpClient();
		http.addHeader("Connection", "Keep-Alive");
		http.addHeader("Content-Type", "multipart/form-data;");
		http.addHeader("ENCTYPE", "multipart/form-data");
		http.setTimeout(5000);
		
		http.post(this.getApplicationContext(), url, params,new MeuAsyncHttpResponseHandler(object, controller) {

			@Override
			public void onSuccess(String response) {
				// Any reply that contains "OK" anywhere counts as accepted.
				boolean status = response.contains("OK");

				Log.i(TAG, "EnviaArquivo.onSucess: " + response);

				if (!status) {
					GeradorLog.getInstance().log(Level.INFO,"Arquivo Não foi enviado(" + this.tipArq + "):" + this.nomeArq + ":" + response);
					this.cont.ajustaStatusTransmissao("E", this.object);
				}else{
					GeradorLog.getInstance().log(Level.INFO,"Arquivo enviado(" + this.tipArq + "):" + this.nomeArq+ " aguardando validação.");
					// Validation starts only after the upload succeeds, so the server is asked
					// about the file only once it has reported receiving it.
					validarArqEnviado(this.object, this.cont);					
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				String rspStr = "";
				if (responseBody != null) {
					rspStr = new String(responseBody);
				}
				Log.e(TAG, "EnviaArquivo.onFailure: " + rspStr);
				if (error instanceof SocketTimeoutException)
					GeradorLog.getInstance().log(Level.INFO,"Falha ao tentar enviar arquivo(" + this.tipArq + "):"+ this.nomeArq + " status: " + statusCode + ": "+ error.getMessage() + ": " + rspStr);
				else
					GeradorLog.getInstance().log(Level.WARNING,"Falha ao tentar enviar arquivo(" + this.tipArq + "):"+ this.nomeArq + " status: " + statusCode + ": "+ error.getMessage() + ": " + error.toString() + ": "	+ rspStr);

				// Both timeouts and other failures mark the entity "E". Only the log level and
				// detail differ.
				this.cont.ajustaStatusTransmissao("E", this.object);
			}

			@Override
			public void onProgress(int bytesWritten,int totalSize) {}

		});
		return true;
	}

}
