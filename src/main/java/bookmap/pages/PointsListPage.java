/*
 * Lists the objects from the MapObjectList singleton that are not KIND_EXCLUDED and whose
 * info.typeId equals groupId. The two-argument constructor only carries the caller page and group.
 * The instance the framework starts copies them in onCreate from the object stored under "holder".
 * Code 0 returns to the caller, and any other code zooms the map viewer onto the selected object
 * and shows it.
 */
package bookmap.pages;

import android.os.Bundle;

import bookmap.model.MapObject;
import bookmap.model.MapObjectList;

import exir.pageManager.ExirMapPage;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.app.transparentPortlet.TransparentListPortlet;
import sama.framework.controls.transparent.cotainer.ItemList;
import sama.framework.controls.widget.MenuItem2;
import sama.framework.text.PageFactory;
import sama.framework.state.EncodedText;

public class PointsListPage extends TransparentListPortlet {
	private Portlet page;
	private int groupId;

	public PointsListPage() {
	}

	public PointsListPage(final Portlet page, final int groupId) {
		this.page = page;
		this.groupId = groupId;
	}

	/**
	 * Started by MapViewerPage.openPage: the caller and the group come from the page made for it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The framework-built instance has no fields set, so it takes them from the stored holder.
		// If nothing is stored there, made is null and the field reads below throw.
		PointsListPage made = (PointsListPage) getPortletContext().getObject("holder");
		this.page = made.page;
		this.groupId = made.groupId;
		// Both fields are copied before the base setup runs, so anything it triggers already sees
		// the caller page and the group.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void refreshList() {
	}
	@Override
	protected final void onAdapterAttached(final ItemList container) {
		// The list itself does not take focus.
		container.setFocusable(false);
		final Vector vector = MapObjectList.getInstance().getObjects();
		final int size = vector.size();
		MapObject point;
		// Each item's id is its index i in the full object vector, not its row in this list. For
		// example, if only objects 0 and 2 match, the rows carry ids 0 and 2.
		for (int i = 0; i < size; i++) {
			point = (MapObject) vector.elementAt(i);

			if (point.kind != MapObject.KIND_EXCLUDED && point.info.typeId == groupId)
				container.addItem(new MenuItem2( i, point.info.title));
		}

	}

	@Override
	public final void onMenuItemChosen(final EncodedText data) {

		switch (data.getCode()) {

		case 0: // back
			appViewer.show(page);
			break;
		// Reached by code 1, which the menu item and the select command share.
		default:
			// This id is the MapObjectList index, which setZoomLevel receives below.
			final int id = listAdapter.getSelectedItem().id;

			final MapViewerPage mapPage = ExirMapPage.getInstance();
			// Reloads a map that is not ready before zooming on it.
			if (!mapPage.mapReady) {
				mapPage.reloadMap();
			}

			// Records this list as the map's caller.
			mapPage.callerPage = this;
			ExirMapPage.getInstance().setZoomLevel(id);
			appViewer.show(mapPage);
			// Clears any selection once the map is shown.
			ExirMapPage.getInstance().resetSelection();
		}
	}
	@Override
	protected final void createCommands() {
		// Code 0 is back; code 1 follows, with two labels: text 33 on the menu and text 1 on the
		// select key.
		addCommand(new EncodedText(0, PageFactory.texts.getText(13)), 0);

		addCommand(new EncodedText(1, PageFactory.texts.getText(33)), 1);

		setSelectCommand(new EncodedText(1, PageFactory.texts.getText(1)));
	}


}
