package bookmap.pages;

import sama.framework.app.transparentPortlet.TransparentContentPortlet;
import sama.framework.text.PageFactory;
import sama.framework.state.EncodedText;

public class RoatInfoPage extends TransparentContentPortlet {
	
	private MapViewerPage mv;

	@Override
	public final void onMenuItemChosen(final EncodedText anInt) {
		switch (anInt.getCode()) {
		// Code 1 is the back command built below. It leaves this page and shows mv.
		case 1: // back
			this.onLeave();
			appViewer.show(mv);
			break;
		}
	}
	@Override
	protected final void createCommands() {
		// backCommand is kept in the inherited field and also added at slot 0.
		backCommand = new EncodedText(1, PageFactory.texts.getText(13));
		addCommand(backCommand, 0);
		
	}
}
