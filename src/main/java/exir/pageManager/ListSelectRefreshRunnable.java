/*
 * When run, refreshes the adapter, scrolls the list to the page's defaultPosition and invalidates
 * it. The position is read at run time, so a value set after posting is the one used. Run it on
 * the UI thread.
 */
package exir.pageManager;

import android.widget.ListView;
import sama.framework.controls.transparent.cotainer.HighlightListAdapter;

final class ListSelectRefreshRunnable implements Runnable {
	private final ListView listView;
	
	private final HighlightListAdapter arrayAdapter;
	
	private ListViewCommandPage listViewCommandPage;
	
	ListSelectRefreshRunnable(ListViewCommandPage listViewCommandPage, final HighlightListAdapter adapter, final ListView listView) {
		this.listViewCommandPage= listViewCommandPage;
		
		this.arrayAdapter=adapter;
		this.listView=listView;
	}
	
	@Override
	public void run() {
		arrayAdapter.notifyDataSetChanged();
		listView.setSelection(listViewCommandPage.defaultPosition);
		listView.invalidate();
	}
}
