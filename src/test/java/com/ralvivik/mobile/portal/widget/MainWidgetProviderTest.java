/*
 * Renders the home-screen widget through Robolectric's widget manager shadow and checks its views.
 * Each updateWidget call creates a fresh widget, so the provider updates again and reads the
 * current file. The text comes from widget.txt in the app's download folder, with a literal
 * backslash-n turned into a real line break. The image view must be visible with a drawable, and
 * tapping the text starts the splash page with the widget's action and message extra.
 */
package com.ralvivik.mobile.portal.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.pages.SplashPage;

import sama.framework.display.SamaUtils;

@RunWith(RobolectricTestRunner.class)
public class MainWidgetProviderTest {

	private Application app;

	@Before
	public void app() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * createWidget with the provider class and its layout runs an update; getViewFor returns the
	 * views that the update applied.
	 */
	private View updateWidget() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int id = shadowOf(manager).createWidget(MainWidgetProvider.class, LayoutIds.mainWidget);
		return shadowOf(manager).getViewFor(id);
	}

	@Test
	public void updateShowsTheTextFileLinesAndTheImageAndATapOpensTheSplash() throws Exception {
		// no text until the widget's content service writes the file the shipped settings name
		assertEquals("", ((TextView) updateWidget().findViewById(ViewIds.widgetText)).getText().toString());
		// The file goes where the provider reads it: the download folder inside the app's data
		// directory.
		File dir = new File(SamaUtils.getDataDirectory(app), SamaUtils.downloadDir);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "widget.txt"));
		// The Java escape \\n writes a backslash followed by n, not a newline; the assertion below
		// expects a real newline in its place.
		out.write("\u0627\u0645\u0631\u0648\u0632\\n\u0641\u0631\u062f\u0627".getBytes("UTF-8"));
		out.close();

		View widget = updateWidget();

		TextView text = (TextView) widget.findViewById(ViewIds.widgetText);
		assertEquals("\u0627\u0645\u0631\u0648\u0632\n\u0641\u0631\u062f\u0627", text.getText().toString());
		ImageView image = (ImageView) widget.findViewById(ViewIds.widgetImage);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());

		// The click fires the intent set on the text view, and the shadow application records the
		// activity it started.
		text.performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashPage.class.getName(), opened.getComponent().getClassName());
		assertEquals("CLOCK_WIDGET_UPDATE", opened.getAction());
		assertEquals("FromWidget", opened.getStringExtra("msg"));
	}
}
