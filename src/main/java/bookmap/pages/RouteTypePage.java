/*
 * A form with two spinners, src with two options and des with three, both starting at index 0.
 * Code 2 passes their selected positions to the map view's setRoute and refocuses the view, then
 * falls through to code 1, which shows the map page.
 */
package bookmap.pages;

import android.os.Bundle;

import bitmap.drawable.SafeBitmapDrawable;

import bookmap.map.MapView2;

import exir.pageManager.ExirMapPage;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.controls.transparent.SpinnerControl;
import sama.framework.controls.transparent.cotainer.ControlList;
import sama.framework.text.PageFactory;
import sama.framework.state.EncodedText;

public class RouteTypePage extends TransparentFormPortlet {

	/**
	 * The map view of the ExirMapPage instance; setRoute and focusOn act on it.
	 */
	private MapView2 view;
	private Portlet page;
	private SpinnerControl des;
	private SpinnerControl src;

	/**
	 * Opened from the map (MapCommand.ROUTE): the route goes onto its view, and back is the map.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		page = ExirMapPage.getInstance();
		view = ExirMapPage.getInstance().mapView;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void onAdapterReady(final ControlList container) {


		// There is no skin on Android, so both spinners are built with a null image.
		final SafeBitmapDrawable spin = null;
		// Option labels are encoded short arrays, one per spinner entry.
		Vector v = new Vector();

		v.addElement(new short[] { 0x004f, 0x0082, 0x00a9, 0x005b, 0x0030, 0x0052,
				0x0032 });
		v.addElement(new short[] { 0x0047, 0x009c, 0x0042, 0x0032 });

		src = new SpinnerControl(null ,
				new short[] { 0x0043, 0x0046, 0x00a8, 0x0031, 0x0078, -2, 0x0047, 0x007a, 0x0030, 0x0082 }
				, v, 0, spin);

		// A new Vector, so des gets its own options and does not share src's.
		v = new Vector();
		v.addElement(new short[] { 0x0063, 0x0046, 0x0040, 0x0047, 0x0032 });
		v.addElement(new short[] { 0x00af, 0x0057, 0x00a8, 0x0031, 0x00a8, 0x0045 });
		v.addElement(new short[] { 0x00a5, 0x00a8, 0x0043, 0x0040, 0x00a9, 0x0045 });
		des = new SpinnerControl(null ,
				new short[] { 0x0043, 0x0040, 0x0065, -2, 0x0047, 0x007a, 0x0030, 0x0082, -2, 0x003b, 0x00a8 }
				, v, 0, spin);
 		// src is added to the form before des.
 		container.addControl(src);
		container.addControl(des);  
	}

	@Override
	public final void onMenuItemChosen(final EncodedText data) {
		switch (data.getCode()) {
		case 2: // apply the route, then go back
			// Argument order is des then src. For example, choosing src option 1 and des option 2
			// gives setRoute(2, 1).
			view.setRoute(des.spinner.getSelectedItemPosition(), src.spinner.getSelectedItemPosition());
			view.focusOn(view.focus);
		// Case 2 has no break, so applying a route also goes back to the map.
		case 1: // back
			appViewer.show(page);
			break;
		}
	}

	@Override
	protected final void createCommands() {
		backCommand = new EncodedText(1, PageFactory.texts.getText(13));
		// Code 2 is the apply command; it goes to position 1, after back.
		final EncodedText nx = new EncodedText(2, new short[] { 0x00a9, 0x0087, 0x00a9, 0x0047, 0x003c, 0x0017, 0x0017, 0x0017 });
		
		addCommand(backCommand, 0); 
		addCommand(nx, 1);
	}
}
