package com.renvinor.core;

import java.util.HashSet;
import java.util.Set;

/**
 * The keys of the raster tiles whose fetch is running, so that a culling pass does not ask for
 * them again.
 */
public final class TerrainData {
	private final Set<Long> keys = new HashSet<Long>();

	public synchronized boolean contains(long key) {
		return keys.contains(key);
	}

	public synchronized void add(long key) {
		keys.add(key);
	}

	public synchronized void remove(long key) {
		keys.remove(key);
	}
}
