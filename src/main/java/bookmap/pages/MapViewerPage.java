/*
 * Base activity for the map screen. It builds a MapView2 over the whole display, turns touches
 * into zooms, drags and controller swipes, and routes menu codes to the map's other pages.
 * onTouchEvent records the first and second finger points, calls onTap on a press, and on release
 * calls either zoomByGesture or onRelease. onTap stores the press point and map center, and
 * onRelease turns the drag into a scroll target. loadSettings must run before reloadMap, which
 * reads the model it stores, and mapReady then lets onResume redraw.
 */
package bookmap.pages;

import android.content.res.Configuration;
import android.view.Display;
import android.view.MotionEvent;

import bookmap.map.MapCanvas;
import bookmap.map.MapCommand;
import bookmap.map.MapView2;
import bookmap.model.MapModel;
import bookmap.model.MapObject;
import bookmap.model.MapObjectList;

import common.Extra;

import exir.util.Logger;

import java.util.Vector;

import sama.framework.app.AppConfig;
import sama.framework.app.AppConstants;
import sama.framework.app.AppViewer;
import sama.framework.app.PageSource;
import sama.framework.app.Portlet;
import sama.framework.state.EncodedText;
import sama.framework.display.Point;
import sama.framework.display.Rect2;
import sama.framework.display.SamaUtils;

public abstract class MapViewerPage
        extends Portlet implements PageSource {
    public Portlet parentPortlet;
    /**
     * The page that last sent the map to one of its points (a points list or search page).
     */
    public Portlet callerPage;
    /**
     * Canvas the map view draws on; it is redrawn and laid out again on configuration changes.
     */
    protected MapCanvas controller;
    protected MapView2 mapView;
    private int screenWidth;
    private int screenHeight;
    /**
     * Press position recorded by onTap, from which onRelease measures the drag; it is -1 before
     * the first press.
     */
    private int downX = -1;
    private int downY = -1;
    /**
     * Map center saved at press time, so a drag moves the map relative to where it was when
     * pressed.
     */
    private int mapOriginX = -1;
    private int mapOriginY = -1;
    /**
     * Set at the end of reloadMap; onResume redraws only once it is true.
     */
    public boolean mapReady = false;
    /**
     * True while the first finger is down; multiTouch is true while the second finger is down.
     */
    private boolean touching;
    private boolean multiTouch;
    private int pendingX = 0;
    private int pendingY = 0;
    private MapModel model;
    /**
     * Set when a touch-mode release moved more than 10 pixels sideways. The next touch-mode tap
     * stops rendering and clears it.
     */
    private boolean swiped;

    /**
     * Finger positions for the pinch; secondDownPoint.x of -1 means no second press is pending.
     */
    private Point upPoint = new Point(-1,-1);
    private Point secondUpPoint = new Point(-1,-1);
    private Point downPoint = new Point(-1,-1);
    private Point secondDownPoint = new Point(-1,-1);

    public MapViewerPage() {
    }

    // Pinch gesture: compares the distance between both fingers at press and at release.
    private boolean zoomByGesture() {
        // Fires only when both fingers are up and a second press was recorded. Resetting
        // secondDownPoint.x makes it fire once per pinch. For example, fingers 100 apart at press
        // and 200 apart at release zoom in, and equal distances zoom out.
        if (!multiTouch && !touching && this.secondDownPoint.x >= 0) {
            double fD =
                    Math.sqrt((this.downPoint.x - this.secondDownPoint.x) * (this.downPoint.x - this.secondDownPoint.x) + (this.downPoint.y - this.secondDownPoint.y) * (this.downPoint.y - this.secondDownPoint.y));
            double fU =
                    Math.sqrt((this.upPoint.x - this.secondUpPoint.x) * (this.upPoint.x - this.secondUpPoint.x) + (this.upPoint.y - this.secondUpPoint.y) * (this.upPoint.y - this.secondUpPoint.y));
            if (fD < fU) {
                this.mapView.zoomIn();

            } else {
                this.mapView.zoomOut();
            }
            this.secondDownPoint.x = -1;
            return true;
        }
        return false;
    }

    @Override
    public void onMenuItemChosen(EncodedText com) {
        int c;
        // Outside touch mode, on non-Android builds or for a null command, the choice only enters
        // touch mode (unless a selection is active) and returns.
        if (!this.mapView.isTouchMode() && (!AppConfig.isAndroid || com == null)) {
            if (!this.mapView.selectionActive) {
                this.mapView.enterTouchMode();
            }
            return;
        }
        // The code is the map's scroll position, except on Android with a real command, where the
        // command's own code is used.
        c = this.mapView.getScrollPosition();
        if (com != null && AppConfig.isAndroid) {
            c = com.getCode();
        }
        Logger.log("selectedIndex : " + c);

        if (this.mapView.isTouchMode()) {
            this.mapView.exitTouchMode();
        }
        // Selection flags are cleared and rendering stopped before any branch. Branches that stay
        // on the map restart the thread themselves, and pages that are opened rely on onResume.
        this.mapView.selectionActive = false;
        this.mapView.selectionPending = false;
        this.mapView.stopRendering();
        if (c == MapCommand.RESUME) {
            this.mapView.startThread();
        } else if (c == MapCommand.CLEAR_PATH) {
            this.mapView.clearPath();
            // Same call as refreshScale; throughout this class getScale takes zoomLevel - 1.
            this.mapView.getScale(this.mapView.zoomLevel - 1);
            this.mapView.startThread();
        } else if (c == MapCommand.EDIT_GROUPS) {
            // Pages that need constructor arguments go through openPage; the others are shown
            // directly.
            openPage(this, new AllGroupsEditPage(this));
        } else if (c == MapCommand.SEARCH) {
            this.appViewer.show(new AndroidSearchPage());
        } else if (c == MapCommand.GROUPS) {
            openPage(this, new GroupsListPage(false));
        } else if (c == MapCommand.EDIT_GROUP) {
            openPage(this, new GroupsListPage(true));
        } else if (c == MapCommand.FILTER_GROUPS) {
            this.appViewer.show(new GroupsFilterPage());
        } else if (c == MapCommand.SEARCH_POINTS) {
            this.appViewer.show(new SearchPointsPage());
        } else if (c == MapCommand.ROUTE) {
            this.appViewer.show(new RouteTypePage());
        } else if (c == MapCommand.POINT_INFO) {
            this.appViewer.show(new PointInfoPage());
        } else if (c == MapCommand.ROUTE_INFO) {
            this.appViewer.show(new RoatInfoPage());
        } else if (c == MapCommand.HELP) {
            this.appViewer.show(new HelpPage());
        } else if (c == MapCommand.SELECT_OBJECT) {
            MapObject obj;
            Object selected = this.mapView.getSelected();
            // A selected MapModel counts as no object. With no object, or an object whose point is
            // not selectable, the map simply resumes; for a selectable point the thread stays
            // stopped.
            if (selected != null && selected.getClass() != MapModel.class) {
                obj = (MapObject) selected;
                if (!this.isPointSelectable(obj.pointId)) {
                    this.mapView.startThread();
                }
            } else {
                this.mapView.startThread();
            }
        } else if (c == MapCommand.EXIT) {
            // Exits only on Android, and only when the subclass allows it.
            if (this.canFinish() && AppConfig.isAndroid) {
                this.finish();
            }
        } else if (c == MapCommand.NEXT) {
            this.showNextItem();
        } else {
            this.mapView.exitTouchMode();
        }
    }

    @Override
    public final boolean onTap(int x, int y) {
        // The upper half of the viewport zooms in and the lower half zooms out; the navigator
        // button is at the bottom center of the screen.
        Rect2 view = this.mapView.getViewport();
        Rect2 upButton = new Rect2(view.x, view.y, view.width, view.height / 2);
        Rect2 downButton = new Rect2(view.x, view.height / 2, view.width, view.height);
        Rect2 navigatorButton = new Rect2(this.screenWidth / 2 - AppConstants.density * 50, this.screenHeight - AppConstants.density * 30, AppConstants.density * 100, AppConstants.density * 30);
        if (AppConfig.isAndroid) {
            // On Android the navigator area is empty, so it never matches.
            navigatorButton = new Rect2(0, 0, 0, 0);
        }
        // The base class gets the tap first and can consume it.
        if (super.onTap(x, y)) {
            return true;
        }
        if (this.mapView.isTouchMode()) {
            // In touch mode, a tap after a swipe stops rendering. A tap in the central bottom area
            // is a null command, which then selects by the controller's scroll position.
            if (this.swiped) {
                this.mapView.stopRendering();
            }
            // At density 2 this area starts 30 pixels left of center and 180 pixels above the
            // bottom, and is 60 wide and 200 high.
            Rect2 centeralButton = new Rect2(this.screenWidth / 2 - AppConstants.density * 15, this.screenHeight - AppConstants.density * 90, AppConstants.density * 30, AppConstants.density * 100);
            if (centeralButton.contains(x, y)) {
                this.onMenuItemChosen(null);
                return true;
            }
            this.swiped = false;
        } else if (navigatorButton.contains(x, y)) {
            this.mapView.enterTouchMode();
            this.mapView.clearSelected();
            return true;
        }
        if (upButton.contains(x, y) && !this.mapView.isTouchMode()) {
            this.mapView.zoomIn();
        } else if (downButton.contains(x, y) && !this.mapView.isTouchMode()) {
            this.mapView.zoomOut();
        } else {
            // While a selection dialog is pending, a tap on it counts as choosing the current
            // item.
            if (this.mapView.selectionPending) {
                boolean success = this.mapView.isOverModal(x, y);
                if (success) {
                    this.onMenuItemChosen(null);
                    return true;
                }
            }
            this.mapOriginX = this.mapView.centerX;
            this.mapOriginY = this.mapView.centerY;
            // On non-Android builds, a second tap at exactly the press point moves the map there.
            // The offset from the view center is divided by the scale and added to the map center;
            // for example, view width 240, tap x 180, scale 2 and center 1000 give 1030.
            if (x == this.downX && y == this.downY && !AppConfig.isAndroid) {
                int halfWidth = this.mapView.viewWidth / 2;
                int halfHeight = this.mapView.viewHeight / 2;
                float factor = (float) this.mapView.getScale(this.mapView.zoomLevel - 1);
                int targetX = (int) ((float) (this.downX - halfWidth) / factor + (float) this.mapOriginX);
                int targetY = (int) ((float) (this.downY - halfHeight) / factor + (float) this.mapOriginY);
                this.mapView.setScrollTarget(targetX, targetY);
            } else {
                // Any other tap becomes the new press point that onRelease measures from.
                this.downX = x;
                this.downY = y;
            }
        }
        return true;
    }

    /**
     * Frees the loaded tiles, then passes the value to focusOnIndex; AndroidSResultPage passes an
     * object's position in MapObjectList.
     */
    public final void setZoomLevel(int level) {
        this.mapView.releaseTiles();
        System.gc();
        this.mapView.focusOnIndex(level);
    }

    /**
     * Pointer released: in controller mode a horizontal swipe scrolls the controller,
     * otherwise the map is moved by the drag distance.
     */
    @Override
    public final boolean onRelease(int x, int y) {
        if (!super.onRelease(x, y)) {
            // In touch mode only the first sideways move of more than 10 pixels counts as a swipe:
            // rightward calls scrollDirection(4) and leftward calls scrollDirection(8).
            if (this.mapView.isTouchMode()) {
                if (!this.swiped) {
                    if (x - this.downX > 10) {
                        this.swiped = true;
                        this.mapView.scrollDirection(4);
                    } else if (x - this.downX < -10) {
                        this.swiped = true;
                        this.mapView.scrollDirection(8);
                    }
                }

            } else {
                Rect2 view = this.mapView.getViewport();
                Rect2 upButton = new Rect2(view.x, view.y, view.width, view.height / 2);
                Rect2 downButton = new Rect2(view.x, view.height / 2, view.width, view.height);
                // Releases on the zoom halves or on a pending modal are left to onTap.
                if (!(upButton.contains(x, y) && !this.mapView.isTouchMode() || downButton.contains(x, y) && !this.mapView.isTouchMode()) && (!this.mapView.selectionPending || !this.mapView.isOverModal(x, y))) {
                    {
                        if (AppConfig.isAndroid) {
                            int differentialX = this.downX;
                            int differentialY = this.downY;
                            // On Android, a release within 4 pixels of the press counts as a click
                            // and is treated as a release at the view center. This makes the
                            // target the map point under the press, as the non-Android double tap
                            // does.
                            boolean onClick = Math.abs(x - differentialX) < 5 && Math.abs(y - differentialY) < 5;

                            if (onClick) {
                                x = this.mapView.viewWidth / 2;
                                y = this.mapView.viewHeight / 2;
                            }
                        }
                        // A drag moves the map opposite to the finger. For example, press x 200,
                        // release x 100, scale 2 and origin 1000 give a target x of 1050.
                        float factor = (float) this.mapView.getScale(this.mapView.zoomLevel - 1);
                        int targetX = (int) ((float) (this.downX - x) / factor + (float) this.mapOriginX);
                        int targetY = (int) ((float) (this.downY - y) / factor + (float) this.mapOriginY);
                        this.mapView.setScrollTarget(targetX, targetY);
                    }
                }
            }
        }
        return true;
    }

    public abstract boolean isPointSelectable(int pointId);

    public final void reloadMap() {
        if (this.mapView != null) {
            // The old view is disposed before the new one is built.
            this.mapView.dispose();
        }
        if (AppConfig.isAndroid) {
            Display display = this.getWindowManager().getDefaultDisplay();
            this.screenWidth = display.getWidth();
            this.screenHeight = display.getHeight();
        } else {
            this.screenWidth = AppViewer.getScreenWidth();
            this.screenHeight = AppViewer.getScreenHeight();
        }
        this.mapView = null;
        System.gc();
        // Needs controller and model to be set; the model comes from loadSettings.
        this.mapView = new MapView2(this.controller, new Rect2(0, 0, this.screenWidth, this.screenHeight), this.model);
        // An id above 0 focuses on that object if it is found, 0 scrolls to the model's origin,
        // and a negative id leaves the map as built.
        int selected = this.model.selectedObjectId;
        if (selected > 0) {
            MapObject obj = MapObjectList.getInstance().findObject(selected);
            if (obj != null) {
                this.mapView.focusOn(obj);
            }
        } else if (selected == 0) {
            this.mapView.setScrollTarget(this.model.origin.position.x, this.model.origin.position.y);
        }
        // Default command with code 1 and an empty label.
        this.setDefaultCommand(new EncodedText(1, new short[0]));
        this.hasTitle = false;
        this.mapReady = true;
    }

    public final boolean loadSettings() {
        this.model = MapModel.getInstance();
        return this.model.enabled;
    }

    @Override
    public final void refreshScale() {
        this.mapView.getScale(this.mapView.zoomLevel - 1);
    }

    public abstract boolean canFinish();

    public abstract void showNextItem();

    /**
     * The map is drawn anew (so that what other pages changed shows) and its thread runs again.
     */
    public final void resetSelection() {
        // Rendering is stopped before drawing and started again afterwards.
        this.mapView.stopRendering();
        this.mapView.draw(this.controller);
        this.mapView.startThread();
    }

    /**
     * Shown again, at its start or back from a page it opened: as J2ME repainted a canvas that was
     * shown, the map is drawn anew and its thread runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.mapReady) {
            this.resetSelection();
        }
    }

    /**
     * Starts the activity of a page made J2ME-style with its constructor's arguments: the page
     * object goes along as the "holder" extra (an ObjectRegistry id), and the started activity
     * takes those arguments from it.
     */
    public static void openPage(Portlet from, Portlet page) {
        // The page object itself is sent as the holder extra, so its fields reach the activity
        // that starts.
        Vector extras = new Vector();
        extras.addElement(new Extra("holder", page));
        AppViewer.open(page, from, extras);
    }


    /**
     * Framework entry for configuration changes
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Display d = getWindowManager().getDefaultDisplay();
        this.screenWidth = d.getWidth();
        this.screenHeight = d.getHeight();
        // Viewport and view sizes are updated before images and tiles are reloaded and drawn, then
        // the controller is laid out again and invalidated.
        mapView.viewport.width = d.getWidth();
        mapView.viewport.height = d.getHeight();
        mapView.viewWidth = mapView.viewport.width;
        mapView.viewHeight = mapView.viewport.height;
        mapView.loadImages();
        mapView.loadTiles();
        mapView.draw(this.controller);
        this.controller.updateLayout();
        SamaUtils.invalidateView(this.controller);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action gives the event type, and the pointer bits give which finger the
        // coordinates belong to.
        int eventaction = event.getAction() & MotionEvent.ACTION_MASK;

		/* + Multitouch suppoort */
        int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        int cX = (int) event.getX(index);
        int cY = (int) event.getY(index);

		/* - Multitouch suppoort */

        switch (eventaction) {
            // A first-finger press starts a tap; onTap records the press point and map center.
            case MotionEvent.ACTION_DOWN:
                // 1st Finger Touching
                this.downPoint.x = cX;
                this.downPoint.y = cY;
                touching = true;
                onTap(cX, cY);
                break;

            // Moves are ignored, so a drag takes effect only when the finger is released.
            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                // 1st Finger Lifted
                upPoint.x = cX;
                upPoint.y = cY;
                touching = false;
                // Lifting the first finger while the second is still down does nothing yet.
                // Otherwise a finished pinch zooms, and anything else is handled as a release.
                if (!multiTouch) {
                    if (!zoomByGesture()) {
                        this.onRelease(cX, cY);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                //Second Finger Touching
                secondDownPoint.x = cX;
                secondDownPoint.y = cY;
                multiTouch = true;
                break;

            // Lifting the second finger completes a pinch only if the first finger is already up.
            case MotionEvent.ACTION_POINTER_UP:
                //2nd Finger Lifted
                secondUpPoint.x = cX;
                secondUpPoint.y = cY;
                multiTouch = false;
                if (!touching) {
                    if (zoomByGesture()) {
                    }
                }
                break;
        }
        return true;
    }
}
