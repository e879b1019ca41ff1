package sama.framework.controls.transparent.cotainer;

import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.Vector;

import sama.framework.controls.widget.CheckItem;

/**
 * The gallery's counterpart of ItemList: holds the CheckItems shown as cells of a GridView, and
 * the selected cell.
 */
public final class PagedGridController {
	private GridView grid;
	private Vector pages = new Vector();

	/**
	 * Position of the selected cell in the grid's adapter.
	 */
	public int position;

	/**
	 * Index of the selected item in this controller.
	 */
	public int index;

	public PagedGridController(GridView grid) {
		this.grid = grid;
	}

	public final void add(CheckItem item) {
		pages.addElement(item);
	}

	public final CheckItem getPage(int index) {
		return (CheckItem) pages.elementAt(index);
	}

	public final int size() {
		return pages.size();
	}

	public final void addPage(ArrayAdapter adapter) {
		grid.setAdapter(adapter);
	}

	/**
	 * The grid's adapter has one cell per item, so the cell position and the item index are the
	 * same. The grid scrolls to the cell.
	 */
	public final void selectPage(int position) {
		this.position = position;
		this.index = position;
		grid.setSelection(position);
	}
}
