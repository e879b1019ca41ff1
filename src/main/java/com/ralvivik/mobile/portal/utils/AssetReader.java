package com.ralvivik.mobile.portal.utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a book text file as UTF-8 characters. The files start with a byte-order mark, which the
 * callers read as the first character and drop.
 */
public final class AssetReader extends InputStreamReader {

	public AssetReader(InputStream in) {
		super(in, StandardCharsets.UTF_8);
	}
}
