/*
 * Builds a SQLite file holding a metadata table with one bounds row and a tiles table with one
 * tile, then closes it. It reopens the file through TileDatabase and checks two things: that
 * getMetadata returns the stored bounds text, and that querying the db field for the tile's zoom,
 * column and row gives back its exact bytes.
 */
package sama.framework.map.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TileDatabaseTest {

	@Test
	public void readsBoundsAndATile() {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "birjand.mob");
		SQLiteDatabase mbtiles = SQLiteDatabase.openOrCreateDatabase(file, null);
		mbtiles.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)");
		mbtiles.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
		mbtiles.execSQL("INSERT INTO metadata VALUES ('bounds', '59.15,32.82,59.30,32.92')");
		ContentValues tile = new ContentValues();
		tile.put("zoom_level", 14);
		tile.put("tile_column", 10884);
		tile.put("tile_row", 9871);
		tile.put("tile_data", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		mbtiles.insert("tiles", null, tile);
		// Closed before TileDatabase opens the same path, so its own connection reads rows already
		// written to the file.
		mbtiles.close();

		TileDatabase database = new TileDatabase(RuntimeEnvironment.getApplication(), file.getPath());
		database.open();
		assertEquals("59.15,32.82,59.30,32.92", database.getMetadata().get("bounds"));
		// The key values are bound as strings; the INTEGER affinity of the columns lets SQLite
		// compare them with the stored integers.
		Cursor cursor = database.db.query("tiles", new String[] {"tile_data"}, "zoom_level = ? and tile_column = ? and tile_row = ?",
				new String[] {"14", "10884", "9871"}, null, null, null);
		cursor.moveToFirst();
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, cursor.getBlob(0));
		cursor.close();
	}
}
