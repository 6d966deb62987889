package br.com.telretia.pedido.mobile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import br.com.telretia.pedido.mobile.util.Preferencias;

/**
 * Test support (under Robolectric): builds the representative's database where the app looks for
 * it (<external storage>/pedidogiro/db/representante<cod>.sqlite) from stubs/servidor/schema.sql
 * plus test data files of src/test/resources, and sets the server user, password and code.
 */
public class BaseTeste {

	/** Ex.: criaBase(context, "joao", "segredo", 1, "dados/representante1.sql"). */
	public static File criaBase(Context context, String usuario, String senha, int codigoRepresentante, String... recursos) throws IOException {
		File pasta = new File(Environment.getExternalStorageDirectory(), "pedidogiro/db");
		pasta.mkdirs();
		File banco = new File(pasta, "representante" + codigoRepresentante + ".sqlite");
		banco.delete();
		cria(banco, "schema.sql", recursos);
		Preferencias preferencias = Preferencias.getInstance(context);
		preferencias.setDadosServidor(usuario, senha, String.valueOf(codigoRepresentante),
				preferencias.getTipoListaProduto(), preferencias.getObterQtdadeAddProduto());
		return banco;
	}

	/** The image catalogue where the app looks for it, from stubs/servidor/schema_catalogo.sql plus test data files. */
	public static File criaCatalogo(String... recursos) throws IOException {
		File catalogo = new File(Environment.getExternalStorageDirectory(), "pedidogiro/db/catalogo/catalogogiromobile.sqlite");
		catalogo.getParentFile().mkdirs();
		cria(catalogo, "schema_catalogo.sql", recursos);
		return catalogo;
	}

	private static void cria(File arquivo, String esquema, String... recursos) throws IOException {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(arquivo, null);
		try {
			executa(db, "stubs/servidor/" + esquema);
			for (String recurso : recursos) {
				executa(db, "src/test/resources/" + recurso);
			}
		} finally {
			db.close();
		}
	}

	/** Runs a script whose statements end with ";" at the end of a line; "--" lines are comments. */
	private static void executa(SQLiteDatabase db, String arquivo) throws IOException {
		String texto = new String(Files.readAllBytes(Paths.get(arquivo)), StandardCharsets.UTF_8);
		for (String sql : texto.replaceAll("(?m)^--.*$", "").split(";\\s*(\\n|$)")) {
			if (sql.trim().length() > 0) {
				db.execSQL(sql);
			}
		}
	}
}
