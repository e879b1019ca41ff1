/*
 * Lists the map objects whose labels contain the search text. On a choice it closes itself and the
 * search page, then sends the map to that object. lastPage and searchText arrive as extras from
 * AndroidSearchPage.
 */
package bookmap.pages;

import android.os.Bundle;

import common.PortletContext;

import bookmap.model.MapObject;
import bookmap.model.MapObjectList;

import exir.pageManager.ExirMapPage;

import java.util.Vector;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.app.transparentPortlet.TransparentListPortlet;
import sama.framework.state.EncodedText;
import sama.framework.controls.widget.MenuItem2;
import sama.framework.controls.transparent.cotainer.ItemList;
import sama.framework.text.PageFactory;

public class AndroidSResultPage extends TransparentListPortlet {
    /**
     * Case-sensitive substring that each label must contain; when it is null, no object is listed.
     */
    private String searchText;
    /**
     * Search page, finished together with this page once an object is chosen.
     */
    private TransparentFormPortlet lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hasTitle = true;
        PortletContext context = getPortletContext();
        this.lastPage = (TransparentFormPortlet) context.getObject("lastPage");
        this.searchText = context.intent.getStringExtra("searchText");
        initList(savedInstanceState);
    }

    @Override
    protected final void onAdapterAttached(ItemList itemList) {
        itemList.setFocusable(false);
        Vector objects = MapObjectList.getInstance().getObjects();
        int s = objects.size();
        for (int i = 0; i < s; ++i) {
            MapObject obj = (MapObject) objects.elementAt(i);
            final String txt = obj.getLabel();
            if (this.searchText == null || txt.indexOf(this.searchText) < 0)
                continue;
            // The item id is the object's index in the repository list, and onMenuItemChosen passes it to
            // setZoomLevel.
            itemList.addItem(new MenuItem2(i, txt));
        }
    }

    @Override
    public final void onMenuItemChosen(EncodedText com) {
        // Nothing happens when no item is selected.
        MenuItem2 group = this.listAdapter.getSelectedItem();
        if (group != null) {
            // Both pages are closed first, then the map is told the object's list index and asked
            // to reset its selection.
            lastPage.finish();
            finish();
            int id = group.id;
            ExirMapPage.getInstance().setZoomLevel(id);
            ExirMapPage.getInstance().resetSelection();
        }
    }

    @Override
    protected final void createCommands() {
        // The only command is also the default, so the default action opens the selected object.
        EncodedText com = new EncodedText(1, PageFactory.instance.getText(33));
        this.addCommand(com, 1);
        this.setDefaultCommand(com);
    }
}
