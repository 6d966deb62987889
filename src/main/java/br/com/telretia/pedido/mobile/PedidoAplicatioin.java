/*
 * Acts as the process-wide Application object. At start it sets up crash reporting and the pt-BR
 * default locale, then starts and binds EnviaArquivoService when the Representante's database file
 * is found. It holds shared in-memory state that screens reach through the static getInstance: the
 * lazily loaded Representante, the current Filial and Pedido, and cached lookup lists that
 * setFilialAtual empties. A chain of path getters builds and creates folders under external
 * storage, each level calling the one above it, and getBaseDadosOK checks that chain before
 * database work. The remaining methods arm or cancel AlarmManager broadcasts for GPS capture, GPS
 * upload and rescheduling, guarded by server parameters mirrored into Preferencias.
 */
package br.com.telretia.pedido.mobile;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import br.com.telretia.pedido.mobile.controller.AgendamentoMonitoramentoGPSController;
import br.com.telretia.pedido.mobile.controller.ConfiguracaoController;
import br.com.telretia.pedido.mobile.controller.RepresentanteController;
import br.com.telretia.pedido.mobile.domain.Cobranca;
import br.com.telretia.pedido.mobile.domain.CondPagto;
import br.com.telretia.pedido.mobile.domain.Filial;
import br.com.telretia.pedido.mobile.domain.Macro;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.domain.Representante;
import br.com.telretia.pedido.mobile.domain.TabelaPreco;
import br.com.telretia.pedido.mobile.domain.Transportadora;
import br.com.telretia.pedido.mobile.persistence.DatabaseHelper;
import br.com.telretia.pedido.mobile.receiver.AgendarLocalizacaoReceiver;
import br.com.telretia.pedido.mobile.receiver.EnviarArquivoLocalizacaoReceiver;
import br.com.telretia.pedido.mobile.receiver.ReagendamentoReceiver;
import br.com.telretia.pedido.mobile.service.EnviaArquivoService;
import br.com.telretia.pedido.mobile.service.EnviaLocalizacaoService;
import br.com.telretia.pedido.mobile.service.LocalizacaoService;
import br.com.telretia.pedido.mobile.util.Connector;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA attaches the last 800 lines of applog.log to each crash report, and DIALOG mode asks the
 * user before sending; the dialog title, text and toast resources are set in onCreate after
 * ACRA.init.
 */
@ReportsCrashes(
        applicationLogFile = "applog.log",
        applicationLogFileLines=800,
        formKey = "",
        mailTo = "suporte@mail.example;desenvolvimento@mail.example",
        mode = ReportingInteractionMode.DIALOG
)

public class PedidoAplicatioin extends Application {
    public final static String NOME_BANCO_DADOS_CATALOGO_ZIP = "catalogogiromobile.zip";
    /**
     * The %S conversion upper-cases its argument, which leaves an int code unchanged, so a code of
     * 42 gives "representante42.sqlite"; getCaminhoBancoDados fills it in.
     */
    private final String NOME_BANCO_DADOS = "representante%S.sqlite";
    private final String PASTA_APLICACAO = "pedidogiro";
    private final String NOME_BANCO_DADOS_CATALOGO = "catalogogiromobile.sqlite";
    private static final String TAG = "PedidoAplicatioin";

    /**
     * Public, mutable cache lists shared by every caller of this Application; setFilialAtual
     * empties them in place, so holders of a reference see them become empty rather than being
     * replaced.
     */
    public List<TabelaPreco> listaTabelaPreco  = null;
    public List<Transportadora> listaTransportadora = null;
    public List<CondPagto> listaCondPagto = null;
    public List<Cobranca> listaCobranca = null;
    public List<Filial> listaFilial = null;
    /**
     * Loaded lazily by getRepresentante and kept for the life of the process; nothing in this
     * class resets it.
     */
    private Representante representante = null;
    private Filial filialAtual = null;
    private Pedido pedidoAtual = null;
    private boolean usaBaseDadosCatalogo = false;
    public List<Macro> listaMacro = null;

    public boolean isUsaBaseDadosCatalogo() {
        return usaBaseDadosCatalogo;
    }

    public void setUsaBaseDadosCatalogo(boolean usaBaseDadosCatalogo) {
        this.usaBaseDadosCatalogo = usaBaseDadosCatalogo;
    }

    /**
     * Assigned in onCreate only when the database check passes, so it stays null otherwise;
     * onTerminate unbinds it and solicitarEnvioArquivo casts it to Connector to reach the bound
     * service.
     */
    public ServiceConnection connection;

    private DatabaseHelper databaseHelper = null;
    /**
     * Set as the first step of onCreate, so getInstance returns null if it is called before the
     * Application has been created.
     */
    private static PedidoAplicatioin singleton;

    public PrincipalActivity principalActivity = null;

    public static PedidoAplicatioin getInstance(){
        return singleton;
    }

    /**
     * Returns the device's ANDROID_ID setting, or an empty string if reading it throws.
     */
    public String getIdAndroid() {
        try {
            return Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Default locale captured in onCreate before it is switched to pt-BR, so that onTerminate can
     * restore it.
     */
    private Locale localeAtual;


    @Override
    public void onTerminate()
    {
        // Undoes the Locale.setDefault from onCreate, then releases the database helper and the
        // service binding before the superclass call.
        Locale.setDefault(localeAtual);

        fecharBanco();

        if (connection != null) {
            Log.i(TAG,"Desregistrando serviço");
            unbindService(connection);
        };

        super.onTerminate();;
    }

    /**
     * Closes the open helper and then hands it back to OpenHelperManager. Nulling the field means
     * the next getHelper call acquires a fresh helper instead of returning a closed one.
     */
    public void fecharBanco(){
        if (databaseHelper != null) {

            if (databaseHelper.isOpen()){
                Log.i(TAG,"Fechando BAnco");
                databaseHelper.close();
            }

            // OpenHelperManager counts acquisitions. getHelper acquires only while the field is
            // null, so each acquire here is matched by exactly one release.
            OpenHelperManager.releaseHelper();
            databaseHelper = null;

        }
    }

    /**
     * Lazily acquires the ORMLite helper and caches it in databaseHelper. It returns null when
     * acquisition throws, so callers must handle a null helper.
     */
    public DatabaseHelper getHelper() {
        try {
            if (databaseHelper == null) {
                databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            }
            return databaseHelper;
        } catch (Exception e) {
            Log.e(TAG, "===Falha ao obter Helper===", e);
            return null;
        }
    }

    @Override
    public void onCreate() {
        // Assigned before anything that can throw, so getInstance works even when the rest of
        // start-up fails.
        singleton = this;

        try{
            localeAtual = Locale.getDefault();

            Locale.setDefault(new Locale("pt", "BR"));
            ACRA.init(this);

            ACRA.getConfig().setResDialogTitle(R.string.app_name);
            ACRA.getConfig().setResDialogText(R.string.crash_dialog_text);
            ACRA.getConfig().setResDialogOkToast(R.string.crash_dialog_ok_toast);

            // Without a configured Representante and database file, the service is neither started
            // nor bound, and connection stays null.
            if (getBaseDadosOK()){

                Log.i(TAG,"Configuracao de URL: "
                        +  ConfiguracaoController.getInstance(this)
                        .trataParametroURLServidor());

                // The service is started only if it is not already running, but the bind below
                // runs either way. BIND_AUTO_CREATE would also create the service if startService
                // failed.
                if (!Util.isServicoRodando(EnviaArquivoService.class.getName(), this)) {
                    Log.i(TAG,"Iniciando serviço");
                    try {
                        startService(new Intent(this, EnviaArquivoService.class));
                    } catch (Exception e) {
                        Log.e(TAG, "Falha ao iniciar EnviaArquivoService: " + e.getMessage());
                    }
                }

                connection = Connector.getInstance();
                bindService(new Intent(PedidoAplicatioin.this, EnviaArquivoService.class), connection, BIND_AUTO_CREATE);

            }
        }
        catch (IllegalStateException e){
            Log.e(TAG, "PedidoAplicatioin.onCreate(IllegalStateException) erro ao inicializar aplicação");
            GeradorLog.getInstance().log(Level.WARNING, "PedidoAplicatioin.onCreate(IllegalStateException) erro ao inicializar aplicação");
        } catch (Exception e){
            Log.e(TAG, "PedidoAplicatioin.onCreate(Exception) erro ao inicializar aplicação");
            GeradorLog.getInstance().log(Level.WARNING, "PedidoAplicatioin.onCreate(Exception) erro ao inicializar aplicação");
        }

        // Called after the custom set-up, outside the try, so it runs on every path.
        super.onCreate();
    }

    public Representante getRepresentante() {
        // Loads the Representante once, and only when the database check passes; a non-numeric
        // stored code makes Integer.parseInt throw NumberFormatException out of this method.
        if ((representante == null) && getBaseDadosOK()) {
            int codrep = Integer.parseInt(Preferencias.getInstance(this.getApplicationContext()).getCodigoRepresentante());
            Log.w(TAG, "getRepresentante(): codrep = " + codrep);
            representante = RepresentanteController.getInstance(this.getApplicationContext()).buscaPorPk(codrep);
        }
        return representante;
    }

    public Filial getFilialAtual() {
        return filialAtual;
    }

    /**
     * Switching filial stores the new empresa/filial codes, empties every non-null cached list and
     * drops the current Pedido, so nothing loaded under the previous filial remains. A null filial
     * skips the preference write but still clears the caches and sets the field to null.
     */
    public void setFilialAtual(Filial filial) {
        Log.w(TAG, "TROCA empresa");
        if (filial != null) {
            Preferencias.getInstance(this.getApplicationContext()).setFilialAtual(filial.getCodigoEmpresa(), filial.getCodigoFilial());
        }
        if (listaTabelaPreco != null)
            listaTabelaPreco.clear();
        if (listaTransportadora != null)
            listaTransportadora.clear();
        if (listaCondPagto != null)
            listaCondPagto.clear();
        if (listaCobranca != null)
            listaCobranca.clear();
        if (listaMacro != null)
            listaMacro.clear();
        if (listaFilial != null)
            listaFilial.clear();
        pedidoAtual = null;
        filialAtual = filial;

    }

    public Pedido getPedidoAtual() {
        return pedidoAtual;
    }

    public void setPedidoAtual(Pedido pedidoAtual) {
        this.pedidoAtual = pedidoAtual;
    }

    /**
     * Builds the representative database path from the stored numeric code. For example, code 42
     * gives <external storage>/pedidogiro/db/representante42.sqlite. A code of zero or less, or
     * any exception, yields an empty string instead.
     */
    public String getCaminhoBancoDados() {
        try {
            int codrep = Preferencias.getInstance(this.getApplicationContext()).getCodigoRepresentanteInt();
            if (codrep <= 0) {
                Log.i(TAG, "Representante não configurado.");
                GeradorLog.getInstance().log(Level.WARNING, "PedidoAplicatioin.getCaminhoBancoDados Representante não configurado.");

                return "";
            }
            return getLocalBancoDados() + "/" + String.format(NOME_BANCO_DADOS, codrep);
        } catch (Exception e) {
            Log.e(TAG, "PedidoAplication.getCaminhoBancoDados() Erro: " + e.getMessage(), e);
            GeradorLog.getInstance().log(Level.WARNING, "PedidoAplication.getCaminhoBancoDados Erro ao obter caminho da base:" + e.toString());
            return "";
        }

    }

    /**
     * The catalog file name does not depend on the code, but the code is still checked: with no
     * Representante configured, an empty path is returned.
     */
    public String getCaminhoBancoDadosCatalogo() {
        try {
            int codRep = Preferencias.getInstance(this.getApplicationContext()).getCodigoRepresentanteInt();
            if (codRep <= 0) {
                Log.i(TAG, "Representante não configurado.");
                GeradorLog.getInstance().log(Level.WARNING, "PedidoAplicatioin.getCaminhoBancoDadosCatalogo Representante não configurado.");
                return "";
            }
            return (getLocalBancoDadosCatalogo() + "/" + NOME_BANCO_DADOS_CATALOGO);
        } catch (Exception e) {
            Log.e(TAG, "PedidoAplication.getCaminhoBancoDados() Erro: " + e.getMessage(), e);
            GeradorLog.getInstance().log(Level.WARNING, "PedidoAplication.getCaminhoBancoDados Erro ao obter caminho da base:" + e.toString());
            return "";
        }
    }

    /**
     * The three checks run in order: db folder, non-blank representative code, then the database
     * file. The first to fail logs a warning and returns false. Because getLocalBancoDados creates
     * the folder, the first check normally passes whenever storage is writable.
     */
    public boolean getBaseDadosOK() {
        File LocalBancoDados = new File(getLocalBancoDados());
        if (!LocalBancoDados.exists()) {
            Log.w(TAG, "PedidoAplicatioin.getBaseDadosOK Local da base de dados não existe.");
            GeradorLog.getInstance().log(Level.WARNING, "PedidoAplicatioin.getBaseDadosOK Local da base de dados não existe");
            return false;
        }

        if (Preferencias.getInstance(this.getApplicationContext()).getCodigoRepresentante().trim().length() == 0) {
            Log.w(TAG, "PedidoAplicatioin.getBaseDadosOK Código do representante não configurado.");
            GeradorLog.getInstance().log(Level.WARNING, "PedidoAplicatioin.getBaseDadosOK Código do representante não configurado.");
            return false;
        }
        File pastaBD = new File(this.getCaminhoBancoDados());
        if (!pastaBD.exists()) {
            Log.w(TAG, "PedidoAplicatioin.getBaseDadosOK PAsta da base de dados não localizada.");
            GeradorLog.getInstance().log(Level.WARNING, "PedidoAplicatioin.getBaseDadosOK Pasta da base de dados não localizada.");

            return false;

        }
        return true;
    }

    /**
     * The catalog file is checked before its folder, and either one missing returns false with a
     * warning.
     */
    public boolean getBaseDadosCatalogoOK() {
        File pastaBD = new File(this.getCaminhoBancoDadosCatalogo());
        if (!pastaBD.exists()) {
            Log.w(TAG, "PedidoAplicatioin.getBaseDadosCatalogoOK PAsta da base de dados não localizada.");
            GeradorLog.getInstance().log(Level.WARNING, "PedidoAplicatioin.getBaseDadosCatalogoOK Pasta da base de dados não localizada.");

            return false;

        }

        File LocalBancoDados = new File(this.getLocalBancoDadosCatalogo());
         if (!LocalBancoDados.exists()) {
             Log.w(TAG, "PedidoAplicatioin.getBaseDadosCatalogoOK Local da base de dados não existe.");
             GeradorLog.getInstance().log(Level.WARNING, "PedidoAplicatioin.getBaseDadosCatalogoOK Local da base de dados não existe");
             return false;
        }

        return true;
    }

    /**
     * Each folder getter calls its parent getter first, so the parent exists before the
     * single-level mkdir here runs; the mkdir result is not checked.
     */
    public String getLocalBancoDados() {

        String localBase = getLocalBase() + "/db";

        if (!(new File(localBase).exists())) {
            Log.i(TAG,"Criando pasta base:"+localBase);
            new File(localBase).mkdir();
        }

        return localBase;
    }

    public String getLocalBancoDadosCatalogo() {
        // Nests the catalog folder inside the db folder, giving <external
        // storage>/pedidogiro/db/catalogo.
        String localBase = getLocalBancoDados() + "/catalogo";

        if (!(new File(localBase).exists())) {
            Log.i(TAG,"Criando pasta base de catalogo:"+localBase);
            new File(localBase).mkdir();
        }

        return localBase;
    }


    /**
     * Readable media counts as accessible, including read-only mounts, so true here does not mean
     * folders can be created.
     */
    public static boolean isSDCardAcessivel() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;

        // Media readable (read-write or read-only)
        if (Environment.MEDIA_MOUNTED.equals(state)||Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
            mExternalStorageAvailable = true;
        }

        if (!mExternalStorageAvailable) {
            Log.w(TAG, "SEM ACESSO AO SDCARD.");
        }
        return mExternalStorageAvailable;

    }

    public String getLocalBase(){

        String localBase = "";

        // The result is ignored; the call only produces the warning log when storage is not
        // mounted.
        isSDCardAcessivel();

        // The path is built from the external storage root even when storage is unavailable, so
        // later mkdir calls may fail without notice.
        localBase = Environment.getExternalStorageDirectory().toString() + "/" + PASTA_APLICACAO;
        if (!(new File(localBase).exists())) {
            Log.i(TAG,"Criando pasta BASE:"+localBase);
            new File(localBase).mkdir();
        }

        return localBase;
    }

    public String getLocalPastaTemp (){
        String localBase = getLocalBase() + "/tmp";
        if (!(new File(localBase).exists())) {
            Log.i(TAG,"Criando pasta TEMP:"+localBase);
            new File(localBase).mkdir();
        }

        return localBase;
    }

    /**
     * Returns the path of the named file inside the tmp folder and creates it empty if absent; an
     * IOException is only printed, and the path is returned anyway.
     */
    public String getLocalPastaTemp (String nomeArquivo){
        String localArquivo = getLocalPastaTemp() + "/" + nomeArquivo;

        if (!(new File(localArquivo).exists())) {
            Log.i(TAG,"Criando arquivo na pasta TEMP:"+localArquivo);
            try {
                new File(localArquivo).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return localArquivo;
    }

    public String getLocalPastaLog (){

        String localBase = getLocalBase() + "/log";
        if (!(new File(localBase).exists())) {
            Log.i(TAG,"Criando pasta LOG:"+localBase);
            new File(localBase).mkdir();
        }

        return localBase;
    }

    /**
     * Only builds the path <base>/log/LOG.TXT, creating the log folder; the file itself is not
     * created here.
     */
    public String getLocalArquivoLog (){
        String localBase = getLocalPastaLog() + "/LOG" + ".TXT";

        if (!(new File(localBase).exists())) {
            Log.i(TAG,"Criando arquivo de LOG:"+localBase);
        }

        return localBase;
    }

    public String getLocalPastaCoordenadaGPS (){

        String localBase = getLocalBase() + "/" + "gps";
        if (!(new File(localBase).exists())) {
            Log.i(TAG,"Criando pasta COORDENADA GPS:"+localBase);
            new File(localBase).mkdir();
        }

        return localBase;
    }

    /**
     * Ensures the gps folder exists but does not create the named file.
     */
    public String getLocalPastaCoordenadaGPS (String nomeArquivo){
        return getLocalPastaCoordenadaGPS() + "/" + nomeArquivo;
    }

    /**
     * Reads the server parameter USA_MONITORAMENTO_GPS, defaulting to "N". When it differs from
     * the cached preference, the new value is written back, so the cache follows the server. For
     * example, a cached "N" and a server "S" store "S" and return true. If the lookup throws a
     * RuntimeException, the cached value decides instead.
     */
    private boolean usarMonitoramento(){
        String valorAtual = Preferencias.getInstance(getApplicationContext())
                .getValorString("coordenadagps.usa", "N");
        String valor = null;

        try {
            valor = (ConfiguracaoController.getInstance(getApplicationContext())
                    .obterValorParametro("USA_MONITORAMENTO_GPS", "N"));

            if (!valorAtual.equals(valor)){
                GeradorLog.getInstance().log(String.format("Atualizado valor da preferencia Usa coordenada para %s.", valor));
                Preferencias.getInstance(getApplicationContext()).gravaParametro("coordenadagps.usa", valor);
            }

            return (valor.equals("S"));
        } catch (RuntimeException e) {
            GeradorLog.getInstance().log(String.format("Falha ao tentar verifica se usa monitoramento, usado valor %s.Err:%s", valorAtual, e.getMessage()));
            return (valorAtual.equals("S"));
        }
    }

    /**
     * Rotina para criar automaticamente um agendamento, a ser executado logo pra receber
     * as coordenadas GPS dos intervalos agendados
     */
    public boolean adicionarAgendarLocalizacao() {

        Log.i(TAG, ".adicionarAgendarLocalizacao");


        // Each gate sits in its own try, so a failure in the database check, the Representante
        // load or the parameter lookup returns false instead of propagating.
        boolean usaMonitoramento;

        try {
            if (!getBaseDadosOK()) {
                return false;
            }
            if (getRepresentante() == null) {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "Falha ao verificar base e representante.", e);
            return false;
        }

        try {
            usaMonitoramento = usarMonitoramento();
        } catch (Exception e) {
            Log.e(TAG, "Falha ao verificar se usa monitoramento.", e);
            return false;
        }
        if (!usaMonitoramento) {
            return false;
        }

        try {
            String mensagem;
            String nomeServico = LocalizacaoService.class.getName();

            boolean servicoRodando = Util.isServicoRodando(nomeServico, this);

            String monitoramentoAtivo = Preferencias.getInstance(getApplicationContext())
                    .getValorString("coordenadagps.ativo", "N");

            // An alarm is armed only when the preference says monitoring is off, or says it is on
            // while LocalizacaoService is not running. Any other stored value falls through to the
            // else branch and returns false.
            if (monitoramentoAtivo.equals("N") || (monitoramentoAtivo.equals("S") && !servicoRodando)) {

                AgendamentoMonitoramentoGPSController controller
                        = AgendamentoMonitoramentoGPSController.getInstance(getApplicationContext());

                // The returned pair is used as start and end: element 0 is the first trigger time
                // and element 1 is sent as DATA_FIM; null means there is no upcoming period.
                Calendar[] periodoAtivo = controller.buscaProximoPeriodoAgendamento();
                if (periodoAtivo == null) {
                    mensagem = "Sem agendamento de localizado na base";
                    GeradorLog.getInstance().log(mensagem);

                    return false;
                }

                AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(getApplicationContext(), AgendarLocalizacaoReceiver.class);

                intent.putExtra("DATA_FIM", Util.converteDataHora(periodoAtivo[1].getTime()));

                // Request code 0 with this receiver class gives the same PendingIntent identity
                // that removerAgendamentoLocalizacao cancels, since intent matching ignores
                // extras. FLAG_UPDATE_CURRENT replaces the extras of an existing one, so a new
                // DATA_FIM takes effect.
                PendingIntent pintent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE
                                | PendingIntent.FLAG_UPDATE_CURRENT);

                Log.i(TAG, ".agendarLocalizacao Ativando Receiver");

                final int SEG20 = 20;
                int intervaloEntreConsultasGPSSEG = SEG20;

                int atualConsulGPSSEG;

                // The cached interval in seconds falls back to 20 if the preference cannot be
                // read.
                try {
                    atualConsulGPSSEG =
                    Preferencias.getInstance(getApplicationContext())
                            .getValorInteger("coordenadagps.intervalo_consulta", SEG20);

                } catch (Exception e) {
                    GeradorLog.getInstance().log(Level.WARNING, String.format("%s : %s : %s",
                            "Falha ao tentar ler o intervalo do gps agendamento da configuracao ;",
                            e.getMessage(),
                            e.getLocalizedMessage()
                    ));

                    atualConsulGPSSEG = SEG20;
                }

                // The server parameter wins over the cached preference and is written back when
                // they differ. For example, a cached 20 and a server "60" store 60 and use 60
                // seconds. A non-numeric value throws NumberFormatException, which is a
                // RuntimeException, so the interval falls back to 20.
                try {
                    String valor = ConfiguracaoController.getInstance(getApplicationContext())
                            .obterValorParametro("USA_MONITORAMENTO_GPS_INTERVALO_SEG", "20");

                    if (atualConsulGPSSEG != Integer.parseInt(valor)){
                        GeradorLog.getInstance().log(String.format("Atualizado valor da preferencia Usa coordenada Intevalor segundo para %s.", valor));
                        Preferencias.getInstance(getApplicationContext()).gravaParametro("coordenadagps.intervalo_consulta", Integer.parseInt(valor));

                        atualConsulGPSSEG = Integer.parseInt(valor);
                    }

                    intervaloEntreConsultasGPSSEG = atualConsulGPSSEG;
                } catch (RuntimeException e) {
                    GeradorLog.getInstance().log(String.format("Falha ao tentar verifica se usa monitoramento intervalo seg, usado valor padrao %s", e.getMessage()));
                    intervaloEntreConsultasGPSSEG = SEG20;
                }

                // Converts seconds to the milliseconds AlarmManager expects, so 20 seconds becomes
                // 20000 ms.
                long intervalo = intervaloEntreConsultasGPSSEG * (1000);


                // The repeating alarm first fires at the period start and wakes the device each
                // time. Its end is not set here; only the DATA_FIM extra carries the end time to
                // the receiver.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, periodoAtivo[0].getTimeInMillis(), intervalo, pintent);

                mensagem = "Iniciado monitoramento de coordenada GPS(intervalo " + intervaloEntreConsultasGPSSEG + " segundos). Período "
                        + Util.converteDataHora(periodoAtivo[0].getTime())
                        + " até " + Util.converteDataHora(periodoAtivo[1].getTime());

                GeradorLog.getInstance().log(mensagem);

                // Marking monitoring active makes later calls return false while
                // LocalizacaoService is running, which prevents re-arming.
                final String[] propriedades = {"coordenadagps.ativo",
                        "coordenadagps.data_ativacao"};
                final Object[] Valores = {"S", Util.obterDataHoraAtual()};
                Preferencias.getInstance(getApplicationContext()).gravaParametro(propriedades, Valores);

                return true;

            } else {
                return false;
            }

        } catch (Exception e) {
            // Any failure while arming is logged and reported as false, so callers cannot tell a
            // failure apart from "nothing to schedule".
            GeradorLog.getInstance().log(Level.WARNING, String.format("%s : %s : %s",
                    "Falha ao tentar executar Agendamento de localização;",
                    e.getMessage(),
                    e.getLocalizedMessage()
            ));

            return false;
        }

    }

    public boolean removerAgendamentoLocalizacao(){
        try {
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), AgendarLocalizacaoReceiver.class);

            // The intent matches the one armed by adicionarAgendarLocalizacao (same receiver,
            // request code 0). FLAG_CANCEL_CURRENT discards the old PendingIntent before cancel is
            // called on the alarm.
            PendingIntent pintent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);

            alarmManager.cancel(pintent);
        } catch (RuntimeException e) {
            GeradorLog.getInstance().log(Level.WARNING, "Falha ao tentar executar Remoção de Agendamento de localização" + ";");
            return false;
        }


        // Failures in these preference writes are swallowed, so the method returns true once the
        // alarm cancel succeeded.
        try {
            Preferencias.getInstance(getApplicationContext()).gravaParametro("coordenadagps.ativo", "N");
            Preferencias.getInstance(getApplicationContext()).gravaParametro("coordenadagps.monitorando.ativo", "N");

        } catch (RuntimeException e) {

        }

        return true;
    }

    /**
     * Cancels the upload alarm and then resets its preferences. Unlike the capture removal, a
     * failed preference write here makes the method return false.
     */
    public boolean removerAgendamentoEnvioLocalizacao(){
        try {
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), EnviarArquivoLocalizacaoReceiver.class);

            // Identity matches the PendingIntent created in adicionarAgendamentoEnvioLocalizacao:
            // same receiver class and request code 0.
            PendingIntent pintent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE
                    |PendingIntent.FLAG_UPDATE_CURRENT);

            alarmManager.cancel(pintent);

            final String[] propriedades = {"enviocoordenadagps.ativo",
            "enviocoordenadagps.data_ativacao"};
            final Object[] Valores = {"N", ""};
            Preferencias.getInstance(getApplicationContext()).gravaParametro(propriedades, Valores);

        } catch (RuntimeException e) {
            GeradorLog.getInstance().log(Level.WARNING, "Falha ao tentar executar Remoção de Agendamento de ENVIO de localização" + ";");
            return false;
        }


        return true;
    }

    public boolean adicionarAgendamentoEnvioLocalizacao(){
        Log.i(TAG, ".adicionarAgendamentoEnvioLocalizacao");
        try {
            if (!getBaseDadosOK()) {
                return false;
            }
            if (getRepresentante() == null) {
                return false;
            }
            // The upload alarm follows the same USA_MONITORAMENTO_GPS switch as capture, so
            // turning that parameter off on the server stops both from being scheduled.
            if (! usarMonitoramento()) {
                return false;
            }

            String mensagem;

            String nomeServico = EnviaLocalizacaoService.class.getName();

            boolean servicoRodando = Util.isServicoRodando(nomeServico, this);

            final String monitoramentoAtivo = Preferencias.getInstance(getApplicationContext())
                    .getValorString("enviocoordenadagps.ativo", "N");

            // Same rule as capture: arm only when the stored state is "N", or is "S" while
            // EnviaLocalizacaoService is not running.
            if (monitoramentoAtivo.equals("N") || (monitoramentoAtivo.equals("S") && !servicoRodando)) {

                AgendamentoMonitoramentoGPSController controller
                        = AgendamentoMonitoramentoGPSController.getInstance(getApplicationContext());

                Calendar[] agendamentoMonitoramentoIntervalo = controller.buscaProximoPeriodoAgendamento();
                // Unlike the capture path, a missing period returns false without writing a log
                // entry.
                if (agendamentoMonitoramentoIntervalo == null) {

                    return false;
                }

                AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(getApplicationContext(), EnviarArquivoLocalizacaoReceiver.class);
                intent.putExtra("DATA_FIM", Util.converteDataHora(agendamentoMonitoramentoIntervalo[1].getTime()));

                PendingIntent pintent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
                Log.i(TAG, ".agendarLocalizacao Ativando Receiver");

                // This interval is in minutes, not seconds, and is read only from the preference;
                // no server parameter refreshes it.
                final int MIN5 = 5;
                final int intervalo = Preferencias.getInstance(getApplicationContext())
                        .getValorInteger("enviocoordenadagps.intervalo_execucao", MIN5);

                // Minutes become milliseconds through the factor 60000, so the default of 5 gives
                // 300000 ms, starting at the period start.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP
                        , agendamentoMonitoramentoIntervalo[0].getTimeInMillis()
                        , intervalo * (1000 * 60), pintent);

                mensagem = "Iniciado monitoramento de envio de coordenada("
                + intervalo + " min). Finaliza em:"
                        + Util.converteDataHora(agendamentoMonitoramentoIntervalo[1].getTime());

                GeradorLog.getInstance().log(mensagem);

                // Recording "S" blocks re-arming on later calls while EnviaLocalizacaoService is
                // running.
                final String[] propriedades = {"enviocoordenadagps.ativo", "enviocoordenadagps.data_ativacao"};
                final Object[] Valores = {"S", Util.obterDataHoraAtual()};
                Preferencias.getInstance(getApplicationContext()).gravaParametro(propriedades, Valores);

                return true;

            } else {
                return false;
            }

        } catch (RuntimeException e) {
            GeradorLog.getInstance().log(Level.WARNING, String.format("%s : %s : %s",
                    "Falha ao tentar executar ENVIO de localização;",
                    e.getMessage(),
                    e.getLocalizedMessage()
            ));

            return false;
        }

    }

    /**
     * Arms a single, non-repeating broadcast to ReagendamentoReceiver. Reusing request code 0 with
     * FLAG_UPDATE_CURRENT makes repeated calls move the same alarm rather than stack new ones.
     */
    public void reagendamentoServico(){
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, ReagendamentoReceiver.class);

        PendingIntent reagendamentoIntent =
                PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT);
        final Calendar reagenda = Util.getCalendarInstance();
        String log = "Reativar agendamentos em:";

        // Readable storage schedules the broadcast 2 seconds ahead; otherwise 30 seconds ahead,
        // which leaves time for the media to mount.
        if (isSDCardAcessivel()) {
            GeradorLog.getInstance().log("Reagendamento de serviços");
            Log.i(TAG, "PedidoAplicatioin-Ativando Receiver . Em 2 Segundos");

            reagenda.add(Calendar.SECOND, 2);
            log +=  Util.converteDataHora(reagenda.getTime());
        } else {

            Log.i(TAG, "PedidoAplicatioin-Ativando Receiver . Em 30 Segundos");
            GeradorLog.getInstance().log("Reagendamento de serviços - sem acesso ao sdcard");

            reagenda.add(Calendar.SECOND, 30);

            log +=  Util.converteDataHora(reagenda.getTime());
        }

        Log.i(TAG, log);

        // Plain RTC does not wake a sleeping device, so the broadcast may arrive late when the
        // device is asleep.
        alarmManager.set(AlarmManager.RTC,
                reagenda.getTimeInMillis(),
                reagendamentoIntent);

    }

    /**
     * Only stores the flag in preferences; nothing in this class reads it back.
     */
    public void forcarEnvioLog (boolean forcarEnvioAgora){
        Preferencias.getInstance(getApplicationContext()).gravaParametro("default.geral.forca_envio_log",
                forcarEnvioAgora);
    }

    /**
     * Return codes: -3 when the database check fails, 0 when there is no network or no service
     * connection, and 1 when the request went out or the bound service was not yet attached. The
     * initial -1 is never returned.
     */
    public int solicitarEnvioArquivo() {
        int retorno = -1;

        if (!getBaseDadosOK()) {
            retorno = -3;
            return retorno;
        }

        if (Util.IsConnected(this) && connection != null)
        {
            // The connection field holds the Connector from onCreate; its servico field is null
            // until the binding completes.
            Connector cl = (Connector) connection;
            if (cl.servico != null) {
                Log.i(TAG,"Solicitado o envio.");
                // Status "P" is written to preferences before enviarArquivo is called, so the send
                // starts with the status already set.
                Preferencias.getInstance(getApplicationContext()).gravaParametro("default.geral.status_transmissao_arq", "P");
                cl.servico.enviarArquivo();
                retorno = 1;
            } else {
                Log.i(TAG,"   cl = null  ");
                Log.i(TAG," *** PedidoAplicatioin.getInstance().cl");
                retorno = 1;
            }
        } else {
            Log.i(TAG,"Sem conexão com a internet, arquivos será aliza" +
                            "ção transmitidos em outro momento.");
            retorno = 0;
        }
        return retorno;

    }
}
