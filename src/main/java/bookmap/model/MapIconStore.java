package bookmap.model;

import java.util.Vector;

import sama.framework.store.RecordStore;

/**
 * The map's groups (MapIcon records), kept in the app's record storage so that what the group
 * editors set stays. A group's id is also its type id, which its points carry.
 */
public final class MapIconStore extends RecordStore {

	MapIconStore() {
		super("mapIcons", new MapIcon(0, 0, "", "", new int[0], null), false);
	}

	public static MapIconStore getInstance() {
		return MapModel.getInstance().icons;
	}

	/**
	 * The group of this name, or a new one (id 0) when there is none.
	 */
	public final MapIcon getIcon(String name) {
		Vector icons = getIcons();
		for (int i = 0; i < icons.size(); i++) {
			MapIcon icon = (MapIcon) icons.elementAt(i);
			if (icon.name.equals(name)) {
				return icon;
			}
		}
		return new MapIcon(0, 0, name, "", new int[0], null);
	}

	/**
	 * Stores a new group; its type id becomes the id it gets.
	 */
	public final void addIcon(MapIcon icon) {
		add(icon);
		icon.typeId = icon.id;
		update(icon);
	}

	public final void updateIcon(MapIcon icon) {
		update(icon);
	}

	public final Vector getGroups() {
		return toVector();
	}

	public final Vector getIcons() {
		return toVector();
	}

	public final MapIcon findGroup(int id) {
		return (MapIcon) getRecord(id);
	}

	/**
	 * Whether the points of this type are drawn at this zoom level.
	 */
	public final boolean isVisible(int typeId, int zoom) {
		return findGroup(typeId).isVisible(zoom);
	}
}
