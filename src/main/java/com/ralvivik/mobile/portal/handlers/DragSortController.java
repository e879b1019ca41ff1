/*
 * Builds popup menu pages for a portal screen from its menu items and installs touch, click and
 * list listeners across the screen's view tree. Static helpers that take the controller as their
 * first argument handle a page click, a page long click and the release after it; they look up the
 * "pageClick" or "pageLongClick" menu item and build a PopupPage through showPage or layoutPage.
 * Every page is shown through scheduleShow: a one-shot Timer waits 600 ms, ShowPageTimerTask hops
 * to the UI thread, and ShowPageTask shows the page and records it in pageMap by id. Item clicks
 * in a page reach showSubPage through SubPageSelectListenerA, which opens a child page or hands
 * the choice to the portlet. The state these steps share is activePage, touchPoint,
 * longClickFired, stopped and pageMap.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mobeta.android.dslv.DragSortListView;
import com.popup.PopupItem;
import com.popup.PopupPage;

import exir.util.Logger;
import exir.pageManager.ExirListviewPage;
import exir.pageManager.ExirMultiLanguageListPage;
import exir.style.Style;
import exir.style.StyleManager;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import sama.framework.app.AppViewer;
import sama.framework.app.MenuItem;
import sama.framework.app.Portlet;
import sama.framework.app.menu.OptionItem;
import sama.framework.display.Point;
import sama.framework.display.SamaUtils;
import sama.framework.assets.BitmapLoader;

public final class DragSortController {

    /**
     * The page this controller opened last; showPage and onPageLongClick dismiss it before
     * replacing it, and resetSelection dismisses it on a release that follows no long click.
     */
    PopupPage activePage;
    /**
     * Where showPage and onPageLongClick open a page that is not bottom-centred; it starts at (0,
     * 0) and is only read in this class.
     */
    public Point touchPoint = new Point(0, 0);
    protected Point anchor;
    /**
     * Maps a page id to the PopupPage last shown with that id; ShowPageTask reads it to skip an id
     * that is still showing, and writes it after each show.
     */
    Hashtable pageMap = new Hashtable();
    protected boolean locked;
    /**
     * When true, ShowPageTimerTask drops a scheduled page instead of showing it.
     */
    protected boolean stopped = false;
    /**
     * Supplies the portlet that owns every page and the menuHelper that the click handlers look
     * items up in.
     */
    final BaseScreen screen;
    /**
     * The anchor view for pages opened by showPage and for every sub page.
     */
    final ViewGroup container;
    /**
     * Set by onPageLongClick; resetSelection reads it to decide whether to dismiss, then clears
     * it.
     */
    boolean longClickFired;
    /** The list of the page, once attachListeners has met it. */
    ListView listView;
    /** Where the current touch is and where it went down (raw screen pixels). */
    Point currentPoint;
    Point downPoint;
    boolean longPressed;
    /** The touch has moved (or the list scrolled) since it went down. */
    boolean moved;
    /** A list row is being swiped. */
    boolean swiping;
    boolean animating;

    public DragSortController(BaseScreen baseScreen, ViewGroup viewGroup) {
        screen = baseScreen;
        container = viewGroup;
    }

    /**
     * Shows a page 600 ms later, off the calling thread. Each call makes its own Timer, and the
     * wrapper cancels it in a finally block after the single run, so the timer thread ends even if
     * the task throws. The two ints reach PopupPage.show unchanged as its second and third
     * arguments; callers pass a left and top position, or half the screen width and the full
     * screen height when the page is centred. The method is synchronized on the controller.
     */
    synchronized void scheduleShow(PopupPage page, View itemView, int mType, int mLeft, boolean animate, boolean centered) {
        final Timer timer = new Timer();
        final TimerTask task = new ShowPageTimerTask(this, page, animate, itemView, mType, mLeft, centered);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 600L);
    }

    /**
     * Handles a click on an item of a shown page. The clicked value is looked up with getItemById.
     * If that item has children, a sub page is built from them and opened 600 ms later, animated,
     * with its left edge at the parent's right edge. Its top is the parent's bottom edge, or 89%
     * of the screen height when the parent is bottom-docked: on a 1280 px screen that is 1280 * 89
     * / 100 = 1139. An item with no children, or no item at all, closes the parent page and goes
     * to the portlet as an OptionItem with an empty caption.
     */
    static void showSubPage(DragSortController controller, PopupPage parentPage, int selectedItemIndex) {
        MenuItem selectedMenuItem = controller.screen.menuHelper.getItemById(selectedItemIndex);
        if (selectedMenuItem != null && selectedMenuItem.children != null && selectedMenuItem.children.size()
                > 0) {
            PopupPage subPage = new PopupPage(controller.screen.portlet,
                    selectedMenuItem.isListType() ? 0 : 1);
            subPage.id = selectedMenuItem.id;
            subPage.bottomCenter = false;
            parentPage.addSubPage(subPage);
            // Children are styled against the full screen size, not the parent page's size.
            int screenWidth = AppViewer.getScreenWidth();
            int screenHeight = AppViewer.getScreenHeight();
            for (int pos = 0; pos < selectedMenuItem.children.size(); pos++) {
                MenuItem subMenuItem = (MenuItem) selectedMenuItem.children.elementAt(pos);
                View subPageItemView = subPage.addItem(new PopupItem(subMenuItem.id, subMenuItem.caption, subMenuItem.getIcon()));
                controller.applyItemStyle(subMenuItem.style, subPageItemView, screenWidth, screenHeight);
            }
            // Clicks in the sub page come back to this method, so each further level with children
            // opens the same way.
            subPage.setOnItemClickListener(new SubPageSelectListenerA(controller));
            Point itemPos = parentPage.getPosition();
            Point size = parentPage.getSize();
            int left = itemPos.x + size.x + 0;
            int top = itemPos.y + size.y;
            int height = parentPage.bottomDocked ? AppViewer.getScreenHeight() * 89 / 100 : top;
            controller.scheduleShow(subPage, controller.container, left, height, true, false);
        } else {
            parentPage.dismiss();
            controller.screen.portlet
                    .onOptionsItemSelected(new OptionItem(selectedItemIndex, ""));
        }
    }

    /**
     * Static entry to the private showPage, with the same dismiss-and-replace behaviour.
     */
    static void showMenuPage(DragSortController controller, MenuItem menuItem) {
        controller.showPage(menuItem);
    }

    /**
     * Marks the long click first, so the release that follows keeps the page. A page opens only
     * when menuHelper exists and has a "pageLongClick" item with children; the page then replaces
     * activePage and is built as showPage builds one, except that it is anchored to the
     * long-clicked view rather than container. A page that is not bottomCenter opens at touchPoint
     * without animation. A bottomCenter page opens animated and centred at half the screen width
     * and the full screen height. Returns false in every case.
     */
    static boolean onPageLongClick(DragSortController controller, View pageLongClickView) {
        controller.longClickFired = true;
        if (controller.screen.menuHelper != null) {
            MenuItem pageLongClickMenuItem = controller.screen.menuHelper.getItemByName("pageLongClick");
            if (pageLongClickMenuItem != null && pageLongClickMenuItem.children != null) {
                if (controller.activePage != null) {
                    controller.activePage.dismiss();
                }
                controller.activePage = new PopupPage(controller.screen.portlet,
                        pageLongClickMenuItem.isListType() ? 0 : 1);
                controller.activePage.id = pageLongClickMenuItem.id;
                controller.activePage.setOnItemClickListener(new SubPageSelectListenerA(controller));
                controller.activePage.bottomCenter = pageLongClickMenuItem.position
                        .compareTo("bottomCenter") == 0;
                controller.layoutPage(pageLongClickMenuItem, controller.activePage);
                int pageLongClickLeft = controller.touchPoint.x;
                int pageLongClickTop = controller.touchPoint.y;
                if (pageLongClickMenuItem.position.compareTo("bottomCenter") != 0) {
                    controller.scheduleShow(controller.activePage, pageLongClickView, pageLongClickLeft,
                            pageLongClickTop, false, false);
                } else {
                    int screenWidth = AppViewer.getScreenWidth();
                    int screenHeight = AppViewer.getScreenHeight();
                    controller.scheduleShow(controller.activePage, pageLongClickView, screenWidth / 2,
                            screenHeight, true, true);
                }
            }
        }
        return false;
    }

    /**
     * A release that follows no long click closes the popup page that is showing; the release
     * that ends a long click leaves the page that click asked for.
     */
    static void resetSelection(DragSortController controller) {
        if (!controller.longClickFired && controller.activePage != null) {
            controller.activePage.dismiss();
        }
        // Cleared on every release, so the next release that follows no long click dismisses
        // again.
        controller.longClickFired = false;
    }

    /**
     * Opens the "pageClick" menu item through showPage when menuHelper exists and the item has
     * children; otherwise it does nothing. Returns false in every case.
     */
    static boolean onPageClick(DragSortController controller) {
        if (controller.screen.menuHelper != null) {
            MenuItem pageClickMenuItem = controller.screen.menuHelper.getItemByName("pageClick");
            if (pageClickMenuItem != null && pageClickMenuItem.children != null) {
                controller.showPage(pageClickMenuItem);
            }
        }
        return false;
    }

    //applying arbitrary style to elements
    final void applyItemStyle(String styleId, View itemView, int maxWidth, int maxHeight) {
        // Does nothing for a null view or a null or empty style id; an unknown id is only logged
        // and leaves the view untouched. Otherwise the view gets fresh wrap-content LinearLayout
        // params, the pixel bounds are turned into dp, and LayoutBuilder.applyStyle receives the
        // same params object the view now holds.
        if (itemView != null && styleId != null && styleId.length() > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            Style style = StyleManager.getInstance().getStyle(styleId);
            if (style == null) {
                Logger.log(">>>>> style ' " + styleId + " ' not exists .");
            } else {
                itemView.setLayoutParams(layoutParams);
                int mobileViewWidth = SamaUtils.pxToDp(this.screen.portlet, maxWidth);
                int mobileViewHeight = SamaUtils.pxToDp(this.screen.portlet, maxHeight);
                LayoutBuilder.applyStyle(mobileViewWidth, mobileViewHeight, itemView, layoutParams, style);
            }
        }
    }

    /**
     * Replaces activePage with a new page for the menu item, dismissing the previous one first.
     * The page type is 0 for list-type menu items and 1 otherwise, and its item clicks go to
     * showSubPage. A page whose position is not "bottomCenter" opens at touchPoint without
     * animation; a bottomCenter page opens animated and centred at (screenWidth / 2,
     * screenHeight). Both are anchored to container.
     */
    private void showPage(MenuItem menuItem) {
        if (activePage != null) {
            activePage.dismiss();
        }
        Portlet portlet = screen.portlet;
        int pageType = menuItem.isListType() ? 0 : 1;
        activePage = new PopupPage(portlet, pageType);
        activePage.id = menuItem.id;
        activePage.setOnItemClickListener(new SubPageSelectListenerA(this));
        activePage.bottomCenter = menuItem.position
                .compareTo("bottomCenter") == 0;
        layoutPage(menuItem, activePage);
        int left = touchPoint.x;
        int top = touchPoint.y;
        if (menuItem.position.compareTo("bottomCenter") != 0) {
            scheduleShow(activePage, container, left, top, false, false);
        } else {
            int screenWidth = AppViewer.getScreenWidth();
            int screenHeight = AppViewer.getScreenHeight();
            scheduleShow(activePage, container, screenWidth / 2, screenHeight, true, true);
        }
    }

    /**
     * Sizes the page from the menu item's style, then adds its visible children. Each dimension
     * starts at the full screen size in px, and a positive percent wins over a positive dp size.
     * On a 720 px wide screen, widthPercent 50 gives 720 * 50 / 100 = 360, while a width of 200 dp
     * goes through dpToPx. With no style, or with neither value positive, the page fills the
     * screen.
     */
    private void layoutPage(MenuItem menuItem, PopupPage page) {
        int pageWidth = AppViewer.getScreenWidth();
        int pageHeight = AppViewer.getScreenHeight();
        Style pageStyle = StyleManager.getInstance().getStyle(menuItem.style);
        if (pageStyle != null) {
            if (pageStyle.getWidthPercent() > 0) {
                pageWidth = (int) ((float) pageWidth * (float) pageStyle.getWidthPercent() / 100.0F);
            } else if (pageStyle.getWidth() > 0) {
                pageWidth = SamaUtils.dpToPx(pageStyle.getWidth());
            }
            if (pageStyle.getHeightPercent() > 0) {
                pageHeight = (int) ((float) pageHeight * (float) pageStyle
                        .getHeightPercent() / 100.0F);
            } else if (pageStyle.getHeight() > 0) {
                pageHeight = SamaUtils.dpToPx(pageStyle.getHeight());
            }
            // With a background image, the scroll view's margins and padding are zeroed before the
            // image, or its nine-patch data, becomes its background; the cast needs the scroll
            // view's layout params to be RelativeLayout.LayoutParams.
            if (pageStyle.backgroundImage != null && pageStyle.backgroundImage.length() > 0) {
                ScrollView pageView = page.getScrollView();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        pageView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                pageView.setPadding(0, 0, 0, 0);
                pageView.setBackgroundDrawable(BitmapLoader.loadDrawableOrPatch(
                        pageStyle.backgroundImage, pageStyle.background9PatchData,
                        BitmapLoader.assets));
            }
        }
        // Page sizes are set in dp, while the px values stay in use as the bound for each item's
        // style.
        page.setWidth(SamaUtils.pxToDp(screen.portlet, pageWidth));
        page.setHeight(SamaUtils.pxToDp(screen.portlet, pageHeight));
        int pageMenuItemCount = menuItem.getChildCount();
        for (int i = 0; i < pageMenuItemCount; i++) {
            MenuItem pageMenuItem = (MenuItem) menuItem.children.elementAt(i);
            // Hidden children get no view, so a page can hold fewer items than getChildCount
            // reports.
            if (!pageMenuItem.hidden) {
                View pageItemView = page.addItem(new PopupItem(pageMenuItem.id, pageMenuItem.caption,
                        pageMenuItem.getIcon()));
                applyItemStyle(pageMenuItem.style, pageItemView, pageWidth, pageHeight);
            }
        }
    }

    /**
     * Walks the view tree depth first. A ViewGroup that is not a ListView is descended into, and
     * every other view gets its listeners where it stands. Each ListView met is also stored in
     * listView, so after the walk the field holds the last one. The listeners chosen depend on the
     * portlet's type.
     */
    public final void attachListeners(ViewGroup itemsParent) {
        int childCount = itemsParent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Class viewClass = ListView.class;
            View item = itemsParent.getChildAt(i);
            if (!viewClass.isAssignableFrom(item.getClass()) &&
                    android.view.ViewGroup.class.isAssignableFrom(item.getClass())) {
                attachListeners((ViewGroup) item);

            } else {
                boolean touchListenerAttached = false;
                if (ListView.class.isAssignableFrom(item.getClass())) {
                    ListView listItem = (ListView) item;
                    listView = listItem;
                    if (ExirMultiLanguageListPage.class.isAssignableFrom(screen.portlet.getClass())) {
                        ExirMultiLanguageListPage page = (ExirMultiLanguageListPage) screen.portlet;
                        if (page.isSelectable()) {
                            // selectable list: the page gets its own listeners and nothing else is attached
                            listItem.setOnScrollListener(new PageScrollListener(this));
                            ((LinearLayout) listItem.getParent())
                                    .setOnClickListener(new DragClickListener(DragSortController.this));
                            page.setTouchListener(new PageTouchListener(DragSortController.this));
                            page.setLongClickListener(new PageLongClickListener(DragSortController.this));
                            // continue skips the long-click, swipe and TouchDismissListener steps
                            // for this list; the cast above needs the list's parent to be a
                            // LinearLayout.
                            continue;
                        } else {
                            // list is not selectable
                            page.setTouchListener(new DragTouchListener(DragSortController.this));
                        }
                    }
                    // Reached by a non-selectable list and by every list whose portlet is not a
                    // multi-language list page.
                    listItem.setOnItemLongClickListener(new ItemLongClickListener(this));
                    // On a list-view page, a DragSortListView gets drag-position and remove
                    // listeners, any other list gets a swipe listener, and either way the
                    // TouchDismissListener at the end is skipped.
                    if (ExirListviewPage.class.isAssignableFrom(screen.portlet.getClass())) {
                        ExirListviewPage page = (ExirListviewPage) screen.portlet;
                        if (DragSortListView.class.isAssignableFrom(listItem.getClass())) {
                            DragSortListView dragSortList = (DragSortListView) listItem;
                            dragSortList.setPositionListener(new DragPositionListener(this));
                            dragSortList.setRemoveListener(new ItemRemoveListener(this, page));
                        } else {
                            // plain list view gets a swipe touch listener
                            listItem.setOnTouchListener(new SwipeTouchListener(listItem, page.getHolder2(), page, this));
                        }
                        touchListenerAttached = true;
                    }
                    if (touchListenerAttached) {
                        continue;
                    }
                } else {
                    // A view that is not a list gets a long click handler before the
                    // TouchDismissListener below.
                    item.setOnLongClickListener(new DragLongClickListener(DragSortController.this));
                }
                // Reached by every non-list view and by lists whose portlet is not an
                // ExirListviewPage, except selectable lists, which continued earlier.
                item.setOnTouchListener(new TouchDismissListener(DragSortController.this));
            }
        }
    }

    /**
     * Gives a menu item a new style and restyles its view on the active page. The size bound comes
     * from the item's style before the update, worked out as in layoutPage, or else from the full
     * screen. The trimmed new style is applied to activePage's view for that id and then stored on
     * the item. itemStyle must not be null, since it is trimmed; an unknown id only skips the
     * sizing and the final store.
     */
    public final void setItemText(String itemStyle, int menuItemIndex) {
        int itemWidth = AppViewer.getScreenWidth();
        int itemHeight = AppViewer.getScreenHeight();
        MenuItem item = this.screen.menuHelper.cache.findById(menuItemIndex);
        if (item != null) {
            Style style = StyleManager.getInstance()
                    .getStyle(item.style);
            if (style != null) {
                if (style.getWidthPercent() > 0) {
                    itemWidth = (int) ((float) itemWidth * (float) style
                            .getWidthPercent() / 100.0F);
                } else if (style.getWidth() > 0) {
                    itemWidth = SamaUtils.dpToPx(style.getWidth());
                }
                if (style.getHeightPercent() > 0) {
                    itemHeight = (int) ((float) itemHeight * (float) style
                            .getHeightPercent() / 100.0F);
                } else if (style.getHeight() > 0) {
                    itemHeight = SamaUtils.dpToPx(style.getHeight());
                }
            }
        }
        String trimmedItemStyle = itemStyle.trim();
        if (this.activePage != null) {
            applyItemStyle(trimmedItemStyle, this.activePage.getItemView(menuItemIndex), itemWidth, itemHeight);
        }
        if (item != null) {
            item.style = trimmedItemStyle;
        }
    }
}
