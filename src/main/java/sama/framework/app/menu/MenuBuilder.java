/*
 * Implements android.view.Menu over one Vector of OptionItems. Only the CharSequence add overloads
 * store entries. The resource-title adds throw, submenu and intent adds create nothing, and group,
 * shortcut and mode calls change nothing. removeItem and findItem match by item id, so with
 * duplicate ids the first entry added is the one found or removed.
 */
package sama.framework.app.menu;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Vector;

/**
 * The Menu that Portlet.onResume fills through onCreateOptionsMenu. Each added entry becomes an
 * OptionItem, and build() hands them to the view handler in the order they were added. Submenus,
 * groups and shortcuts are not kept.
 */
public final class MenuBuilder implements Menu {
	private final Vector items = new Vector();

	/** The OptionItems added so far. */
	public Vector build() {
		// Returns the live Vector, not a copy, so later add, removeItem or clear calls change what
		// the caller holds.
		return items;
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		// groupId and order are ignored and entries keep insertion order: add(0, 5, 2, "B") then
		// add(0, 3, 1, "A") leaves B before A.
		OptionItem item = new OptionItem(itemId, title);
		items.addElement(item);
		return item;
	}

	@Override
	public MenuItem add(CharSequence title) {
		// Gives id 0, so several title-only entries share that id and findItem(0) finds only the
		// first of them.
		return add(0, 0, 0, title);
	}

	@Override
	public MenuItem add(int titleRes) {
		// Resource titles are not resolved here, so callers must pass the text itself.
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		return null;
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		return null;
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		return null;
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		return null;
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
			Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
		return 0;
	}

	@Override
	public void removeItem(int id) {
		// With duplicate ids only the first match is removed, and an unknown id changes nothing.
		MenuItem item = findItem(id);
		if (item != null) {
			items.removeElement(item);
		}
	}

	@Override
	public void removeGroup(int groupId) {
	}

	@Override
	public void clear() {
		items.removeAllElements();
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
	}

	@Override
	public boolean hasVisibleItems() {
		return !items.isEmpty();
	}

	@Override
	public MenuItem findItem(int id) {
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			if (item.getItemId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public MenuItem getItem(int index) {
		// An index outside 0..size()-1 throws from Vector.elementAt.
		return (MenuItem) items.elementAt(index);
	}

	@Override
	public void close() {
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		return false;
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
	}
}
