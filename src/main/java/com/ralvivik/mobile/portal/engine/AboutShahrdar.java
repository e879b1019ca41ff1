/*
 * Shows an AboutInfo as a titled text page: the object is taken from a LastTaken by the id in the
 * intent, its title becomes the page title and its text fills the contentText view.
 */
package com.ralvivik.mobile.portal.engine;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.handlers.ListPageController;

import sama.framework.app.Portlet;
import utils.registry.LastTaken;

public class AboutShahrdar extends Portlet {
	private AboutInfo info;
	private static final LastTaken lastTaken = new LastTaken();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setViewHandler(new ListPageController());
		super.onCreate(savedInstanceState);
		// The extra "id" is the ObjectRegistry id of the AboutInfo to show.
		int key = this.getIntent().getExtras().getInt("id");
		// If take returns null, reading info.title below throws a NullPointerException.
		info = (AboutInfo) lastTaken.take(key);
		
		this.setTitleText(info.title);
		this.setContentView(LayoutIds.contentPage);
		
		StringBuffer text = new StringBuffer().append(info.text);
		TextView tv = (TextView)this.findViewById(ViewIds.contentText);
		tv.setText(text);
	}
}
