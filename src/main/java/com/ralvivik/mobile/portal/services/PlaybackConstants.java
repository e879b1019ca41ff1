/*
 * Holds one mutable static spacing value, initially 2.
 */
package com.ralvivik.mobile.portal.services;

public final class PlaybackConstants {

	public static int spacing = 2;
}
