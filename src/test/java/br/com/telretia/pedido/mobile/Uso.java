package br.com.telretia.pedido.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import br.com.telretia.pedido.mobile.service.EnviaArquivoService;
import br.com.telretia.pedido.mobile.util.Connector;
import br.com.telretia.pedido.mobile.view.ClienteFragment;
import br.com.telretia.pedido.mobile.view.InicioFragment;
import br.com.telretia.pedido.mobile.view.ListaClienteFragment;
import br.com.telretia.pedido.mobile.view.ListaPedidoFragment;
import br.com.telretia.pedido.mobile.view.PedidoFragment;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the user does in the tests: start the app, pick the filial, tap drawer rows, lists, menus and questions. */
public final class Uso {

	private Uso() {
	}

	/** The device (Aparelho), the database of user "u", password "s", code 1 from representante1.sql and these data files. */
	public static void base(String... dados) throws Exception {
		Aparelho.preparar();
		String[] arquivos = new String[dados.length + 1];
		arquivos[0] = "dados/representante1.sql";
		System.arraycopy(dados, 0, arquivos, 1, dados.length);
		BaseTeste.criaBase(RuntimeEnvironment.getApplication(), "u", "s", 1, arquivos);
	}

	/** base(dados), then the app started on the first filial. */
	public static PrincipalActivity abrir(String... dados) throws Exception {
		base(dados);
		return iniciar(0);
	}

	/**
	 * Starts PrincipalActivity as the launcher does; with several filiais, picks the one of the given row;
	 * when the home screen shows charts, waits until its background load has put them in.
	 */
	public static PrincipalActivity iniciar(int filial) throws InterruptedException {
		servicoDeEnvio();
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		esperar();
		AlertDialog escolha = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (filial >= 0 && escolha != null && escolha.isShowing()) {
			shadowOf(escolha).clickOnItem(filial);
			esperar();
		}
		if (tela(activity) instanceof InicioFragment) {
			aguardar(() -> tela(activity).getChildFragmentManager().findFragmentById(R.id.frame_grafico1) != null);
		}
		return activity;
	}

	/**
	 * The host's part that Robolectric leaves out: it creates EnviaArquivoService and hands its
	 * binder to whoever binds it, as Android does.
	 */
	public static EnviaArquivoService servicoDeEnvio() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, EnviaArquivoService.class);
		EnviaArquivoService servico = Robolectric.buildService(EnviaArquivoService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, EnviaArquivoService.class), servico.onBind(intent));
		return servico;
	}

	/** From now on the background sender only counts the requests it gets (the upload is tested elsewhere). */
	public static AtomicInteger contarEnvios() {
		AtomicInteger envios = new AtomicInteger();
		Connector.getInstance().servico = envios::incrementAndGet;
		return envios;
	}

	/** From now on the background loads (AsyncTasks) wait, queued, until terminarCargas runs them. */
	public static PausedExecutorService pausarCargas() {
		PausedExecutorService cargas = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(cargas);
		return cargas;
	}

	/** Runs the paused loads; their results wait for the main looper, as when the screen is left before a load ends. */
	public static void terminarCargas(PausedExecutorService cargas) {
		ShadowPausedAsyncTask.overrideExecutor(null);
		cargas.runAll();
	}

	/** The user goes back before the paused loads' results reach the screen. */
	public static void voltarAntesDoFim(PrincipalActivity activity, PausedExecutorService cargas) {
		terminarCargas(cargas);
		activity.onBackPressed();
		esperar();
	}

	/** Taps the drawer row with this title and returns the screen shown in frame_container. */
	public static Fragment menu(PrincipalActivity activity, String titulo) {
		ListView menu = activity.findViewById(R.id.list_slidermenu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			TextView texto = menu.getAdapter().getView(i, null, menu).findViewById(R.id.title);
			if (texto.getText().toString().equals(titulo)) {
				menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
				esperar();
				return tela(activity);
			}
		}
		throw new AssertionError("Sem linha no menu: " + titulo);
	}

	public static Fragment tela(PrincipalActivity activity) {
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Runs what the main looper has queued (clicks, fragment transactions, callbacks). */
	public static void esperar() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text shown in the TextView with this id. */
	public static String texto(View tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/** Taps the button with this id on the screen shown. */
	public static void clica(PrincipalActivity activity, int id) {
		tela(activity).getView().findViewById(id).performClick();
		esperar();
	}

	/** Idles the main looper until the condition holds (AsyncTasks and loopj run on threads of their own), for at most 30 s (the machine may be busy). */
	public static void aguardar(BooleanSupplier condicao) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			esperar();
			if (condicao.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("tempo esgotado");
	}

	/** On the client list (opened from the drawer when not shown), types the text and taps search; returns the list once reloaded. */
	public static ListView pesquisarClientes(PrincipalActivity activity, String texto) throws InterruptedException {
		if (!(tela(activity) instanceof ListaClienteFragment)) {
			menu(activity, "Clientes");
		}
		ListaClienteFragment lista = (ListaClienteFragment) tela(activity);
		ListAdapter antes = lista.getListAdapter();
		((EditText) activity.findViewById(R.id.pesq_cliente_edCampoPesquisa)).setText(texto);
		activity.findViewById(R.id.pesq_cliente_ibtPesquisar).performClick();
		aguardar(() -> lista.getListAdapter() != antes);
		return lista.getListView();
	}

	/** Searches the clients and taps the first one found; returns the client's screen once it shows the client. */
	public static ClienteFragment abrirCliente(PrincipalActivity activity, String texto) throws InterruptedException {
		toca(pesquisarClientes(activity, texto), 0);
		aguardar(() -> tela(activity) instanceof ClienteFragment
				&& ((TextView) activity.findViewById(R.id.cliente_fragment_txtNomeCliente)).getText().length() > 0);
		return (ClienteFragment) tela(activity);
	}

	/** The row view at this position, after a layout pass of the list. */
	public static View linha(ListView lista, int posicao) {
		lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lista.layout(0, 0, 480, 2000);
		return lista.getChildAt(posicao - lista.getFirstVisiblePosition());
	}

	/** Taps a row as the user does. */
	public static void toca(ListView lista, int posicao) {
		lista.performItemClick(linha(lista, posicao), posicao, lista.getItemIdAtPosition(posicao));
		esperar();
	}

	/** The list screen shown, once its list has an adapter. */
	public static <T extends ListFragment> T lista(PrincipalActivity activity, Class<T> tipo) throws InterruptedException {
		T tela = tipo.cast(tela(activity));
		aguardar(() -> tela.getListAdapter() != null);
		return tela;
	}

	/** Drawer "Pedidos": the representative's orders. */
	public static ListaPedidoFragment pedidos(PrincipalActivity activity) throws InterruptedException {
		menu(activity, "Pedidos");
		return lista(activity, ListaPedidoFragment.class);
	}

	/** Clientes, search, the first client, "Lista pedidos": the client's orders. */
	public static ListaPedidoFragment pedidosDoCliente(PrincipalActivity activity, String texto) throws InterruptedException {
		abrirCliente(activity, texto);
		clica(activity, R.id.cliente_fragment_btnListaPedido);
		return lista(activity, ListaPedidoFragment.class);
	}

	/** Pedidos, the order of this row, "Visualizar pedido": the order's screen. */
	public static PedidoFragment abrirPedido(PrincipalActivity activity, int posicao) throws InterruptedException {
		toca(pedidos(activity).getListView(), posicao);
		opcao("Visualizar pedido");
		return pedido(activity);
	}

	/** The order screen shown, once its spinners are loaded. */
	public static PedidoFragment pedido(PrincipalActivity activity) throws InterruptedException {
		aguardar(() -> tela(activity) instanceof PedidoFragment && ((Spinner) activity.findViewById(R.id.spnCobranca)).getAdapter() != null);
		return (PedidoFragment) tela(activity);
	}

	/** Long-presses the row and picks the context menu entry with this title. */
	public static void menuDeContexto(ListView lista, int posicao, String opcao) {
		linha(lista, posicao).performLongClick();
		esperar();
		opcao(opcao);
	}

	/** Picks the entry with this title in the list dialog that is showing (a context menu, the order's options). */
	public static void opcao(String titulo) {
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView itens = menu.getListView();
		for (int i = 0; i < itens.getAdapter().getCount(); i++) {
			if (itens.getAdapter().getItem(i).toString().equals(titulo)) {
				shadowOf(menu).clickOnItem(i);
				esperar();
				return;
			}
		}
		throw new AssertionError("Sem opção no menu: " + titulo);
	}

	/** The message of the dialog that is showing. */
	public static String mensagem() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Answers "Sim" to the question that is showing (questionaDialog puts it on the negative button); returns the question. */
	public static String sim() {
		AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
		String mensagem = mensagem();
		for (int botao : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			if (pergunta.getButton(botao) != null && "Sim".equals(pergunta.getButton(botao).getText().toString())) {
				pergunta.getButton(botao).performClick();
				esperar();
				return mensagem;
			}
		}
		throw new AssertionError("Sem botão Sim: " + mensagem);
	}

	/** Taps this button of the dialog that is showing. */
	public static void botao(int qual) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(qual).performClick();
		esperar();
	}

	/** Waits until the latest dialog's message starts with this text; returns the dialog. */
	public static AlertDialog dialogo(String inicio) throws InterruptedException {
		aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && mensagem().startsWith(inicio));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs SQL on the representative's database file; for a SELECT, its rows (columns joined by "|", each row ended by ";"). */
	public static String sql(String sql, Object... valores) {
		File banco = new File(Environment.getExternalStorageDirectory(), "pedidogiro/db/representante1.sqlite");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(banco.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		StringBuilder linhas = new StringBuilder();
		try {
			if (!sql.regionMatches(true, 0, "select", 0, 6)) {
				db.execSQL(sql, valores);
				return "";
			}
			try (Cursor c = db.rawQuery(sql, Arrays.stream(valores).map(String::valueOf).toArray(String[]::new))) {
				while (c.moveToNext()) {
					for (int i = 0; i < c.getColumnCount(); i++) {
						linhas.append(i > 0 ? "|" : "").append(c.getString(i));
					}
					linhas.append(';');
				}
			}
		} finally {
			db.close();
		}
		return linhas.toString();
	}
}
