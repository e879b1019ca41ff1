/*
 * Holds the title and body text that AboutShahrdar puts on screen.
 */
package com.ralvivik.mobile.portal.engine;

final class AboutInfo {
	String title;
	String text;
}
