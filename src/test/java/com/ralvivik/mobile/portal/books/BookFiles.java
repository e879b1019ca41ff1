package com.ralvivik.mobile.portal.books;

import static exir.data.TableFileWriter.writeInt;
import static exir.data.TableFileWriter.writeString;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppContext;

import sama.framework.assets.BitmapLoader;

/**
 * Writes book files for a test in the formats the book pages read, under /assets/c/ of the test
 * class path (ahead of the placeholders that main ships), and removes them afterwards.
 */
final class BookFiles {

	private final List<File> written = new ArrayList<>();

	/** A Hafez ghazal file /assets/c/ha/n.c holding one record with the given text. */
	void ghazal(int n, String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeInt(out, 1);
		out.write(0);
		writeInt(out, 0);
		writeString(out, text);
		writeString(out, "");
		out.write(0);
		out.write(0);
		write("ha/" + n + ".c", out.toByteArray());
	}

	/** A text file (Nahj page or index, Sahife prayer): a byte-order mark, then the text. */
	void text(String name, String text) throws IOException {
		write(name, ("\ufeff" + text).getBytes(StandardCharsets.UTF_8));
	}

	void removeAll() {
		for (File f : written) {
			f.delete();
		}
	}

	private void write(String name, byte[] data) throws IOException {
		File root;
		try {
			root = new File(BookFiles.class.getResource("/robolectric.properties").toURI()).getParentFile();
		} catch (java.net.URISyntaxException e) {
			throw new IOException(e);
		}
		File f = new File(root, "assets/c/" + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		written.add(f);
	}

	/**
	 * What the launcher does before a book opens: the first page, the database and the settings
	 * (theme) that the page handlers read.
	 */
	static void startApp() {
		Robolectric.buildActivity(DefaultApp.class).setup();
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		AppContext.getInstance();
	}

	/** Runs the main looper until done holds: the searches run on their own thread. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
