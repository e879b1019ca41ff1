package com.renvinor.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Encoded tile images (PNG or JPEG bytes) by tile key, kept under a total size; the least recently
 * used go first.
 */
public final class CompressedCache {
	private final LinkedHashMap<Long, byte[]> entries = new LinkedHashMap<Long, byte[]>(16, 0.75f, true);
	private final int maxBytes;
	private int size;

	public CompressedCache(int maxBytes) {
		this.maxBytes = maxBytes;
	}

	public synchronized byte[] get(long key) {
		return entries.get(key);
	}

	public synchronized void put(long key, byte[] data) {
		byte[] old = entries.put(key, data);
		if (old != null) {
			size -= old.length;
		}
		size += data.length;
		Iterator<Map.Entry<Long, byte[]>> it = entries.entrySet().iterator();
		while (size > maxBytes && it.hasNext()) {
			Map.Entry<Long, byte[]> e = it.next();
			if (e.getKey() != key) {
				size -= e.getValue().length;
				it.remove();
			}
		}
	}

	public synchronized void remove(long key) {
		byte[] old = entries.remove(key);
		if (old != null) {
			size -= old.length;
		}
	}
}
