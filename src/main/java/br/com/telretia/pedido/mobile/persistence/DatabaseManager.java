/*
 * Holds the single DatabaseManager and its DatabaseHelper for the main database. init must run
 * before getInstance, which returns null until then. getHelper replaces the helper with a new one
 * when the current one reports it is not open. The Context from the first init is kept in a static
 * field and reused for each new helper.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Singleton - gerenciador.
 */
public class DatabaseManager {

	private static DatabaseManager instance;
	private static Context ctx;
	private DatabaseHelper helper;
	
	/**
	 * Only the first call creates the manager. Later calls, with any Context, do nothing.
	 */
	public static void init(Context ctx) {
		if (DatabaseManager.instance == null) {
			DatabaseManager.instance = new DatabaseManager(ctx);
		}
	}
	
	/**
	 * Returns null if init has not been called.
	 */
	public static DatabaseManager getInstance() {
		return instance;
	}
	
	private DatabaseManager(Context ctx) {
		Log.i("DatabaseManager", "DatabaseManager()");
		DatabaseManager.ctx = ctx; 
		this.helper = new DatabaseHelper(DatabaseManager.ctx);
	}
	
	public DatabaseHelper getHelper() {
		// A closed helper is replaced by a new one for the same Context. After close(), the next
		// getHelper call opens a fresh helper.
		if(this.helper.isOpen() == false){
			Log.e("DatabaseManager", "Não esta aberto.");
			this.helper = new DatabaseHelper(DatabaseManager.ctx);
		}
		return helper;
	}

	/**
	 * Gets the writable database through getHelper, closes it, then closes the helper. Errors are
	 * only logged.
	 */
	public void close() {
		try {
			SQLiteDatabase db = this.getHelper().getWritableDatabase();
			db.close();
			this.helper.close();
		}catch (Exception e) {
			Log.e("DatabaseManager", "Falha ao fechar conexao:"+e.getMessage(), e);
		}
	}
}
