/*
 * Stores per-address battle records (name, wins, losses) in the SQLite table "battle", which has
 * an auto-increment key plus address, name, win and lost columns. Every method gets the shared
 * helper from DBOpenHelper.getInstance, opens a writable database and runs one statement. Lookups,
 * updates and deletes all select rows by address, and the schema puts no unique constraint on that
 * column. So a lookup returns the first matching row, while an update or delete touches every row
 * with that address.
 */
package quavovex.android.num25.ds.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import quavovex.android.num25.ds.db.DBOpenHelper;
import quavovex.android.num25.ds.entity.DbBattle;

public class DaoBattle {

	/**
	 * Table name used by every statement below and by CREATE_TABLE, which DBOpenHelper runs when
	 * the database file is first created.
	 */
	private static final String TABLE_NAME = "battle";
    /** テーブル作成用SQL */
	public static final String CREATE_TABLE = ""
			+ "CREATE TABLE " + TABLE_NAME + " (key" 
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + 
			"address TEXT NOT NULL," +
			"name TEXT," +
			"win INTEGER NOT NULL DEFAULT 0," +
			"lost INTEGER NOT NULL DEFAULT 0)";

	/** address */
	public static final String COL_ADDRESS = "address";
	/** name */
	public static final String COL_NAME = "name";
	/** win */
	public static final String COL_WIN = "win";
	/** lost */
	public static final String COL_LOST = "lost";
	
	/**
	 * データ挿入
	 *
	 * @param ctx Context
	 * @param address address
	 * @param name name
	 * @param win win
	 * @param lost lost
	 */
	public static void insert(Context ctx, String address, String name, int win, int lost) {
		// No existence check is made, so inserting an address that is already stored adds a second
		// row for it.
		DBOpenHelper helper = DBOpenHelper.getInstance(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_ADDRESS, address);
		values.put(COL_NAME, name);
		values.put(COL_WIN, win);
		values.put(COL_LOST, lost);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure; this method does not
		// pass either value back.
		db.insert(TABLE_NAME, "", values);
	}
	
	/**
	 * データ削除
	 *
	 * @param ctx Context
	 * @param address address
	 */
	public static void delete(Context ctx, String address) {
		DBOpenHelper helper = DBOpenHelper.getInstance(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = "address = ?";
		// String.valueOf turns a null address into the text "null", so a null argument matches
		// only rows whose address is that text.
		String whereArgs[] = { String.valueOf(address) };
		db.delete(TABLE_NAME, whereClause, whereArgs);
	}

	/**
	 * 全データ削除
	 *
	 * @param ctx Context
	 */
	public static void deleteAll(Context ctx) {
		DBOpenHelper helper = DBOpenHelper.getInstance(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		// An empty where clause adds no WHERE to the statement, so every row is removed; SQLite's
		// AUTOINCREMENT counter for the key is not reset by this.
		db.delete(TABLE_NAME, "", null);
	}
	
    /**
     * 全記録取得
     *
     * @param ctx コンテキスト
     * @return ArrayList<DbBattle>
     */
    public static ArrayList<DbBattle> getBattleAll(Context ctx) {

        DBOpenHelper helper = DBOpenHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();

        ArrayList<DbBattle> list = new ArrayList<DbBattle>();
        // The columns are read back by position, so getString(0) through getInt(3) depend on this
        // projection order. With no ORDER BY, the rows come in whatever order SQLite returns them.
        Cursor cursor = db.query(TABLE_NAME, new String[] {COL_ADDRESS, COL_NAME, COL_WIN, COL_LOST },
                null, null, null, null, null);
        // On an empty table moveToFirst returns false and getCount is 0, so the loop is skipped
        // and an empty list is returned.
        cursor.moveToFirst();
        
        // 取得されたデータをArrayListにセット
        for (int i = 0; i < cursor.getCount(); i++) {
        	DbBattle battle = new DbBattle();
        	battle.setAddress(cursor.getString(0));
        	battle.setName(cursor.getString(1));
        	battle.setWin(cursor.getInt(2));
        	battle.setLost(cursor.getInt(3));
            list.add(battle);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * データ取得
     *
     * @param ctx Context
     * @param address address
     * @return DbBattle
     */
	public static DbBattle getBattleData(Context ctx, String address) {

		DbBattle battle = null;
	    Cursor cursor = null;
	    String selection = "address = ?";
	    String[] selectionArgs = new String[] { address };  
	    DBOpenHelper helper = DBOpenHelper.getInstance(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// A null projection selects every column, including key, so the reads below look each
			// column up by name rather than by position.
			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);   
			// Returns null when no row has this address; when several rows match, only the first
			// one is read.
			if (cursor.moveToFirst()) {   
				battle = new DbBattle();
				battle.setAddress(cursor.getString(cursor.getColumnIndex(COL_ADDRESS)));
				battle.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
				battle.setWin(cursor.getInt(cursor.getColumnIndex(COL_WIN)));
				battle.setLost(cursor.getInt(cursor.getColumnIndex(COL_LOST)));
			}
		} finally {
			// The finally block closes the cursor even if the query or a read throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return battle;
	}

    /**
     * データ取得
     *
     * @param ctx Context
     * @param address address
     * @return String
     */
	public static String getBattleName(Context ctx, String address) {

	    Cursor cursor = null;
	    String selection = "address = ?";
	    String[] selectionArgs = new String[] { address };  
	    String name = null;
	    DBOpenHelper helper = DBOpenHelper.getInstance(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);   
			if (cursor.moveToFirst()) {   
		    	// The name column is nullable, so a null result means either that no row matched
		    	// or that the stored name is null.
		    	name = cursor.getString(cursor.getColumnIndex(COL_NAME)); 
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}
	
    /**
     * データ更新
     *
     * @param ctx Context
     * @param address address
     * @param name name
     * @param win win
     * @param lost lost
     */
	public static void updateBattleData(Context ctx, String address, String name, int win, int lost) {  

		DBOpenHelper helper = DBOpenHelper.getInstance(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Address is left out of the values, so it stays as it is. If no row has this address,
		// nothing is written, because update does not insert a row.
		ContentValues values = new ContentValues();   
		values.put(COL_NAME, name);
		values.put(COL_WIN, win);
		values.put(COL_LOST, lost);
		
		String whereClause = "address = ?";
		String whereArgs[] = { address };
		db.update(TABLE_NAME, values, whereClause, whereArgs);
	}
	
    /**
     * データ更新
     *
     * @param ctx Context
     * @param address address
     * @param name name
     */
	public static void updateBattleName(Context ctx, String address, String name) {  

		DBOpenHelper helper = DBOpenHelper.getInstance(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();   
		// Only name changes; win and lost keep their stored counts.
		values.put(COL_NAME, name);
		
		String whereClause = "address = ?";
		String whereArgs[] = { address };
		db.update(TABLE_NAME, values, whereClause, whereArgs);
	}
	
    /**
     * データ更新
     *
     * @param ctx Context
     * @param address address
     * @param win win
     */
	public static void updateBattleWin(Context ctx, String address, int win) {  

		DBOpenHelper helper = DBOpenHelper.getInstance(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();   
		// Stores win as an absolute value rather than adding to it. To increment it, a caller must
		// read the current count first, for example through getBattleData.
		values.put(COL_WIN, win);
		
		String whereClause = "address = ?";
		String whereArgs[] = { address };
		db.update(TABLE_NAME, values, whereClause, whereArgs);
	}
	
    /**
     * データ更新
     *
     * @param ctx Context
     * @param address address
     * @param lost lost
     */
	public static void updateBattleLost(Context ctx, String address, int lost) {  

		DBOpenHelper helper = DBOpenHelper.getInstance(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();   
		// Like updateBattleWin, this sets the stored loss count to the given value for every row
		// with this address.
		values.put(COL_LOST, lost);
		
		String whereClause = "address = ?";
		String whereArgs[] = { address };
		db.update(TABLE_NAME, values, whereClause, whereArgs);
	}
	
}
