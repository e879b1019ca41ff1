/*
 * Runs showAbout with title and text parameters through ScriptHost on PortalEngine. It then opens
 * the started AboutShahrdar page and checks that its contentText view and title show exactly the
 * values passed.
 */
package com.ralvivik.mobile.portal.engine;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The about page that a script opens (the portal engine's showAbout) shows its title and text.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutShahrdarTest {

	@Test
	public void aboutPageShowsItsText() throws Exception {
		// The app has to be started and the database initialised before the script runs, because
		// the command starts its page from the running app.
		ScriptHost.startApp();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		AppContext.getInstance();
		String title = "\u062f\u0631\u0628\u0627\u0631\u0647";
		String text = "\u0634\u0647\u0631\u062f\u0627\u0631\u06cc \u0645\u0634\u0647\u062f";
		new ScriptHost("", "<systemCommand commandName=\"showAbout\"><outputParams><param name=\"title\" value=\"" + title
				+ "\"/><param name=\"text\" value=\"" + text + "\"/></outputParams></systemCommand>", "")
				.run(PortalEngine.getInstance());

		// Picks up the page the command started and builds it from that intent.
		AboutShahrdar page = ScriptHost.open(AboutShahrdar.class);

		assertEquals(text, ((TextView) page.findViewById(ViewIds.contentText)).getText().toString());
		assertEquals(title, page.getTitle().toString());
	}
}
