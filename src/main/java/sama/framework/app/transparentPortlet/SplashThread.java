/*
 * Keeps the splash up for a delay, then calls onSplashFinished on this background thread.
 */
package sama.framework.app.transparentPortlet;

import sama.framework.controls.widget.LabelItem;

final class SplashThread extends Thread {

	private TransparentSplashPortlet sp;

	SplashThread(TransparentSplashPortlet transparentSplashPortlet) {
		sp = transparentSplashPortlet;
	}

	@Override
	public final void run() {
		try {
			int sleeptime = 3000;

			// The first entry, which must be a LabelItem, supplies its height as the delay in
			// milliseconds instead of the 3000 default.
			if (sp.entries != null && sp.entries.size() > 0) {
				LabelItem labelItem = ((LabelItem) sp.entries.get(0));
				sleeptime = labelItem.height;
			}

			Thread.sleep(sleeptime);

		} catch (InterruptedException e) {
			e.printStackTrace();

		} finally {
			// This sits in finally, so an interrupted sleep still ends the splash.
			sp.onSplashFinished();
		}
	}
}
