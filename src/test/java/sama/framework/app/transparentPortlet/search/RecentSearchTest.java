/*
 * Checks that the three most recent searches survive both a new search screen and a reloaded
 * search store. The first screen runs six queries through its search button. The store's singleton
 * is then cleared, so it has to read the database again, and the second screen's results area is
 * walked for TextViews tagged with a SearchRecord. Both singletons are reset by reflection, so the
 * steps run in this order: reset the database, search, reset the store, reopen.
 */
package sama.framework.app.transparentPortlet.search;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalvilia.ResourceIds;

import sama.framework.app.AppViewer;
import sama.framework.store.SqliteStore;

@RunWith(RobolectricTestRunner.class)
public class RecentSearchTest {

	/** A search screen as the exir search page builds it. */
	public static class SearchScreen extends TransparentSearchPortlet {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Assigned before super.onCreate, so any use of it during the superclass's setup sees
			// this key.
			filterKey = "places";
			super.onCreate(savedInstanceState);
			setContentView(ResourceIds.transparentSearch);
		}

		@Override
		protected Vector getSearchTargets() {
			Vector targets = new Vector();
			targets.addElement("all");
			return targets;
		}

		/**
		 * Left empty: the test only needs each search to be recorded, not any results shown.
		 */
		@Override
		protected void onSearchExecuted() {
		}

		/**
		 * Goes through the input and the button as a user would, so the recording done by the
		 * click handling is exercised.
		 */
		void search(String query) {
			queryInput.setText(query);
			searchButton.performClick();
		}

		List<String> recentTitles() {
			List<String> titles = new ArrayList<String>();
			collect(resultsContainer, titles);
			return titles;
		}

		/**
		 * Walks the LinearLayouts depth first. Only TextViews whose tag is a SearchRecord count,
		 * and each title is added once, in the order it is met.
		 */
		private static void collect(View view, List<String> titles) {
			if (view instanceof LinearLayout) {
				LinearLayout group = (LinearLayout) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					collect(group.getChildAt(i), titles);
				}
			} else if (view instanceof TextView && view.getTag() instanceof SearchRecord) {
				SearchRecord record = (SearchRecord) view.getTag();
				if (!titles.contains(record.title)) {
					titles.add(record.title);
				}
			}
		}
	}

	@Test
	public void lastThreeSearchesShowAfterTheScreenAndStoreRestart() throws Exception {
		AppViewer.appContext = RuntimeEnvironment.getApplication();
		// Clearing SqliteStore's singleton makes the store open afresh on this test's application,
		// not on one left over from another test.
		Field database = SqliteStore.class.getDeclaredField("instance");
		database.setAccessible(true);
		database.set(null, null);
		SearchScreen first = Robolectric.buildActivity(SearchScreen.class).setup().get();
		first.search("\u0628\u0627\u0646\u06a9");
		first.search("\u067e\u0627\u0631\u06a9");
		first.search("x");
		first.search("\u0645\u0648\u0632\u0647");
		first.search("\u0647\u062a\u0644");
		first.search("\u067e\u0627\u0631\u06a9");
		first.finish();

		// The store is read again from the database, as after a restart of the app.
		Field instance = LastSearchStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);

		SearchScreen second = Robolectric.buildActivity(SearchScreen.class).setup().get();
		List<String> expected = new ArrayList<String>();
		// The expected list is the fifth, fourth and second queries, newest first. The one-letter
		// x is absent, and the repeated sixth query keeps the place of its first use instead of
		// moving to the top.
		expected.add("\u0647\u062a\u0644");
		expected.add("\u0645\u0648\u0632\u0647");
		expected.add("\u067e\u0627\u0631\u06a9");
		assertEquals(expected, second.recentTitles());
	}
}
