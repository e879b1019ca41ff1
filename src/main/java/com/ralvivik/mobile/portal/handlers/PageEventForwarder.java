/*
 * Event handler that passes each event's source and button number, with the owning controller, to
 * the static DragSortController.onEvent.
 */
package com.ralvivik.mobile.portal.handlers;

import com.events.EventHandler;
import com.events.EventSource;

final class PageEventForwarder implements EventHandler {
	private DragSortController owner;

	PageEventForwarder(DragSortController owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(EventSource hid, int buttonNum) {
		DragSortController.onEvent(this.owner, hid, buttonNum);
	}

}
