package sama.framework.app;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Vector;

import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;
import sama.framework.xml.XmlElement;

/**
 * A script menu item (command) and the tree of its children. Subclasses read their XML format in
 * parse, which runs inside this constructor, before any subclass field initializers. A subclass
 * initializer can therefore overwrite values that parse set, while style is already "" when parse
 * runs.
 */
public class MenuItem {
	public int id;
	public String style = "";
	public String caption;
	public String iconPath;
	/** "left" (the default the XML readers give), "right", "center", "top", "rollTop" or "bottomCenter". */
	public String position;
	/** Items laid out in any direction other than "vertical" are compact (grid) menus. */
	public String direction;
	/** The event the item is looked up by, e.g. "pageClick" or "pageLongClick" (findByName). */
	public String activateOn;
	public boolean hidden;
	public Vector children;
	/** Rows that each give one entry, read through the three dataSource*Field columns. */
	public Object dataSource;
	public String dataSourceTextField;
	public String dataSourceValueField;
	public String dataSourceIconField;
	private Drawable icon;

	public MenuItem(XmlElement element, Object data) {
		parse(element, data);
	}

	/** A view tag: a copy of an item's id and caption with its already loaded icon. */
	public MenuItem(int id, String caption, Drawable icon) {
		this.id = id;
		this.caption = caption;
		this.icon = icon;
	}

	/** Reads the item from element; this class reads nothing itself. */
	protected void parse(XmlElement element, Object data) {
	}

	/**
	 * Depth-first and pre-order by exact activateOn, returning the first match. A null children
	 * list means there are no matches.
	 */
	private MenuItem searchByName(MenuItem node, String name) {
		int size;
		MenuItem child;

		size = (node.children == null ? 0 : node.children.size());
		for (int i = 0; i < size; i++) {
			child = (MenuItem) node.children.elementAt(i);
			if ((child.activateOn != null) && (child.activateOn.compareTo(name) == 0)) {
				return child;
			}
			child = searchByName(child, name);
			if (child != null) {
				return child;
			}
		}

		return null;
	}

	/** node itself when it has this id, else its first pre-order descendant with it, or null. */
	private MenuItem searchNodeById(MenuItem node, int id) {
		if (node == null) {
			return null;
		} else if (node.id == id) {
			return node;
		}
		int childCount = node.getChildCount();

		for (int i = 0; i < childCount; i++) {
			MenuItem match = searchNodeById((MenuItem) node.children.elementAt(i), id);
			if (match != null) {
				return match;
			}
		}
		return null;
	}

	public final int getChildCount() {
		return this.children == null ? 0 : this.children.size();
	}

	/**
	 * The icon given to the constructor, else the one loaded from iconPath; null when there is no
	 * path or the bitmap does not load.
	 */
	public final Drawable getIcon() {
		Drawable drawable = this.icon;

		if (drawable == null && !SamaUtils.isEmpty(this.iconPath)) {
			Bitmap bitmap = BitmapLoader.loadBitmap(this.iconPath,
					BitmapLoader.assets);
			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap);
			}

		}
		return drawable;
	}

	/**
	 * Returns this item when it matches. Otherwise returns the first pre-order descendant with
	 * that id, or null.
	 */
	public final MenuItem findById(int id) {
		return searchNodeById(this, id);
	}

	/**
	 * Searches descendants only, never this item, by activateOn. Requires children to be
	 * non-null.
	 */
	public final MenuItem findByName(String name) {
		MenuItem child;
		MenuItem result;
		result = null;
		int size = this.children.size();

		for (int i = 0; i < size; i++) {
			child = (MenuItem) this.children.elementAt(i);
			if ((child.activateOn != null) && (child.activateOn.compareTo(name) == 0)) {
				return child;
			}
			child = searchByName(child, name);

			if (child != null) {
				return child;
			}

		}

		return result;
	}

	/** The direct child with this id, or null. */
	public final MenuItem idAt(int id) {
		int size = getChildCount();

		for (int i = 0; i < size; i++) {
			MenuItem child = (MenuItem) this.children.elementAt(i);
			if (child.id == id) {
				return child;
			}
		}
		return null;
	}

	/** True when a direction is set and it is not "vertical". */
	public final boolean isCompact() {
		return (this.direction == null ? false : this.direction
				.compareTo("vertical") != 0 ? true : false);
	}

	/** A menu that is not compact shows as a list rather than a grid. */
	public final boolean isListType() {
		return !isCompact();
	}
}
