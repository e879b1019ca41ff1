/*
 * Scrolls the list to the page's defaultPosition, which is read when the task runs rather than
 * when it is built; it touches a view, so run it on the UI thread.
 */
package exir.pageManager;

import android.widget.ListView;

final class ListSelectRunnable implements Runnable {
	private final ListView listView;

	private ListViewCommandPage listViewCommandPage;
	
	ListSelectRunnable(ListViewCommandPage listViewCommandPage, final ListView listView) {
		this.listViewCommandPage= listViewCommandPage;
		
		this.listView=listView;
	}
	
	@Override
	public void run() {
		listView.setSelection(listViewCommandPage.defaultPosition);
	}
}
