/*
 * Positive-button handler of AvailableListServicesPage's delete dialog: it maps page.selectedIndex
 * to an id through page.serviceList, calls ContentItem.open(id), deletes that id from the store
 * and reloads the page.
 */
package com.ralvivik.mobile.portal.update;

import android.content.DialogInterface;

import com.ralvivik.mobile.portal.services.ContentItem;

final class DeleteClickListener implements DialogInterface.OnClickListener {

	private AvailableListServicesPage page;

	DeleteClickListener(AvailableListServicesPage page) {
		this.page = page;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Integer id = (Integer) page.serviceList.get(page.selectedIndex);
		ContentItem.open(id);
		page.serviceStore.deleteService(id);
		page.loadServices();
	}

}
