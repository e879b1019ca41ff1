/*
 * startSplash runs a SplashThread that waits and then calls onSplashFinished off the UI thread, so
 * implementations must switch to the UI thread for any view changes.
 */
package sama.framework.app.transparentPortlet;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.controls.widget.LabelItem;

public abstract class TransparentSplashPortlet extends Portlet {

	protected Vector entries;

	protected void onEntryShown(LabelItem label) {
	}

	protected abstract void onSplashFinished();

	protected final void startSplash() {
		new SplashThread(this).start();
	}
}
