/*
 * Shows one date followed by six computed times as right-aligned text on a titled page. The date
 * is taken from ObjectRegistry under the int key passed as the "date" extra, and today is used
 * when none is found.
 */
package com.ralvivik.mobile.portal.pages;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.handlers.TitlePageController;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDate;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDayUtils;
import com.ralvivik.mobile.portal.utils.calendar.CalendarHelper;

import sama.framework.app.Portlet;
import utils.registry.ObjectRegistry;

public class PrayTimesPage extends Portlet {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The view handler is installed before super.onCreate, as in the other pages here.
        setViewHandler(new TitlePageController());

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.prayTimesPage);

        setTitleText("\u0627\u0648\u0642\u0627\u062a \u0634\u0631\u0639\u064a");
        TextView textView = (TextView) findViewById(ViewIds.prayTimesText);

        textView.setGravity(Gravity.RIGHT);

        // The intent must carry extras, or getExtras() returns null. A missing "date" key reads as
        // 0 on Android.
        CalendarDate shamsiDate = (CalendarDate) ObjectRegistry.getInstance().take(
                getIntent().getExtras().getInt("date"));

        if (shamsiDate == null)
            shamsiDate = CalendarDayUtils.today();

        // Seven newline-ended lines: the date, then fajr, sunrise, dhuhr, sunset, maghrib and
        // midnight. Each line calls getTimes again for the same date.
        StringBuffer sb = new StringBuffer();

        sb.append("\u062a\u0627\u0631\u064a\u062e: " + shamsiDate.toString() + "\n");
        sb.append("\u0627\u0630\u0627\u0646 \u0635\u0628\u062d: " + CalendarHelper.getInstance().getTimes(shamsiDate).fajr.toString() + "\n");
        sb.append("\u0637\u0644\u0648\u0639 \u0622\u0641\u062a\u0627\u0628: " + CalendarHelper.getInstance().getTimes(shamsiDate).sunrise.toString() + "\n");
        sb.append("\u0627\u0630\u0627\u0646 \u0638\u0647\u0631: " + CalendarHelper.getInstance().getTimes(shamsiDate).dhuhr.toString() + "\n");
        sb.append("\u063a\u0631\u0648\u0628 \u0622\u0641\u062a\u0627\u0628: " + CalendarHelper.getInstance().getTimes(shamsiDate).sunset.toString() + "\n");
        sb.append("\u0627\u0630\u0627\u0646 \u0645\u063a\u0631\u0628: " + CalendarHelper.getInstance().getTimes(shamsiDate).maghrib.toString() + "\n");
        sb.append("\u0646\u064a\u0645\u0647 \u0634\u0628: " + CalendarHelper.getInstance().getTimes(shamsiDate).midnight.toString() + "\n");

        textView.setText(sb);

    }

}
