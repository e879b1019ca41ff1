/*
 * Pairs a fixed cache reference with a timestamp that callers may update in place.
 */
package com.renvinor.render;

import com.renvinor.cache.BaseCache;

/** A timestamped cache entry. */
final class TimedEntry {
	final BaseCache item;
	long timestamp;

	TimedEntry(BaseCache item, long timestamp) {
		this.item = item;
		this.timestamp = timestamp;
	}
}
