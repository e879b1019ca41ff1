/*
 * Builds a page with a strip of menu icons and, below it, a list of service rows for one place.
 * initPage inflates the layout and adds one icon per group plus two trailing entries. It marks the
 * first entry with a selection marker and then calls loadItems with that entry's id. loadItems
 * rebuilds the service list. A place with exactly one service opens it at once; otherwise each
 * service becomes a right-aligned row of title and icon that slides in with a staggered delay. All
 * sizes derive from the shorter screen side, and page must be set by initPage before loadItems
 * runs.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivik.mobile.portal.AnimationIds;
import com.ralvivik.mobile.portal.DrawableIds;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.handlers.MenuEntry;
import com.ralvivik.mobile.portal.pages.FirstPage;
import com.ralvivik.mobile.portal.services.ContentItem;

import bitmap.drawable.SafeBitmapDrawable;

import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.assets.BitmapLoader;

public final class AdvanceMenuListPage {

    /**
     * Host page, set by initPage; every created view uses it as its context, and all findViewById
     * lookups go through it.
     */
    FirstPage page;
    private AppContext appState;
    /**
     * Height of the most recently scaled menu icon. Each selection marker takes this height, so an
     * entry whose icon fails to load reuses the previous entry's height, or zero before any icon
     * has loaded.
     */
    private int imageHeight;
    /**
     * Row width in pixels. It is reset to zero at the start of each multi-item load and then
     * computed once, on the first row.
     */
    private int listWidth;
    private Runnable scrollTask = null;
    private int textSize = 22;

    /**
     * Selection marker of the first menu entry, the only one made visible when the page opens.
     */
    protected ImageView firstItemView;

    /**
     * Smaller of the two screen dimensions, so sizes derived from it are the same in portrait and
     * landscape; a 1280x720 screen gives 720 either way.
     */
    private static int getShortSide() {
        int h = AppViewer.getScreenHeight();
        int w = AppViewer.getScreenWidth();
        return w <= h ? w : h;
    }

    /**
     * Replaces the rows in the service list with those of the given place. Each row and its parts
     * get a listener holding this page, and the service id as their tag.
     */
    void loadItems(int placeId) {
        PortalDataStore ds = new PortalDataStore();
        Vector services = ds.loadServicesByPlace(placeId);

        LinearLayout serviceList = (LinearLayout) page.findViewById(ViewIds.serviceList);
        // Old rows are removed first, so choosing another place does not stack a second list under
        // the first.
        serviceList.removeAllViewsInLayout();

        int size = services.size();

        ContentItem item;
        // A single service is opened directly and no rows are built. With zero services the loop
        // below does not run and the list stays empty.
        if (size == 1) {
            item = (ContentItem) services.elementAt(0);
            item.show();
        } else {
            listWidth = 0;

            for (int i = 0; i < size; i++) {

                LinearLayout holder = new LinearLayout(page);
                LinearLayout.LayoutParams holderParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.setOrientation(LinearLayout.VERTICAL);

                holder.setGravity(Gravity.RIGHT);

                holder.setLayoutParams(holderParams);

                LinearLayout view = new LinearLayout(page);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                view.setOrientation(LinearLayout.HORIZONTAL);

                // With a short side of 720, listWidth becomes 576; the row height is 576*75/459 =
                // 94 by integer division, and the bottom margin is 23.
                if (listWidth == 0)
                    listWidth = (int) ((float) getShortSide() * 0.8);

                params.width = listWidth;
                params.height = listWidth * 75 / 459;

                params.bottomMargin = (int) (params.height * 0.25);

                view.setLayoutParams(params);

                item = (ContentItem) services.get(i);
                SafeBitmapDrawable bmpDrw = item.getIcon();
                // A service without an icon still gets its empty holder added below, but no row
                // inside it.
                if (bmpDrw != null) {
                    // One listener is shared by the title, the icon and the row, so a tap anywhere
                    // on the row reaches the same handler, which reads the service id from the
                    // tag.
                    SubMenuClickListener clickListener = new SubMenuClickListener(this);

                    ImageView thumbnail = new ImageView(page);
                    LinearLayout.LayoutParams parameter =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                    Bitmap bitmap = bmpDrw.getBitmap();

                    thumbnail.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    thumbnail.setLayoutParams(parameter);

                    // The icon takes listWidth/4.6 of the row and keeps its aspect ratio: 576
                    // gives width 125, so a 200x100 bitmap becomes 125x62 with a right margin of
                    // 25.
                    parameter.width = (int) ((float) listWidth / 4.6);
                    parameter.height = parameter.width * bitmap.getHeight() / bitmap.getWidth();

                    parameter.rightMargin = (int) (parameter.width * 0.2);

                    thumbnail.setLayoutParams(parameter);
                    thumbnail.setTag(item.serviceId);
                    thumbnail.setOnClickListener(clickListener);

                    TextView tv = new TextView(page);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tv.setText(item.title);
                    tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    tv.setTextColor(Color.BLACK);
                    tv.setOnClickListener(clickListener);
                    tv.setTag(item.serviceId);

                    // The title is added before the icon, so in the horizontal row the icon sits
                    // at the right end.
                    view.addView(tv);
                    view.addView(thumbnail);

                    view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    view.setOnClickListener(clickListener);
                    view.setTag(item.serviceId);

                    view.setBackgroundResource(DrawableIds.listItemBackground);

                    holder.addView(view);
                }
                serviceList.addView(holder);

                // items slide in one after another
                Animation right2left = AnimationUtils.loadAnimation(page, AnimationIds.rightToLeft);
                // Each row starts 63 ms after the one before; the third row (i = 2) waits 126 ms.
                right2left.setStartOffset(i * 63);
                right2left.setAnimationListener(new NoOpAnimationListener(this));

                view.startAnimation(right2left);
            }
        }
    }

    /**
     * Must run before loadItems: it stores the page and sets its content view. Then it builds the
     * menu strip and loads the first entry's services.
     */
    public final void initPage(FirstPage page) {
        appState = AppContext.getInstance();

        this.page = page;
        this.page.setContentView(LayoutIds.advanceMenuListPage);

        LinearLayout activityLayout = (LinearLayout) this.page.findViewById(ViewIds.activityLayout);
        activityLayout.setBackgroundResource(DrawableIds.listPageBackground);

        LinearLayout thumbNailLayout = (LinearLayout) page.findViewById(ViewIds.thumbnailLayout);
        thumbNailLayout.removeAllViews();

        // Holds the id of the first entry once the loop has passed it; -1 means no entry has been
        // seen yet.
        int fi = -1;
        // add main menu, then the update and exit entries
        int size = appState.groups.size();
        // Runs size + 2 times: one pass per group, then one each for the two trailing entries.
        for (int i = 0; i < size + 2; i++) {
            MenuEntry vals = MenuEntry.itemAt(i);
            // Group entries are named i<id>, index size is named iu and index size+1 is named ie;
            // with 3 groups, indices 0 to 2 give i<id>, 3 gives iu and 4 gives ie.
            String MENU_NAME = i < size ? new StringBuilder("i").append(
                    vals.id).toString() : i == size ? "iu" : "ie";
            int MENU_ID = vals.id;
            byte[] iconImageData = vals.icon;
            String label = vals.label;

            RelativeLayout menuLayout = new RelativeLayout(page);
            menuLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout view = new LinearLayout(page);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            view.setOrientation(LinearLayout.VERTICAL);
            view.setLayoutParams(params);
            view.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView iconView = new ImageView(page);
            iconView.setTag(MENU_ID);

            Bitmap iconBitmap;
            // Embedded icon bytes take precedence; without them the icon comes from the asset
            // mba/<name>.png, for example mba/iu.png for the first trailing entry.
            if (iconImageData == null)
                iconBitmap = BitmapLoader.loadBitmap("mba/" + MENU_NAME
                        + ".png", BitmapLoader.assets);
            else
                iconBitmap = BitmapFactory.decodeByteArray(iconImageData,
                        0, iconImageData.length);

            if (iconBitmap != null) {
                iconView.setImageDrawable(new BitmapDrawable(iconBitmap));

                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Icons are scaled to 22.5% of the short side, keeping their aspect ratio: with
                // 720 the target width is 162, so a 216x108 icon gets ratio 0.75 and becomes
                // 162x81.
                float ratio = (float) ((float) getShortSide() * 0.225) / iconBitmap.getWidth();
                lp.width = (int) (ratio * iconBitmap.getWidth());
                lp.height = (int) (ratio * iconBitmap.getHeight());

                imageHeight = lp.height;

                iconView.setLayoutParams(lp);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                iconView.setPadding(5, 5, 5, 5);
            }

            view.addView(iconView);

            TextView tv = new TextView(this.page);
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setText(label);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextColor(Color.BLACK);

            view.addView(tv);

            menuLayout.addView(view);

            // selection marker, shown only for the first menu at start
            ImageView si = new ImageView(page);
            // The marker's view id is the menu id, the same value the icon carries as its tag.
            si.setId(MENU_ID);
            si.setImageResource(DrawableIds.selectionMarker);
            si.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imageHeight));
            si.setVisibility(View.GONE);

            // The marker is shown while fi is still negative, which after the first pass stays
            // true only if the first entry's id is negative.
            if (fi < 0) {
                firstItemView = si;
                firstItemView.setVisibility(View.VISIBLE);
            }

            menuLayout.addView(si);

            iconView.setOnClickListener(new MenuSelectionListener(this));

            thumbNailLayout.addView(menuLayout);
            // Records the first entry's id and keeps it for the rest of the loop.
            fi = fi < 0 ? vals.id : fi;
        }

        loadItems(fi);
        // The base size of 22 stays on screens whose short side exceeds 720 pixels; otherwise it
        // drops to 18.
        textSize = getShortSide() > 720 ? textSize : textSize - 4;
    }
}
