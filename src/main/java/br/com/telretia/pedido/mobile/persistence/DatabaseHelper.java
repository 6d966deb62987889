/*
 * Opens the main app database through ORMLite. The file path comes from PedidoAplicatioin, at
 * schema version DATABASE_VERSION. Both onCreate and onUpgrade go to tratarAlteracoesDeBanco,
 * which currently only logs. getDAO caches one ORMLite Dao per entity class for the life of the
 * helper.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.IEntidade;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Schema version given to the helper. Raising it makes the framework call onUpgrade with the
	 * old and new numbers.
	 */
	public static final int DATABASE_VERSION = 10;
	private static final String DATABASE_NAME = "pedido_mobile_giro.db";
		
	/**
	 * Cache of ORMLite DAOs keyed by entity class, filled lazily by getDAO.
	 */
	private Map<Class, Dao<IEntidade, Object>> daos = new HashMap<Class, Dao<IEntidade, Object>>();
	
	public DatabaseHelper(Context ctx) {
		// The file path comes from the application singleton, so DATABASE_NAME is not what is
		// opened.
		super(ctx, PedidoAplicatioin.getInstance().getCaminhoBancoDados(), null, DATABASE_VERSION);
		Log.i(DatabaseHelper.class.getName(), "******Criar no sdcar*****");
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		// A new database is treated as an upgrade from version 0 to 1, whatever DATABASE_VERSION
		// is.
		this.tratarAlteracoesDeBanco(db, 0, 1);

	}

	/**
	 * The only work is the log line. The catch blocks rethrow any failure as a RuntimeException so
	 * that opening the database stops.
	 */
	private void tratarAlteracoesDeBanco(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			Log.i(DatabaseHelper.class.getName(), "Verificando necessidade de ajustes no banco dedados.");
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(),
					"Falha durante Ajustes de alterações de BAnco:"
							+ e.getMessage(), e);
			throw new RuntimeException(e);
		} catch (Exception e) {
			Log.e(DatabaseHelper.class.getName(),
					"Nao foi possível criar o banco de dados:", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Looks in sqlite_master for an object named tableName whose CREATE text contains campoName
	 * anywhere. Example: "cod" also matches a table that only has "codcli". On error it returns
	 * true, so callers take the column as present.
	 */
	private boolean campo_existe(SQLiteDatabase database, String tableName, String campoName) {
		try {
			String sql = "select * from sqlite_master where name = ? and sql like ? ";
			Cursor cursor = database.rawQuery(sql, new String[] { tableName, "%" + campoName + "%" });
			if(cursor != null && cursor.moveToFirst()){
				cursor.close();
				return true;
			}
			cursor.close();
			return false;
		} catch (Exception e) {
			Log.e(DatabaseHelper.class.getName(), "Erro ao verificar se o campo '"+campoName+"' existe na tabela '"+tableName+"'.", e);
			return true;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs,
			int oldVersion, int newVersion) {
		this.tratarAlteracoesDeBanco(db, oldVersion, newVersion);
	}

	/**
	 * Obter o DAO.
	 */
	@SuppressWarnings("unchecked")
	public <T> Dao<T, Object> getDAO(Class<T> classe) {
		// The first request for a class asks ORMLite for the Dao and stores it. Later calls reuse
		// the stored Dao. A SQLException becomes a RuntimeException.
		if (daos.get(classe) == null) {
			Dao<IEntidade, Object> dao = null;
			try {
				dao = (Dao<IEntidade, Object>) super.getDao(classe);
			} catch (java.sql.SQLException e) {
				Log.e(DatabaseHelper.class.getName(), "getDAO "
						+ "Falha ao tentar obter DAO:", e);
				throw new RuntimeException("Falha BaseDAO.getDAO", e);
			}
			daos.put(classe, dao);
		}
		return (Dao<T, Object>) (daos.get(classe));
	}

}
