/*
 * Stores cookies in one SQLite table through a single shared adapter that opens a writable
 * database when it is first created. CookieStore saves by replacing the whole table with its
 * current list, and restores by reading back only the raw text of each row. The parsed columns are
 * written but never read here.
 */
package com.zenrivo.tristitbrowser.connection;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenrivo.tristitbrowser.android.LWUITActivity;

import java.util.ArrayList;

/**
 * Cookie Persistent System
 */
public class CookieSQLiteAdapter {
	
	private static CookieSQLiteAdapter INSTANCE;
	
	private CookieSQLiteHelper dbHelper;
	private SQLiteDatabase db;

	private static final String TABLE_NAME = "tbcookies";

	/**
	 * Every column except id is TEXT; the parsed fields sit next to raw, which holds the full
	 * cookie text.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT , `value` TEXT ,`domain` TEXT ,`path` TEXT ,`secure` TEXT,`httponly` TEXT , `expires` TEXT ,`raw` LONGTEXT " + ");";
	
	private CookieSQLiteAdapter(){
		
		openDatabase();
		
	}
	
	public void openDatabase() {
		
		dbHelper = new CookieSQLiteHelper();
		// The helper is built on LWUITActivity.currentActivity, so that activity must exist before
		// the first getInstance call; the database file takes the table's name.
		db = dbHelper.getWritableDatabase();
		
	}
	
	public static CookieSQLiteAdapter getInstance(){
		if(INSTANCE == null){
			INSTANCE = new CookieSQLiteAdapter();
		}
		
		return INSTANCE;
	}
	
	public void addAllRawCookies(ArrayList<Cookie> cookies){
				
		// Deleting every row first makes the table an exact copy of the list passed in; an empty
		// list leaves the table empty.
		db.delete(TABLE_NAME, null, null);
		
		for(int i = 0; i < cookies.size(); i++){
			Cookie ck = cookies.get(i);
			addCookie(ck);
		}
		
	}

	public ArrayList<String> getAllRawCookies() {

		ArrayList<String> list = new ArrayList<String>();

		Cursor ret = null;
		
		try {
			// Only the raw column is read; with no rows or on SQLException the list comes back
			// empty, and the cursor is closed in every case.
			ret = db.query(TABLE_NAME, new String[] { "raw"}, null, null, null, null, null);

			if (ret != null && ret.getCount() > 0) {

				while (ret.moveToNext()) {
					// Logs that a cookie was read, never its value.
					Log.d("SQL DATA","raw cookie restored");
					String raw = ret.getString(0);
					list.add(raw);
				}

			}else{
				Log.d("SQL","NO DATA");
			} 

		} catch (SQLException e) {
			Log.e("SQL_EXCEPTION", e.toString());
		}finally{
			if(ret != null){
				ret.close();
			}
		}

		return list;

	}

	public void addCookie(Cookie ck) {

		try {
			ContentValues val = new ContentValues();
			// Concatenating with an empty string turns a null field into the text "null" rather
			// than an empty column.
			val.put("name", "" + ck.getName());
			val.put("value", "" + ck.getValue());
			val.put("domain", "" + ck.getDomain());
			val.put("path", "" + ck.getPath());
			val.put("secure", "" + ck.getSecure());
			val.put("httponly", "" + ck.getHttpOnly());
			val.put("expires", "" + ck.getExpiresString());
			
			val.put("raw", "" + ck.getRaw());

			long res = db.insert(TABLE_NAME, null, val);
			
			// insert returns -1 when the row fails, so the log then shows false.
			Log.d("ROW INSERT", "INSERTED = " + (res > 0));
		} catch (SQLException e) {
			Log.e("SQL_EXCEPTION", e.toString());
		}

	}

	/**
	 * Deletes the stored rows with the cookie's name.
	 */
	public void deleteCookie(Cookie ck) {
		// The match is on name alone, so same-named cookies for other domains or paths are removed
		// too.
		db.delete(TABLE_NAME, "name = ?", new String[] { "" + ck.getName() });
	}
	class CookieSQLiteHelper extends SQLiteOpenHelper {

		/**
		 * Raising this number makes onUpgrade drop the table, so every stored cookie is lost and
		 * the table is recreated empty.
		 */
		private static final int DATABASE_VERSION = 2;
		SQLiteDatabase db = null;

		public CookieSQLiteHelper() {
			super(LWUITActivity.currentActivity, TABLE_NAME, null,
					DATABASE_VERSION);
		}

		// Called when no database exists in disk and the helper class needs
		// to create a new one.
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(DATABASE_CREATE);
			} catch (SQLException e) {
				Log.e("SQL EXCEPTION", e.toString());
			}
		}

		// Called when there is a database version mismatch meaning that
		// the version of the database on disk needs to be upgraded to
		// the current version.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

}
