/*
 * Detail screen for one city directory entry. The CityItem handed over under the "selectedInfo"
 * key is fetched through LastTaken, and its name becomes the screen title. Its name, phone and
 * address are then written, right-aligned, into the content text.
 */
package com.ralvivik.mobile.portal.citydb;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.ralvivik.mobile.portal.handlers.TitlePageController;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.citydb.index.CityItem;

import sama.framework.app.Portlet;
import utils.registry.LastTaken;

public class CityDBContentPage extends Portlet {

    private static final LastTaken lastTaken = new LastTaken();

    @Override
    protected void onCreate(Bundle icicle) {
        setViewHandler(new TitlePageController());
        super.onCreate(icicle);

        setContentView(LayoutIds.contentPage);

        StringBuffer info = new StringBuffer();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
        int key = extras.getInt("selectedInfo");
        CityItem selected = (CityItem) lastTaken.take(key);
        setTitleText(selected.name);

                    // A field is written, with its label and a trailing newline, only when it is
                    // not the empty string. For example, an entry with only a phone yields a
                    // single line.
                    if (selected.name.compareTo("") != 0) {
						info.append("نام : ");
						info.append(selected.name + "\n");
					}
					if (selected.phone.compareTo("") != 0) {
						info.append("شماره تماس : ");
						info.append(selected.phone + "\n");
					}
					if (selected.address.compareTo("") != 0) {
						info.append("آدرس : ");
						info.append(selected.address + "\n");
					}

		// The whole buffer is set in one call after all three checks, so an entry whose fields are
		// all empty shows blank text.
		TextView lbl = (TextView) findViewById(ViewIds.contentText);
		lbl.setGravity(Gravity.RIGHT);
        lbl.setText(info);

    }

}
