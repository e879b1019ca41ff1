/*
 * Wraps a ListView as a list of MenuItem2 entries held in its own vector, separate from the
 * control vector of ControlList. size, getItem and getSelectedItem read that vector, while
 * setAdapter, setSelectedIndex and enableFocus pass straight to the ListView.
 */
package sama.framework.controls.transparent.cotainer;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Vector;

import sama.framework.app.PageSource;
import sama.framework.controls.widget.MenuItem2;

public final class ItemList extends ControlList implements PageSource {
	private boolean focusable = false;
	private ListView listView;
	private int selectedIndex;
	
	/**
	 * Static, so shared by every list; the item and grid adapters read textColor.
	 */
	public static int fontSize;
	public static int textColor;
	public static boolean showIcons;
	
	public int position;
	private Vector items2 = new Vector();
	
	public final void setAdapter(ArrayAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	public final void addItem(MenuItem2 menuItem) {
		items2.addElement(menuItem);
	}
	
	public final void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}
	
	@Override
	public final int size() {
		// Overrides the base size so adapters sized from it count menu items, not controls.
		return items2 != null ? items2.size() : 0;
	}
	
	public final MenuItem2 getSelectedItem() {
		// An index past the end returns null instead of throwing.
		return items2 != null && items2.size() > selectedIndex ? 
				(MenuItem2) items2.elementAt(selectedIndex) : null;
	}
	
	public final MenuItem2 getItem(int index) {
		return items2 != null ? (MenuItem2) items2.elementAt(index) : null;
	}	
	
	public final void enableFocus() {
		listView.setItemsCanFocus(true);
	}
	
	public final void setSelectedIndex(int selectedIndex) {
		// Stored for getSelectedItem and forwarded to the ListView given to the constructor.
		this.selectedIndex = selectedIndex;
		listView.setSelection(selectedIndex);
	}
	
	public ItemList(ListView view) {
		// Uses the ControlList constructor taking a byte, which does nothing.
		super((byte) 0);
		this.listView = view;
	}
}
