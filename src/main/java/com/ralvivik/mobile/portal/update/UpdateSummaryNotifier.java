/*
 * Builds and shows one notification summing up the services found while NewOrUpdatedServicesPage
 * was not visible. One item gives a label picked by newCount plus that item's string without its
 * version tail; more items give the counts, passed through SamaUtils.toPersianDigits, joined by
 * fixed words. With zero items the text stays empty and show is still called.
 */
package com.ralvivik.mobile.portal.update;

import com.ralvivik.mobile.portal.utils.SamaNotificationManager;
import sama.framework.display.SamaUtils;

import java.util.Vector;
import java.util.regex.Pattern;

final class UpdateSummaryNotifier implements Runnable {
	
	private NewOrUpdatedServicesPage page;
	private final int newCount;
	private final int updatedCount;
	private final Vector items;

	UpdateSummaryNotifier(NewOrUpdatedServicesPage page, int newCount, int updatedCount, Vector items) {
		this.page = page;
		this.newCount = newCount;
		this.updatedCount = updatedCount;
		this.items = items;
	}

	public final void run() {
		SamaNotificationManager notification = new SamaNotificationManager();
		String notificationText = "";
		if (newCount + updatedCount == 1) {
			String singleItem = items.elementAt(0).toString();
			// drop the trailing " - version" part of the item title
			singleItem = singleItem.substring(0, singleItem.replaceAll("[^" + Pattern.quote("-") + "]*$", "").length() - 2);
			notificationText = (newCount == 1? "\u0645\u0627\u0698\u0648\u0644 \u062c\u062f\u06cc\u062f: ": "\u0645\u0627\u0698\u0648\u0644 \u062c\u0647\u062a \u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc: ") + singleItem;
		} else if (newCount + updatedCount > 1) {
			if (newCount > 0) {
				notificationText = SamaUtils.toPersianDigits(String.valueOf(newCount)) + " \u0645\u0627\u0698\u0648\u0644 \u062c\u062f\u06cc\u062f  ";
			}
			if (newCount > 0 && updatedCount > 0) {
				notificationText += " \u0648 ";
			}
			if (updatedCount > 0) {
				notificationText += SamaUtils.toPersianDigits(String.valueOf(updatedCount)) + " \u0645\u0627\u0698\u0648\u0644 \u0642\u0627\u0628\u0644 \u0628\u0647\u200c\u0631\u0648\u0632 \u0634\u062f\u0646.";
			}
			notificationText += " \u0645\u0648\u062c\u0648\u062f \u0645\u06cc\u200c\u0628\u0627\u0634\u062f";
		}
		notification.show(notificationText);
	}
}
