/*
 * Manages a prebuilt SQLite dictionary kept under the app's databases directory. createDataBase
 * checks whether a usable copy with a words table exists and, if not, rebuilds the file by joining
 * forty asset parts in order. Either openDatabase (read-write) or getReadableDataBase then sets
 * the shared db field. rawQuery, insert, select, execute, update and delete all use that field, so
 * one of those two methods must be called first. onCreate and onUpgrade do nothing, so the schema
 * comes only from the copied file.
 */
package com.cylafen.dict.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "frzh.sqlite";
	private static final int DATABASE_VERSION = 3;

	private static String APP_PATH = "/data/data/com.cylafen.frcndict/databases/";
	private static String SDCARD_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/frcndict/";

	// The database is shipped split into these asset parts, concatenated on copy
	private static final String[] db_assets = { "db0", "db1", "db2", "db3", "db4", "db5", "db6",
			"db7", "db8", "db9", "db10", "db11", "db12", "db13", "db14", "db15",
			"db16", "db17", "db18", "db19", "db20", "db21", "db22", "db23",
			"db24", "db25", "db26", "db27", "db28", "db29", "db30", "db31",
			"db32", "db33", "db34", "db35", "db36", "db37", "db38", "db39" };
	private static String assets_name = "frzh.sqlite";

	private static String TEST_SQL = "SELECT * FROM words LIMIT 1";
	private String DB_PATH = "";

	private SQLiteDatabase db;
	private final Context myContext;

	/**
	 * Each shorter constructor chains down to this one, so by default the name is frzh.sqlite and
	 * the version is 3; DB_PATH is always set to APP_PATH.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, null, version);
		this.myContext = context;
		this.DB_PATH = APP_PATH;
	}

	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DBHelper(Context context, String name) {
		this(context, name, DATABASE_VERSION);
	}

	public DBHelper(Context context) {
		this(context, DATABASE_NAME);
	}

	/**
	 * A valid existing file is left untouched, while one that fails checkDataBase is deleted and
	 * replaced by a fresh copy from the assets.
	 */
	public void createDataBase() throws Exception {
		boolean dbExist = checkDataBase();
		if (dbExist) {
			Log.v(Constants.TAG, "Db exits");
		}
		else {
			File dir = new File(DB_PATH);
			if (!dir.exists()) {
				dir.mkdir();
			}
			File dbf = new File(DB_PATH + DATABASE_NAME);
			if (dbf.exists())
				dbf.delete();
			copyDataBase();
		}
	}

	/**
	 * Returns true only when the file exists, opens read-only and answers a one-row query on
	 * words. Any exception during the open or the query gives false, so an unreadable copy counts
	 * as missing.
	 */
	public boolean checkDataBase() {
		boolean dbValid = false;
		String myPath = DB_PATH + DATABASE_NAME;
		File dbf = new File(myPath);
		if (dbf.exists()) {
			SQLiteDatabase checkDB = null;
			try {
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);
				try {
					checkDB.rawQuery(TEST_SQL, null).close();
				}
				catch (Exception ex) {
					checkDB.close();
					return dbValid;
				}
			}
			catch (SQLiteException e) {
				return dbValid;
			}
			catch (Exception e) {
				return dbValid;
			}

			if (checkDB != null)
				checkDB.close();

			dbValid = checkDB != null;
		}
		return dbValid;
	}

	/**
	 * Reuses the open handle if there is one. Otherwise it opens the file without the read-only
	 * flag, so the handle can also write, and skips setting up localized collators.
	 */
	public SQLiteDatabase getReadableDataBase() {
		if (db != null && db.isOpen()) 
			return db;
		else {
			db = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			return db;
		}
	}


	private void copyDataBase() throws Exception {
		String outFileName = DB_PATH + DATABASE_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);

		File dir = new File(DB_PATH);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File dbFile = new File(DB_PATH, DATABASE_NAME);
		dbFile.createNewFile();

		// Parts are appended in array order through one output stream, so db0 to db39 must hold
		// consecutive slices of the file; a missing asset throws out of the loop.
		for (String dbAsset : db_assets) {
			InputStream myInput = myContext.getAssets().open(dbAsset);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) != -1)
				myOutput.write(buffer, 0, length);

			myInput.close();
			myOutput.flush();
		}
		myOutput.close();
	}

	public Cursor rawQuery(String sql) {
		return db.rawQuery(sql, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized void close() {
		if (db != null)
			db.close();
		super.close();
	}

	public long insert(String tableName, ContentValues values) {
		return this.db.insert(tableName, null, values);
	}

	public Cursor select(String tableName, String whereString, String[] whereArgs,
			String orderBy, String limit) {
		return db.query(tableName, new String[] { "*" }, whereString, whereArgs, null, null,
				orderBy, limit);
	}

	public void execute(String sql) {
		db.execSQL(sql);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {

		// whereClause is appended after "1=1 ", so it must start with a connective: "AND _id=?"
		// gives "1=1 AND _id=?", and an empty string matches every row.
		String whereString = "1=1 " + whereClause;
		int rows = db.update(table, values, whereString, whereArgs);
		return rows;
	}

	/**
	 * Deletes the row keyed by "_id", as WordService keys rows.
	 */
	public int delete(String table, int id) {
		String[] whereArgs = new String[] { Integer.toString(id) };
		String whereString = "_id=?";
		return db.delete(table, whereString, whereArgs);
	}

	public void openDatabase() {
		try {
			String myPath = DB_PATH + DATABASE_NAME;
			// On failure the exception is only printed and db keeps its previous value, which is
			// null on a fresh helper, so the query methods then fail.
			db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
