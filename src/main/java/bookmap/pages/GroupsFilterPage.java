/*
 * Search-index page over the groups. Code 1 hides the keyboard and returns to the map. Code 2
 * opens the points list of the selected group through MapViewerPage.openPage.
 */
package bookmap.pages;

import bookmap.model.MapIcon;
import bookmap.model.MapIconStore;

import exir.pageManager.ExirMapPage;

import sama.framework.state.EncodedText;

public class GroupsFilterPage extends SearchIndexPage {
    public GroupsFilterPage() {
        this.title = new short[]{67, 70, 168, 49, 120, -2, 71, 82, 168, 67, 58, 168, 51, -2, 137, 168, 117};
    }

    @Override
    protected final void onRefresh() {
    }

    @Override
    public final void onMenuItemChosen(EncodedText com) {
        MapIcon icon;
        switch (com.getCode()) {
            case 1: {
                this.hideKeyboard();
                appViewer.show(ExirMapPage.getInstance());
                break;
            }
            case 2: {
                // Code 2 does nothing when the list is empty or when the selected id matches no
                // group.
                if (this.container.size() == 0) break;
                this.hideKeyboard();
                int groupId = this.container.getSelectedItem().id;
                icon = MapIconStore.getInstance().findGroup(groupId);
                if (icon == null) break;
                // Opened through openPage so that the PointsListPage arguments reach the new
                // activity through the holder extra.
                MapViewerPage.openPage(this, new PointsListPage(this, icon.id));
            }
        }
    }
}
