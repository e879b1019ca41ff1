/*
 * Each constant copies one R.string id under the camel-case form of its resource name. The text
 * itself lives only in the string resources.
 */
package com.ralvivik.mobile.portal;

/**
 * String resource ids of the portal pages.
 */
public final class StringRes {

	public static final int discoveringTitle = R.string.discovering_title;
	public static final int discoveryFinishedTitle = R.string.discovery_finished_title;
	public static final int noNewDevices = R.string.no_new_devices;
	public static final int noPairedDevices = R.string.no_paired_devices;
	public static final int pauseLabel = R.string.pause_label;
	public static final int playLabel = R.string.play_label;
}
