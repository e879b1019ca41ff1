/*
 * A search page opened from the map. Back shows the captured page again, and clears the map's
 * selection when that page's class is exactly MapViewerPage. Next, when the list has items, shows
 * the selected item's id on the map viewer.
 */
package bookmap.pages;

import android.os.Bundle;

import exir.pageManager.ExirMapPage;

import sama.framework.app.Portlet;
import sama.framework.state.EncodedText;

public class SearchPointsPage extends SearchIndexPage {
	private Portlet page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opened from the map (MapCommand.SEARCH_POINTS), which it goes back to.
		page = ExirMapPage.getInstance();
		// The page is captured before the base onCreate sets the title.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void refreshList() {
	}

	@Override
	public final void onMenuItemChosen(final EncodedText data) {

		switch (data.getCode()) {
		case 1: // back
			this.onLeave();
			appViewer.show(page);
			// An exact class comparison, so an instance of a subclass does not match here.
			if(page.getClass() == MapViewerPage.class){
				ExirMapPage.getInstance().resetSelection();
			}
			break;

		case 2: // nx
			// With an empty list, next does nothing and the page stays shown.
			if (container.size() != 0) {

				this.onLeave();
				final int id = container.getSelectedItem().id;

				final MapViewerPage mapPage = ExirMapPage.getInstance();
				if (!mapPage.mapReady) {
					mapPage.reloadMap();
				}
				
				// callerPage is set only when the captured page's class is exactly ExirMapPage.
				if(page.getClass() == ExirMapPage.class)
					mapPage.callerPage = this;

				// The selection is cleared before zooming, so the new zoom starts from no
				// selection.
				mapPage.resetSelection();
				ExirMapPage.getInstance().setZoomLevel(id);

				appViewer.show(mapPage);
			}
			break;
		}
	}
}
