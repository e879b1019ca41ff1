/*
 * Draws a dashboard page: a sized top bar, a date box with several date texts, a strip of menu
 * thumbnails and a scrolling column of service cards for the chosen place. initPage must run
 * first. It fills the date texts, then loadThumbnails builds the strip and calls loadCards for the
 * first entry. Only after that do setTextSizes and fitLayout run, because fitLayout reads the card
 * width and thumbnail height those steps store. fitLayout lowers the shared textSize until the
 * date box and a card fit side by side. autoScroll hands the scroll view to a ScrollRunnable after
 * a delay.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.DrawableIds;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.handlers.MenuEntry;
import com.ralvivik.mobile.portal.fonts.FontCache;
import com.ralvivik.mobile.portal.pages.FirstPage;
import com.ralvivik.mobile.portal.services.ContentItem;
import com.ralvivik.mobile.portal.utils.calendar.CalendarConverter;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDate;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDayUtils;
import com.ralvivik.mobile.portal.utils.calendar.CalendarHelper;
import com.ralvivik.mobile.portal.utils.calendar.CalendarNames;

import bitmap.drawable.SafeBitmapDrawable;

import java.util.Calendar;
import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;

public final class AdvanceMenuPage {
    FirstPage page;

    private AppContext appState;

    /**
     * Date from CalendarDayUtils.today(); lunarDate is converted from it by CalendarConverter, and
     * currentDate is read from java.util.Calendar.
     */
    private CalendarDate today;
    private CalendarDate lunarDate;
    private CalendarDate currentDate;

    private TextView dayText, yearText, monthText, weekText;
    private TextView titleText;
    private TextView dateText;
    private TextView lunarText;

    /**
     * Shared text size: initPage sets its start value, and fitLayout lowers it one step at a time.
     */
    private int textSize = 22;
    /**
     * Screen height stored by autoScroll, which also scrolls by this amount.
     */
    public int screenHeight;
    /**
     * Card width in pixels, computed in loadCards and read by fitLayout when checking whether the
     * date box fits beside a card.
     */
    private int itemWidth;
    /**
     * Height of the last scaled thumbnail, applied by fitLayout as the scroll view's bottom
     * margin.
     */
    private int bottomMargin;
    /**
     * Runnable most recently posted by autoScroll.
     */
    Runnable scrollTask = null;

    /**
     * Makes the date box as wide as the measured title plus 35dp and checks it against the short
     * side. While the box plus one card is too wide, it lowers textSize, reapplies every size and
     * checks again. Needs itemWidth and bottomMargin from loadThumbnails and loadCards.
     */
    private void fitLayout() {
        LinearLayout dateLayout = (LinearLayout) page.findViewById(ViewIds.dateLayout);
        RelativeLayout.LayoutParams listParam = (RelativeLayout.LayoutParams)
                dateLayout.getLayoutParams();

        // The texts are measured first, since the box width below is taken from titleText's
        // measured width.
        dateText.measure(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleText.measure(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        listParam.width = titleText.getMeasuredWidth() + SamaUtils.dpToPx(page, 35);

        // shrink the text until the date box and the cards fit side by side
        if (getShortSide() < listParam.width + itemWidth) {
            // With a short side of 720 and itemWidth 468, the box may be at most 252 pixels wide;
            // each step shrinks the text by one and remeasures, until the box fits.
            setTextSizes(--textSize);
            fitLayout();
        }

        ScrollView sv = (ScrollView) page.findViewById(ViewIds.serviceScroll);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sv.getLayoutParams();
        // Space as tall as a thumbnail is kept below the scroll view.
        lp.bottomMargin = bottomMargin;
    }

    /**
     * Sets the place title and header color, then rebuilds the card column for the given place.
     * Each card icon is tagged with its service id and gets a listener holding this page.
     */
    void loadCards(int placeId) {
        TextView title = (TextView) page.findViewById(ViewIds.placeTitle);
        title.setText(MenuEntry.labelFor(placeId));
        title.setTextColor(AppContext.getInstance().session.headerColor);

        PortalDataStore dataStore = new PortalDataStore();
        Vector services = dataStore.loadServicesByPlace(placeId);

        LinearLayout serviceList = (LinearLayout) page.findViewById(ViewIds.serviceList);
        serviceList.removeAllViewsInLayout();

        ContentItem item;
        int size = services.size();
        // One service is opened directly, with no cards and no auto-scroll; itemWidth then keeps
        // its earlier value.
        if (size == 1) {
            item = (ContentItem) services.elementAt(0);
            item.show();
        } else {
            itemWidth = 0;
            boolean olikBoolean = false;
            LinearLayout holder = null;
            for (int i = 0; i < size; i++) {
                // every two cards share one holder, alternating left and right
                if (i % 2 == 0) {
                    holder = new LinearLayout(page);
                    holder.setBackgroundResource(DrawableIds.cardBackground);
                    LinearLayout.LayoutParams lParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                    // i%4 == 0 makes a left holder for cards 0-1, 4-5 and so on, while i = 2, 6
                    // and so on make a right one. olikBoolean carries that side to the icon
                    // margins of both cards in the holder.
                    if (i % 4 == 0) {
                        olikBoolean = false;
                        lParams.gravity = Gravity.LEFT;
                        holder.setGravity(Gravity.LEFT);
                    } else {
                        olikBoolean = true;
                        lParams.gravity = Gravity.RIGHT;
                        holder.setGravity(Gravity.RIGHT);
                    }

                    holder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT.ordinal());

                    // With a short side of 720, itemWidth is 468 and each holder is 468*219/459 =
                    // 223 pixels tall.
                    if (itemWidth == 0)
                        itemWidth = (int) ((float) getShortSide() * 0.65);

                    lParams.width = itemWidth;
                    lParams.height = lParams.width * 219 / 459;
                    holder.setLayoutParams(lParams);

                    serviceList.addView(holder);
                }

                item = (ContentItem) services.get(i);
                SafeBitmapDrawable bmpDrw = item.getIcon();
                // A card without an icon adds nothing, leaving its slot in the holder empty.
                if (bmpDrw != null) {

                    ImageView view = new ImageView(page);
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                    Bitmap bitmap = bmpDrw.getBitmap();

                    view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    view.setLayoutParams(params);

                    // Each icon is a third of the card width and keeps its aspect ratio: 468 gives
                    // 156, so a 200x100 bitmap becomes 156x78. It gets a right margin of 57 in
                    // right holders and a left margin of 48 in left ones.
                    params.width = (int) (itemWidth / 3f);
                    params.height = params.width * bitmap.getHeight() / bitmap.getWidth();

                    if (olikBoolean)
                        params.rightMargin = (int) (params.width * .37);
                    else
                        params.leftMargin = (int) (params.width * 0.31);

                    view.setLayoutParams(params);
                    // The tag carries the service id, by which the click listener looks the service up.
                    view.setTag(item.serviceId);
                    view.setOnClickListener(new MenuItemClickListener(this));
                    holder.addView(view);
                }
            }
            // Runs only when cards were built, and posts its scroll task after 10 ms.
            autoScroll(10);
        }

    }

    /**
     * Adds one thumbnail per menu entry, in order, then the update and exit entries. Embedded icon
     * bytes take precedence over the asset mba/i<id>.png (mba/iu.png and mba/ie.png for the update
     * and exit entries). Cards are then loaded for the first entry.
     */
    private void loadThumbnails() {
        // The strip is cleared so thumbnails are not added twice when the page is rebuilt.
        LinearLayout thumbNailLayout = (LinearLayout) page.findViewById(ViewIds.thumbnailLayout);
        thumbNailLayout.removeAllViews();

        int fi = -1;
        int size = appState.groups.size();
        for (int i = 0; i < size + 2; i++) {
            MenuEntry vals = MenuEntry.itemAt(i);
            String MENU_NAME = i < size ? new StringBuilder("i").append(vals.id).toString()
                    : i == size ? "iu" : "ie";
            int MENU_ID = vals.id;
            byte[] iconImageData = vals.icon;

            ImageView thumbnail = new ImageView(page);

            // The menu id tag is what the click listener reads to know which entry was tapped.
            thumbnail.setTag(MENU_ID);

            Bitmap iv;
            if (iconImageData == null)
                iv = BitmapLoader.loadBitmap("mba/" + MENU_NAME + ".png", BitmapLoader.assets);
            else
                iv = BitmapFactory.decodeByteArray(iconImageData, 0, iconImageData.length);

            if (iv != null) {
                thumbnail.setImageDrawable(new BitmapDrawable(iv));

                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Same scaling as the list page: 22.5% of the short side, keeping the aspect
                // ratio; 720 turns a 216x108 icon into 162x81.
                float ratio = (float) ((float) getShortSide() * 0.225) / iv.getWidth();
                lp.width = (int) (ratio * iv.getWidth());
                lp.height = (int) (ratio * iv.getHeight());

                // Overwritten on each loaded icon, so the last one decides the margin fitLayout
                // uses.
                bottomMargin = lp.height;

                thumbnail.setLayoutParams(lp);
                thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                thumbnail.setPadding(5, 5, 5, 5);
            }
            // Added even when no bitmap loaded, leaving an empty but still clickable thumbnail.
            thumbNailLayout.addView(thumbnail);

            thumbnail.setOnClickListener(new MenuActionListener(this));
            // Only the first entry's id is kept; loadCards then shows that entry's services.
            fi = fi < 0 ? vals.id : fi;
        }

        loadCards(fi);
    }

    /**
     * Title at t, the day, month, year and weekday texts at t-2, and the two date lines at t-5,
     * each passed through SamaUtils.dpToPx; t = 18 gives 18, 16 and 13.
     */
    private void setTextSizes(int t) {
        dayText.setTextSize(SamaUtils.dpToPx(page.getApplicationContext(), (t - 2)));
        monthText.setTextSize(SamaUtils.dpToPx(page.getApplicationContext(), (t - 2)));
        yearText.setTextSize(SamaUtils.dpToPx(page.getApplicationContext(), (t - 2)));
        weekText.setTextSize(SamaUtils.dpToPx(page.getApplicationContext(), (t - 2)));
        titleText.setTextSize(SamaUtils.dpToPx(page.getApplicationContext(), t));
        dateText.setTextSize(SamaUtils.dpToPx(page.getApplicationContext(), (t - 5)));
        lunarText.setTextSize(SamaUtils.dpToPx(page.getApplicationContext(), (t - 5)));
    }

    private static int getShortSide() {
        int h = AppViewer.getScreenHeight();
        int w = AppViewer.getScreenWidth();
        return w <= h ? w : h;
    }

    /**
     * Scrolls by a full screen height at once (ScrollView keeps the position within its content),
     * then posts a new ScrollRunnable after delay milliseconds. During initPage it can post twice:
     * 10 ms through loadCards and 1000 ms at the end.
     */
    private void autoScroll(int delay) {
        final ScrollView sv = (ScrollView) page.findViewById(ViewIds.serviceScroll);
        screenHeight = AppViewer.getScreenHeight();

        scrollTask = new ScrollRunnable(this, sv);
        sv.scrollBy(0, screenHeight);
        sv.postInvalidate();
        sv.postDelayed(scrollTask, delay);
    }

    /**
     * Sets the content view, backgrounds and date texts. It then builds the thumbnails and cards
     * and fits the text, in an order fitLayout depends on.
     */
    public final void initPage(FirstPage page) {
        appState = AppContext.getInstance();
        this.page = page;
        this.page.setContentView(LayoutIds.advanceMenuPage);

        RelativeLayout activityLayout = (RelativeLayout) this.page.findViewById(ViewIds.activityLayout);
        activityLayout.setBackgroundResource(DrawableIds.pageBackground);

        LinearLayout topBar = (LinearLayout) this.page.findViewById(ViewIds.topBar);
        topBar.setBackgroundResource(DrawableIds.topBarBackground);

        // The top bar height is 90/960 of the longer screen side; 1280 gives 120 pixels.
        int acH = AppViewer.getScreenHeight() > AppViewer.getScreenWidth()
                ? AppViewer.getScreenHeight() : AppViewer.getScreenWidth();
        int mainBarHeight = acH * 90 / 960;

        ViewGroup.LayoutParams params = topBar.getLayoutParams();
        ((RelativeLayout.LayoutParams) params).height = mainBarHeight;

        LinearLayout dateLayout = (LinearLayout) this.page.findViewById(ViewIds.dateLayout);
        dateLayout.setBackgroundResource(DrawableIds.dateBackground);

        ImageView upWFace = (ImageView) this.page.findViewById(ViewIds.upperFace);
        upWFace.setBackgroundResource(DrawableIds.upperFace);
        ImageView downWFace = (ImageView) this.page.findViewById(ViewIds.lowerFace);
        downWFace.setBackgroundResource(DrawableIds.lowerFace);
        ImageView upCornerLeft = (ImageView) this.page.findViewById(ViewIds.upperCornerLeft);
        upCornerLeft.setBackgroundResource(DrawableIds.upperCornerLeft);
        ImageView upCornerRight = (ImageView) this.page.findViewById(ViewIds.upperCornerRight);
        upCornerRight.setBackgroundResource(DrawableIds.upperCornerRight);
        ImageView downCornerLeft = (ImageView) this.page.findViewById(ViewIds.lowerCornerLeft);
        downCornerLeft.setBackgroundResource(DrawableIds.lowerCornerLeft);
        ImageView downCornerRight = (ImageView) this.page.findViewById(ViewIds.lowerCornerRight);
        downCornerRight.setBackgroundResource(DrawableIds.lowerCornerRight);

        today = CalendarDayUtils.today();
        lunarDate = CalendarConverter.convert(today);
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1.
        currentDate = new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)
                + 1, cal.get(Calendar.DAY_OF_MONTH));
        dayText = (TextView) this.page.findViewById(ViewIds.dayText);
        monthText = (TextView) this.page.findViewById(ViewIds.monthText);
        yearText = (TextView) this.page.findViewById(ViewIds.yearText);
        weekText = (TextView) this.page.findViewById(ViewIds.weekText);

        dayText.setTypeface(FontCache.getYekanBoldFont(this.page));
        yearText.setTypeface(FontCache.getYekanBoldFont(this.page));
        monthText.setTypeface(FontCache.getYekanBoldFont(this.page));
        weekText.setTypeface(FontCache.getYekanBoldFont(this.page));

        // Day, month, year and weekday come from CalendarHelper's parts of today.
        dayText.setText(CalendarHelper.getInstance().getParts(today).day.toString());
        monthText.setText(CalendarHelper.getInstance().getParts(today).month.toString());
        yearText.setText(CalendarHelper.getInstance().getParts(today).year.toString());
        weekText.setText(CalendarHelper.getInstance().getParts(today).weekDay.toString());

        dayText.setTextColor(appState.session.textColor);
        monthText.setTextColor(appState.session.textColor);
        yearText.setTextColor(appState.session.textColor);
        weekText.setTextColor(appState.session.textColor);

        titleText = (TextView) this.page.findViewById(ViewIds.titleText);
        dateText = (TextView) this.page.findViewById(ViewIds.dateText);
        lunarText = (TextView) this.page.findViewById(ViewIds.lunarText);

        titleText.setTypeface(FontCache.getAmirFont(this.page));
        dateText.setTypeface(FontCache.getSzarBoldFont(this.page));

        titleText.setText(today.toString());
        titleText.setTextColor(appState.session.titleColor);

        if (dateText != null) {
            // dateText shows the converted date as day, month name and year.
            StringBuilder d = new StringBuilder();
            d.append(lunarDate.getDay()).append(" ");
            // The month string is parsed and shifted to a zero-based array index; month "3"
            // selects entry 2.
            d.append(CalendarNames.lunarMonthNames[Integer.parseInt(lunarDate.getMonth()) - 1]).append(" ");
            d.append(lunarDate.getYear().toString());
            dateText.setText(d.toString());
        }
        dateText.setTextColor(appState.session.dateColor);

        StringBuilder s = new StringBuilder();
        // lunarText gets the java.util.Calendar date, with the day passed through
        // SamaUtils.toPersianDigits and the month named from monthNames.
        s.append(SamaUtils.toPersianDigits(currentDate.getDay())).append(" ");
        s.append(CalendarNames.monthNames[Integer.parseInt(currentDate.getMonth()) - 1]).append(" ");
        s.append(currentDate.getYear().toString());

        lunarText.setTextColor(appState.session.textColor);
        lunarText.setText(s.toString());

        // loadThumbnails comes first so itemWidth and bottomMargin are set before fitLayout. The
        // sizes are applied before fitLayout measures the texts.
        loadThumbnails();
        // 22 stays on screens whose short side exceeds 720 pixels; otherwise it starts at 18.
        textSize = getShortSide() > 720 ? textSize : textSize - 4;
        setTextSizes(textSize);
        fitLayout();
        autoScroll(1000);
    }

}
