/*
 * Raster tile layer that reads tiles from an MBTiles file. The constructor checks that the file
 * exists, opens a TileDatabase and records whether its metadata has a "template" key. For each
 * requested tile within the zoom range, fetchTile builds a copy of the tile, flipping its row when
 * reversed is set, and queues a DbTileTask that reads the blob from the shared database.
 */
package sama.framework.map.db;

import android.content.Context;

import com.renvinor.core.TileBase;
import com.renvinor.log.DebugLog;
import com.renvinor.projection.MapProjection;
import com.renvinor.rasterlayers.RasterTileLayer;

import java.io.File;
import java.io.IOException;

/**
 * Raster layer whose tiles come from an MBTiles file.
 */
public final class DbTileLayer extends RasterTileLayer {
	private TileDatabase database;
	private boolean reversed;
	private boolean isTemplate = false;

	public DbTileLayer(MapProjection projection, String filePath, Context context) throws IOException {
		super(projection, filePath);
		// Checked before the database is opened, so a missing path yields an IOException instead
		// of an empty database.
		if (!new File(filePath).exists()) {
			throw new IOException("not existing file: " + filePath);
		}
		database = new TileDatabase(context, filePath);
		database.open();
		if (database.getMetadata().containsKey("template")) {
			isTemplate = true;
		}
	}

	public final TileDatabase getDatabase() {
		return database;
	}

	@Override
	public final void fetchTile(TileBase tile) {
		// Only tiles whose zoom lies between minZoom and maxZoom inclusive are loaded.
		if (database != null && tile.level >= minZoom && tile.level <= maxZoom) {
			TileBase newTile;
			if (!reversed) {
				newTile = new TileBase(tile.tileX, tile.tileY, tile.level, tile.id);
			} else {
				// Flips the row within the 2^level rows of that zoom; at level 3, row 1 becomes
				// 8-1-1 = 6.
				newTile = new TileBase(tile.tileX, (1 << tile.level) - 1 - tile.tileY, tile.level, tile.id);
			}

			DebugLog.debug("DbMapLayer: Start loading  zoom=" + newTile.level + " x=" + newTile.tileX + " y=" + newTile.tileY);
			executeFetchTask(new DbTileTask(this, newTile, mapView, tileIdOffset, database));
		}
	}
}
