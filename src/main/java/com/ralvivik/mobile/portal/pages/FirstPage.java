/*
 * Home page activity of the portal. onCreate first sets process-wide framework statics through
 * registerPortlet and configureApp: the asset manager, the AppViewer screen size, AppConfig and
 * Workflow.sharedContext. It then loads the calendar service and lets initContentView pick a
 * layout from session.menuType. Menu types 4 to 7 hand the whole page to an advanced menu class
 * and return early. Every other type sets fullscreen, computes today's three dates and, unless the
 * type is 0, fills the date and time views in bindDateViews. Menu positions map to entry ids in
 * openMenuItem, and openCategory turns an id into the update menu, the exit dialog or a
 * ServicesListPage.
 */
package com.ralvivik.mobile.portal.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.AnimationIds;
import com.ralvivik.mobile.portal.DrawableIds;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.engine.PortalEngine;
import com.ralvivik.mobile.portal.engine.SignalRouter;
import com.ralvivik.mobile.portal.handlers.MenuEntry;
import com.ralvivik.mobile.portal.adapters.ImageGridAdapter;
import com.ralvivik.mobile.portal.fonts.FontCache;
import com.ralvivik.mobile.portal.pages.advanceMenu.AdvanceMenuLayout;
import com.ralvivik.mobile.portal.pages.advanceMenu.AdvanceMenuListPage;
import com.ralvivik.mobile.portal.pages.advanceMenu.AdvanceMenuPage;
import com.ralvivik.mobile.portal.pages.advanceMenu.CycleMenu;
import com.ralvivik.mobile.portal.services.ContentItem;
import com.ralvivik.mobile.portal.services.ServicesListPage;
import com.ralvivik.mobile.portal.update.NewOrUpdatedServicesPage;
import com.ralvivik.mobile.portal.update.UpdateMenuPage;
import com.ralvivik.mobile.portal.utils.calendar.CalendarConverter;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDate;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDayUtils;
import com.ralvivik.mobile.portal.utils.calendar.CalendarHelper;
import com.ralvivik.mobile.portal.utils.calendar.CalendarNames;
import com.ralvivik.mobile.portal.utils.adapters.MenuItemAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import exir.data.core.DataSetup;
import exir.util.Logger;
import exir.workflow.Workflow;
import exir.webserviceManager.ResponseListener;
import exir.webserviceManager.HttpRequestTask;
import sama.framework.app.AppConfig;
import sama.framework.app.AppConstants;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.assets.BitmapLoader;
import sama.framework.assets.GradientBackground;
import sama.framework.text.PageFactory;
import sama.framework.display.SamaUtils;
import sync.SyncState;

public class FirstPage extends Portlet implements ResponseListener {
    /**
     * Assigned only in bindDateViews, so they stay null for menu type 0 and for the advanced menu
     * types; updateDateText checks dateText for that reason.
     */
    private TextView titleText, dateText, hijriDateText, dayNameText,
            dateNumberText, monthNameText, yearText;
    /**
     * currentDate is today from CalendarDayUtils, dateInfo is its CalendarConverter form and
     * gregorianDate is built from java.util.Calendar with a 1-based month; initContentView sets
     * all three only on its non-early path.
     */
    private CalendarDate currentDate, dateInfo, gregorianDate;
    private AppContext appConfig;
    /**
     * Static, so it keeps pointing at the most recent page after that page is gone; onCreate sets
     * it, getInstance fills it lazily and createExitDialog uses it as the dialog's context.
     */
    static Portlet activeInstance;
    /**
     * Set by the constructor and never reset here, so it only tells whether any FirstPage was ever
     * constructed in this process.
     */
    public static boolean isCreated = false;
    private ListView menuList;

    public FirstPage() {

        isCreated = true;


    }

    /**
     * Sizes the view so its width is x times the shorter screen side, keeping the aspect ratio of
     * its background bitmap. The background must be a BitmapDrawable and the view must already
     * have layout params. For example, with a shorter side of 1080, x = 0.6 and a 300x150 bitmap,
     * scale is 648/300 = 2.16, giving 648x324.
     */
    private static void scaleImageView(float x, ImageView view) {
        Drawable d = view.getBackground();
        BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
        int intrinsicWidth = bitmapDrawable.getBitmap().getWidth();
        float scale = (((float) getMinScreenDimension()) * x) / ((float) intrinsicWidth);
        view.getLayoutParams().width = (int) (((float) bitmapDrawable.getBitmap().getWidth()) * scale);
        view.getLayoutParams().height = (int) (((float) bitmapDrawable.getBitmap().getHeight()) * scale);

    }

    /**
     * Sets up the framework without an activity. configureApp then gets no window manager and no
     * activity, so the screen size and orientation are left alone and AppViewer.mainActivity
     * becomes null.
     */
    public static void initialize(Context context, AppContext shVasigheh) {

        AppViewer.appContext = context;

        BitmapLoader.assets = context.getAssets();

        configureApp(null, shVasigheh, null);
    }

    /**
     * Each call replaces the AppViewer and AppConfig singletons. When an activity is passed,
     * shVasigheh must not be null, because its screenWidth is read to choose the orientation.
     */
    public static void configureApp(WindowManager windowManager,
                                    AppContext shVasigheh, Activity context) {

        if (context != null) {
            BitmapLoader.assets = context.getAssets();
        }

        AppViewer.setInstance(new AppViewer());

        // Screen size is recorded only when a window manager is given; getMinScreenDimension reads
        // these values later.
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            int iScreenWidth = display.getWidth();
            int iScreenHeight = display.getHeight();
            AppViewer.setWidth(iScreenWidth);
            AppViewer.setHeight(iScreenHeight);
        }
        AppConstants.counter = 2;


        if (context != null) {

            // A screenWidth of 1 lets the orientation follow the device; any other value locks the
            // activity to portrait.
            if (shVasigheh.screenWidth == 1) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppViewer.mainActivity = context;

        AppConfig.instance = new AppConfig();
        AppConfig.appViewer = AppViewer.getInstance();
        AppConfig.initialized = true;

        PageFactory.init(0);

        // Toast colors are copied into the Portlet statics. counter == 1 selects PortalEngine as
        // the shared workflow context, and any other value selects SignalRouter.
        if (shVasigheh != null) {
            toastBackgroundColor = shVasigheh.theme.toastBackgroundColor;
            toastTextColor = shVasigheh.theme.toastTextColor;
            if (shVasigheh.counter == 1)
                Workflow.sharedContext = PortalEngine.getInstance();
            else
                Workflow.sharedContext = SignalRouter.getInstance();
        }
    }

    /**
     * Maps a menu position to its MenuEntry id, so position 0 opens MenuEntry.idAt(0).
     */
    void openMenuItem(int index) {
        openCategory(MenuEntry.idAt(index));
    }

    /**
     * runOnUiThread lets onResult and other callers off the UI thread update the title through
     * TitleUpdater.
     */
    private void updateMessage(final String message) {
        runOnUiThread(new TitleUpdater(this, message));
    }

    /**
     * Runs only while DatabaseHelper.databaseDir is null. The portlet passed first becomes
     * DefaultApp's portlet and context, and later calls change nothing once the directory is set.
     */
    public static void registerPortlet(Portlet DefaultActivity) {

        if (DatabaseHelper.databaseDir == null) {
            DefaultApp.portlet = DefaultActivity;
            DefaultApp.appContext = DefaultActivity;
            DefaultActivity.initGlobals();

            DatabaseHelper.initialize(DefaultActivity);

        }
    }


    /**
     * Returns the page onCreate stored, or constructs a bare FirstPage when none exists yet.
     */
    public static FirstPage getInstance() {
        if (activeInstance == null)
            activeInstance = new FirstPage();
        return (FirstPage) activeInstance;
    }

    /**
     * Does nothing when appId is 0 or negative. DataSetup.prepare runs before the store is
     * queried, and the service is shown only if it exists and its type is positive. Logging is
     * switched off just around show.
     */
    private void loadCalendar() {
        Logger.log("--------------loadCalendar");
        //loading Calendar info
        if (appConfig.appId > 0) {
            DataSetup.prepare();
            PortalDataStore dataStore = new PortalDataStore();
            ContentItem calendar = dataStore.getService(appConfig.appId);
            AppContext.loggingEnabled = false;
            if (calendar != null && calendar.type > 0)
                calendar.show();
            AppContext.loggingEnabled = true;
        }
    }

    /**
     * Adds one ImageView per menu entry, in menu order, then the update and exit entries, so child
     * index i matches MenuEntry.idAt(i). bindDateViews relies on that when it attaches click
     * listeners.
     */
    private void populateMenuImages() {

        LinearLayout imageLayout = (LinearLayout) findViewById(ViewIds.menuContainer);
        imageLayout.removeAllViews();

        Bitmap bmp;
        byte[] bytes;
        // The loop runs count + 2 times, so MenuEntry.itemAt must also answer for the update entry
        // at index count and the exit entry at count + 1.
        int count = appConfig.groups.size();
        for (int i = 0; i < count + 2; i++) {

            MenuEntry menuEntry = MenuEntry.itemAt(i);
            bytes = menuEntry.icon;
            // With 3 groups, indexes 0 to 2 use "i" plus the entry id, index 3 uses "iu" and index
            // 4 uses "ie".
            String imageName = i < count ? "i" + menuEntry.id : i == count ? "iu" : "ie";

            ImageView imageView = new ImageView(this);

            try {

                // Icon bytes stored on the entry win; otherwise the asset mba/i<id>.png is used
                // (mba/iu.png and mba/ie.png for the update and exit entries).
                if (bytes == null) {
                    imageName = "mba/" + imageName + ".png";
                    InputStream ims = getAssets().open(imageName);
                    try {
                        // load image as Bitmap
                        bmp = BitmapFactory.decodeStream(ims);
                    } finally {
                        ims.close();
                    }
                } else {
                    bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (IOException e) {
                e.printStackTrace();
                bmp = null;
            }

            if (bmp != null) {

                Drawable dr = new BitmapDrawable(bmp);
                imageView.setImageDrawable(dr);

                LinearLayout.LayoutParams LP_cartItem = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Each icon's width becomes 22.5% of the shorter screen side. For example, a
                // shorter side of 720 and a 96x96 icon give scale 162/96 = 1.6875 and a 162x162
                // view.
                float scale = (float) (getMinScreenDimension() * 0.225) / bmp
                        .getWidth();

                int width = (int) (bmp.getWidth() * scale);
                int height = (int) (bmp.getHeight() * scale);


                LP_cartItem.width = width;

                LP_cartItem.height = height;

                imageView.setLayoutParams(LP_cartItem);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(5, 5, 5, 5);
            }


            // Added even without a bitmap, so child i always stands for MenuEntry.idAt(i).
            imageLayout.addView(imageView);
        }
        // On screens whose shorter side is at least 720 px, the header, loading and four small
        // icons are rescaled. These ids must exist in the layout, or findViewById gives null and
        // scaleImageView throws.
        if (getMinScreenDimension() >= 720) {
            ImageView imageViewI = (ImageView) findViewById(ViewIds.headerImage);
            scaleImageView(0.6f, imageViewI);

            ImageView imageViewD = (ImageView) findViewById(ViewIds.loadingImage);
            scaleImageView(0.3f, imageViewD);

            ImageView imageViewZ = (ImageView) findViewById(ViewIds.smallIcon1);
            scaleImageView(0.04f, imageViewZ);

            ImageView imageViewY = (ImageView) findViewById(ViewIds.smallIcon2);
            scaleImageView(0.04f, imageViewY);

            ImageView imageViewA = (ImageView) findViewById(ViewIds.smallIcon3);
            scaleImageView(0.04f, imageViewA);

            ImageView imageViewB = (ImageView) findViewById(ViewIds.smallIcon4);
            scaleImageView(0.04f, imageViewB);
        }

    }

    /**
     * Returns the smaller of the recorded height and width, e.g. 1080 for a 1080x1920 screen. It
     * is only meaningful after configureApp has stored the size.
     */
    private static int getMinScreenDimension() {
        int h = AppViewer.getHeight();
        int w = AppViewer.getScreenWidth();
        return h > w ? w : h;
    }


    /**
     * Needs currentDate, dateInfo and gregorianDate already set by initContentView. A non-empty
     * lastUrl starts an HTTP request whose answer comes back through onResult; otherwise a stored
     * pendingSignal is shown at once.
     */
    private void bindDateViews() {
        if (appConfig.lastUrl.length() > 0) {
            new HttpRequestTask(
                    appConfig.lastUrl, "", this,
                    1, "", false, null).start();
        } else if (appConfig.pendingSignal.length() > 0) {
            updateMessage(appConfig.pendingSignal);
        }

        dayNameText = (TextView) findViewById(ViewIds.dayNameText);
        dateNumberText = (TextView) findViewById(ViewIds.dateNumberText);
        monthNameText = (TextView) findViewById(ViewIds.monthNameText);
        yearText = (TextView) findViewById(ViewIds.yearText);

        //setting text size
        dayNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        dateNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        monthNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        yearText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        //setting typeface
        dayNameText.setTypeface(FontCache.getYekanBoldFont(this));
        monthNameText.setTypeface(FontCache.getYekanBoldFont(this));
        dateNumberText.setTypeface(FontCache.getYekanBoldFont(this));
        yearText.setTypeface(FontCache.getYekanBoldFont(this));


        //seting texts
        dayNameText.setText(CalendarHelper.getInstance().getTimes(this.currentDate).fajr.toString());


        dateNumberText.setText(CalendarHelper.getInstance().getTimes(this.currentDate).sunrise.toString());


        monthNameText.setText(CalendarHelper.getInstance().getTimes(this.currentDate).dhuhr
                .toString());


        yearText.setText(CalendarHelper.getInstance().getTimes(this.currentDate).maghrib.toString());


        //setting text color
        dayNameText.setTextColor(appConfig.session.textColor);
        dateNumberText.setTextColor(appConfig.session.textColor);
        monthNameText.setTextColor(appConfig.session.textColor);
        yearText.setTextColor(appConfig.session.textColor);

        titleText = (TextView) findViewById(ViewIds.titleText);
        dateText = (TextView) findViewById(ViewIds.dateText);
        hijriDateText = (TextView) findViewById(ViewIds.hijriDateText);

        // setting typeface
        titleText.setTypeface(FontCache.getAmirFont(this));
        dateText.setTypeface(FontCache.getSzarBoldFont(this));

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        hijriDateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        titleText.setText(this.currentDate.toString());

        titleText.setTextColor(appConfig.session.titleColor);
        // Must follow the dateText assignment above, since updateDateText does nothing while
        // dateText is null.
        updateDateText();
        dateText.setTextColor(appConfig.session.dateColor);


        // gregorianDate holds a 1-based month, so month "3" selects gregorianMonths[2]; the result
        // is shown in hijriDateText.
        String strgregorian = SamaUtils.parseInt(gregorianDate.getDay()) + " "
                + CalendarNames.gregorianMonths[Integer.parseInt(gregorianDate.getMonth()) - 1]
                + " " + gregorianDate.getYear().toString();
        hijriDateText.setTextColor(appConfig.session.textColor);

        hijriDateText.setText(strgregorian);
        // Attaches each click listener with its child index, which relies on the order
        // populateMenuImages used to add the icons.
        final ViewGroup gview = (ViewGroup) findViewById(ViewIds.menuContainer);
        if (gview != null) {
            for (int i = 0; i < gview.getChildCount(); ++i) {
                ImageView extChild = (ImageView) gview.getChildAt(i);
                extChild.setOnClickListener(new MenuClickListener(this, i));
            }
        }

    }

    /**
     * Builds day, month name and year from dateInfo, with month "1" selecting hijriMonths[0].
     */
    private void updateDateText() {
        if (dateText != null) {
            String strShamsi = dateInfo.getDay()
                    + " "
                    + CalendarNames.hijriMonths[Integer.parseInt(dateInfo
                    .getMonth()) - 1]
                    + " " + dateInfo.getYear().toString();
            dateText.setText(strShamsi);
        }
    }

    /**
     * The two reserved ids open the update menu or the exit dialog. Any other id is treated as a
     * category and passed to ServicesListPage as the "categoryId" extra, with the page animations.
     */
    public final void openCategory(int entityId) {
        if (entityId == MenuEntry.defaultId) {
            openUpdateMenu();
        } else if (entityId == MenuEntry.exitId) {
            this.onCreateDialog(0).show();
        } else {
            Intent intent = new Intent(this, ServicesListPage.class);
            intent.putExtra("categoryId", entityId);
            startActivity(intent);

            overridePendingTransition(AnimationIds.pageEnter,
                    AnimationIds.pageExit);
        }
    }

    /**
     * tag and em are ignored. A non-null sm replaces pendingSignal and is saved with
     * AppContext.save. Whatever pendingSignal then holds, possibly from an earlier run, is shown.
     */
    @Override
    public final void onResult(Object tag, StringBuffer sm, StringBuffer em) {
        AppContext shVasigheh = AppContext.getInstance();
        if (sm != null) {
            shVasigheh.pendingSignal = sm.toString();
            AppContext.save(shVasigheh);
        }
        this.updateMessage(shVasigheh.pendingSignal);
    }

    /**
     * Returns true when an advanced menu class took over the page, and false otherwise. It is
     * called from onCreate and again by refreshServices, so every call inflates a fresh layout.
     */
    public final boolean initContentView() {
        // the menu type decides which layout the first page uses
        if (appConfig.session.menuType == 0) {
            setContentView(LayoutIds.firstPageType0);
            this.menuList = (ListView) findViewById(ViewIds.menuList);
            menuList.setAdapter(new MenuItemAdapter(
                    this));
            menuList.setSelector(DrawableIds.listSelector);
            menuList.setOnItemClickListener(new ListItemClickListener(this));
        } else if (appConfig.session.menuType == 3) {
            setContentView(LayoutIds.firstPageType3);
            populateMenuImages();
        } else if (appConfig.session.menuType == 2) {
            setContentView(LayoutIds.firstPageType2);
            populateMenuImages();
        } else if (appConfig.session.menuType == 1) {
            setContentView(LayoutIds.firstPageType1);

            // Without the header frame, the caption is right-aligned just below titleBar and the
            // menu grid fills the height below titleBar.
            if (!appConfig.session.showHeader) {
                RelativeLayout frame = (RelativeLayout) findViewById(ViewIds.headerFrame);
                frame.setVisibility(View.GONE);

                RelativeLayout.LayoutParams p1;
                p1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                p1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                p1.addRule(RelativeLayout.BELOW, ViewIds.titleBar);

                TextView tView = (TextView) findViewById(ViewIds.captionText);
                tView.setLayoutParams(p1);

                p1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                p1.addRule(RelativeLayout.BELOW, ViewIds.titleBar);
                GridView gview = (GridView) findViewById(ViewIds.menuContainer);
                gview.setLayoutParams(p1);
            }
            // Same large-screen rescaling as populateMenuImages, done here because type 1 does not
            // call it.
            if (getMinScreenDimension() >= 720) {
                ImageView imageViewI = (ImageView) findViewById(ViewIds.headerImage);
                scaleImageView(0.6f, imageViewI);

                ImageView imageViewD = (ImageView) findViewById(ViewIds.loadingImage);
                scaleImageView(0.3f, imageViewD);

                ImageView imageViewZ = (ImageView) findViewById(ViewIds.smallIcon1);
                scaleImageView(0.04f, imageViewZ);

                ImageView imageViewY = (ImageView) findViewById(ViewIds.smallIcon2);
                scaleImageView(0.04f, imageViewY);

                ImageView imageViewA = (ImageView) findViewById(ViewIds.smallIcon3);
                scaleImageView(0.04f, imageViewA);

                ImageView imageViewB = (ImageView) findViewById(ViewIds.smallIcon4);
                scaleImageView(0.04f, imageViewB);
            }


            GridView gview = (GridView) findViewById(ViewIds.menuContainer);
            // The selector is a gradient running edge color, center color, edge color at full
            // opacity.
            Drawable style = new GradientBackground(new int[]{appConfig.theme.selectorEdgeColor, appConfig.theme.selectorCenterColor, appConfig.theme.selectorEdgeColor}, 0).withOpacity(1);
            gview.setSelector(style);
            ImageGridAdapter adapter = new ImageGridAdapter(this,
                    appConfig.session.columnCount);

            gview.setOnItemClickListener(new GridItemClickListener(this));

            final Resources res = getResources();
            // The bottomBar drawable's height becomes the grid's bottom margin, so the grid ends
            // that far above the bottom.
            Bitmap bg = BitmapFactory.decodeResource(res,
                    DrawableIds.bottomBar);
            RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) gview
                    .getLayoutParams();
            p1.bottomMargin = bg.getHeight();
            // This is the portrait column count; onConfigurationChanged doubles it in landscape.
            gview.setNumColumns(appConfig.session.columnCount);
            gview.setAdapter(adapter);

        } else if (appConfig.session.menuType == 7) {
            // Types 7, 4, 6 and 5 return before the date fields are set, so bindDateViews and
            // updateDateText never run for them. Type 5 alone does not set fullscreen.
            AdvanceMenuListPage mobile = new AdvanceMenuListPage();
            mobile.initPage(this);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return true;
        } else if (appConfig.session.menuType == 4) {
            AdvanceMenuPage advanceMenu = new AdvanceMenuPage();
            advanceMenu.initPage(this);

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return true;
        } else if (appConfig.session.menuType == 6) {
            CycleMenu cycleMenu = new CycleMenu();
            cycleMenu.setupPage(this);

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return true;
        } else if (appConfig.session.menuType == 5) {
            AdvanceMenuLayout cycleMenu = new AdvanceMenuLayout();
            cycleMenu.setupPage(this);
            return true;
        }
        // Reached by types 0 to 3 and by any value not listed above; an unlisted type never calls
        // setContentView.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // A null configuration applies the orientation rules to the fresh layout without calling
        // super.
        onConfigurationChanged(null);

        currentDate = CalendarDayUtils.today();
        dateInfo = CalendarConverter.convert(currentDate);

        // Calendar.MONTH is 0-based, hence the + 1.
        Calendar calendar = Calendar.getInstance();
        gregorianDate = new CalendarDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));

        // Type 0 skips bindDateViews, so its list layout gets no date views, no URL request and no
        // pending signal.
        if (appConfig.session.menuType != 0) {
            bindDateViews();
        }
        return false;
    }

    /**
     * Rebuilds the home menu from the settings' groups, after the update menu replaced them.
     */
    public final void refreshServices() {
        // Calls initContentView again, which also resets the dates to today and, for types other
        // than 0, sends the URL request again.
        initContentView();
    }

    public final void openUpdateMenu() {
        startActivity(new Intent(this, UpdateMenuPage.class));
        overridePendingTransition(AnimationIds.pageEnter, AnimationIds.pageExit);
    }

    /**
     * The dialog's context is activeInstance, not this. Its positive button uses ExitClickListener
     * and its negative button NoOpDialogListener.
     */
    public final AlertDialog createExitDialog() {
        return new AlertDialog.Builder(activeInstance)
                .setTitle(
                        " \u0628\u0631\u0627\u06cc \u062e\u0631\u0648\u062c \u0627\u0632 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u061f")
                .setPositiveButton("\u0628\u0644\u0647", new ExitClickListener(this))
                .setNegativeButton("\u062e\u06cc\u0631", new NoOpDialogListener(this))
                .create();
    }

    /**
     * Reloads the calendar service and converts the existing currentDate again without reading
     * today's date anew. The text changes only if bindDateViews already ran.
     */
    public final void refreshCalendar() {
        loadCalendar();
        dateInfo = CalendarConverter.convert(currentDate);
        updateDateText();
    }

    /**
     * Back shows the exit dialog instead of closing. If building or showing the dialog throws, the
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {
        try {
            AlertDialog aldialog = createExitDialog();
            aldialog.show();
        } catch (Exception ex) {
            super.onBackPressed();
        }
    }

    /**
     * Also called with null from initContentView. In landscape, loadingImage is hidden and a type
     * 1 grid gets twice columnCount, e.g. 3 becomes 6. Nothing changes when the layout has no
     * loadingImage.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (newConfig != null) {
            super.onConfigurationChanged(newConfig);
        }

        ImageView imageViewLoading = (ImageView) findViewById(ViewIds.loadingImage);
        int orientation = this.getResources().getConfiguration().orientation;

        if (imageViewLoading != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                imageViewLoading.setVisibility(View.INVISIBLE);

                if (appConfig.session.menuType == 1) {
                    GridView gview = (GridView) findViewById(ViewIds.menuContainer);
                    gview.setNumColumns(appConfig.session.columnCount * 2);
                }
            } else {
                imageViewLoading.setVisibility(View.VISIBLE);

                if (appConfig.session.menuType == 1) {
                    GridView gview = (GridView) findViewById(ViewIds.menuContainer);
                    gview.setNumColumns(appConfig.session.columnCount);
                }
            }


        }
    }

    /**
     * Statics, registration, configureApp and loadCalendar all run before super.onCreate.
     * requestWindowFeature has to come before initContentView sets any content view. When the
     * settings are loaded and sync is on, a NewOrUpdatedServicesPage load starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        activeInstance = this;
        BitmapLoader.assets = getAssets();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        registerPortlet(this);

        appConfig = AppContext.getInstance();

        configureApp(getWindowManager(), appConfig, this);
        loadCalendar();

        if (appConfig.loaded && SyncState.isEnabled()) {
            new NewOrUpdatedServicesPage().startLoad(1);
        }
        super.onCreate(savedInstanceState);
        initContentView();

        // Creates the first-page marker file if it is missing; a failure is only printed.
        File firstPageFile = SamaUtils.getFirstPageFile(this);

        if (!firstPageFile.exists()) {
            try {
                firstPageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every dialog id gives the exit dialog; openCategory asks for id 0.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return createExitDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
