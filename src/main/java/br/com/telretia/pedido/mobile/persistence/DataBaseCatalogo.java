/*
 * Reads a separate SQLite catalog database through a plain SQLiteOpenHelper. The file path comes
 * from PedidoAplicatioin. It loads a product's images by joining imagensProduto with imagem, and
 * reads single values from the catalog's configuracao table. Each query opens the readable
 * database, runs a parameterised rawQuery, and closes the cursor and the database. Any failure is
 * logged through GeradorLog, and the caller gets an empty list or the default value.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.ImagemCatalogo;
import br.com.telretia.pedido.mobile.util.GeradorLog;

import java.util.ArrayList;
import java.util.logging.Level;

@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
public class DataBaseCatalogo extends SQLiteOpenHelper {

	// Version passed to SQLiteOpenHelper. Raising it triggers onUpgrade, which does nothing here.
	private static int VERSAO_BANCO_CATALOGO = 1;

	// The database location is the catalog path from the application singleton, not a name inside
	// the app's private database folder.
	public DataBaseCatalogo(Context context) {
		super(context, PedidoAplicatioin.getInstance().getCaminhoBancoDadosCatalogo(), null, VERSAO_BANCO_CATALOGO);
	}

	// Creates no tables. If the catalog file starts empty, the later queries fail and fall into
	// their catch blocks.
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	// Performs no migration, so a version change leaves the schema untouched.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	

	// Returns the images in codimg order. The list is empty when nothing matches or when the query
	// fails.
	public ArrayList<ImagemCatalogo> getAllImagensProduto(String codigoProduto) {
		ArrayList imagens = new ArrayList();

		String selectQuery = "SELECT imagensProduto.codpro, imagensProduto.codimg, imagem.desimg, imagem.arqimg FROM imagensProduto inner join imagem on (imagem.codimg = imagensProduto.codimg)"
				+" where imagensProduto.codpro = ? ORDER BY imagensProduto.codimg";

		try {
			// Open the database
			SQLiteDatabase database = this.getReadableDatabase();

			// The product code is bound to the ? placeholder. Columns 0 to 3 of the cursor follow
			// the SELECT order: codpro, codimg, desimg, arqimg.
			Cursor cursor = database.rawQuery(selectQuery, new String[] { codigoProduto });

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					// An IllegalStateException while reading one row skips only that row. Reading
					// carries on with the next one.
					try {
						//cria um objeto e insere dados nele
						ImagemCatalogo imagemProd = new ImagemCatalogo();
						imagemProd.setCodigoProduto(cursor.getString(0));
						imagemProd.setCodigoImagem(cursor.getString(1));
						imagemProd.setDescricao(cursor.getString(2));
						imagemProd.setImagem(cursor.getBlob(3));

						//adiciona na lista
						imagens.add(imagemProd);
					} catch (IllegalStateException ex) {
						// nao faz nada
					}
				} while (cursor.moveToNext());
			}
			// The cursor and database are closed only on the normal path. An exception before this
			// point goes straight to the catch without closing them.
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			// close the database
			database.close();
		} catch (Exception e) {
			// Any failure, including a missing table, is logged as a warning. The images gathered
			// so far are still returned.
			GeradorLog.getInstance().log(Level.WARNING, "Falha ao obter imagens Catalogo:" + e.getMessage());
		}

		return imagens;
	}
	
	// Returns the valor column of the configuracao row whose codigo equals parametro. Example:
	// with no matching row, a call with default "S" returns "S".
	public String obterValorParametro(String parametro, String defaultValor) {
		String valor = defaultValor;

		String selectQuery = "SELECT codigo, valor FROM configuracao where codigo = ? ";

		try {
			// Open the database
			SQLiteDatabase database = this.getReadableDatabase();

			Cursor cursor = database.rawQuery(selectQuery, new String[] { parametro });

			// Only the first matching row is read when several share the same codigo.
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				valor = cursor.getString(1);
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// close the database
			database.close();
		} catch (Exception e) {
			GeradorLog.getInstance().log(Level.WARNING, "Falha ao obter parâmetro("+parametro+") Catalogo:" + e.getMessage());
		}

		return valor;
	}
}
