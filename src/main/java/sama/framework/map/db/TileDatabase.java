package sama.framework.map.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Hashtable;

/**
 * An MBTiles map file: table tiles(zoom_level, tile_column, tile_row, tile_data) and table
 * metadata(name, value), whose "bounds" is "minLon,minLat,maxLon,maxLat".
 */
public final class TileDatabase {

	public SQLiteDatabase db;
	private final TileDatabaseHelper helper;

	public TileDatabase(Context context, String path) {
		helper = new TileDatabaseHelper(context, path);
	}

	public void open() {
		db = helper.getReadableDatabase();
	}

	/**
	 * Every metadata row, name to value.
	 */
	public Hashtable getMetadata() {
		Hashtable result = new Hashtable();
		Cursor cursor = db.query("metadata", new String[] {"name", "value"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			if (cursor.getString(0) != null && cursor.getString(1) != null) {
				result.put(cursor.getString(0), cursor.getString(1));
			}
		}
		cursor.close();
		return result;
	}
}
