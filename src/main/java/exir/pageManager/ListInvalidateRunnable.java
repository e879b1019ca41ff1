/*
 * Posted work that tells the adapter its data changed and then invalidates the list view, so the
 * rows are rebuilt and redrawn; it touches views, so it must run on the UI thread.
 */
package exir.pageManager;

import android.widget.ListView;
import sama.framework.controls.transparent.cotainer.HighlightListAdapter;

final class ListInvalidateRunnable implements Runnable {
	private final ListView listView;

	private final HighlightListAdapter arrayAdapter;
	
	private ListViewCommandPage listViewCommandPage;
	
	ListInvalidateRunnable(ListViewCommandPage listViewCommandPage, final HighlightListAdapter adapter, final ListView listView) {
		this.listViewCommandPage= listViewCommandPage;
		
		this.arrayAdapter=adapter;
		this.listView=listView;
	}
	
	@Override
	public void run() {
		arrayAdapter.notifyDataSetChanged();
		listView.invalidate();
	}
}
