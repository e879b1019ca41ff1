/*
 * Builds the command list adapter over two menu items. It checks that the adapter counts both and
 * that the row at index 1 shows that item's label in its first child TextView.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sama.framework.app.MenuItem;

/**
 * The rows of the command list dialog show each command's label.
 */
@RunWith(RobolectricTestRunner.class)
public class TextItemAdapterTest {

	@Test
	public void eachRowShowsItsCommandsLabel() {
		Vector commands = new Vector();
		commands.addElement(new MenuItem(1, "Share", null));
		commands.addElement(new MenuItem(2, "Save", null));
		TextItemAdapter adapter = new TextItemAdapter(RuntimeEnvironment.getApplication(), commands);
		// A plain FrameLayout serves as the parent for getView; the row is inspected directly, not
		// inside a list.
		FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());

		assertEquals(2, adapter.getCount());
		ViewGroup row = (ViewGroup) adapter.getView(1, null, list);
		assertEquals("Save", ((TextView) row.getChildAt(0)).getText().toString());
	}
}
