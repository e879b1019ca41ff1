package sama.framework.map.db;

import android.content.Context;

import com.renvinor.i.g;

import java.io.File;
import java.io.IOException;

public final class DbTileLayer extends com.renvinor.h.b_2 {
	private TileDatabase database;
	private boolean reversed;
	private boolean isTemplate = false;

	public DbTileLayer(com.renvinor.p.a_2 projection, String filePath, Context context) throws IOException {
		super(projection, filePath);
		// Fails here so that a missing path is never opened as a new, empty database.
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
	public final void a(g tile) {
		// Only tiles whose zoom lies between a and b inclusive are loaded.
		if (database != null && tile.q >= a && tile.q <= b) {
			g newTile;
			if (!reversed) {
				newTile = new g(tile.o, tile.p, tile.q, tile.r);
			} else {
				// At zoom 3, row 2 becomes 8-1-2=5. DbTileTask flips the row again, so with
				// reversed set the stored row equals the requested one.
				newTile = new g(tile.o, (1 << tile.q) - 1 - tile.p, tile.q, tile.r);
			}

			com.renvinor.q.a_2.c("DbMapLayer: Start loading  zoom=" + newTile.q + " x=" + newTile.o + " y=" + newTile.p);
			a(new DbTileTask(this, newTile, d, c, database));
		}
	}
}
