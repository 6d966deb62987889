/*
 * Lets the user replace the local sales database, or an optional catalog database, with a ZIP file
 * downloaded from the server, and then closes the app. Each button handler checks connectivity and
 * site permission. The main handler also refuses to start while orders, visits or client
 * characteristics still await transmission, and it closes the database first. Both handlers pass
 * URL, type, file name and destination folder to DownloadFileAsync, which downloads into the temp
 * folder, extracts into the destination and reports through tagged publishProgress calls.
 * onProgressUpdate routes those tags to the on-screen log or to the activity's progress dialog,
 * and onPostExecute records the update date and shuts the app on success.
 */
package br.com.telretia.pedido.mobile.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.CaracteristicaValorClienteController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.controller.VisitaController;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.MemoryStatus;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Screen fragment that holds the two update buttons, a running text log and the free external
 * storage figure; the download work runs in the inner AsyncTask, which reaches back into this
 * fragment's log and its host PrincipalActivity.
 */
public class AtualizacaoFragment extends Fragment {

	private TextView textoLog, txtEstacoLivreSD;
	/**
	 * Collects, in order, every line passed to addLogSinc during the fragment's life; limpaLogSinc
	 * clears only the TextView, not this list.
	 */
	private List<String> logExecucao;
	private Button btnAtualizar, btnAtualizarCatalogo;
	private static final String TAG = "AtualizacaoFragment";
    /**
     * Tags sent as the first value of each publishProgress call; onProgressUpdate picks the target
     * by them: LOG appends to the text log, PROGRESS sets the dialog percentage, MSG sets the
     * dialog message.
     */
    private static final String TIPO_SINC_LOG = "1";
    private static final String TIPO_SINC_PROGRESS = "2";
    private static final String TIPO_SINC_MSG = "3";
    /**
     * Shared by both update methods; it holds the last reply of Util.testaPermissaoSite, where
     * only "OK" (after trimming) lets a download start.
     */
    String retSite = "";

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.atualizacao_fragment, container, false);

        textoLog = (TextView) view.findViewById(R.id.atualizacao_txtValorLogSincronizacao);
        txtEstacoLivreSD = (TextView) view.findViewById(R.id.atualizacao_txtEstacoLivreSD);

        btnAtualizar    = (Button) view.findViewById(R.id.atualizacao_btn_atualizar);
        btnAtualizarCatalogo    = (Button) view.findViewById(R.id.atualizacao_btn_atualizar_base_catalogo);

        logExecucao = new ArrayList<String>();

        // Shows the free external storage in readable form; if reading it throws, the text is left
        // as the layout defines it.
        try {
            txtEstacoLivreSD.setText(MemoryStatus.formatSize(MemoryStatus.getAvailableExternalMemorySize()));
        }catch (Exception e){
            txtEstacoLivreSD.setVisibility(View.VISIBLE);
        }

        return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the activity title is restored whenever the user returns to
		// this screen.
		PedidoAplicatioin.getInstance().principalActivity.trocaTituloFragment(R.string.titulo_janela_atualizacao);
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		btnAtualizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iniciarAtualizacao(v);
			}
		});

		//inicializa botao atualiza catalogo
        if(PedidoAplicatioin.getInstance().isUsaBaseDadosCatalogo()) {
            // The catalog button is shown and wired only when the app uses a catalog database;
            // otherwise it keeps whatever visibility the layout gives it and has no click handler.
            btnAtualizarCatalogo.setVisibility(View.VISIBLE);
            btnAtualizarCatalogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iniciarAtualizacaoCatalogo(v);
                }
            });
        }

	}

	/**
	 * Appends a line to the list, the file log and the TextView, joining lines with a newline. For
	 * example, text "Validando acesso." plus log "Acesso OK." gives two lines. It touches the
	 * TextView, so it is called only from the click handlers and onProgressUpdate, which both run
	 * on the UI thread.
	 */
	private synchronized void addLogSinc(String log) {
		logExecucao.add(log);
        GeradorLog.getInstance().log(log);

            // An empty TextView takes the line as is, so the text never starts with a blank line.
            String m_textoLog = "";
            if (textoLog.getText().length() > 0) {
                m_textoLog = textoLog.getText() + "\n" + log;
            } else {
                m_textoLog = log;
            }
            textoLog.setText(m_textoLog);

    }
	
	/**
	 * Clears only the visible text at the start of each attempt, so the screen shows the current
	 * run alone.
	 */
	private synchronized void limpaLogSinc() {
		textoLog.setText("");
	}

    /**
     * Click handler for the main update. Checks run in order (connectivity, site permission,
     * pending transmissions), and the first failing check ends the method without starting a
     * download. Every exception is turned into a toast and a file-log warning, and
     * ValidacaoException gets its own message.
     */
    public void iniciarAtualizacao(View view) {

        try {

            GeradorLog.getInstance().log(Level.INFO, "Solicitado início da atualizacao da base");

            //log de espaco disco
            try {
                // Writes free SD space, SD size and free internal space to the file log before
                // anything else; a failure here is logged and does not stop the update.
                StringBuilder dados = new StringBuilder();
                dados.append("Informacoes:");
                dados.append("\nEspaco do SD:").append(MemoryStatus.formatSize(MemoryStatus.getAvailableExternalMemorySize()));
                dados.append("\nTamanho do SD:").append(MemoryStatus.formatSize(MemoryStatus.getTotalExternalMemorySize()));
                dados.append("\nEspaco disco interno: ").append(MemoryStatus.formatSize(MemoryStatus.getAvailableInternalMemorySize()));

                GeradorLog.getInstance().log(dados.toString());
            }catch (Exception e){
                GeradorLog.getInstance().log("Nao foi possivel obter dados de espaco em disco antes de enviar log:"+e.getMessage());
            }

            limpaLogSinc();

            GeradorLog.getInstance().log(Level.INFO, "Montando url");
            String url;
            // The URL is built before the connectivity check, so a ValidacaoException from
            // building it ends in the first catch block.
            url = Util.getURLDownloadBase(getActivity());

            //valida se conectado
            Log.i(TAG, "Validar conexao");
            GeradorLog.getInstance().log(Level.INFO, "Verificando conexão com internet");
            // With no connection only a toast is shown and nothing is written to the on-screen
            // log.
            if (Util.IsConnected(getActivity()) == false) {
                Toast.makeText(getActivity(), R.string.msg_sem_acesso_internet,
                        Toast.LENGTH_SHORT).show();
            } else {
                // Connected but not on Wi-Fi only adds a warning line; the update still proceeds.
                if (Util.wifiIsConnected(getActivity()) == false) {
                    this.addLogSinc("Atenção acesso por rede lenta.");
                }
                GeradorLog.getInstance().log(Level.INFO, "Validando acesso.");
                this.addLogSinc("Validando acesso.");

                //valida se tem acesso ao site
                if (!(retSite = Util.testaPermissaoSite(getActivity())).trim()
                        .equals("OK")) {
                    // Any reply other than "OK" is written to both logs. A reply that mentions
                    // SocketTimeoutException also shows a long toast asking the user to retry.
                    this.addLogSinc("Sem permissão de acesso ao site.");
                    this.addLogSinc(" -> " + retSite.trim());
                    GeradorLog.getInstance().log(Level.WARNING,
                            "Falha de autenticação com o site: " + retSite.trim());
                    Log.e(TAG, "Falha de autenticação com o site: "
                            + retSite.trim());

                    if (retSite.contains("SocketTimeoutException")) {
                        Toast.makeText(
                                getActivity(),
                                "Atenção não foi possível conectar ao servidor.\nTente novamente.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    GeradorLog.getInstance().log(Level.INFO, "Acesso OK ao site");
                    this.addLogSinc("Acesso OK.");

                    // The pending-transmission check and the database close run only when the
                    // application reports its database as OK; otherwise the download starts
                    // straight away.
                    if(PedidoAplicatioin.getInstance().getBaseDadosOK()) {
                        //valida visitas pendentes
                        GeradorLog.getInstance().log(Level.INFO, "Verificando pedidos e visitas pendentes de transmissao.");
                        Log.i(TAG, "Verificando pedidos e visitas pendentes de transmissao");
                        // Counts orders, visits and client characteristics that have not been
                        // sent. Any count above zero blocks the update, because replacing the base
                        // would otherwise go ahead with them unsent.
                        int pedidosNaoTransmitidos = PedidoController.getInstance(getActivity()).contaPedidosNaoTrasmitidos();
                        int visitasNaoTransmitidas = VisitaController.getInstance(getActivity()).contaVisitasNaoTrasmitidas();
                        int clientesCaracteristicaNaoTransmitidas = CaracteristicaValorClienteController.getInstance(getActivity()).contaNaoTrasmitidas();

                        if (pedidosNaoTransmitidos > 0 || visitasNaoTransmitidas > 0 || clientesCaracteristicaNaoTransmitidas > 0) {
                            try {
                                GeradorLog.getInstance().log(Level.INFO, "Solicitando retransmissao de pedidos(" + pedidosNaoTransmitidos + ") e/ou visitas(" +
                                        visitasNaoTransmitidas + ") e/ou clientes/características(" + clientesCaracteristicaNaoTransmitidas +") pendentes de transmissao.");
                                // Asks the application to send the pending files, then tells the
                                // user to wait and retry. The return means no download starts in
                                // this attempt.
                                PedidoAplicatioin.getInstance().solicitarEnvioArquivo();
                                PedidoAplicatioin.getInstance().principalActivity.showDialog(
                                        R.drawable.ic_info_outline_black_24dp,
                                        R.string.titulo_dialogo_informacao,
                                        "Atenção, existem pedidos(" + pedidosNaoTransmitidos +
                                                ")" +
                                                ", visitas(" + visitasNaoTransmitidas + ")" +
                                                " e/ou clientes/características(" + clientesCaracteristicaNaoTransmitidas +")" +
                                                " não transmitidas.\n" +
                                                "Será solicitado o reenvio automático, aguarde um instante e tente atualizar novamente.\n" +
                                                "Caso a esta mensagem se repita faça uma verificação manual nos pedidos e visitas.");
                                // Returns whether the send request succeeded or failed (the catch
                                // also returns), so the user must press the button again after the
                                // pending data has gone.
                                return;
                            } catch (Exception e) {
                                GeradorLog.getInstance().log(Level.WARNING, "Nao foi possivel solicitar o envio de arquivos pendentes de trasnmissao:" + e.getMessage());
                                Toast.makeText(
                                        getActivity(),
                                        "Não foi possível solicitar o envio de arquivos pendentes de trasnmissão:" + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        // Logs the transmitted internal orders while the database is still open,
                        // before it is closed below.
                        this.addLogSinc("Pedidos internos: " + PedidoController.getInstance(getActivity()).getListaPedidosTransmitidos());
                        GeradorLog.getInstance().log(Level.SEVERE, "Fechando conexão com banco de dados.");
                        Log.i(TAG, "Fechar Conexao com banco");
                        // Closes the database before the task starts, because the downloaded
                        // archive is extracted into the same database folder returned by
                        // getLocalBancoDados.
                        PedidoAplicatioin.getInstance().fecharBanco();
                    }

                    // The representative code selects the file name: %S upper-cases its argument,
                    // so "ab12" gives "representanteAB12.zip" and a null code gives
                    // "representanteNULL.zip".
                    Preferencias preferencias = Preferencias.getInstance(getActivity());
                    String representante = preferencias.getCodigoRepresentante();

                    // The four arguments are read by position in doInBackground: URL, download
                    // type ("pedido" selects the order-base branch in onPostExecute), archive name
                    // and extraction folder.
                    DownloadFileAsync downloadFActy = new DownloadFileAsync();
                    downloadFActy.execute(url,
                            "pedido",
                            String.format("representante%S.zip", representante),
                            PedidoAplicatioin.getInstance().getLocalBancoDados());

                }
            }

        } catch (ValidacaoException e) {

            Toast.makeText(getActivity(), "não foi possível solicitar atualização.\n" + e.getMessage(), Toast.LENGTH_LONG).show();
            GeradorLog.getInstance().log(Level.WARNING, "não foi possível solicitar atualização.\n" + e.getMessage());
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Falha: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            GeradorLog.getInstance().log(Level.WARNING, "Falha ao solicitar atualização:\n" + e.getMessage());
        }

    }

    /**
     * Catalog update: same connectivity and permission checks as iniciarAtualizacao, but with no
     * pending-transmission check, no database close, no timeout toast and a fixed archive name. It
     * extracts into the catalog folder instead of the main database folder.
     */
    public void iniciarAtualizacaoCatalogo(View view) {

        try {

            GeradorLog.getInstance().log(Level.SEVERE, "Solicitado início da atualizacao da base catalogo");

            limpaLogSinc();

            GeradorLog.getInstance().log(Level.INFO, "Montando url");
            String url;
            url = Util.getURLDownloadBaseCatalogo(getActivity());

            //valida se conectado
            Log.i(TAG, "Validar conexao");
            GeradorLog.getInstance().log(Level.INFO, "Verificando conexão com internet");
            if (Util.IsConnected(getActivity()) == false) {
                Toast.makeText(getActivity(), R.string.msg_sem_acesso_internet,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (Util.wifiIsConnected(getActivity()) == false) {
                    this.addLogSinc("Atenção acesso por rede lenta.");
                }
                GeradorLog.getInstance().log(Level.INFO, "Validando acesso.");
                this.addLogSinc("Validando acesso.");

                //valida se tem acesso ao site
                if (!(retSite = Util.testaPermissaoSite(getActivity())).trim()
                        .equals("OK")) {
                    this.addLogSinc("Sem permissão de acesso ao site.");
                    this.addLogSinc(" -> " + retSite.trim());
                    GeradorLog.getInstance().log(Level.WARNING,
                            "Falha de autenticação com o site: " + retSite.trim());
                    Log.e(TAG, "Falha de autenticação com o site: "
                            + retSite.trim());
                } else {
                    GeradorLog.getInstance().log(Level.INFO, "Acesso OK ao site");
                    this.addLogSinc("Acesso OK.");

                    // Type "catalogo" makes onPostExecute store the catalog update date rather
                    // than the base date.
                    DownloadFileAsync downloadFActy = new DownloadFileAsync();
                    downloadFActy.execute(url,
                            "catalogo",
                            "catalogogiromobile.zip",
                            PedidoAplicatioin.getInstance().getLocalBancoDadosCatalogo());

                }
            }

        } catch (ValidacaoException e) {

            Toast.makeText(getActivity(), "não foi possível solicitar atualização catalogo.\n" + e.getMessage(), Toast.LENGTH_LONG).show();
            GeradorLog.getInstance().log(Level.WARNING, "não foi possível solicitar atualização catalogo.\n" + e.getMessage());
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Falha: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            GeradorLog.getInstance().log(Level.WARNING, "Falha ao solicitar atualização catalogo:\n" + e.getMessage());
        }

    }

    /**
     * Inner (non-static) task, so it reaches the fragment's log, its constants and getActivity().
     * Its fields are written in doInBackground and read in onPostExecute, which the AsyncTask
     * contract runs after the background work finishes.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        /**
         * Final outcome read by onPostExecute. It stays empty when the task stops early for lack
         * of space, which leads to an "ERRO: " toast with no reason.
         */
        private String resultado = "";
        /**
         * Defaults to "pedido" until doInBackground reads the real type from the arguments.
         */
        private String tipo_download = "pedido";
        private String pastaDestino = "";

        /**
         * Opens the activity's download progress dialog on the UI thread before any background
         * work starts; onPostExecute closes it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ((PrincipalActivity) getActivity()).showDialog(PrincipalActivity.DIALOG_DOWNLOAD_PROGRESS);
        }

        /**
         * Runs off the UI thread, so it reports only through publishProgress. Returns the result
         * text after extraction, null when space is short, and "FALHA" after any caught exception,
         * with resultado then holding the error message.
         */
        @Override
        protected String doInBackground(String... aurl) {
            publishProgress(TIPO_SINC_MSG, "Acesso internet");
            publishProgress(TIPO_SINC_MSG, getString(R.string.msg_baixando_arquivo));
            publishProgress(TIPO_SINC_LOG, "Iniciar Download");

            try {

                // Argument order must match the execute calls: 0 URL, 1 type, 2 archive name, 3
                // destination folder.
                tipo_download = aurl[1];
                String nomeArquiuo = aurl[2];
                pastaDestino = aurl[3];
                URL url = new URL(aurl[0]);

                // This first connection is used only to read the content length; the actual bytes
                // come from a second stream opened with url.openStream below.
                URLConnection conexao = url.openConnection();
                conexao.connect();
                // this will be useful so that you can show a typical 0-100%
                // progress bar
                long tamManifest = conexao.getContentLength();

                // The download is refused only when the reported length exceeds twice the free
                // external space. For example, with 100 MB free a 150 MB file proceeds and a 250
                // MB file is refused.
                if (tamManifest > MemoryStatus.getAvailableExternalMemorySize() * 2L) {
                    publishProgress(TIPO_SINC_MSG, getString(R.string.msg_estaco_em_disco_insuficiente));
                    return null;
                }

                // The archive always lands in the app temp folder under its server name; any
                // leftover copy from an earlier run is deleted first.
                File file = new File(PedidoAplicatioin.getInstance().getLocalPastaTemp() + "/" + nomeArquiuo);

                if (file.exists()) {
                    Log.d("DownloadFileAsync", "Excluir lixo: " + nomeArquiuo);
                    file.delete();
                }

                publishProgress(TIPO_SINC_LOG, "Baixando arquivo");
                // download the file
                InputStream input = new BufferedInputStream(url.openStream());
                // Writes to the same temp path that was checked above and that is later given to
                // Unzip.
                OutputStream output = new FileOutputStream(PedidoAplicatioin
                        .getInstance()
                        .getLocalPastaTemp() + "/" + nomeArquiuo);

                // Copies in 1 KB chunks and keeps the byte total for the percentage shown in the
                // dialog.
                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    // Percentage is bytes so far times 100 divided by the reported length. For
                    // example, 512 of 2048 bytes gives 25; the value goes to the dialog as text
                    // and is parsed back to an int.
                    total += count;
                    // publishing the progress....
                    publishProgress(TIPO_SINC_PROGRESS, ""
                            + (int) ((total * 100) / tamManifest));
                    output.write(data, 0, count);
                }

                // The streams are closed here only on the normal path, before the file is read
                // back for extraction.
                output.flush();
                output.close();
                input.close();
                publishProgress(TIPO_SINC_LOG, "Download Finalizado");

                // Extraction doubles as validation: only an archive that Unzip reads completely
                // sets "OK". An exception inside Unzip is rethrown and lands in the catch blocks
                // below.
                publishProgress(TIPO_SINC_LOG, "Validando arquivo");

                // Descompactar arquivo e validar os arquivos baixado
                if (!Unzip(PedidoAplicatioin.getInstance()
                        .getLocalPastaTemp() + "/" + nomeArquiuo, pastaDestino, true)) {
                    publishProgress(TIPO_SINC_LOG, "Falha ao ler arquivo");

                    resultado = "Falha ao ler arquivo";
                } else {
                    resultado = "OK";
                }

                publishProgress(TIPO_SINC_LOG, "Final: " + resultado);
                // Success and read failure both return here; the catch paths fall through to
                // "FALHA" instead.
                return resultado;
            } catch (MalformedURLException e) {

                // Each failure builds a message, shows it in the on-screen log through
                // publishProgress and logs it to Logcat; the stack trace is logged for every case
                // except RuntimeException.
                resultado = "Falha ao montar caminho para baixar arquivo:"
                        + e.getMessage();
                publishProgress(TIPO_SINC_LOG, resultado);
                Log.e("DownloadFileAsync", resultado, e);
            } catch (RuntimeException e) {

                resultado = "Falha ao baixar arquivo:" + e.getMessage();
                publishProgress(TIPO_SINC_LOG, resultado);
                Log.e("DownloadFileAsync", resultado);
            } catch (Exception e) {
                resultado = "Falha ao baixar arquivo:" + e.getMessage();
                publishProgress(TIPO_SINC_LOG, resultado);
                Log.e("DownloadFileAsync", resultado, e);
            }
            // Reached only after an exception; onPostExecute decides on resultado, not on this
            // return value.
            return "FALHA";
        }

        /**
         * Runs on the UI thread for each publishProgress call. The first value is the tag and the
         * second is the text, log line or percentage.
         */
        protected void onProgressUpdate(String... progresso) {
            // set the current progress of the progress dialog

            if (progresso[0] == TIPO_SINC_LOG) {
                // Log entries go through addLogSinc, so they also reach the file log and the
                // execution list.
                addLogSinc(progresso[1]);
            } else if (progresso[0] == TIPO_SINC_PROGRESS) {
                ((PrincipalActivity) getActivity()).mProgressDialog
                        .setProgress(Integer.parseInt(progresso[1]));
            } else if (progresso[0] == TIPO_SINC_MSG) {
                ((PrincipalActivity) getActivity()).mProgressDialog
                        .setMessage(progresso[1]);
            }
        }

        /**
         * Closes the progress dialog and then either finishes the update or shows the error held
         * in resultado.
         */
        @Override
        protected void onPostExecute(String result) {
            // "Fim" is logged on every outcome, before the success check.
            addLogSinc("Fim");

            ((PrincipalActivity) getActivity()).dismissDialog(PrincipalActivity.DIALOG_DOWNLOAD_PROGRESS);

            // Only the "OK" set after a successful extraction counts as success; any other text,
            // including empty, is shown in an error toast.
            if (resultado == "OK") {
                String dataHoraAtual = Util.obterDataHoraAtual();

                //Pedido
                if (tipo_download.equals("pedido")) {

                    // An empty date string skips the date record, but the app is still closed
                    // below.
                    if (dataHoraAtual.trim().length() > 0) {
                        // Grava nas configuracoes a data de atualizacao.
                        Preferencias.getInstance(getActivity())
                                .gravaParametro("default.geral.data_ultima_atualizacao_base", dataHoraAtual);

                        // Writes the same key again through the array form of gravaParametro,
                        // right after the single-key call.
                        Preferencias.getInstance(getActivity()).gravaParametro(
                                new String[]{"default.geral.data_ultima_atualizacao_base"},
                                new Object[]{dataHoraAtual});
                    }
                }else{//Catalogo
                    // Any type other than "pedido" is treated as the catalog download and stores
                    // its date under the catalog key.
                    if (dataHoraAtual.trim().length() > 0) {
                        // Grava nas configuracoes a data de atualizacao.
                        Preferencias.getInstance(getActivity())
                                .gravaParametro(Preferencias.KEY_DATA_ULTIMA_ATUALIZACAO_BASE_CATALOGO, dataHoraAtual);
                    }
                }

                // On success the app closes in either branch, so the next launch opens the
                // replaced files.
                fecharSistema();
            } else {
                // Caso ocorra um erro exibe o motivo.
                Toast.makeText(getActivity(), "ERRO: " + resultado,
                        Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Descompactar de um arquivo ZIP para um destino específico em forma
         * nativa em java
         *
         * @param zipEntrada
         *            - Nome do Arquivo completo
         * @param zipSaidaPath
         *            - Local a ser Descompactado
         * @param excluirZip
         *            - deleta o arquivo ZIP original
         */
        private boolean Unzip(String zipEntrada, String zipSaidaPath,
                              boolean excluirZip) throws Exception {
            // Extracts every entry of zipEntrada under zipSaidaPath, rejecting entries that
            // resolve outside it, and deletes the archive afterwards when excluirZip is true. It
            // returns true only after all entries are written; any error is logged and rethrown to
            // the caller.
            Log.i(TAG, "Descompactando arquivo: " + zipEntrada + " para " + zipSaidaPath);
            try {
                publishProgress(TIPO_SINC_MSG, "Lendo arquivo. Aguarde...");
                FileInputStream zipInputStream = new FileInputStream(zipEntrada);

                ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zipInputStream));
                ZipEntry zipEntry;

                // busca o total de arquivos dentro do arquivo de descompactacao
                ZipFile zipFile = new ZipFile(zipEntrada);
                // The entry count is read through a separate ZipFile and is only logged; progress
                // uses the running index instead.
                int totArquivo = zipFile.size();
                zipFile.close();

                // The canonical destination plus a trailing separator is the prefix each entry
                // must keep. Requiring the separator stops a sibling folder such as "base2" from
                // matching base "base".
                String caminhoBase = new File(zipSaidaPath + "/").getCanonicalPath();
                String prefixoBase = caminhoBase.endsWith(File.separator) ? caminhoBase : caminhoBase + File.separator;

                int indice = 0;
                Log.i(TAG, "TotArquivos: " + totArquivo);
                // Streams entries in archive order; indice counts every entry, directories
                // included.
                while ((zipEntry = zis.getNextEntry()) != null) {
                    indice++;
                    String strArquivoDestino = zipEntry.getName();
                    Log.i(TAG, "zipEntry.getSize() " + zipEntry.getSize());
                    Log.i(TAG, "zipEntry.getName() " + strArquivoDestino);

                    File arquivo = new File(zipSaidaPath + "/" + strArquivoDestino);
                    String caminhoArquivo = arquivo.getCanonicalPath();
                    // An entry whose canonical path leaves the destination, for example "../x.db",
                    // closes the stream and throws. This aborts the whole extraction and leaves
                    // entries already written in place.
                    if (!caminhoArquivo.equals(caminhoBase) && !caminhoArquivo.startsWith(prefixoBase)) {
                        zis.close();
                        throw new IOException("Entrada fora da pasta de destino: " + strArquivoDestino);
                    }
                    // An existing file with the same name is deleted first, so each entry replaces
                    // the previous version.
                    if (arquivo.exists()) {
                        arquivo.delete();
                    }

                    // Directory entries only create folders; the rest of the loop writes file
                    // contents.
                    if (zipEntry.isDirectory()) {
                        arquivo.mkdirs();
                    } else {

                        // Sets the dialog to the entry index first, then the per-entry percentage
                        // below takes over as bytes are written.
                        publishProgress(TIPO_SINC_PROGRESS, String.valueOf(indice));

                        byte[] buffer = new byte[4096];
                        int lenght = 0;

                        FileOutputStream fos = new FileOutputStream(arquivo);
                        BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                        // Aqui um obsevacao, estranhamente o
                        // zipEntry.getSize()
                        // retorna o tamanho do arquivo e nao do zip de descompactacao
                        long somaBytes = 0;
                        // Uncompressed size taken from the entry header; it is the divisor for
                        // this entry's percentage.
                        long tamanhoArquivo = zipEntry.getSize();

                        Log.i(TAG, "tamanho do arquivo: " + tamanhoArquivo);
                        publishProgress(TIPO_SINC_MSG, "Extraindo arquivo. Aguarde...");
                        int perc = 0;
                        int percimp = 0;

                        while ((lenght = zis.read(buffer, 0, 4096)) != -1) {
                            bos.write(buffer, 0, lenght);
                            somaBytes += lenght;
                            // Percentage of this entry written so far; for example, 8192 of 16384
                            // bytes gives 50.
                            perc = (int) ((somaBytes * 100) / tamanhoArquivo);
                            if (perc > 0 && percimp == 0) {
                                percimp = 1;
                            }
                            publishProgress(TIPO_SINC_PROGRESS, String.valueOf(perc));
                        }
                        bos.flush();
                        bos.close();
                    }
                }
                // The archive is deleted only after every entry has been written, so a failure
                // part way through leaves the ZIP in the temp folder.
                zis.close();

                // caso o parametro de excluirZip estiver ativado, será removido
                // o arquivo
                if (excluirZip) {
                    publishProgress(TIPO_SINC_MSG, "Limpando dados.");
                    File fZip = new File(zipEntrada);
                    fZip.delete();
                }
                return true;
            } catch (IOException ioe) {
                Log.e(TAG, "Erro ao descompactar arquivo... (IOException): " + ioe.getMessage(), ioe);
                ioe.printStackTrace();
                // Rethrows after logging, so doInBackground's catch blocks set the failure message
                // instead of Unzip returning false.
                throw ioe;
            } catch (Exception e) {
                Log.e(TAG, "Erro ao descompactar arquivo... (Exception): " + e.getMessage(), e);
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Logs the shutdown request, then hands the actual closing to the host PrincipalActivity.
     */
    private void fecharSistema() {
        GeradorLog.getInstance().log("Solicitado encerramento da app após atualização.");
        ((PrincipalActivity) getActivity()).fecharSistemaAposAtualizacao();
    }
}
