package br.com.telretia.pedido.mobile.view;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

/** Steps shared by the tests of the "telas-a" jobs: waiting for the screens' AsyncTasks. */
public final class TelasA {

	private TelasA() {
	}

	/** Idles the main looper until the condition holds (AsyncTasks run on real threads), for at most 5 s. */
	public static void aguardar(BooleanSupplier condicao) throws InterruptedException {
		for (int i = 0; i < 100 && !condicao.getAsBoolean(); i++) {
			Uso.esperar();
			Thread.sleep(50);
		}
		Uso.esperar();
	}

	/** Starts the app on the first filial and waits until the home screen has drawn its charts. */
	public static PrincipalActivity iniciar() throws InterruptedException {
		PrincipalActivity activity = Uso.iniciar(0);
		aguardar(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_grafico2) != null);
		return activity;
	}

	/** On the client list (opened from the drawer when not shown), types the text and taps search; returns the list. */
	public static ListView pesquisarClientes(PrincipalActivity activity, String texto) throws InterruptedException {
		if (!(Uso.tela(activity) instanceof ListaClienteFragment)) {
			Uso.menu(activity, "Clientes");
		}
		ListaClienteFragment tela = (ListaClienteFragment) Uso.tela(activity);
		ListAdapter antes = tela.getListAdapter();
		((EditText) activity.findViewById(R.id.pesq_cliente_edCampoPesquisa)).setText(texto);
		activity.findViewById(R.id.pesq_cliente_ibtPesquisar).performClick();
		aguardar(() -> tela.getListAdapter() != antes);
		return tela.getListView();
	}

	/** Long-presses the row and picks the context menu entry. */
	public static void menuDeContexto(ListView lista, int linha, int opcao) {
		lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lista.layout(0, 0, 480, 800);
		lista.getChildAt(linha - lista.getFirstVisiblePosition()).performLongClick();
		Uso.esperar();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcao);
		Uso.esperar();
	}

	/** Runs SQL on the representative's database file (given values as parameters). */
	public static void executar(String sql, Object... valores) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(banco(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			db.execSQL(sql, valores);
		} finally {
			db.close();
		}
	}

	/** The rows of a query on the representative's database, columns joined by "|" and rows ended by ";". */
	public static String consulta(String sql, String... valores) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(banco(), null, SQLiteDatabase.OPEN_READONLY);
		StringBuilder linhas = new StringBuilder();
		try (Cursor c = db.rawQuery(sql, valores)) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					linhas.append(i > 0 ? "|" : "").append(c.getString(i));
				}
				linhas.append(';');
			}
		} finally {
			db.close();
		}
		return linhas.toString();
	}

	private static String banco() {
		return new File(Environment.getExternalStorageDirectory(), "pedidogiro/db/representante1.sqlite").getPath();
	}
}
