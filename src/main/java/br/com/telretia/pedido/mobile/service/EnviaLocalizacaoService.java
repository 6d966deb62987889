package br.com.telretia.pedido.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.Level;

import org.apache.http.Header;

/**
 * Classe que transmite os arquivos de log e de coordenada GPS para o servidor.
 * Não possui uma thread em seu loop. é preciso chama-la para comandar o envio.
 */
public class EnviaLocalizacaoService extends Service {

    private static final String TAG = "EnviaLocalizacaoService";
    private String url_base = "";

    public static final String TIPO_ARQUIVO_COORDENADA = "TIPO_ARQUIVO_COORDENADA";
    public static final String TIPO_ARQUIVO_LOG = "TIPO_ARQUIVO_LOG";

    /** Nome do parametro que indica o caminho do arquivo de pedido, enviado via Intent para a chamada do serviço. */
    public final static String PARAMETRO_CAMINHO_ARQ_PEDIDO = "PARAMETRO_CAMINHO_ARQ_PEDIDO";

    /** Nome do parametro que indica o pedido, enviado via Intent para a chamada do serviço. */
    public final static String PARAMETRO_PEDIDO = "PARAMETRO_PEDIDO";
    
    /** Nome do parametro da lista do caminho dos arquivos de pedido, enviado via Intent para a chamada do serviço. */
    public final static String PARAMETRO_LISTA_ARQUIVO_PEDIDO = "PARAMETRO_LISTA_ARQUIVO_PEDIDO";
    
    /** Nome do parametro de arquivo de log, indicando o arquivo enviado, enviado via Intent para a chamada do serviço. */
    public final static String PARAMETRO_ARQUIVO_LOG = "PARAMETRO_ARQUIVO_LOG";

    /** Indica se é para enviar arquivo de log ou de coordenada, enviado via Intent para a chamada do serviço. */
    public final static String PARAMETRO_TIPO_ARQUIVO = "PARAMETRO_TIPO_ARQUIVO";

    /** Indica se a transmissão já foi solicitada. */
    public static boolean enviado = false;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        enviado = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        enviado = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service can be restarted with a null intent, which carries no file type, so
        // nothing is sent.
        if (intent == null) {
            return START_STICKY;
        }

        Bundle bundle = intent.getExtras();
        // Checks run in order: file type extra, connectivity, then server address. url_base is
        // only assigned here, and both upload methods build their URLs from it.
        if (bundle== null || !bundle.containsKey(PARAMETRO_TIPO_ARQUIVO)) {
            GeradorLog.getInstance().log(Level.INFO,
                    "Não foi executado envio dos arquivos, sem tipo de arquivo informado.");
            return START_STICKY;
        } else if (!Util.IsConnected(getApplicationContext())) {
            GeradorLog.getInstance().log(Level.INFO,
                    "Não foi executado envio dos arquivos, sem internet.");
            return START_STICKY;
        } else {
            Preferencias prefs = Preferencias.getInstance(getApplicationContext());
            url_base = prefs.getEnderecoServidor();
                
            // A blank address would make the URLs bare paths such as "/enviararquivo.php", so
            // nothing is sent.
            if (url_base.trim().length() == 0) {
                return START_STICKY;
            }
        }

        final String tipoArquivo = intent.getStringExtra(PARAMETRO_TIPO_ARQUIVO);

        GeradorLog.getInstance().log(Level.INFO,
                "Verificando se tem permissão para envio de acesso para envio de LOG e Coordenada");
        String resp = Util.testaPermissaoSite(getApplicationContext());
        // Only the exact text "OK" counts as permission; any other reply is logged and aborts the
        // run.
        if (resp.equals("OK")) {
            GeradorLog.getInstance().log(Level.INFO, "Permissão OK");
        } else {
            GeradorLog.getInstance().log(Level.INFO,
                    "Não foi possível autenticar junto ao site: "+resp);
            return START_STICKY;
        }
        
        // Holds the number of coordinate uploads that were queued, not confirmed. It is -1 when
        // listing failed, which still passes the below-10 test.
        int qtdeArquivoCoordenadaEnviado = 0;
        
        if(tipoArquivo.equals(TIPO_ARQUIVO_COORDENADA)) {
            qtdeArquivoCoordenadaEnviado = obterArquivosCoordenadasParaEnvio();
        }
        
        boolean foiForcadoEnvioLog = Preferencias.getInstance(getApplicationContext())
                .getValorBoolean("default.geral.forca_envio_log", false);
        
        /* 
         * Só enviará arquivo de log se:
         *  - o parametro TIPO_ARQUIVO for LOG,
         *  - ou, a opção de forçar envio de log estiver habilitado,
         *  - e quando menos de 10 arquivos de coordenadas tiverem sido enviados
         */
        if ((tipoArquivo.equals(TIPO_ARQUIVO_LOG) || foiForcadoEnvioLog)
                && qtdeArquivoCoordenadaEnviado < 10) {
          enviarArquivoLogParaSite();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void enviarArquivoLogParaSite() {
    
        try {
            Log.i(TAG, "enviarArquivoLogParaSite()");
            GeradorLog.getInstance().log("Solicitando envio do arquivo de log.");            
            GeradorLog.getInstance().liberarLog();

            File pasta = new File(PedidoAplicatioin.getInstance()
                    .getLocalPastaLog());

            boolean renomeado = false;
            long momento = Util.getCalendarInstance().getTimeInMillis();
            // listFiles() returns null if the folder is missing; the resulting
            // NullPointerException is caught below. The ".TXT" match is case-sensitive.
            for (File arquivo : pasta.listFiles()) {//renomiando arquivo

                if (!arquivo.isFile() || !arquivo.getName().contains(".TXT")
                        || arquivo.getName().contains(".lck")) {
                    continue;
                }

                String pastaArqToSend = PedidoAplicatioin.getInstance()
                        .getLocalPastaLog();

                // Milliseconds are in the name, and each file of the run takes the next
                // millisecond, so files renamed in one run get distinct names.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "dd-MM-yyyy-HH-mm-ss-SSS", Locale.getDefault());
                String nomeArqCompleto = pastaArqToSend + File.separator
                        + "LOG_"
                        + sdf.format(momento++)
                        + ".LOG";

                // Only the last rename's result is kept. If no .TXT file exists, or the last one
                // fails to rename, the method returns before any upload.
                renomeado = arquivo.renameTo(new File(nomeArqCompleto));
            }
            if (!renomeado) {
                Log.w(TAG, "Não foi possível renomear o arquivo antes de transmitir;");
                GeradorLog.getInstance().log(
                        "Não foi possível renomear o arquivo antes de transmitir;");
                Toast.makeText(
                        getApplicationContext(),
                        "Não foi possível trasnmitir o arquivo de LOG.\nTente novamente mais tarde.",
                        Toast.LENGTH_SHORT).show();
                return;
            }
          
            // ler arquivos no diretorio para envio
            pasta = new File(PedidoAplicatioin.getInstance()
                    .getLocalPastaLog());

            int qtdade = 0;
            // Every .LOG file is sent, including ones left from earlier runs. The check comes
            // before sending, so at most 21 files go out (qtdade 0 through 20).
            for (File arquivo : pasta.listFiles()) {
                if(qtdade > 20) {
                    break;
                }
                if (!arquivo.isFile() || !arquivo.getName().contains(".LOG")) {
                    continue;
                }
                // Log uploads are asynchronous; the file is deleted later, when the server reply
                // contains "OK".
                enviarArquivoSite("L", arquivo, null);
                qtdade++;
            }

            // The forced-send setting is cleared once uploads are queued, whatever their outcome.
            PedidoAplicatioin.getInstance().forcarEnvioLog(false);
            
            GeradorLog.getInstance().log("Qtdade de arq de log enviados: " + qtdade);
        } catch (RuntimeException e) {
            Log.e(TAG, "Falha ao gerar envio de arquivo de log;" + e.getMessage());
            GeradorLog.getInstance().log("Falha ao gerar envio de arquivo de log;"
                    + e.getMessage());
        }
    }
    
    /**
     * @return Quantidades de arquivos enviados
     */
    private int obterArquivosCoordenadasParaEnvio() {
        try {
            Log.i(TAG, "obterArquivosCoordenadasParaEnvio");
            String localPastaCoordenadaGPS = PedidoAplicatioin.getInstance().getLocalPastaCoordenadaGPS();
            File[] arquivos = new File(localPastaCoordenadaGPS).listFiles();
            
            String nomeArqCoodGPSRep = Util.nomeParaArquivoCoodGPSRep(getApplicationContext());
            GeradorLog.getInstance().log(Level.INFO, "Encontrados "+arquivos.length+" arq coord para envio.");
            int qtdadeEnviada = 0;
            // At most 21 entries are inspected (i from 0 to 20), skipped ones included, so fewer
            // than 21 may be sent.
            for (int i = 0; i < arquivos.length && i <= 20; i++) {
                File file = arquivos[i];
                // Files whose name contains the representative's current coordinate file name are
                // left in place.
                if (!file.isFile() || file.getName().contains(nomeArqCoodGPSRep)) {
                    continue;
                }
                if(enviarArquivoSite("C", file, null)) {
                    qtdadeEnviada++;
                }
            }//fim do for
            return qtdadeEnviada;
        } catch (RuntimeException e) {
            GeradorLog.getInstance().log(Level.WARNING,
                    "Falha ao tentar obter arquivos de coordenada para envio:"
                    + e.getMessage());
            Log.e(TAG, "Falha enviar coordenada");
            stopSelf();
            return -1;
        }
    }
    
    /**
     * Carries the file type, file and extra parameters into the anonymous response handlers below.
     */
    private class MeuAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    
        protected String tipoArq;
        protected File file;
        protected Object[] parametros;
        
        public MeuAsyncHttpResponseHandler(String tipoArq, File file, Object[] parametros) {
            super();
            
            this.tipoArq = tipoArq;
            this.file = file;
            this.parametros = parametros;
        }
    }

    /**
     * True only when the file existed, delete() succeeded and the file is gone afterwards.
     */
    private boolean apagarArquivoEnviado(File file) {
        if (!file.exists() || !file.isFile() || !file.delete()) {
            return false;
        }
        if (file.exists()) {
            // nao continuar
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks the server for the stored size of an uploaded file and deletes the local copy only when
     * the sizes match. Always returns true, because the result arrives asynchronously.
     */
    private boolean validarArqEnviado(final String tipoArquivo, final File file,
            Object[] param) {

        String url = url_base + "/validaarquivo.php";
        RequestParams params = new RequestParams();
        params.put("usuario", Preferencias.getInstance(getApplicationContext())
                .getUsuarioServidor());
        params.put("senha", Preferencias.getInstance(getApplicationContext())
                .getSenhaServidor());
        String codigo = String
                .valueOf(PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante());
        params.put("codigorepre", codigo);
        params.put("tiparq", tipoArquivo);
        params.put("chave", "CHAVE_PLACEHOLDER");
        params.put("arquivo", file.getName());

        AsyncHttpClient cliente = new AsyncHttpClient();
        cliente.setTimeout(5000);// ms
        cliente.post(getApplicationContext(), url, params,
                new MeuAsyncHttpResponseHandler(tipoArquivo, file, param) {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            Long val = 0L;
                            try {
                                // A non-numeric reply becomes -1 and is treated as not validated.
                                val = Long.valueOf(response);
                            } catch (Exception e) {
                                val = -1L;
                            }
                            if (val >= 0) {
                                Log.i(TAG, "Arquivo " + file.getName()
                                        + " validado:" + response);
                                // Sizes must match exactly: a reply of "2048" deletes a 2048-byte
                                // file; any other length keeps it for a later run.
                                if (file.length() == val) {
                                    apagarArquivoEnviado(file);
                                }

                            } else {
                                Log.w(TAG, "Arquivo não foi validado:"
                                        + response);
                                GeradorLog.getInstance().log(Level.INFO,
                                        "Arquivo não foi validado:" + response);
                            }
                        } finally {
                            if(tipoArq.equals("L")) {
                                stopSelf();
                            }
                        }
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        Log.i(TAG, bytesWritten + " de " + totalSize);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        // responseBody may be null, for example on a timeout, so an empty string
                        // is logged instead.
                        String resp = "";
                        if (responseBody != null) {
                            resp = new String(responseBody);
                        }
                        Log.w(TAG, "Falha ao tentar validar o arquivo:"
                                + statusCode + ":" + resp);
                        
                        Toast.makeText(getApplicationContext(), "Não foi possível validar envio do arquivo:"
                                + statusCode, Toast.LENGTH_SHORT).show();
                        
                        GeradorLog.getInstance().log(Level.WARNING,
                                "Falha ao tentar validar o arquivo:"
                                        + statusCode + ":" + resp + ":"
                                        + error.getMessage());
                        // stopSelf() with no start id stops the service regardless of later start
                        // requests.
                        stopSelf();
                    }
                });
        return true;
    }

    /**
     * Transmite o arquivo para o servidor.
     * 
     * @param tipoArquivo
     * @param file
     * @param param
     * @return false se o arquivo não pôde ser anexado, senão true
     */
    private boolean enviarArquivoSite(final String tipoArquivo, final File file,
            Object[] param) {
        
        // Builds a multipart upload of one file. Returns false only when the file cannot be
        // attached; true means the request was queued.
        String url = url_base + "/enviararquivo.php";
        RequestParams params = new RequestParams();
        params.put("usuario", Preferencias.getInstance(getApplicationContext())
                .getUsuarioServidor());
        params.put("senha", Preferencias.getInstance(getApplicationContext())
                .getSenhaServidor());
        String codigo = String
                .valueOf(PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante());
        params.put("codigorepre", codigo);
        params.put("tiparq", tipoArquivo);
        params.put("chave", "CHAVE_PLACEHOLDER");

        try {
            // Throws FileNotFoundException when the file no longer exists; the service is then
            // stopped.
            params.put("arquivo", file, "application/octet-stream");
        } catch (FileNotFoundException e) {
            GeradorLog.getInstance().log(Level.WARNING,
                    "Não foi possível anexar o arquivo para envio:"
                            + e.getMessage());
            stopSelf();
            return false;
        }

        AsyncHttpClient cliente = new AsyncHttpClient();
        cliente.addHeader("Connection", "Keep-Alive");
        cliente.addHeader("Content-Type", "multipart/form-data;");
        cliente.setTimeout(5000);// ms
        cliente.addHeader("ENCTYPE", "multipart/form-data");

        cliente.post(getApplicationContext(), url, params,
                new MeuAsyncHttpResponseHandler(tipoArquivo, file, param) {
                    @Override
                    public void onSuccess(String response) {
                        // Any reply containing "OK" anywhere counts as success.
                        if (!response.contains("OK")) {
                            Log.w(TAG, "Arquivo não foi enviado("
                                    + tipoArq + "):" + file.getName() + ":"
                                    + response);
                            GeradorLog.getInstance().log(Level.INFO,
                                    "Arquivo não foi enviado(" + tipoArq
                                            + "):" + file.getName() + ":"
                                            + response);
                        } else {
                            Log.i(TAG, "Arquivo " + file.getName()
                                    + " enviado:" + response);
                            // Log files are deleted as soon as the upload succeeds; coordinate
                            // files are deleted only after a second request confirms their size.
                            if(tipoArq.equals("L")) {
                                apagarArquivoEnviado(file);
                            } else {
                                validarArqEnviado(tipoArq, file, parametros);
                            }
                        }
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        Log.i(TAG, bytesWritten + " de " + totalSize);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        String resp = "";

                        if (responseBody != null) {
                            resp = new String(responseBody);
                        }

                        // Timeouts are logged at INFO and other failures at WARNING.
                        if(error instanceof SocketTimeoutException) {
                            GeradorLog.getInstance().log(Level.INFO,
                                    "Falha ao tentar enviar arquivo(" + tipoArq + "):" + file.getName()
                                            + " " + statusCode + ":" + error.toString() + ":" + resp
                                            + ":" + error.getMessage());
                        } else {
                            GeradorLog.getInstance().log(Level.WARNING,
                                    "Falha ao tentar enviar arquivo(" + tipoArq + "):" + file.getName()
                                            + " " + statusCode + ":" + resp + ":" + error.toString()
                                            + ":" + error.getMessage());
                        }

                        Log.w(TAG, "Falha ao tentar enviar arquivo(" + tipoArq + "):" + file.getName()
                                + " " + statusCode + ":" + resp + ":"
                                + error.getMessage());
                        // Any failed upload stops the whole service.
                        stopSelf();
                    }
                });
        return true;
    }
}
