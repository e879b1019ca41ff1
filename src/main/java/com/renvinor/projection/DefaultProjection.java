package com.renvinor.projection;

import com.renvinor.core.Bounds;

/**
 * Spherical Mercator (EPSG:3857), the projection of web map tiles, over the whole world.
 */
public final class DefaultProjection extends MapProjection {
	private static final double HALF_WORLD = 20037508.34;

	public DefaultProjection() {
		super(new String[] { "+proj=merc", "+a=6378137", "+b=6378137", "+lat_ts=0.0", "+lon_0=0.0", "+x_0=0.0",
				"+y_0=0", "+k=1.0", "+units=m", "+nadgrids=@null", "+no_defs" },
				new Bounds(-HALF_WORLD, HALF_WORLD, HALF_WORLD, -HALF_WORLD));
	}
}
