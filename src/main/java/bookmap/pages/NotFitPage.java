/*
 * A header-less notice page whose only command exits the application. One encoded label is
 * registered both as menu item 0 and as the select command, so either key reaches
 * onMenuItemChosen, which ignores the code and exits. Presses go to the base class, and releases
 * are always reported as handled.
 */
package bookmap.pages;

import bitmap.drawable.SafeBitmapDrawable;

import sama.framework.app.AppConfig;
import sama.framework.app.Portlet;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.transparent.FormStrings;
import sama.framework.display.Rect2;
import sama.framework.state.EncodedText;
import sama.framework.format.TextFormatter;

public class NotFitPage extends Portlet {
	private static int margin = 1;
	/**
	 * Read from getPageWidth when the field is initialised, which is before the constructor body
	 * runs.
	 */
	private int width = getPageWidth();
	private SafeBitmapDrawable backImage = BitmapLoader.loadImage("/back.png");

	private FormStrings s;
	
	public NotFitPage() {
		showHeader = false;
		// The same encoded label is also set as the select command on the next line.
		addCommand(new EncodedText(1, new short[] { 0x0085, 0x007e, 0x003d, 0x0093 }), 0);
		setSelectCommand(new EncodedText(1, new short[] { 0x0085, 0x007e, 0x003d, 0x0093 }));
		TextFormatter.getInstance().format("\u0627\u06cc\u0646 \u0646\u0633\u062e\u0647 \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u0633\u062e\u0647 \u062f\u0645\u0648 \u0645\u06cc \u0628\u0627\u0634\u062f \u0648 \u0641\u0642\u0637 \u062f\u0631 \u06af\u0648\u0634\u06cc \u0647\u0627\u06cc \u0628\u0627 \u0627\u0628\u0639\u0627\u062f 240 \u062f\u0631 320 \u06a9\u0627\u0631 \u0645\u06cc \u06a9\u0646\u062f.");
		int x1=margin;
		int y1=20;
		int w1=width - 2 * margin;
		int h1=getPageHeight() - 2 * margin - 1 - 20;
		new Rect2(x1, y1, w1, h1);
		s = new FormStrings();
	}

	public final void onShow() {}

	@Override
	public final void onMenuItemChosen(EncodedText data) {
			AppConfig.exit();
	}

	@Override
	public final boolean onPointerDown(int x, int y) {
		return super.onPointerDown(x, y);
	}

	@Override
	public final boolean onPointerUp(int x, int y) {
		// The base class still sees the release, but the page reports it as consumed either way.
		if(super.onPointerUp(x, y)) return true;
		return true;
	}
}
