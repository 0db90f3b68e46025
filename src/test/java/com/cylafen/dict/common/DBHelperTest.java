package com.cylafen.dict.common;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void callerSelectsInsertsUpdatesDeletesAndExecutes() throws Exception {
		new File("/data/data/com.cylafen.frcndict/databases/frzh.sqlite").delete();
		new File("/data/data/com.cylafen.frcndict").mkdirs();
		DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
		helper.createDataBase();
		helper.openDatabase();

		ContentValues values = new ContentValues();
		values.put("lang_from", "zèbre");
		values.put("lang_to", "斑马");
		String[] id = { "" + helper.insert("words", values) };
		values.put("lang_to", "斑马们");
		assertEquals(1, helper.update("words", values, "AND _id=?", id));
		Cursor cursor = helper.select("words", "_id=?", id, null, null);
		cursor.moveToFirst();
		assertEquals("斑马们", cursor.getString(2));
		assertEquals(34, helper.select("words", null, null, null, null).getCount());

		assertEquals(1, helper.delete("words", Integer.parseInt(id[0])));
		assertEquals(0, helper.select("words", "_id=?", id, null, null).getCount());
		assertEquals(33, helper.select("words", null, null, null, null).getCount());

		helper.execute("UPDATE words SET fav=1 WHERE _id=3");
		assertEquals(1, helper.getReadableDataBase().rawQuery("SELECT _id FROM words WHERE fav=1", null).getCount());
		helper.close();
	}
}
