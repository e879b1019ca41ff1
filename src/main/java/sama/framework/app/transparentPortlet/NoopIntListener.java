/*
 * An UnzipCallback whose finish notification, with its int argument, is accepted and ignored.
 */
package sama.framework.app.transparentPortlet;

import sama.framework.d.download.UnzipCallback;

final class NoopIntListener implements UnzipCallback {
	private TransparentMapAdvancePortlet portlet;

	NoopIntListener(TransparentMapAdvancePortlet transparentMapAdvancePortlet) {
		this.portlet = transparentMapAdvancePortlet;
	}

	@Override
	public final void onFinished(int ms) {
	}
}
