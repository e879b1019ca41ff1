/*
 * Background task that loads one tile image from an opened TileDatabase. The constructor copies
 * the zoom, column and row out of the tile as ints. run converts the row to the stored order and
 * queries tile_data by all three values through the database's shared SQLiteDatabase.
 */
package sama.framework.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvinor.core.MapComponents;
import com.renvinor.core.TileBase;
import com.renvinor.log.DebugLog;
import com.renvinor.rasterlayers.TileLoadTask;

/**
 * Reads one tile blob from the tiles table. The result is handed to onDataLoaded even when it is
 * null, and onFinished is then called.
 */
final class DbTileTask extends TileLoadTask {
	private int zoom, column, row;
	private TileDatabase database;
	private DbTileLayer layer;

	public DbTileTask(DbTileLayer layer, TileBase tile, MapComponents mapView, long timeStamp,
			TileDatabase database) {
		super(tile, mapView, timeStamp);
		this.layer = layer;
		this.database = database;
		this.zoom = tile.level;
		this.column = tile.tileX;
		this.row = tile.tileY;
	}

	@Override
	public final void run() {
		super.run();

		DebugLog.debug("DbMapLayer task: Start loading  zoom=" + zoom + " x=" + column + " y=" + row);

		byte[] result = null;
		TileDatabase srcDatabase = database;

		int zoom = this.zoom;
		int x = this.column;
		// rows are stored flipped (TMS order)
		int y = (1 << this.zoom) - 1 - this.row;

		long start = System.currentTimeMillis();

		SQLiteDatabase db = srcDatabase.db;
		String cols[] = {"tile_data"};
		String query = "zoom_level = ? and tile_column = ? and tile_row = ?";
		// Arguments are bound as strings; with zoom 2 and requested row 0, the stored row queried
		// is 4-1-0 = 3.
		String args[] = {String.valueOf(zoom),
				String.valueOf(x), String.valueOf(y)};
		Cursor cursor = db.query("tiles", cols, query, args, null, null, null);

		// A missing tile is only logged, and result stays null; the cursor is closed on both
		// branches.
		if (!(cursor.moveToFirst())) {
			Log.d("TileDatabaseHelper", "not found z=" + String.valueOf(zoom) + " x=" + String.valueOf(x) + " y=" + String.valueOf(y));
			cursor.close();
		} else {
			int columnIndex = cursor.getColumnIndexOrThrow("tile_data");
			// Only the first matching row is read, even if several rows share the same zoom,
			// column and row.
			result = cursor.getBlob(columnIndex);

			cursor.close();
		}
		onDataLoaded(result);
		onFinished();
	}
}
