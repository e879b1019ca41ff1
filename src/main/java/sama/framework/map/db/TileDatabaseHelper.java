/*
 * SQLiteOpenHelper for an existing tile file, at version 1. The creation and upgrade hooks are
 * empty, so the helper adds no tables and changes no schema.
 */
package sama.framework.map.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class TileDatabaseHelper extends SQLiteOpenHelper {

	public TileDatabaseHelper(Context context, String filename) {
		super(context, filename, null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// currently nothing to change
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// currently nothing to change
	}
}
