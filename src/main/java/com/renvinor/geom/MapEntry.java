package com.renvinor.geom;

/**
 * An entry of a {@link LongHashMap}: a long key, its value and the next entry of the same bucket.
 */
public final class MapEntry<V> {
	final long key;
	V value;
	MapEntry<V> next;

	MapEntry(long key, V value, MapEntry<V> next) {
		this.key = key;
		this.value = value;
		this.next = next;
	}

	public long getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
