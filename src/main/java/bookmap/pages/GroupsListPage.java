/*
 * Lists the icon groups with their icons. Choosing one opens either GroupEditPage or
 * PointsListPage, depending on editMode, and both go through MapViewerPage.openPage. editMode is
 * set by the constructor and reaches the started activity through the holder page object in
 * onCreate.
 */
package bookmap.pages;

import android.os.Bundle;

import bookmap.model.MapIcon;
import bookmap.model.MapIconStore;
import bookmap.model.MapModel;

import exir.pageManager.ExirMapPage;

import java.util.Vector;

import sama.framework.app.AppConstants;
import sama.framework.app.transparentPortlet.TransparentListPortlet;
import sama.framework.state.EncodedText;
import sama.framework.controls.widget.MenuItem2;
import sama.framework.controls.transparent.cotainer.ItemList;
import sama.framework.text.PageFactory;

public class GroupsListPage extends TransparentListPortlet {
    private boolean editMode;

    public GroupsListPage() {
    }

    /**
     * In edit mode a chosen group opens its filter editor, otherwise its points list.
     */
    public GroupsListPage(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Started by MapViewerPage.openPage: the mode comes from the page made for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode is copied before super.onCreate runs, so the list is built with it.
        this.editMode = ((GroupsListPage) getPortletContext().getObject("holder")).editMode;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onRefresh() {
    }

    @Override
    protected final void onAdapterAttached(ItemList list) {
        MapIcon group;
        list.setFocusable(true);
        Vector groups = MapIconStore.getInstance().getGroups();
        String can = null;
        if (MapModel.getInstance().hasDefaultIcon) {
            can = AppConstants.density == 2 ? "/ps/im/d_34.bin" : "/ps/im/d_17.bin";
        }
        int n = groups.size();
        for (int i = 0; i < n; ++i) {
            group = (MapIcon) groups.elementAt(i);
            // In edit mode group 0 is left out, so it never gets a filter editor.
            if (this.editMode && group.id == 0) continue;
            // Density 2 uses the 34 files and any other density the 17 files; group 0 then falls
            // back to the default icon path, or null.
            String addr = new StringBuilder().append("/ps/i/").append(group.id).append("_").append(AppConstants.density == 2 ? "34.bin" : "17.bin").toString();
            if (group.id == 0) {
                addr = can;
            }
            // The item id is the group id, which onMenuItemChosen looks up with findGroup.
            list.addItem(new MenuItem2(group.id, addr, null, group.name, (byte) 0));
        }
    }

    @Override
    protected final void createCommands() {
        this.addCommand(new EncodedText(0, PageFactory.instance.getText(13)), 0);
        this.addCommand(new EncodedText(1, PageFactory.instance.getText(1)), 1);
        // The default command has code 1, so the default action opens the selected group.
        this.setDefaultCommand(new EncodedText(1, PageFactory.instance.getText(1)));
    }

    @Override
    public final void onMenuItemChosen(EncodedText com) {
        // Code 0 returns to the map; any other code opens the selected group.
        if (com.getCode() == 0) {
            appViewer.show(ExirMapPage.getInstance());
        } else {
            MapIcon icon;
            int key = this.listAdapter.getSelectedItem().id;
            icon = MapIconStore.getInstance().findGroup(key);
            // A selected id that matches no group does nothing.
            if (icon != null) {
                if (this.editMode) {
                    MapViewerPage.openPage(this, new GroupEditPage(this, icon));
                } else {
                    MapViewerPage.openPage(this, new PointsListPage(this, icon.id));
                }
            }
        }
    }
}
