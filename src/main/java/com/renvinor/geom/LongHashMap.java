package com.renvinor.geom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A hash map with primitive long keys. Each bucket holds a chain of entries; the table doubles
 * when it holds more entries than buckets.
 */
public final class LongHashMap<V> {
	MapEntry<V>[] buckets;
	int size;

	@SuppressWarnings("unchecked")
	public LongHashMap() {
		buckets = new MapEntry[16];
	}

	private static int index(long key, int length) {
		int h = (int) (key ^ (key >>> 32));
		h ^= (h >>> 20) ^ (h >>> 12);
		h ^= (h >>> 7) ^ (h >>> 4);
		return h & (length - 1);
	}

	/**
	 * The value under key, or null.
	 */
	public V get(long key) {
		for (MapEntry<V> e = buckets[index(key, buckets.length)]; e != null; e = e.next) {
			if (e.key == key) {
				return e.value;
			}
		}
		return null;
	}

	/**
	 * Puts value under key and returns the value it replaced, or null.
	 */
	public V put(long key, V value) {
		int i = index(key, buckets.length);
		for (MapEntry<V> e = buckets[i]; e != null; e = e.next) {
			if (e.key == key) {
				V old = e.value;
				e.value = value;
				return old;
			}
		}
		buckets[i] = new MapEntry<V>(key, value, buckets[i]);
		if (++size > buckets.length) {
			resize(buckets.length * 2);
		}
		return null;
	}

	/**
	 * Removes the entry of key and returns its value, or null.
	 */
	public V remove(long key) {
		int i = index(key, buckets.length);
		MapEntry<V> prev = null;
		for (MapEntry<V> e = buckets[i]; e != null; prev = e, e = e.next) {
			if (e.key == key) {
				if (prev == null) {
					buckets[i] = e.next;
				} else {
					prev.next = e.next;
				}
				size--;
				return e.value;
			}
		}
		return null;
	}

	/**
	 * The entries, bucket by bucket; the iterator's remove() removes from this map.
	 */
	@SuppressWarnings("unchecked")
	public Iterator<MapEntry<V>> entries() {
		return new HashIterator(this);
	}

	/**
	 * The values in a new list.
	 */
	public Collection<V> values() {
		List<V> values = new ArrayList<V>(size);
		for (int i = 0; i < buckets.length; i++) {
			for (MapEntry<V> e = buckets[i]; e != null; e = e.next) {
				values.add(e.value);
			}
		}
		return values;
	}

	@SuppressWarnings("unchecked")
	private void resize(int length) {
		MapEntry<V>[] old = buckets;
		buckets = new MapEntry[length];
		for (int i = 0; i < old.length; i++) {
			MapEntry<V> e = old[i];
			while (e != null) {
				MapEntry<V> next = e.next;
				int j = index(e.key, length);
				e.next = buckets[j];
				buckets[j] = e;
				e = next;
			}
		}
	}
}
