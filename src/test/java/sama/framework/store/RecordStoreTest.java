/*
 * Saves two search records through one LastSearchStore and reads them back through a second one.
 * It checks the count, the order, and the second record's title and id (2). It then saves a third
 * record through the rereading store and expects its id to be 4, above the stored ones.
 */
package sama.framework.store;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sama.framework.app.AppViewer;
import sama.framework.app.transparentPortlet.search.LastSearchStore;
import sama.framework.app.transparentPortlet.search.SearchRecord;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

	@Test
	public void recordsComeBackFromSqliteAndNewIdsStayAboveStoredOnes() throws Exception {
		AppViewer.appContext = RuntimeEnvironment.getApplication();
		// A fresh database for this test's application, as at a first start.
		Field instance = SqliteStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		LastSearchStore store = new LastSearchStore();
		// Each record goes in with id -1, and update writes the assigned id back into the object.
		store.update(new SearchRecord(-1, "\u0628\u0627\u0646\u06a9", "all", "", "places"));
		store.update(new SearchRecord(-1, "\u0647\u062a\u0644", "all", "", "places"));

		// A separate instance, so the records come from the database rather than from the first
		// store.
		LastSearchStore reread = new LastSearchStore();
		Vector records = reread.toVector();
		assertEquals(2, records.size());
		assertEquals("\u0647\u062a\u0644", ((SearchRecord) records.elementAt(1)).title);
		assertEquals(2, ((SearchRecord) records.elementAt(1)).id);

		SearchRecord third = new SearchRecord(-1, "\u067e\u0627\u0631\u06a9", "all", "", "places");
		reread.update(third);
		assertEquals(4, third.id);
	}
}
