/*
 * Checks the gallery grid's column count and image width in both orientations, and that tapping an
 * item sends that item's command. TwoItemGallery adds two items once its views exist and records
 * what onMenuItemChosen receives. The screen size is fixed before each activity is built, so the
 * expected widths can be worked out from it.
 */
package sama.framework.app.transparentPortlet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dalvilia.SamaViewIds;

import sama.framework.app.AppViewer;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.widget.CheckItem;
import sama.framework.state.EncodedText;

@RunWith(RobolectricTestRunner.class)
public class TransparentGalleryPortletTest {

	/** A 60x40 PNG. */
	private static final String IMAGE = "iVBORw0KGgoAAAANSUhEUgAAADwAAAAoCAIAAAAt2Q6oAAAAO0lEQVR42u3OQQkAAAgEsItiFKMZ3RQ+hMECLNP1TqSlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpS8tvM80edE+C44AAAAASUVORK5CYII=";

	/** A gallery of two items that records the command its taps send. */
	public static class TwoItemGallery extends TransparentGalleryPortlet {
		/**
		 * Last command received; null until an item is tapped.
		 */
		EncodedText chosen;

		@Override
		protected void onViewsAdded() {
			// The two items differ in code (7 and 9) and title, so the recorded command shows
			// which one was tapped.
			gridAdapter.add(new CheckItem(7, "", "first", IMAGE, Boolean.FALSE, ""));
			gridAdapter.add(new CheckItem(9, "", "second", IMAGE, Boolean.FALSE, ""));
		}

		@Override
		public void onMenuItemChosen(EncodedText command) {
			chosen = command;
		}
	}

	@Before
	public void screen() {
		// FirstPage records the screen size and the asset manager like this.
		AppViewer.setWidth(480);
		// With 480 by 800, 480 is the short side that the image widths below are worked out from.
		AppViewer.setHeight(800);
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
	}

	private static int imageWidth(GridView grid, int position) {
		// Builds a fresh item view for the position and reads the layout width of its child with
		// id 2.
		return grid.getAdapter().getView(position, null, grid).findViewById(2).getLayoutParams().width;
	}

	@Test
	public void portraitHasTwoColumnsAndATapSendsTheTappedItem() {
		TwoItemGallery page = Robolectric.buildActivity(TwoItemGallery.class).setup().get();
		GridView grid = (GridView) page.findViewById(SamaViewIds.gallery_grid);

		assertEquals(2, grid.getNumColumns());
		assertEquals(2, grid.getAdapter().getCount());
		// A quarter of the 480 short side, less 10%.
		assertEquals(108, imageWidth(grid, 0));

		View second = grid.getAdapter().getView(1, null, grid);
		// Position 1 and row id 1 select the second item, whose code is 9.
		grid.performItemClick(second, 1, 1);
		assertEquals(9, page.chosen.getCode());
		assertEquals("second", page.chosen.toText().toString());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeHasFourNarrowerColumns() {
		TwoItemGallery page = Robolectric.buildActivity(TwoItemGallery.class).setup().get();
		GridView grid = (GridView) page.findViewById(SamaViewIds.gallery_grid);

		assertEquals(4, grid.getNumColumns());
		// 54 is half of the portrait width of 108, that is, 60 less 10%.
		assertEquals(54, imageWidth(grid, 0));
	}
}
