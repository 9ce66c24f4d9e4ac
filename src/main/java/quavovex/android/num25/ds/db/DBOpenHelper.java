/*
 * Opens the app's SQLite database under a fixed file name at version 1. The first time the file is
 * created, it builds the battle table from DaoBattle's schema. DAO code reaches the database
 * through getInstance, which keeps one shared helper.
 */
package quavovex.android.num25.ds.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import quavovex.android.num25.ds.dao.DaoBattle;

/**
 * DBOpenHelper
 *
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	
	/** DATABASE_VERSION */
	public static final int DATABASE_VERSION = 1;
	/** DATABASE_NAME */
	public static final String DATABASE_NAME = "num25.db";

	/**
	 * インスタンス取得
	 *
	 * @param context Context
	 * @return DBOpenHelper
	 */
	public static DBOpenHelper getInstance(Context context) {
		// The first call builds the helper from the context it is given; later calls return that
		// same helper and ignore their context argument.
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
		return helper;
	}
	
	/** DBOpenHelper */
	private static DBOpenHelper helper;
	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 */
	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file does not exist yet, so changes
		// to CREATE_TABLE never reach an existing database.
		db.execSQL(DaoBattle.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
