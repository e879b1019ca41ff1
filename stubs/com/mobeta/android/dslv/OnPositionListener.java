package com.mobeta.android.dslv;

/**
 * Stands in for the drag-sort-listview library's position callback (see DragSortListView in this
 * folder): told the screen point where each touch on the list goes down.
 */
public interface OnPositionListener {
	void pointDown(int x, int y);
}
