/*
 * On run, the adapter reports a data change so the ListView rebuilds its rows, and the view is
 * invalidated to repaint; because it works on views it has to run on the UI thread.
 */
package exir.pageManager;

import android.widget.ListView;
import sama.framework.controls.transparent.cotainer.HighlightListAdapter;

final class ListRefreshRunnable implements Runnable {
	private final ListView listView;
	
	private final HighlightListAdapter arrayAdapter;

	private ListViewCommandPage listViewCommandPage;
	
	ListRefreshRunnable(ListViewCommandPage listViewCommandPage, final HighlightListAdapter adapter, final ListView listView) {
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
