/*
 * Main screen: it hosts a navigation drawer whose rows carry menu operation codes and swaps the
 * chosen screen into a frame container, keeping a back stack. onCreate asks for runtime and
 * all-files permissions, sets up the database when the application singleton reports the base as
 * OK, and builds the drawer rows from configuration parameters and record counts. It also starts
 * and binds the file-sending service, warns at most once a day about an outdated catalog base, and
 * schedules location tasks. onResume makes sure a company branch (filial) is chosen, through a
 * dialog when several exist, and then checks how close the base is to expiry. The date and time
 * pickers use the legacy showDialog ids: the activeDate and button fields must be set before
 * showDialog and are cleared by the listeners.
 */
package br.com.telretia.pedido.mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.telretia.pedido.mobile.adapter.NavDrawerListAdapter;
import br.com.telretia.pedido.mobile.controller.CatalogoController;
import br.com.telretia.pedido.mobile.controller.ConfiguracaoController;
import br.com.telretia.pedido.mobile.controller.FilialController;
import br.com.telretia.pedido.mobile.controller.GraficoController;
import br.com.telretia.pedido.mobile.controller.GraficoDashboardController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.domain.Filial;
import br.com.telretia.pedido.mobile.domain.ItemPedido;
import br.com.telretia.pedido.mobile.model.NavDrawerItem;
import br.com.telretia.pedido.mobile.persistence.DatabaseManager;
import br.com.telretia.pedido.mobile.service.EnviaArquivoService;
import br.com.telretia.pedido.mobile.service.EnviaLocalizacaoService;
import br.com.telretia.pedido.mobile.service.IEnviarArquivo;
import br.com.telretia.pedido.mobile.service.LocalizacaoService;
import br.com.telretia.pedido.mobile.util.Connector;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;
import br.com.telretia.pedido.mobile.view.AtualizacaoFragment;
import br.com.telretia.pedido.mobile.view.ConfiguracaoFragment;
import br.com.telretia.pedido.mobile.view.GraficoFragment;
import br.com.telretia.pedido.mobile.view.InicioFragment;
import br.com.telretia.pedido.mobile.view.ListaClienteFragment;
import br.com.telretia.pedido.mobile.view.ListaPedidoFragment;
import br.com.telretia.pedido.mobile.view.ListaVisitaFragment;
import br.com.telretia.pedido.mobile.view.LogoFragment;
import br.com.telretia.pedido.mobile.view.PesquisaPrecoProdutoFragment;
import br.com.telretia.pedido.mobile.view.SobreFragment;
import br.com.telretia.pedido.mobile.view.dialog.EscolheEmpresaDialogFragment;
import br.com.telretia.pedido.mobile.view.dialog.QuantidadeProdutoDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;

public class PrincipalActivity extends AppCompatActivity {
    private final String TAG = "PrincipalActivity";
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    // nav drawer title
    private CharSequence mDrawerTitle;
    // used to store app title
    private CharSequence mTitle;

    // slide menu items
    private String[] navMenuTitles;
    /**
     * Icon resource ids for the drawer; onCreate recycles this array after building the rows, so
     * it can't be read after that.
     */
    private TypedArray navMenuIcons;

    /**
     * These codes are stored as each NavDrawerItem's indice and switched on in displayView,
     * because optional rows shift list positions. They are not indexes into navMenuTitles either:
     * OP_MENU_SOBRE is 7 but takes its title from navMenuTitles[10].
     */
    public static final int OP_MENU_INICIO = 0, OP_MENU_CLIENTES = 1, OP_MENU_PEDIDOS = 2,
            OP_MENU_CONFIGURACAO = 3, OP_MENU_ATUALIZACAO = 4, OP_MENU_TROCA_EMPRESA = 5,
            OP_MENU_SAIR = 6, OP_MENU_SOBRE = 7, OP_MENU_GRAFICOS = 8,
            OP_MENU_VISITAS = 9, OP_MENU_CONSULTA_PRECO = 10;

    /**
     * Row order here is the drawer position order; a clicked position is looked up in this list to
     * get the operation code.
     */
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;

    /**
     * Holds the restart prompt built in fecharSistemaAposAtualizacao.
     */
    private AlertDialog alert = null;

    /**
     * Created anew each time a progress dialog id goes through onCreateDialog; onPrepareDialog
     * reconfigures this same instance for the load spinner.
     */
    public ProgressDialog mProgressDialog;
    private ServiceConnection connection;
    private IEnviarArquivo envioArquivo = null;
    /**
     * Request code sent with the runtime permission request in onCreate.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1001;

    /*DIALOGS*/
    public static final int DATE_DIALOG_ID = 0;
    /**
     * Ids for the legacy showDialog/onCreateDialog mechanism; DATE_TIME_DIALOG_ID has no case in
     * onCreateDialog and falls through to return null.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 1;
    public static final int DIALOG_LOAD_PROGRESS = 2;
    public static final int TIME_DIALOG_ID = 3;
    public static final int DATE_TIME_DIALOG_ID = 4;

    /**
     * The picker works on the caller's Calendar itself: the listeners set its fields in place and
     * then drop the reference.
     */
    public Calendar activeDate;
    public Button btnDataAtivo;
    public Button btnTimeAtivo;
    /**
     * Optional hook run after a time is picked; unregisterTimeDisplay leaves it in place, so it
     * stays set until the next showTimeDialog call replaces it.
     */
    private OnDepoisTrocarHora onTrocarHora;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this activity reachable from the application singleton; onDestroy clears it.
        PedidoAplicatioin.getInstance().principalActivity = this;

        // Runtime permissions exist only from API 23; older versions grant manifest permissions at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissoes;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+: use READ_MEDIA_* (READ_EXTERNAL_STORAGE deixa de existir)
                permissoes = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
            } else {
                permissoes = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
            }

            // Verificar se já foram concedidas
            boolean precisaPedir = false;
            // Stops at the first permission not yet granted; the request that follows then asks
            // for the whole array, including any already granted.
            for (String permissao : permissoes) {
                if (ContextCompat.checkSelfPermission(this, permissao) != PackageManager.PERMISSION_GRANTED) {
                    precisaPedir = true;
                    break;
                }
            }

            // Solicitar se ainda não foram concedidas
            if (precisaPedir) {
                // The request is asynchronous, so onCreate goes on building the screen without
                // waiting for the answer.
                ActivityCompat.requestPermissions(this, permissoes, REQUEST_CODE_PERMISSIONS);
            }
        }

        // From API 30, when the app lacks all-files access, the settings screen opens; this
        // repeats on every onCreate until the access is granted.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!android.os.Environment.isExternalStorageManager()) {
                try {
                    // Opens this package's own settings page. If a device can't resolve that
                    // intent, startActivity throws and the catch opens the general
                    // all-files-access list instead.
                    android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(android.net.Uri.fromParts("package", getPackageName(), null));
                    this.startActivity(intent);
                } catch (Exception e) {
                    this.startActivity(new android.content.Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                }
            }
        }
        // The layout must be in place before the findViewById calls below.
        setContentView(R.layout.activity_principal);
        // The database manager is initialized only when the base is OK; every later database step
        // in onCreate repeats the same check.
        if (PedidoAplicatioin.getInstance().getBaseDadosOK()) {
            DatabaseManager.init(this);
        }
        // Both titles start as the activity title; mDrawerTitle is shown while the drawer is open,
        // and mTitle is restored on close and updated by setTitle.
        mTitle = mDrawerTitle = getTitle();
        // load slide menu items
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        // nav drawer icons from resources
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        // Rows are appended in a fixed order with optional ones in the middle. Example: visits
        // off, price lookup on, no graph records and one filial give positions 0 Inicio, 1
        // Clientes, 2 Pedidos, 3 Consulta preco, 4 Configurar, 5 Atualizar, 6 Sobre, 7 Sair.
        navDrawerItems = new ArrayList<NavDrawerItem>();
        // adding nav drawer items to array
        // # Inicio
        navDrawerItems.add(new NavDrawerItem(OP_MENU_INICIO, navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
        // # Clientes
        navDrawerItems.add(new NavDrawerItem(OP_MENU_CLIENTES, navMenuTitles[1], R.drawable.clientes));
        // # Pedidos
        navDrawerItems.add(new NavDrawerItem(OP_MENU_PEDIDOS, navMenuTitles[2], R.drawable.pedido));
        // # Visitas
        String operacao;
        if (PedidoAplicatioin.getInstance().getBaseDadosOK()) {
            // The visits row appears only when USA_CONTROLE_VISITA is exactly "S"; the default "N"
            // hides it when the parameter is absent.
            operacao = ConfiguracaoController.getInstance(PrincipalActivity.this).obterValorParametro("USA_CONTROLE_VISITA", "N");
            if (operacao.equals("S"))
                navDrawerItems.add(new NavDrawerItem(OP_MENU_VISITAS, navMenuTitles[8], R.drawable.visita));
        }

        // # Consulta de preco
        if (PedidoAplicatioin.getInstance().getBaseDadosOK()) {
            // Price lookup defaults to "S", so its row shows unless the parameter holds another
            // value; the comparison is case-sensitive, so "s" hides it.
            operacao = ConfiguracaoController.getInstance(PrincipalActivity.this).obterValorParametro("USA_CONSULTA_PRECO", "S");
            if (operacao.equals("S"))
                navDrawerItems.add(new NavDrawerItem(OP_MENU_CONSULTA_PRECO, navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));
        }
        // # Graficos
        if (PedidoAplicatioin.getInstance().getBaseDadosOK()) {
            // The graphs row is added only when at least one graph record exists.
            int qtdadeRegistroGRafico = GraficoController.getInstance(PrincipalActivity.this).contaRegistros();
            if (qtdadeRegistroGRafico > 0) {
                navDrawerItems.add(new NavDrawerItem(OP_MENU_GRAFICOS, navMenuTitles[7], R.drawable.grafico));
            }
        }
        // # Configurar
        navDrawerItems.add(new NavDrawerItem(OP_MENU_CONFIGURACAO, navMenuTitles[3], R.drawable.configuracoes));
        // # Atualizar
        navDrawerItems.add(new NavDrawerItem(OP_MENU_ATUALIZACAO, navMenuTitles[4], R.drawable.atualizarantigo));
        // # Trocar de empresa
        try {
            if (PedidoAplicatioin.getInstance().getBaseDadosOK()) {
                // The change-company row needs more than one filial. If buscaTodos throws, the
                // catch logs it and the drawer is still built without this row.
                if (FilialController.getInstance(getApplicationContext()).buscaTodos().size() > 1)
                    navDrawerItems.add(new NavDrawerItem(OP_MENU_TROCA_EMPRESA, navMenuTitles[6], R.drawable.trocaempresa));
            } else {
                Log.w(TAG, "PrincipalActivity.Create Base de dados nao esta configurada;");
                GeradorLog.getInstance().log("PrincipalActivity.Create Base de dados nao esta configurada;");
            }
        } catch (Exception ex) {
            Log.e(TAG, "PrincipalActivity.Create ERRO ao verificar empresa:" + ex.getMessage());
            GeradorLog.getInstance().log("PRINCIPAL.OnCreate erro no verifica empresa: " + ex.getMessage());
        }

        // GPS state is only logged here; startup goes on either way.
        if (!Util.getGPSAtivo(this)) {
            GeradorLog.getInstance().log("ATENÇÃO: Aplicativo iniciado com GPS DESABILITADO.");
        } else {
            GeradorLog.getInstance().log("ATENÇÃO: Aplicativo iniciado com GPS habilitado.");
        }

        // # Sobre
        navDrawerItems.add(new NavDrawerItem(OP_MENU_SOBRE, navMenuTitles[10], R.drawable.inicio));
        // Sair
        navDrawerItems.add(new NavDrawerItem(OP_MENU_SAIR, navMenuTitles[5], R.drawable.fechar));
        // Recycle the typed array
        navMenuIcons.recycle();
        // The listener passes the list position; displayView turns it into an operation code.
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        // setting the nav drawer list adapter
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);

        mDrawerList.setAdapter(adapter);
        // enabling action bar app icon and behaving it as toggle button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The same string serves as both the open and close description. The overrides swap the
        // action bar title and refresh the options menu so onPrepareOptionsMenu can hide the
        // settings action.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                // calling onPrepareOptionsMenu() to show configuracao menu icon
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                // calling onPrepareOptionsMenu() to hide configuracao menu icon
                supportInvalidateOptionsMenu();
            }
        };
        // Registering the toggle as a listener is what fires the open/close overrides above and
        // animates the home icon.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Only on first creation; after a recreation the FragmentManager restores the previous
        // screen, and calling displayView would push another back-stack entry on top of it.
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            displayView(OP_MENU_INICIO);
        }
        // Reset to false first, so the flag stays false when the base is not OK or reading the
        // parameter throws.
        PedidoAplicatioin.getInstance().setUsaBaseDadosCatalogo(false);
        if (PedidoAplicatioin.getInstance().getBaseDadosOK()) {
            try {
                PedidoAplicatioin.getInstance().setUsaBaseDadosCatalogo((ConfiguracaoController.getInstance(getApplicationContext()).obterValorParametro(ConfiguracaoController.USA_CATALOGO, "N")).equals("S"));
            } catch (Exception ex) {
                Log.e(TAG, "PrincipalActivity.Create ERRO ao verificar se usa base catalogo:" + ex.getMessage());
                GeradorLog.getInstance().log("PRINCIPAL.OnCreate erro ao verificar se usa base catalogo: " + ex.getMessage());
            }
            // Inicia o servico de envio de arquivos caso ainda nao esteja rodando
            if (!Util.isServicoRodando(EnviaArquivoService.class.getName(), this)) {
                try {
                    startService(new Intent(this, EnviaArquivoService.class));
                } catch (Exception ex) {
                    Log.e(TAG, "Falha ao iniciar EnviaArquivoService: " + ex.getMessage());
                }
            }
            // Binding happens once per application process: the connection is kept on the
            // singleton, so a recreated activity skips binding.
            if (PedidoAplicatioin.getInstance().connection == null) {
                PedidoAplicatioin.getInstance().connection = Connector.getInstance();
                bindService(new Intent(this, EnviaArquivoService.class), PedidoAplicatioin.getInstance().connection, Context.BIND_AUTO_CREATE);
            }
            if (PedidoAplicatioin.getInstance().isUsaBaseDadosCatalogo()) {
                // The outdated-catalog warning applies only when the catalog base is in use.
                boolean atualizada = CatalogoController.getInstance(getApplicationContext()).baseDadosCatalogoAtualizada();
                if (!atualizada) {
                    // Preference key holding the date and time the outdated-catalog warning was
                    // last shown.
                    String parametro = "default.geral.data_exibe_msg_cat_desatualizado";
                    String data = Preferencias.getInstance(getApplicationContext()).getValorString(parametro, "");
                    // An empty value means the warning was never recorded, so the else branch
                    // shows it and records the moment.
                    if (!data.isEmpty()) {
                        Calendar dia = Util.converteDataHoraCalendar(data);
                        // Verificar se a mensagem ja foi exibida hoje
                        Calendar hoje = Util.getCalendarInstance();

                        // The warning is shown again when the stored value can't be parsed (null)
                        // or Util reports a non-zero day difference from now; only a difference of
                        // 0 skips it.
                        if (dia == null || Util.calculaDiferencaEntreDatas(Util.TipoDiferencaDatas.DIA, dia, hoje) != 0) {
                            // Se base de dados esta desatualizada e a mensagem nao foi exibida no dia atual, exibir
                            showDialog(android.R.drawable.ic_menu_info_details, R.string.texto_atencao, "Base de dados de catalogo de imagens esta desatualizada.");
                            // Anotar que ja foi exibida a mensagem hoje
                            Preferencias.getInstance(getApplicationContext()).gravaParametro(parametro, Util.converteDataHora(Util.getCalendarInstance().getTime()));
                        }
                    } else {
                        showDialog(android.R.drawable.ic_menu_info_details, R.string.texto_atencao, "Base de dados de catalogo de imagens esta desatualizada.");
                        // Anotar ja exibi a mensagem hoje
                        Preferencias.getInstance(getApplicationContext()).gravaParametro(parametro, Util.converteDataHora(Util.getCalendarInstance().getTime()));
                    }
                }
            }
        }
        // Location scheduling runs on every onCreate, whatever the state of the base.
        PedidoAplicatioin.getInstance().adicionarAgendarLocalizacao();
        // Agendamento de envio de localizacao
        PedidoAplicatioin.getInstance().adicionarAgendamentoEnvioLocalizacao();
    }

    /**
     * Picks the severity of the expiry warning from the days left and the advance-warning
     * parameter. Example with QTDADE_DIAS_INF_VALIDADE_BASE = 5: -1 day gives the critical expired
     * message, 0 gives due today, 3 gives expiring soon, and 7 shows nothing.
     */
    private void validadeBase() {
        if (PedidoAplicatioin.getInstance().getBaseDadosOK()) {
            // The returned array must hold the days left as an Integer at [0] and the expiry
            // Calendar at [1]; other types make the casts below throw. A null result skips every
            // message.
            Object[] retorno = ConfiguracaoController.getInstance(getApplicationContext()).validadeBaseDados();
            if (retorno != null) {
                int diasParaVencer = (int) retorno[0];
                Calendar data = (Calendar) retorno[1];
                int qtdadeAntecipaAviso = 0;
                try {
                    // A non-numeric parameter leaves the advance warning at 0, so only the expired
                    // and due-today messages can appear.
                    qtdadeAntecipaAviso = Integer.parseInt(ConfiguracaoController.getInstance(getApplicationContext()).obterValorParametro("QTDADE_DIAS_INF_VALIDADE_BASE", "0"));
                } catch (Exception ex) {
                    qtdadeAntecipaAviso = 0;
                }

                if (diasParaVencer < 0) {
                    showDialog(android.R.drawable.ic_menu_view, R.string.texto_critica, getString(R.string.msg_base_dados_expirou_atualizar, Util.converteData(data.getTime())));
                } else if (diasParaVencer == 0) {
                    showDialog(android.R.drawable.ic_menu_view, R.string.texto_atencao, getString(R.string.msg_base_dados_vence_hj_atualizar, Util.converteData(data.getTime())));
                } else if (diasParaVencer <= qtdadeAntecipaAviso) {
                    showDialog(android.R.drawable.ic_menu_view, R.string.texto_atencao, getString(R.string.msg_base_dados_vencendo_atualizar, Util.converteData(data.getTime())));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the filial makes the next onResume after a relaunch ask for it again.
        super.onDestroy();
        Log.i(TAG, "Fechar APP");
        PedidoAplicatioin.getInstance().setFilialAtual(null);
        PedidoAplicatioin.getInstance().principalActivity = null;
    }

    /**
     * Returns true only if a filial was already set before the call. Otherwise it starts the
     * selection and returns false, even when the single-filial path sets one at once, so callers
     * such as the Clientes menu open nothing and the user taps again.
     */
    private boolean temEmpresaSelecionada() {
        boolean temFilialSelecionada = false;
        if (PedidoAplicatioin.getInstance().getFilialAtual() != null) {
            temFilialSelecionada = true;
        } else {
            trocaEmpresaFilial();
        }
        return temFilialSelecionada;
    }

    /**
     * Does nothing when the base is not OK or a filial is already set; the change-company menu
     * clears the filial first to force a new choice.
     */
    private void trocaEmpresaFilial(){
        try {
            if(PedidoAplicatioin.getInstance().getBaseDadosOK()) {
                if(PedidoAplicatioin.getInstance().getFilialAtual() == null) {
                    // EXIBIR A UTILIZACAO EM VARIAS FILIAIS
                    List<Filial> lstFilial = FilialController.getInstance(getApplicationContext()).buscaTodos();
                    // With more than one filial, a dialog lets the user pick one; otherwise the
                    // choice is made without asking.
                    if(lstFilial.size() > 1){
                        PedidoAplicatioin.getInstance().setFilialAtual(null);
                        // Builds a Filial holding only the codes saved in preferences, so indexOf
                        // can find the row to preselect. indexOf relies on Filial.equals and gives
                        // -1 when nothing matches.
                        Filial filialAtual = new Filial();
                        filialAtual.setCodigoEmpresa(Preferencias.getInstance(getApplicationContext()).getCodigoEmpresa());
                        filialAtual.setCodigoFilial(Preferencias.getInstance(getApplicationContext()).getCodigoFilial());
                        int selected = FilialController.getInstance(getApplicationContext()).buscaTodos().indexOf(filialAtual);
                        FragmentManager fm = getSupportFragmentManager();
                        EscolheEmpresaDialogFragment filiais = new EscolheEmpresaDialogFragment();
                        Bundle params = new Bundle();
                        params.putInt("selected", selected);
                        filiais.setArguments(params);
                        // Not cancelable, so the dialog closes only through a selection.
                        filiais.setCancelable(false);
                        // On selection: store the filial, remove every fragment, reopen the home
                        // screen, then run the expiry check.
                        filiais.onItemSelecionado = new EscolheEmpresaDialogFragment.OnItemSelecionado() {
                            @Override
                            public void selecionouItem(Filial filial) {
                                Log.i(TAG, "Selecionou filial:");
                                // EXIBIR PARA O USUARIO A TELA DE LISTA
                                PedidoAplicatioin.getInstance().setFilialAtual(filial);
                                fecharTodosFragments();
                                // OP_MENU_INICIO is 0, and the Inicio row is always added first,
                                // so position 0 opens the home screen.
                                displayView(OP_MENU_INICIO);
                                validadeBase();
                            }
                        };
                        filiais.show(fm, "Dialog");
                    }else{
                        // With zero or one filial from buscaTodos, the choice comes from the
                        // application's listaFilial, not lstFilial. An empty or null list leaves
                        // no filial set.
                        if(PedidoAplicatioin.getInstance().listaFilial == null || PedidoAplicatioin.getInstance().listaFilial.size() == 0){
                            PedidoAplicatioin.getInstance().setFilialAtual(null);
                            Toast.makeText(getApplicationContext(), "Não foi possível definir os dados da empresa.", Toast.LENGTH_SHORT).show();
                        } else {
                            // EXIBIR PARA O USUARIO A TELA DE LISTA
                            PedidoAplicatioin.getInstance().setFilialAtual(PedidoAplicatioin.getInstance().listaFilial.get(0));
                            // The expiry check runs only once a filial has been set, both here and
                            // in the dialog callback.
                            validadeBase();
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // Index and other runtime exceptions go only to logcat; only the remaining checked
            // exceptions are also written through GeradorLog.
            Log.e(TAG, "PrincipalActivity.trocaEmpresaFilial Falha ao definir dados de empresa/filial:" + e.getMessage());
        } catch (RuntimeException e){
            Log.e(TAG, "PrincipalActivity.trocaEmpresaFilial Falha ao definir dados de empresa/filial:" + e.getMessage());
        } catch (Exception e){
            Log.e(TAG, "PrincipalActivity.trocaEmpresaFilial Falha ao definir dados de empresa/filial:" + e.getMessage());
            GeradorLog.getInstance().log("PrincipalActivitytrocaEmpresaFilial Falha ao definir dados de empresa/filial:" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a missing filial starts the selection again.
        temEmpresaSelecionada();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // toggle nav drawer on selecting action bar app icon/title
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            // A tap on the home icon opens or closes the drawer and goes no further.
            return true;
        }
        // Handle action bar actions click
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Called without a drawer position, so abrirFragment marks row 0 as checked.
                abrirFragment(new SobreFragment(), "Sobre");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* Called whenever we call invalidateOptionsMenu() */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // if nav drawer is opened, hide the action items
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        // Hides the settings action while the drawer is open; the drawer callbacks invalidate the
        // menu so this runs again.
        menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            displayView(position);
        }
    }



    /*** Diplaying fragment view for selected nav drawer list item */
    public void displayView(int posicao) {
        Fragment fragment = null;
        Bundle args = new Bundle();
        // Maps the row position to its operation code; the position must be within navDrawerItems
        // or get throws. Example: with visits on, position 3 gives OP_MENU_VISITAS (9).
        int indice = navDrawerItems.get(posicao).getIndice();

        switch (indice) {
            case OP_MENU_INICIO:
                if (PedidoAplicatioin.getInstance().getBaseDadosOK()) {
                    // Home shows the dashboard only when dashboard records exist, and the logo
                    // otherwise or when the base is not OK.
                    int qtdadeRegistroGRafico = GraficoDashboardController.getInstance(getApplicationContext()).contaRegistros();
                    if(qtdadeRegistroGRafico > 0){
                        fragment = new InicioFragment();
                    } else {
                        fragment = new LogoFragment();
                    }
                } else {
                    fragment = new LogoFragment();
                }
                break;
            case OP_MENU_CLIENTES:
                // Clientes, Pedidos and Visitas each need a working base and a chosen filial; if
                // either is absent they stop here after the toast or the selection prompt.
                if(!PedidoAplicatioin.getInstance().getBaseDadosOK()) {
                    Toast.makeText(getApplicationContext(), R.string.msg_base_dados_nao_localizada, Toast.LENGTH_LONG).show();
                    return;
                }
                if(!temEmpresaSelecionada())
                    return;
                fragment = new ListaClienteFragment();
                break;
            case OP_MENU_GRAFICOS:
                // Graphs, price lookup, update and configuration open without checking the base or
                // the filial.
                fragment = new GraficoFragment();
                break;
            case OP_MENU_PEDIDOS:
                if(!PedidoAplicatioin.getInstance().getBaseDadosOK()) {
                    Toast.makeText(getApplicationContext(), R.string.msg_base_dados_nao_localizada, Toast.LENGTH_LONG).show();
                    return;
                }

                if(!temEmpresaSelecionada())
                    return;

                // The order list opens only when the representative has orders; otherwise the
                // message depends on whether several filiais exist.
                int qtdadeOrc = PedidoController.getInstance(getApplicationContext()).contaMeusPedidos();
                if(qtdadeOrc > 0){
                    args.putString("TIPO_LISTA", "LISTA_DO_REPRESENTANTE");
                    fragment = new ListaPedidoFragment();
                    fragment.setArguments(args);
                } else {
                    List<Filial> lstFilial = FilialController.getInstance(PrincipalActivity.this).buscaTodos();
                    if(lstFilial.size() > 1) {
                        Toast.makeText(getApplicationContext(), getString(R.string.msg_representante_sem_pedido_para_empresa_atual), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.msg_representante_sem_pedido), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                break;
            case OP_MENU_VISITAS:
                if(!PedidoAplicatioin.getInstance().getBaseDadosOK()) {
                    Toast.makeText(getApplicationContext(), R.string.msg_base_dados_nao_localizada, Toast.LENGTH_LONG).show();
                    return;
                }

                if(!temEmpresaSelecionada())
                    return;

                fragment = new ListaVisitaFragment();
                break;
            case OP_MENU_CONSULTA_PRECO:
                fragment = new PesquisaPrecoProdutoFragment();
                break;
            case OP_MENU_ATUALIZACAO:
                fragment = new AtualizacaoFragment();
                break;
            case OP_MENU_CONFIGURACAO:
                fragment = new ConfiguracaoFragment();
                break;
            case OP_MENU_TROCA_EMPRESA:
                // Clearing the filial first forces trocaEmpresaFilial past its already-selected
                // guard.
                PedidoAplicatioin.getInstance().setFilialAtual(null);
                trocaEmpresaFilial();
                return;
            case OP_MENU_SOBRE:
                // Opens Sobre directly with its title and leaves fragment null, so the shared
                // abrirFragment call below is skipped.
                abrirFragment(new SobreFragment(), "Sobre");
                break;
            case OP_MENU_SAIR:
                // Confirms before leaving; finish then leads to onDestroy, which clears the filial
                // and the activity reference.
                questionaDialog(
                        android.R.drawable.ic_lock_power_off,
                        R.string.texto_confirma,
                        R.string.msg_deseja_sair_da_aplicacao,
                        R.string.texto_sair,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        },
                        R.string.texto_cancelar,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                return;
            default:
                // Reached for a code with no case here.
                Log.e("MainActivity", "Opção inválida de menu.");
                return;
        }
        if (fragment != null) {
            // Passing the position marks the row as checked and uses the row title as the screen
            // title.
            abrirFragment(fragment, "", posicao, args);
        }
    }

    /**
     * Prompts for a restart; it sets no cancelable flag, so the back key can dismiss it without
     * running the button's steps.
     */
    public void fecharSistemaAposAtualizacao(){
        AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalActivity.this);
        builder.setIcon(android.R.drawable.ic_lock_power_off);
        builder.setTitle(getString(R.string.msg_fechar_app));
        builder.setMessage("A aplicação deve ser reinicializada.");
        builder.setPositiveButton(R.string.texto_sair, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Order on exit: drop both location schedules, stop both location services (a
                // failure is logged and does not stop the rest), reschedule, then finish.
                PedidoAplicatioin.getInstance().removerAgendamentoEnvioLocalizacao();
                PedidoAplicatioin.getInstance().removerAgendamentoLocalizacao();
                try {
                    getApplicationContext().stopService(new Intent(getApplicationContext(), EnviaLocalizacaoService.class));
                    getApplicationContext().stopService(new Intent(getApplicationContext(), LocalizacaoService.class));
                } catch (Exception ex){
                    Log.w(TAG, "Não foi possível finalizar servicos : " + ex.getMessage());
                    GeradorLog.getInstance().log(Level.INFO, "Não foi possível finalizar servicos apos atualizacao da base: " + ex.getMessage());
                }
                PedidoAplicatioin.getInstance().reagendamentoServico();
                finish();
            }
        });

        alert = builder.create();
        alert.show();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored so the drawer-close callback can put this title back.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /*** When using the ActionBarDrawerToggle, you must call it during onPostCreate() and onConfigurationChanged()... */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncing after restore lets the toggle icon match a drawer that was left open.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    // ==========================================FRAGMENTS======================================================
    public void abrirFragment(Fragment fragment) {
        // In these overloads -1 means no drawer row (row 0 is marked), an empty title keeps the
        // current one, and null params leaves the arguments untouched.
        abrirFragment(fragment, "", -1, null);
    }

    public void abrirFragment(Fragment fragment, int indiceList) {
        abrirFragment(fragment, "", indiceList, null);
    }

    public void abrirFragment(Fragment fragment, String tituloFragment) {
        abrirFragment(fragment, tituloFragment, -1, null);
    }

    public void abrirFragment(Fragment fragment, String tituloFragment, Bundle params) {
        abrirFragment(fragment, tituloFragment, -1, params);
    }

    public void abrirFragment(Fragment fragment, Bundle params) {
        abrirFragment(fragment, "", -1, params);
    }

    /**
     * Removes the fragment, then pops the latest back-stack entry; both run later on the main
     * thread, not right away.
     */
    public void fechar(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
        fragmentManager.popBackStack();
    }

    public void fecharTodosFragments() {
        fecharTodosFragments(null);
    }

    /**
     * Removes every fragment held by the manager except fragmentManter, each in its own
     * transaction, including any dialog fragment being shown; null entries are skipped.
     */
    public void fecharTodosFragments(Fragment fragmentManter) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> lstFrag = fragmentManager.getFragments();
        for(final Fragment mFrag : lstFrag){
            if(mFrag != null && mFrag != fragmentManter) {
                try {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    fragmentTransaction.remove(mFrag);
                    fragmentTransaction.commit();
                } catch (RuntimeException ex) {
                    Log.e("MainActivity", "Opção inválida de menu." + ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Returns the first fragment whose class equals cls exactly, so subclasses don't match; null
     * when none is found.
     */
    public Fragment getFragment(Class cls){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> lstFrag = fragmentManager.getFragments();
        for(final Fragment mFrag : lstFrag){
            if(mFrag != null && mFrag.getClass().equals(cls)) {
                return mFrag;
            }
        }
        return null;
    }

    /**
     * Substitui o fragment atual e adiciona a chamada em uma pilha de fragmentos.
     *
     * @param fragmento Fragment a ser exibido.
     * @param params    Argumentos para construcao do fragment.
     */
    public void abrirFragment(Fragment fragmento, String tituloFragment, int indiceFragmentLista, Bundle params) {
        // Arguments are set before the transaction is committed.
        if(params != null)
            fragmento.setArguments(params);
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // Replace puts the new screen in frame_container; the back-stack entry lets the back key
        // reverse it.
        fragmentTransaction.replace(R.id.frame_container, fragmento);
        // adiciona a chamada a uma pilha para navegacao utilizando o botao de voltar.
        fragmentTransaction.addToBackStack(null);

        // commit runs later on the main thread and throws IllegalStateException if the activity
        // state has already been saved.
        fragmentTransaction.commit();
        // update selected item and title, then close the drawer
        if (indiceFragmentLista >= 0) {
            // A row title overrides any tituloFragment passed in; without a row, row 0 is marked
            // instead.
            mDrawerList.setItemChecked(indiceFragmentLista, true);
            mDrawerList.setSelection(indiceFragmentLista);
            // The title of the drawer row at that position replaces any tituloFragment passed in.
            tituloFragment = navDrawerItems.get(indiceFragmentLista).getTitle();
        } else {
            mDrawerList.setItemChecked(0, true);
        }
        mDrawerLayout.closeDrawer(mDrawerList);
        // tituloFragment must not be null; a blank title leaves the current one.
        if (!tituloFragment.trim().equals("")) {
            // Titulo do fragment
            setTitle(tituloFragment);
        }
    }

    /**
     * Shows the date only when it is at or after 01/01/2000 as parsed by Util; for example
     * 31/12/1999 or a null calendar shows "00/00/0000".
     */
    public void updateDisplay(Button btn, Calendar active) {
        if (active != null && active.getTimeInMillis() > 0 && active.getTimeInMillis() >= Util.converteData("01/01/2000").getTime()) {
            btn.setText(Util.converteData(active.getTime()));
        } else {
            btn.setText("00/00/0000");
        }
    }

    public void updateTimeDisplay(Button btn, Calendar active) {
        // Same cutoff as the date display, with "00:00" as the placeholder.
        if (active != null && active.getTimeInMillis() >= Util.converteData("01/01/2000").getTime()) {
            btn.setText(Util.converteHora(active.getTime()));
        } else {
            btn.setText("00:00");
        }
    }

    /**
     * The first showDialog for an id calls onCreateDialog; later calls reuse that dialog and
     * refresh it in onPrepareDialog from activeDate.
     */
    public void showDateDialog(Button btn, Calendar active) {
        this.btnDataAtivo = btn;
        this.activeDate = active;
        showDialog(DATE_DIALOG_ID);
    }

    public void showTimeDialog(Button btn, Calendar active) {
        // Runs with no hook after the time is set.
        showTimeDialog(btn, active, null);
    }

    public void showTimeDialog(Button btn, Calendar active, OnDepoisTrocarHora onTrocarHora) {
        this.btnTimeAtivo = btn;
        this.activeDate = active;
        this.onTrocarHora = onTrocarHora;
        showDialog(TIME_DIALOG_ID);
    }

    /**
     * activeDate is shared by both pickers, so clearing one also drops the Calendar the other
     * would use.
     */
    public void unregisterDateDisplay() {
        this.btnDataAtivo = null;
        this.activeDate = null;
    }

    public void unregisterTimeDisplay() {
        this.btnTimeAtivo = null;
        this.activeDate = null;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // With no active date nothing is created and showDialog shows nothing; the time
                // case has no such check, so activeDate must be set before TIME_DIALOG_ID.
                if (activeDate == null) // Correcao para uma tela anterior NULL
                    return null;
                return new DatePickerDialog(this, mDateSetListener, activeDate.get(Calendar.YEAR), activeDate.get(Calendar.MONTH), activeDate.get(Calendar.DAY_OF_MONTH));
            case TIME_DIALOG_ID:
                // true selects the 24-hour clock.
                return new TimePickerDialog(this, timeSetListener, activeDate.get(Calendar.HOUR_OF_DAY), activeDate.get(Calendar.MINUTE), true);
            case DIALOG_DOWNLOAD_PROGRESS:
                // The progress dialogs are shown here as they are built and cannot be cancelled by
                // the user.
                this.mProgressDialog = new ProgressDialog(this);
                this.mProgressDialog.setMessage(this.getString(R.string.msg_baixando_arquivo));
                this.mProgressDialog.setTitle(R.string.msg_aguarde);
                this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                this.mProgressDialog.setCancelable(false);
                this.mProgressDialog.show();
                return this.mProgressDialog;
            case DIALOG_LOAD_PROGRESS:
                this.mProgressDialog = new ProgressDialog(this);
                this.mProgressDialog.setMessage(this.getString(R.string.texto_obtendo_dados));
                this.mProgressDialog.setTitle(R.string.msg_aguarde);
                this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.mProgressDialog.setCancelable(false);
                this.mProgressDialog.show();
                return this.mProgressDialog;
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DATE_DIALOG_ID:
                // Atualiza com a data ativa
                DatePickerDialog _date = (DatePickerDialog) dialog;
                // Reloads the reused date dialog from activeDate, which must not be null here.
                _date.updateDate(activeDate.get(Calendar.YEAR), activeDate.get(Calendar.MONTH), activeDate.get(Calendar.DAY_OF_MONTH));
                break;
            case TIME_DIALOG_ID:
                TimePickerDialog _time = (TimePickerDialog) dialog;
                _time.updateTime(activeDate.get(Calendar.HOUR_OF_DAY), activeDate.get(Calendar.MINUTE));
                break;
            case DIALOG_LOAD_PROGRESS:
                // Only the load spinner is reconfigured on reuse; the download dialog keeps its
                // first settings.
                this.mProgressDialog.setMessage(this.getString(R.string.texto_obtendo_dados));
                this.mProgressDialog.setTitle(R.string.msg_aguarde);
                this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.mProgressDialog.setCancelable(false);
                break;
        }
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // monthOfYear is zero-based like Calendar.MONTH and is stored unchanged; picking March
        // gives 2.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (activeDate != null) {
                activeDate.set(Calendar.YEAR, year);
                activeDate.set(Calendar.MONTH, monthOfYear);
                activeDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateDisplay(btnDataAtivo, activeDate);
            }
            // Clears the fields even when no date was active, so a later dialog always needs a
            // fresh showDateDialog.
            unregisterDateDisplay();
        }
    };

    // the callback received when the user "sets" the time in the dialog
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hora, int minutos) {
            if (activeDate != null) {
                activeDate.set(Calendar.HOUR_OF_DAY, hora);
                activeDate.set(Calendar.MINUTE, minutos);

                updateTimeDisplay(btnTimeAtivo, activeDate);
                // The hook gets the same button and the updated Calendar before
                // unregisterTimeDisplay clears both fields.
                if (onTrocarHora != null)
                    onTrocarHora.onTrocarHora(btnTimeAtivo, activeDate);
            }
            unregisterTimeDisplay();
        }
    };

    /**
     * Called after a time is picked, with the button and the Calendar that was changed.
     */
    public interface OnDepoisTrocarHora {
        void onTrocarHora(Button btnTimeAtivo, Calendar activeDate);
    }

    public void trocaTituloFragment(String titulo) {
        setTitle(titulo);
    }

    public void trocaTituloFragment(int idResourceTitulo) {
        trocaTituloFragment(getString(idResourceTitulo));
    }

    public void trocaTituloFragment(int idResourceTitulo, Object... params) {
        // Formats the string resource with params before setting it as the title.
        trocaTituloFragment(getString(idResourceTitulo, params));
    }

    public void showDialog(int icon, int resIdTitulo, int resIdMsg) {
        showDialog(icon, resIdTitulo, getString(resIdMsg));
    }

    /**
     * Modal with a single OK button that just closes it; the icon is set only when a positive
     * resource id is given.
     */
    public void showDialog(int icon, int resIdTitulo, String mensagem) {
        AlertDialog alertDialog = new AlertDialog.Builder(PrincipalActivity.this).create();
        alertDialog.setCancelable(false);
        if(icon > 0) {
            alertDialog.setIcon(icon);
        }
        alertDialog.setMessage(mensagem);
        alertDialog.setTitle(resIdTitulo);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The listener and item are handed to the dialog before it is shown, with an empty fragment
     * tag.
     */
    public void perguntaQuantidade(QuantidadeProdutoDialog.onSubmitListenerQuantidadeProduto listener, ItemPedido item) {
        FragmentManager fm = getSupportFragmentManager();
        QuantidadeProdutoDialog dialog = new QuantidadeProdutoDialog();
        dialog.mListener = listener;
        dialog.setItem(item);
        dialog.setTitulo("Quantidade");
        dialog.show(fm, "");
    }

    public void questionaDialog(int icon, int strTitulo, int strMsg, DialogInterface.OnClickListener clickSim, DialogInterface.OnClickListener clickNao){
        // Uses the standard yes and no labels.
        questionaDialog(icon, strTitulo, strMsg, R.string.texto_sim, clickSim, R.string.texto_nao, clickNao);
    }

    public void questionaDialog(int icon, int strTitulo, int strMsg, int strSim, DialogInterface.OnClickListener clickSim, int strNao, DialogInterface.OnClickListener clickNao){
        questionaDialog(icon, getString(strTitulo), getString(strMsg), getString(strSim), clickSim, getString(strNao), clickNao);
    }
    /**
     * The yes label sits in the negative button slot and the no label in the neutral one. A null
     * listener leaves its button out, so passing both null gives a dialog with no buttons that
     * can't be cancelled.
     */
    public void questionaDialog(int icon, String strTitulo, String strMsg, String strSim, DialogInterface.OnClickListener clickSim, String strNao, DialogInterface.OnClickListener clickNao){
        AlertDialog pergunta;
        pergunta = new AlertDialog.Builder(PrincipalActivity.this).create();
        pergunta.setCancelable(false);
        if(icon > 0) {
            pergunta.setIcon(icon);
        }
        pergunta.setMessage(strMsg);
        pergunta.setTitle(strTitulo);
        if(clickSim != null)
            pergunta.setButton2(strSim, clickSim);
        if(clickNao != null)
            pergunta.setButton3(strNao, clickNao);
        pergunta.show();
    }
}
