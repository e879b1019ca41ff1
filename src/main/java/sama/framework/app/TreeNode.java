package sama.framework.app;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Vector;

import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;
import sama.framework.xml.XmlElement;

/**
 * init runs inside this constructor, before any subclass field initializers. A subclass
 * initializer can therefore overwrite values that init set, while style is already "" when init
 * runs.
 */
public abstract class TreeNode {
	private TreeNode found;
	public int nodeType;
	public String style = "";
	public String altText;
	public String description;
	public String caption;
	public String name;
	public String imagePath;
	public String summary;
	public String groupName;
	public String orientation;
    public boolean vertical;
	public Vector children;
	public Object value;

	public TreeNode(XmlElement element, Object data) {
		init(element, data);
	}

    protected abstract void init(XmlElement element, Object data);

	/**
	 * Depth-first and pre-order by exact name, returning the first match. A null children list
	 * means there are no matches.
	 */
	private TreeNode searchByName(TreeNode node, String name) {
		int size;
		TreeNode child;

		size = (node.children == null ? 0 : node.children.size());
		for (int i = 0; i < size; i++) {
			child = (TreeNode) node.children.elementAt(i);
			if ((child.name != null) && (child.name.compareTo(name) == 0)) {
				return child;
			}
			child = searchByName(child, name);
			if (child != null) {
				return child;
			}
		}

		return null;
	}

	/** Stores in found the parent of the first descendant whose nodeType is id. */
	private void searchChildrenById(TreeNode node, int id) {
		int childCount = node.childCount();

		if (childCount > 0) {
			TreeNode child;
			for (int i = 0; i < childCount; i++) {
				child = (TreeNode) node.children.elementAt(i);
				if (child.nodeType == id) {
					found = node;
					return;
				}
				searchChildrenById(child, id);
				// found is shared across the recursion, so a match in a deeper call also ends
				// every outer loop.
				if (found != null) {
					return;
				}
			}

		}
	}

	private void searchNodeById(TreeNode node, int id) {
		if (node == null) {
			found = null;
			return;
		} else if (node.nodeType == id) {
			found = node;
			return;
		}
		int childCount = node.childCount();

		if (childCount > 0) {
			TreeNode child;
			for (int i = 0; i < childCount; i++) {
				child = (TreeNode) node.children.elementAt(i);
				searchNodeById(child, id);
				if (found != null) {
					return;
				}
			}

		}
	}

	public final int childCount() {
		return this.children == null ? 0 : this.children.size();
	}

	public final Drawable loadDrawable() {
		Drawable drawable = null;

		if (!SamaUtils.isEmpty(this.imagePath)) {
			Bitmap bitmap = BitmapLoader.loadBitmap(this.imagePath,
					BitmapLoader.assets);
			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap);
			}

		}
		return drawable;
	}

	/**
	 * Returns this node when it matches. Otherwise returns the first pre-order descendant with
	 * that nodeType, or null.
	 */
	public final TreeNode findById(int id) {
		TreeNode result = this;

		if (result.nodeType != id) {
			found = null;

			searchNodeById(this, id);

			result = found;

		}
		return result;
	}

	/**
	 * Searches descendants only, never this node. Requires children to be non-null.
	 */
	public final TreeNode findByName(String name) {
		TreeNode child;
		TreeNode result;
		result = null;
		int size = this.children.size();

		for (int i = 0; i < size; i++) {
			child = (TreeNode) this.children.elementAt(i);
			if ((child.name != null) && (child.name.compareTo(name) == 0)) {
				return child;
			}
			child = searchByName(child, name);

			if (child != null) {
				return child;
			}

		}

		return result;
	}

	/**
	 * Returns the parent of the matching node, not the node itself, or null when nothing matches.
	 */
	public final TreeNode findDescendantById(int id) {
		found = null;
		searchChildrenById(this, id);
		return found;
	}

	/** True when an orientation is set and it is not "vertical". */
	public final boolean isVertical() {
		return (this.orientation == null ? false : this.orientation
				.compareTo("vertical") != 0 ? true : false);
	}
}
