package br.com.telretia.pedido.mobile.util;

import android.util.Log;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;

import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Log da aplicação no arquivo LOG.TXT da pasta log (PedidoAplicatioin.getLocalArquivoLog), que é
 * enviado ao servidor por EnviaLocalizacaoService. O arquivo é aberto no primeiro registro; sem
 * acesso a ele a mensagem vai só para o Logcat. Nunca lança exceção.
 */
public class GeradorLog {

	private static final String TAG = "GeradorLog";

	private static GeradorLog instance;

	private final Logger logger = Logger.getLogger("br.com.telretia.pedido.mobile");

	private FileHandler arquivo;

	private GeradorLog() {
		// CONFIG is used for the disk report sent with the log, so every level reaches the file.
		logger.setLevel(Level.ALL);
	}

	public static synchronized GeradorLog getInstance() {
		if (instance == null) {
			instance = new GeradorLog();
		}
		return instance;
	}

	public void log(String mensagem) {
		log(Level.INFO, mensagem);
	}

	public synchronized void log(Level nivel, String mensagem) {
		try {
			if (abrirArquivo()) {
				logger.log(nivel, mensagem);
				return;
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "Falha ao gravar log: " + e.getMessage());
		}
		Log.println(nivel.intValue() >= Level.WARNING.intValue() ? Log.WARN : Log.INFO, TAG, String.valueOf(mensagem));
	}

	/**
	 * Closes the file and removes its .lck lock, so LOG.TXT can be renamed and sent. The next log
	 * call opens a new LOG.TXT.
	 */
	public synchronized void liberarLog() {
		if (arquivo == null) {
			return;
		}
		try {
			arquivo.flush();
			arquivo.close();
		} catch (RuntimeException e) {
			Log.w(TAG, "Falha ao fechar log: " + e.getMessage());
		}
		logger.removeHandler(arquivo);
		arquivo = null;
	}

	/**
	 * Opens LOG.TXT in append mode. Only code that does not log through this class is called here.
	 */
	private boolean abrirArquivo() {
		if (arquivo != null) {
			return true;
		}
		PedidoAplicatioin aplicacao = PedidoAplicatioin.getInstance();
		if (aplicacao == null) {
			return false;
		}
		try {
			FileHandler handler = new FileHandler(aplicacao.getLocalArquivoLog(), true);
			handler.setLevel(Level.ALL);
			handler.setEncoding("UTF-8");
			handler.setFormatter(new Formatter() {
				@Override
				public String format(LogRecord registro) {
					return Util.converteDataHora(new Date(registro.getMillis())) + " " + registro.getLevel() + " "
							+ registro.getMessage() + "\n";
				}
			});
			logger.addHandler(handler);
			arquivo = handler;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
