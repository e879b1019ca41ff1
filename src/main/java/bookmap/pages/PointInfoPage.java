package bookmap.pages;

import android.os.Bundle;

import bookmap.model.MapObject;

import exir.pageManager.ExirMapPage;

import sama.framework.app.transparentPortlet.TransparentContentPortlet;
import sama.framework.text.PageFactory;
import sama.framework.state.EncodedText;

public class PointInfoPage extends TransparentContentPortlet{
	private MapObject point;
	private MapViewerPage mv;

	/**
	 * Opened from the map (MapCommand.POINT_INFO): the point is the one the map has selected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mv = ExirMapPage.getInstance();
		point = (MapObject) mv.mapView.getSelected();
		super.onCreate(savedInstanceState);
	}


	@Override
	public final void onMenuItemChosen(final EncodedText anInt) {
		// Code 1 leaves this page and shows the map viewer held in mv; code 2 shows the point's detail.
		switch (anInt.getCode()) {
		case 1: // back
			this.onLeave();
			appViewer.show(mv);
			break;
		case 2: // detail
			showMessage(point.info.detail);
			break;
		}
	}
	@Override
	protected final void createCommands() {
		backCommand = new EncodedText(1, PageFactory.texts.getText(13));
		// The code-2 command is added only when detail is non-empty. Detail must not be null here.
		if(point.info.detail.compareTo("")!=0){
			addCommand(new EncodedText(2, new short[] { 0x009d, 0x0046, 0x00a8, 0x007d, -2, 0x00a5, 0x00a8, -2, 0x009d, 0x004a, 0x005a, 0x0044 }), 1);
		}
		addCommand(backCommand, 0);
	}
}
