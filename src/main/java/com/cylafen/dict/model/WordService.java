/*
 * Reads and updates dictionary rows in a table chosen at construction, returning them as WordModel
 * objects built from the _id, lang_from and lang_to columns. Each method opens its own DBHelper
 * read-write, runs one statement and closes it, so no connection is shared between calls. The
 * database file must already exist where DBHelper expects it. Favourites are stored in a fav
 * column set to 1 or 0.
 */
package com.cylafen.dict.model;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.common.DBHelper;

import java.util.ArrayList;

public class WordService {

	private Context context;
	private String tableName;

	/**
	 * Caps the rows returned by search and getAll; getFav has no cap.
	 */
	private static int MAX_RESULT_COUNT = 20;

	static final int IS_FAV = 1;
	static final int IS_NOT_FAV = 0;

	public WordService(Context context, String tableName) {
		this.context = context;
		this.tableName = tableName;
	}

	/**
	 * Returns null when no row has this _id; the id is concatenated into the SQL as an integer.
	 */
	public WordModel getById(int id) {
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.openDatabase();
		WordModel word = null;
		String sql = "SELECT _id,lang_from,lang_to FROM " + tableName + " WHERE _id="
				+ id;
		Cursor cursor = dbHelper.rawQuery(sql);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			word = new WordModel(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2));
		}
		cursor.close();
		dbHelper.close();
		return word;
	}

	/**
	 * Matches lang_from by prefix with single quotes doubled, so keyword "l'eau" gives like
	 * 'l''eau%' LIMIT 20. A % or _ in the keyword still acts as a LIKE wildcard, and SQLite's
	 * default LIKE ignores case only for ASCII letters.
	 */
	public ArrayList<WordModel> search(String keyword) {
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.openDatabase();
		ArrayList<WordModel> dataList = new ArrayList<WordModel>();
		String sql = "select _id,lang_from,lang_to from " + tableName + " where lang_from like '"
				+ keyword.replaceAll("'", "''") + "%' LIMIT " + MAX_RESULT_COUNT;

		Log.v(Constants.TAG, sql);

		Cursor cursor = dbHelper.rawQuery(sql);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			WordModel wordModel = new WordModel(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2));
			dataList.add(wordModel);
			cursor.moveToNext();
		}
		cursor.close();

		dbHelper.close();
		return dataList;

	}

	/**
	 * Sets fav to 1 for the row; an unknown id changes nothing and raises no error.
	 */
	public void addToFav(int id) {
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.openDatabase();
		String sql = "update " + tableName + " SET fav=1 where _id=" + id;
		dbHelper.execute(sql);
		dbHelper.close();
	}
	
	/**
	 * Clears fav back to 0 in the same way, so calling it on a row that is not a favourite is
	 * harmless.
	 */
	public void removeFromFav(int id) {
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.openDatabase();
		String sql = "update " + tableName + " SET fav=0 where _id=" + id;
		dbHelper.execute(sql);
		dbHelper.close();
	}

	/**
	 * Returns the first 20 rows in whatever order SQLite yields them, since there is no ORDER BY.
	 */
	public ArrayList<WordModel> getAll() {
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.openDatabase();
		ArrayList<WordModel> dataList = new ArrayList<WordModel>();
		String sqlString = "select _id,lang_from,lang_to from " + tableName + " limit " 
				+ MAX_RESULT_COUNT;
		Cursor cursor = dbHelper.rawQuery(sqlString);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			WordModel wordModel = new WordModel(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2));
			dataList.add(wordModel);
			cursor.moveToNext();
		}
		cursor.close();

		dbHelper.close();
		return dataList;
	}

	/**
	 * Lists every row with fav=1, so the result grows with the number of favourites.
	 */
	public ArrayList<WordModel> getFav() {
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.openDatabase();
		ArrayList<WordModel> dataList = new ArrayList<WordModel>();
		String sqlString = "select _id,lang_from,lang_to from " + tableName + " WHERE fav=1";

		Log.v(Constants.TAG, sqlString);
		
		Cursor cursor = dbHelper.rawQuery(sqlString);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			WordModel wordModel = new WordModel(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2));
			dataList.add(wordModel);
			cursor.moveToNext();
		}
		cursor.close();

		dbHelper.close();
		return dataList;
	}

}
