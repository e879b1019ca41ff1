/*
 * Builds the circular main menu on the first page. setupPage swaps in the cycle menu layout and
 * fills the date views with today's date from CalendarDayUtils, its Hijri conversion and the
 * Gregorian date from java.util.Calendar. It then places one icon-and-label container per settings
 * group along an arc inside a CycleMenuAbsoluteLayout. getPointOnCircle maps an angle to screen
 * coordinates and is shared with that layout's drawing. The leftmost group is highlighted, and
 * populateSubMenu either lists its services or opens the only one; setupPage must run first
 * because it stores the page populateSubMenu adds views to.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.fonts.FontCache;
import com.ralvivik.mobile.portal.handlers.MenuEntry;
import com.ralvivik.mobile.portal.pages.FirstPage;
import com.ralvivik.mobile.portal.services.ContentItem;
import com.ralvivik.mobile.portal.utils.calendar.CalendarConverter;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDate;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDayUtils;
import com.ralvivik.mobile.portal.utils.calendar.CalendarHelper;
import com.ralvivik.mobile.portal.utils.calendar.CalendarNames;

import java.util.Calendar;
import java.util.Vector;

import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.app.AppViewer;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;
import sama.framework.display.Point;

/**
 * Implementation of cycle menu style.
 */
public final class CycleMenu {
    /**
     * Both values are read once when the class loads, so a later change in screen size or centre
     * does not reach the menu.
     */
    private static int centerX = AppViewer.getCenterX();
    public static final int screenSize = AppViewer.getScreenSize();

    /**
     * Set in setupPage to 1.07 times menuWidth and passed to getPointOnCircle as a diameter, so
     * the arc's real radius is half this value.
     */
    private int radius;
    /**
     * Set in setupPage to 90 percent of screenSize; dx and radius are both scaled from it.
     */
    private int menuWidth;
    private AppContext settings;
    private FirstPage page;

    /**
     * Fixed at pi/2, whose sine is 1, so the vertical term in getPointOnCircle stays unscaled.
     */
    private float startAngle = (float) (Math.PI / 2);

    /**
     * Loads the services placed under the given group id, then either shows the only one directly
     * or lists all of them as icons in the sub menu container.
     */
    void populateSubMenu(int id) {
        PortalDataStore db = new PortalDataStore();
        Vector services = db.loadServicesByPlace(id);
        // A single service skips the list; zero services go to the else branch, which just empties
        // the container.
        if (services.size() == 1) {
            ContentItem item = (ContentItem) services.elementAt(0);
            item.show();
        } else {
            LinearLayout subMenuContainer = (LinearLayout) page.findViewById(ViewIds.subMenuContainer);
            // Clearing first stops icons from a previously selected group from piling up.
            subMenuContainer.removeAllViews();
            int size = services.size();
            // Icons are square at an eighth of screenSize, for example 100 pixels when screenSize
            // is 800.
            int itemSize = screenSize / 8;
            for (int i = 0; i < size; i++) {
                ContentItem item = (ContentItem) services.elementAt(i);

                SafeBitmapDrawable bmp = item.getIcon();
                ImageView itemImage = new ImageView(page);
                itemImage.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                itemImage.setBackgroundDrawable(new BitmapDrawable(bmp.getBitmap()));
                itemImage.setTag(item);
                itemImage.setOnClickListener(new ItemClickListener(this));
                subMenuContainer.addView(itemImage);
            }
            // an odd item count gets an empty cell to fill the row
            if (size % 2 == 1) {
                ImageView imageItem = new ImageView(page);
                imageItem.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                subMenuContainer.addView(imageItem);
            }
        }
    }

    /**
     * Maps an angle in degrees to a point on an arc that starts at the bottom centre: x = centerX
     * − r·sin(angle) and y = r·(1 − cos(angle)) − screenSize, with r = diameter / 2 in integer
     * division. For example, diameter 200 gives (centerX, −screenSize) at angle 0 and (centerX −
     * 100, 100 − screenSize) at angle 90. y stays negative while r·(1 − cos) is below screenSize,
     * so callers take absolute values.
     */
    public final Point getPointOnCircle(float angle, int diameter) {
        float radian = (float) (Math.PI / 180) * angle;
        int radius = diameter / 2;

        // Angles between 0 and 180 move the point left of centerX, and angles past 180 move it
        // right.
        float x = (radius * FloatMath.sin(radian));
        x = -x + centerX;

        float y = radius * ((1 - FloatMath.cos(radian)));
        y = y * FloatMath.sin(startAngle);
        y = -screenSize + 0 + y;

        return new Point((int) x, (int) y);
    }

    public final void setupPage(FirstPage mPage) {
        settings = AppContext.getInstance();
        page = mPage;

        // The layout is replaced before any lookup, so every findViewById below resolves against
        // the cycle menu views.
        page.setContentView(LayoutIds.cycleMenuPage);
        CalendarDate today = CalendarDayUtils.today();

        TextView tvEnDate = (TextView) page.findViewById(ViewIds.dayText);
        TextView tvEnMonA = (TextView) page.findViewById(ViewIds.monthText);
        TextView tvEnYearFa = (TextView) page.findViewById(ViewIds.yearText);
        TextView tvEnWeek = (TextView) page.findViewById(ViewIds.weekDayText);

        tvEnDate.setTypeface(FontCache.getYekanBoldFont(page));
        tvEnYearFa.setTypeface(FontCache.getYekanBoldFont(page));
        tvEnMonA.setTypeface(FontCache.getYekanBoldFont(page));
        tvEnWeek.setTypeface(FontCache.getYekanBoldFont(page));

        tvEnDate.setText(CalendarHelper.getInstance().format(today).day.toString());
        tvEnMonA.setText(CalendarHelper.getInstance().format(today).month.toString());
        tvEnYearFa.setText(CalendarHelper.getInstance().format(today).year.toString());
        tvEnWeek.setText(CalendarHelper.getInstance().format(today).weekDay.toString());

        // set color
        tvEnDate.setTextColor(settings.session.dateColor);
        tvEnMonA.setTextColor(settings.session.dateColor);
        tvEnYearFa.setTextColor(settings.session.dateColor);
        tvEnWeek.setTextColor(settings.session.dateColor);

        // load date
        CalendarDate fullDatePersian = CalendarDayUtils.today();
        // The Hijri date comes from the same default-calendar date that is written to the
        // todayText view.
        CalendarDate fullDateHigri = CalendarConverter.toHijri(fullDatePersian);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to get the one-based month that the name
        // lookups below expect.
        CalendarDate fullDateGrorgian = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));

        TextView date = (TextView) page.findViewById(ViewIds.todayText);
        TextView higriDate = (TextView) page.findViewById(ViewIds.hijriDateText);
        TextView georgianDate = (TextView) page.findViewById(ViewIds.gregorianDateText);
        date.setTypeface(FontCache.getAmirFont(page));
        higriDate.setTypeface(FontCache.getSzarBoldFont(page));
        date.setText(fullDatePersian.toString());

        TextView tvHiMon = (TextView) page.findViewById(ViewIds.hijriDateText);
        // Month fields are strings; parsing them and subtracting 1 gives zero-based indexes into
        // the month name tables, so month "3" selects index 2. The Hijri line is written only if
        // its view exists.
        if (tvHiMon != null)
            tvHiMon.setText(new StringBuilder().append(fullDateHigri.getDay()).append(" ").append(
                    CalendarNames.hijriMonths[Integer.parseInt(fullDateHigri.getMonth()) - 1]).append(" ").append(
                    fullDateHigri.getYear().toString()).toString());

        // Only the Gregorian day goes through SamaUtils.toPersianDigits; the month name and year
        // are appended as they are.
        georgianDate.setText(new StringBuilder().append(String.valueOf(SamaUtils.toPersianDigits(fullDateGrorgian.getDay()))).append(
                " ").append(CalendarNames.gregorianMonths[Integer.parseInt(fullDateGrorgian.getMonth()) - 1]).append(" ").append(
                fullDateGrorgian.getYear().toString()).toString());

        CycleMenuAbsoluteLayout cycleMenuAbsoluteLayout = (CycleMenuAbsoluteLayout) page.findViewById(ViewIds.cycleMenuLayout);
        Drawable d = new BitmapDrawable(BitmapLoader.loadBitmap("mba/circle.png", BitmapLoader.assets));
        cycleMenuAbsoluteLayout.setBackgroundDrawable(d);
        // All geometry scales with screenSize: with 800, width and menuWidth are 720, the icon
        // size is 100, dx is −57 (57.6 truncated), the layout width is 360 and radius is 770.
        int width = (int) (screenSize * .9f);
        menuWidth = width;
        int size = settings.groups.size();
        int width1 = screenSize / 8;
        int width2 = screenSize / 8;
        int dx = -(int) ((float) menuWidth * 0.08);
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) cycleMenuAbsoluteLayout.getLayoutParams());
        layoutParams.width = width / 2;
        float mf = 0.0f;
        int i = 0;
        ImageView lastImageView = null;
        TextView lastTextView = null;
        int lastId = 0;
        // The layout gets the menu before any children are added, because its dispatchDraw calls
        // getPointOnCircle on it.
        cycleMenuAbsoluteLayout.setMenu(this);
        radius = (int) ((float) menuWidth * 1.07);
        int minX = Integer.MAX_VALUE;
        // items are placed every 30 degrees along the circle
        while (i < size) {
            MenuEntry entry = (MenuEntry) settings.groups.elementAt(i);
            String key = "i" + String.valueOf((entry).id);
            // Worked example with screenSize 800, radius 770 (so r = 385) and centerX 400: group 0
            // at 0 degrees lands at (343, 700), and group 1 at 30 degrees gives a raw point of
            // (207, −748) that becomes (150, 648).
            Point point = getPointOnCircle(mf, radius);
            // abs turns negative coordinates into positive offsets; dx then shifts the item left,
            // and subtracting width2 raises it by one icon height.
            point.x = Math.abs(point.x) + dx;
            point.y = Math.abs(point.y) - width2;
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    point.x, point.y);
            // Each container receives this menu, the page and its own angle in whole degrees.
            MenuContainer lay = new MenuContainer(this, page, (int) mf);
            lay.setGravity(Gravity.CENTER);
            lay.setOrientation(LinearLayout.VERTICAL);
            ImageView imgView = new ImageView(page);
            // Image and label carry the same Integer group id tag and share one TagClickListener,
            // so a tap on either gives the listener the same input.
            imgView.setTag(Integer.valueOf(entry.id));
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(width1, width2);
            logoParams.gravity = Gravity.CENTER;
            imgView.setLayoutParams(logoParams);
            // Every group starts with its mba/i<id>_hi.png icon; after the loop, only the
            // highlighted group is switched to mba/i<id>.png.
            Drawable logoDrawable = new BitmapDrawable(BitmapLoader.loadBitmap("mba/" + key + "_hi.png", BitmapLoader.assets));
            imgView.setBackgroundDrawable(logoDrawable);
            imgView.setLayoutParams(logoParams);
            lay.addView(imgView);
            TextView textView = new TextView(page);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(width1, width2);
            textParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(textParams);
            textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            textView.setTag(Integer.valueOf(entry.id));
            textView.setText((entry).label);
            // Labels that are not highlighted keep this fixed colour; the highlighted label is set
            // to white after the loop.
            textView.setTextColor(0xFF260101);
            TagClickListener tagClickListener = new TagClickListener(this);
            imgView.setOnClickListener(tagClickListener);
            textView.setOnClickListener(tagClickListener);
            lay.addView(textView);
            cycleMenuAbsoluteLayout.addView(lay, params);
            // remember the leftmost item, it is shown as selected
            if (point.x < minX) {
                // The strict comparison keeps the earliest group when several share the smallest
                // x.
                lastId = (entry).id;
                minX = point.x;
                lastTextView = textView;
                lastImageView = imgView;
            }
            i++;
            mf += 30.0f;
        }
        // With no groups, nothing is highlighted and the sub menu is left as it was.
        if (lastTextView != null) {
            Drawable drawable = new BitmapDrawable(BitmapLoader.loadBitmap("mba/i" + lastId + ".png", BitmapLoader.assets));
            lastImageView.setBackgroundDrawable(drawable);
            lastTextView.setTextColor(Color.WHITE);
            populateSubMenu(lastId);
        }
    }

}
