package br.com.telretia.pedido.mobile.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Chama a página de permissão do servidor (Util.testaPermissaoSite) e devolve o texto da
 * resposta sem espaços nas pontas; o servidor responde "OK" quando o acesso é permitido.
 */
class Consulta extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... url) {
		StringBuilder resposta = new StringBuilder();
		try {
			URLConnection conexao = new URL(url[0]).openConnection();
			// The caller waits on get(), sometimes on the main thread, so the wait is bounded.
			conexao.setConnectTimeout(15000);
			conexao.setReadTimeout(15000);

			BufferedReader leitor = new BufferedReader(new InputStreamReader(conexao.getInputStream()));
			try {
				String linha;
				while ((linha = leitor.readLine()) != null) {
					resposta.append(linha);
				}
			} finally {
				leitor.close();
			}
		} catch (Exception e) {
			return "Falha ao consultar permissao: " + e.getMessage();
		}
		return resposta.toString().trim();
	}
}
