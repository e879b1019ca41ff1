/*
 * A content page opened from the map whose only command, code 1, calls onLeave and shows the map
 * viewer captured in onCreate.
 */
package bookmap.pages;

import android.os.Bundle;

import exir.pageManager.ExirMapPage;

import sama.framework.app.transparentPortlet.TransparentContentPortlet;
import sama.framework.text.PageFactory;
import sama.framework.state.EncodedText;

public class RoatInfoPage extends TransparentContentPortlet {
	
	private MapViewerPage mv;

	/**
	 * Opened from the map (MapCommand.ROUTE_INFO), which it goes back to.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fetched before the base setup runs, so the page already has its return target.
		mv = ExirMapPage.getInstance();
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onMenuItemChosen(final EncodedText anInt) {
		switch (anInt.getCode()) {
		case 1: // back
			this.onLeave();
			appViewer.show(mv);
			break;
		}
	}
	@Override
	protected final void createCommands() {
		backCommand = new EncodedText(1, PageFactory.texts.getText(13));
		addCommand(backCommand, 0);
		
	}
}
