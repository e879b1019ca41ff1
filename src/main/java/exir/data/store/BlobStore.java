/*
 * Keeps byte arrays in an SQLite table, one row per name, through a single lazily created
 * instance. DataSource saves, loads and deletes its serialized rows here by key.
 */
package exir.data.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrinix.DefaultApp;

import sama.framework.store.SqliteHelper;

public final class BlobStore {

	private static BlobStore instance;

	private SqliteHelper dbHelper;
	private SQLiteDatabase database;

	public BlobStore() {
		dbHelper = new SqliteHelper(DefaultApp.appContext, "sabaDB");

		database = dbHelper.getWritableDatabase();

		// A trial count query tells whether the table exists; if it fails, the table is created
		// with the columns _id, name and value.
		try {
			database.rawQuery("SELECT COUNT(*) FROM sabaTable", null).close();
		} catch (Exception e) {
			database.execSQL("CREATE TABLE sabaTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,  value BLOB NOT NULL);");
		}
	}

	static public BlobStore getInstance() {

		if (instance == null) {
			instance = new BlobStore();
		}

		return instance;
	}

	public final boolean saveBlob(String name, byte[] store) {
		boolean result = true;

		try {
			// Old rows for the name are removed first, so the following insert leaves just one.
			database.delete("sabaTable", "name = ?", new String[] { name });
		} catch (Exception e) {
			e.printStackTrace();
		}

		ContentValues cv = new ContentValues();

		cv.put("name", name);
		cv.put("value", store);

		long id = database.insert("sabaTable", null, cv);

		// insert returns -1 on failure, which gives false.
		if (id <= 0) {
			result = false;
		}

		return result;
	}

	public final byte[] loadBlob(String key) {
		byte[] res = null;

		try {
			Cursor c = database.rawQuery("SELECT * FROM sabaTable WHERE name = ?", new String[] { key });
			try {
				c.moveToFirst();
				// Column 2 is value. When no row matches, the cursor is empty, getBlob throws, and
				// null is returned.
				res = c.getBlob(2);
			} finally {
				c.close();
			}

		} catch (Exception e1) {
			System.out.println(">>> First load error ExirAndroidDataSource line 118 : " + e1.getMessage());
		}

		return res;
	}

	public final void deleteBlob(String key) {
		database.delete("sabaTable", "name = ?", new String[] { key });
	}
}
