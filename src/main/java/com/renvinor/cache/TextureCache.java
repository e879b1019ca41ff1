package com.renvinor.cache;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decoded raster tiles by tile key, least recently used first out. Each bitmap gets a texture
 * handle when it is stored; the renderer uploads the bitmap under that handle on the GL thread.
 */
public final class TextureCache {
	private final LinkedHashMap<Long, Entry> entries;
	private int nextHandle = 1;

	private static final class Entry {
		final int handle;
		final Bitmap bitmap;

		Entry(int handle, Bitmap bitmap) {
			this.handle = handle;
			this.bitmap = bitmap;
		}
	}

	public TextureCache(final int capacity) {
		entries = new LinkedHashMap<Long, Entry>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Long, Entry> eldest) {
				return size() > capacity;
			}
		};
	}

	/**
	 * The texture handle of a stored tile, or 0; counts as a use.
	 */
	public synchronized int get(long key) {
		Entry e = entries.get(key);
		return e == null ? 0 : e.handle;
	}

	/**
	 * Whether a tile is stored; unlike get, not counted as a use.
	 */
	public synchronized boolean contains(long key) {
		return entries.containsKey(key);
	}

	public synchronized void put(long key, Bitmap bitmap) {
		entries.put(key, new Entry(nextHandle++, bitmap));
	}
}
