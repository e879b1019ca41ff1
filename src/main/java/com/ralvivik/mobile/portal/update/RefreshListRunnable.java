/*
 * Posted by refreshList only while the page is visible; builds a fresh adapter from page.items and
 * rebinds it and the click listener on the list view.
 */
package com.ralvivik.mobile.portal.update;

final class RefreshListRunnable implements Runnable {

	private NewOrUpdatedServicesPage page;

	RefreshListRunnable(NewOrUpdatedServicesPage page) {
		this.page = page;
	}

	public final void run() {
		page.adapter = page.createAdapter(page.items, "", "", -1, -1, -1, -1);
		page.listView.setAdapter(page.adapter);
		page.listView.setOnItemClickListener(page);
	}
	
}
