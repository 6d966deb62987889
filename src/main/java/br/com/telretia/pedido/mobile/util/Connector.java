package br.com.telretia.pedido.mobile.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import br.com.telretia.pedido.mobile.service.EnviaArquivoService;
import br.com.telretia.pedido.mobile.service.IEnviarArquivo;

/**
 * Ligação com EnviaArquivoService; enquanto ligada, servico é o serviço que envia os arquivos, e null
 * fora disso.
 */
public class Connector implements ServiceConnection {

	private static Connector instance;

	public IEnviarArquivo servico;

	public static synchronized Connector getInstance() {
		if (instance == null) {
			instance = new Connector();
		}
		return instance;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		servico = ((EnviaArquivoService.Controller) service).getServico();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		servico = null;
	}
}
