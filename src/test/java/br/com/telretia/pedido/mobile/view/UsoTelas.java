package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.util.Connector;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** What the tests of visits, characteristics, títulos and prices share: a client's screen, waits, the database. */
final class UsoTelas {

	private UsoTelas() {
	}

	/** Requests to the background sender since iniciar(); the upload itself is tested elsewhere. */
	static final AtomicInteger ENVIOS = new AtomicInteger();

	/** Started as the user starts it: filial of row 0, then the home screen settles; the sender only counts requests. */
	static PrincipalActivity iniciar() throws InterruptedException {
		PrincipalActivity activity = Uso.iniciar(0);
		esperarAte(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_grafico1) != null);
		ENVIOS.set(0);
		Connector.getInstance().cl = ENVIOS::incrementAndGet;
		return activity;
	}

	/** Drawer "Clientes", search, tap the first client found. */
	static ClienteFragment abrirCliente(PrincipalActivity activity, String busca) throws InterruptedException {
		ListaClienteFragment lista = (ListaClienteFragment) Uso.menu(activity, "Clientes");
		((EditText) lista.getView().findViewById(R.id.pesq_cliente_edCampoPesquisa)).setText(busca);
		lista.getView().findViewById(R.id.pesq_cliente_ibtPesquisar).performClick();
		esperarAte(() -> lista.getListAdapter() != null);
		lista.getListView().performItemClick(null, 0, 0);
		Uso.esperar();
		return (ClienteFragment) Uso.tela(activity);
	}

	/** Idles the main looper until the condition holds (AsyncTasks run on threads of their own). */
	static void esperarAte(BooleanSupplier condicao) throws InterruptedException {
		for (int i = 0; i < 200 && !condicao.getAsBoolean(); i++) {
			Uso.esperar();
			Thread.sleep(50);
		}
		assertTrue(condicao.getAsBoolean());
	}

	/** Runs sql on the representative's database; for a SELECT, the first column of its first row. */
	static String valor(String sql) {
		File banco = new File(Environment.getExternalStorageDirectory(), "pedidogiro/db/representante1.sqlite");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(banco.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			if (!sql.startsWith("SELECT")) {
				db.execSQL(sql);
				return null;
			}
			try (Cursor c = db.rawQuery(sql, null)) {
				return c.moveToFirst() ? c.getString(0) : null;
			}
		} finally {
			db.close();
		}
	}
}
