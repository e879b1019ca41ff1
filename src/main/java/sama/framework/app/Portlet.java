/*
 * Base activity for the app's pages. It registers itself with the shared AppViewer, builds its
 * options menu from commands the page adds, shows toasts and alert dialogs, and turns touches into
 * swipe callbacks. initActivity makes the page current, runs super.onCreate, attaches an optional
 * ViewHandler, then calls the onInit and createCommands hooks. onResume hands the menu to the
 * handler and makes the page current again. Commands live in menuState: addMenuItem fills its
 * history and pending lists, onCreateOptionsMenu adds the visible ones, and a chosen item comes
 * back through onMenuItemChosen. Many methods near the end only forward under other names.
 */
package sama.framework.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

import bitmap.drawable.CanvasView;
import common.PortletContext;
import common.TextDecoder;
import common.ViewHandler;
import sama.framework.app.menu.MenuBuilder;
import sama.framework.display.SamaUtils;
import sama.framework.state.EncodedText;
import sama.framework.state.SessionState;
import sama.framework.text.PageFactory;

public class Portlet
        extends Activity {
    public static int toastBackgroundColor = 0xCC000000; // (204,0,0,0);
    public static int toastTextColor = 0xFFFFFFFF;
    public static int accentColor;
    public static int secondaryAccentColor;

    /**
     * Press position recorded on ACTION_DOWN and compared against the release position on
     * ACTION_UP.
     */
    private float touchDownY;
    private int swipeDeltaX;
    public int touchDownX;
    private boolean touchActive;
    /**
     * Encoded form of the last title, set by setTitleText.
     */
    private short[] titleCodes;
    private CanvasView helper;
    /**
     * -1 while a drag is left of the press point, 1 otherwise, and 0 again after release.
     */
    private int swipeDirection;
    private int scrollOffset;
    private boolean active;
    private int selectedItemId;

    /**
     * Static, so the relaunch in checkInstallAndRelaunch happens at most once across all pages
     * while the class stays loaded.
     */
    private static boolean exitWarningShown = false;

    private boolean busy;
    private static float toastTextSize = 25;
    public boolean gestureInProgress = false;
    public Typeface typeface;
    private int lastX;


    public ViewHandler viewHandler;
    protected AppViewer appViewer;
    public SessionState menuState = null;
    protected PortletContext launchParams;
    /**
     * When false, onResume adds no commands to the builder it gives the view handler.
     */
    protected boolean menuEnabled = true;

    protected boolean finishedInit;

    // Set by the pages before super.onCreate; the Android paths read none of them.
    protected boolean canvasMode;
    protected boolean useDefaultContent;
    protected boolean useDefaultLayout;
    protected boolean hasTitle;
    protected boolean showHeader;
    protected EncodedText backCommand;

    public Portlet() {
        swipeDirection = 0;
        scrollOffset = 0;
        active = true;
        // -1 means no item has been chosen yet.
        selectedItemId = -1;
        menuState = new SessionState();
        busy = false;
        gestureInProgress = false;
        // Read at construction, so it is null if no AppViewer exists yet; initActivity creates one
        // in that case.
        appViewer = AppViewer.getInstance();
    }

    public final EncodedText getSelectedMenuItem() {
        return menuState.lastCommand;
    }

    public final int getSelectedItemId() {
        return this.selectedItemId;
    }

    /**
     * Built from the intent on first use. initActivity replaces it after onInit, so an earlier
     * copy does not survive creation.
     */
    public final PortletContext getLaunchParams() {
        if (launchParams == null) {
            launchParams = new PortletContext(getIntent());
        }
        return launchParams;
    }

    protected void onInit() {

    }

    protected int getDefaultLayoutId() {
        return -1;
    }

    protected final CanvasView getHelper() {
        return helper;
    }

    /**
     * Makes this page the main activity and installs a new AppConfig and AppViewer. The old
     * instance's previous and lastIntent are dropped, while the static currentPortlet stays as it
     * was.
     */
    public final void initGlobals() {
        AppViewer.mainActivity = this;
        AppConfig.instance = new AppConfig();
        AppViewer.setInstance(new AppViewer());
        AppConfig.appViewer = AppViewer.getInstance();
        AppConfig.initialized = true;
    }

    /**
     * Without a view handler, a plain one-line list adapter over the vector is used and the other
     * arguments are ignored. With one, the handler builds the adapter.
     */
    public final ArrayAdapter createAdapter(Vector list, String groupName, String itemName,
                                            int resId, int selectedIndex, int titleColor, int textColor) {
        ArrayAdapter result = null;
        if (viewHandler == null) {
            result = new ArrayAdapter(this, android.R.layout.simple_list_item_1, list);
        } else {
            result = viewHandler.createAdapter(null, list, groupName, itemName, null, null, resId, selectedIndex,
                    titleColor, textColor);
        }
        return result;
    }

    public final void applyViewHandler() {
        if (viewHandler != null) {
            viewHandler.init();
        }
    }

    /**
     * Clears only the pending list; history stays. It needs menuState to be non-null.
     */
    public final void clearMenuItems() {
        menuState.pending.removeAllElements();
    }

    /**
     * addMenuItem and setSelectedMenuItem recreate the state afterwards. clearMenuItems,
     * getSelectedMenuItem and onCreateOptionsMenu need it present.
     */
    public final void clearMenuState() {
        menuState = null;
    }

    protected void onPrepare() {

    }

    protected void onHidePage() {

    }

    protected void onShowPage() {

    }

    /**
     * Measured from the window's display at call time, not taken from AppViewer's stored height.
     */
    public final int getScreenHeight() {
        return getWindowManager().getDefaultDisplay().getHeight();
    }

    public final int getScreenWidth() {
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    protected final void setViewHandler(ViewHandler viewHandler) {
        this.viewHandler = viewHandler;
    }

    /**
     * Must run on the UI thread; showDialogOnUi posts it there from other threads. With a null
     * listener the button only closes the dialog.
     */
    protected final void showAlertDialog(String message, String title, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("\u062a\u0627\u06cc\u06cc\u062f", listener)
                .show();
    }

    public void onMenuItemChosen(EncodedText menuCommand) {
    }

    /**
     * Adds the item to the history (menuType 0) or pending list, unless its
     * characters equal entry 12 of the page factory's table.
     */
    public final void addMenuItem(EncodedText item, int menuType) {
        if (this.menuState == null) {
            this.menuState = new SessionState();
        }
        // Two null arrays count as equal, so an item with no chars is dropped when the table has
        // no entry. Arrays of different lengths never match.
        short[] title = PageFactory.table.read(12);
        short[] command = item.getChars();
        boolean equal;
        if (title == command && title == null) {
            equal = true;
        } else if (title == null || command == null) {
            equal = false;
        } else if (title.length != command.length) {
            equal = false;
        } else {
            equal = true;
            for (int i = 0; i < title.length; i++) {
                if (title[i] != command[i]) {
                    equal = false;
                    break;
                }
            }
        }
        if (!equal) {
            // menuType 0 goes to history and any other value goes to pending. onCreateOptionsMenu
            // lists history first.
            if (menuType == 0) {
                this.menuState.history.addElement(item);
            } else {
                this.menuState.pending.addElement(item);
            }
        }
    }

    public final void setSelectedMenuItem(EncodedText item) {
        if (this.menuState == null) {
            this.menuState = new SessionState();
        }
        this.menuState.lastCommand = item;
    }

    public boolean onPointerDown(int x, int y) {
        return false;
    }

    public boolean onPointerUp(int x, int y) {
        return false;
    }


    /**
     * Detects horizontal swipes: a release at least 80 pixels away from the
     * press, and more horizontal than vertical, triggers a swipe callback.
     */
    public final boolean onTouch(int x, int y, int action) {
        // Only ACTION_UP decides. Example: a press at x=100, y=200 and a release at x=20, y=230
        // give deltaX -80 and |deltaY| 30. That meets the 80 limit and calls onSwipeLeft.
        if (action == MotionEvent.ACTION_UP) {
            swipeDeltaX = x - touchDownX;
            int deltaY = (int) (y - touchDownY);
            int absDeltaY = Math.abs(deltaY);
            int absDeltaX = Math.abs(swipeDeltaX);
            int limit = 80;
            // The deltaY test uses <=, so an exact diagonal still counts as horizontal.
            if (absDeltaX >= limit && absDeltaY <= absDeltaX) {
                if (swipeDeltaX > 0) {
                    this.onSwipeRight();
                } else {
                    this.onSwipeLeft();
                }
                gestureInProgress = false;
                swipeDirection = 0;
                touchActive = false;
            } else {
                swipeDirection = 0;
                gestureInProgress = false;
            }
        } else {
            // MOVE updates the direction only after a DOWN has been seen. Every action other than
            // UP records lastX.
            if (action == MotionEvent.ACTION_DOWN) {
                touchDownX = x;
                touchDownY = y;
                touchActive = true;
            } else if (action == MotionEvent.ACTION_MOVE && touchActive) {
                swipeDeltaX = x - touchDownX;
                if (swipeDeltaX < 0) {
                    swipeDirection = -1;
                } else {
                    swipeDirection = 1;
                }
            }
            lastX = x;
        }
        // Always reports the event as handled.
        return true;
    }

    protected void onSwipeRight() {

    }

    protected void onSwipeLeft() {
    }

    /**
     * Runs the platform onCreate and finishes this activity at once. If SamaUtils' first page file
     * is missing and no relaunch has happened yet, it starts the package's launch intent a single
     * time.
     */
    public final void checkInstallAndRelaunch(Bundle bundle) {
        super.onCreate(bundle);
        finish();
        if (!SamaUtils.getFirstPageFile(this).exists() && !exitWarningShown) {
            exitWarningShown = true;
            this.startActivity(this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()));
        }
    }


    /**
     * The encoded title is stored even for null text. The window title is set only for non-null
     * text, but the handler receives the text either way.
     */
    public final void setTitleText(String text) {
        this.titleCodes = PageFactory.instance().encode(text);
        if (text != null) {
            setTitle(text);
        }
        if (viewHandler != null) {
            viewHandler.setTitle(text);
        }

    }

    /**
     * Calls the platform onCreate directly, bypassing this class's onCreate and initActivity.
     */
    protected final void onCreateSuper(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Sets the window content directly, bypassing the view handler's inflation and init.
     */
    protected final void setContentViewSuper(int resId) {
        super.setContentView(resId);
    }

    /**
     * Decodes the array with TextDecoder and shows the result in the styled toast;
     * PortletMessenger uses this.
     */
    protected void showDecodedMessage(short[] cs) {
        String text = TextDecoder.decode(cs).toString();
        showToastMessage(text);
    }

    /**
     * Posts the styled toast to the UI thread, so worker threads can call this.
     */
    public final void showMessageOnUi(String message) {
        runOnUiThread(new ToastRunnable(this, message));
    }

    /**
     * Shows a plain system toast, unlike the styled one in showDecodedMessage.
     */
    public void showDecodedToast(short[] cs) {
        String text = TextDecoder.decode(cs).toString();
        Toast message = Toast.makeText(this, text, Toast.LENGTH_LONG);
        message.show();
    }

    public final void setSelectedItemId(int id) {
        this.selectedItemId = id;
    }

    public final void showToast(String text) {
        Toast message = Toast.makeText(this, text, Toast.LENGTH_LONG);
        message.show();
    }

    protected final void showDecodedNotice(short[] cs) {
        String text = TextDecoder.decode(cs).toString();
        Toast message = Toast.makeText(this, text, Toast.LENGTH_LONG);
        message.show();
    }

    public void showToastMessage(String text) {
        try {
            // Uses a custom TextView, so none of the system toast styling applies.
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);

            TextView view = new TextView(this);

            // The middle stop ORs 0xCC into the alpha byte. For example, a transparent 0x00FF0000
            // becomes 0xCCFF0000 at the center while the edges stay transparent.
            int[] colors = new int[]{toastBackgroundColor, toastBackgroundColor | 0xCC000000, toastBackgroundColor};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            drawable.setCornerRadius(5);
            view.setBackgroundDrawable(drawable);
            view.setTextColor(toastTextColor);
            view.setPadding(15, 7, 15, 7);
            view.setText(text);
            // setTextSize with a bare float uses scaled pixels.
            view.setTextSize(toastTextSize);
            toast.setView(view);

            toast.show();
        } catch (Exception error) {
            System.out.println("error: " + text);
            error.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creation goes through initActivity, so a subclass that overrides onCreate reaches it
        // through super.onCreate or one of its alias methods.
        initActivity(savedInstanceState);
    }

    /**
     * Creates the shared AppViewer if none exists and records this portlet as current before
     * running super.onCreate, attaching the view handler, and calling onInit. Exceptions are
     * printed and the activity is finished.
     */
    protected final void initActivity(Bundle savedInstanceState) {
        // Records whether super.onCreate ran, because the platform needs it called even when setup
        // fails. The catch calls it only when it has not run.
        boolean superCreated = false;
        try {
            if (this.appViewer == null) {
                if (AppViewer.getInstance() == null) {
                    AppViewer.setInstance(new AppViewer());
                }
                this.appViewer = AppViewer.getInstance();
            }
            // The page is made current before super.onCreate, so getActivity and getContext
            // already return it while the platform code and onInit run.
            this.appViewer.setLastIntent(getIntent());
            this.appViewer.setCurrentPortlet(this);
            super.onCreate(savedInstanceState);
            superCreated = true;

            if (viewHandler != null) {
                viewHandler.attach(this);
            }
            onInit();
            // The page's own menu commands join the options menu.
            createCommands();
            // Replaces any launch params read during onInit with a fresh copy from the same
            // intent.
            launchParams = new PortletContext(getIntent());
        } catch (Exception e) {
            // An exception from any step, including the page's onInit, ends in finish(), so the
            // page closes instead of showing half-built.
            e.printStackTrace();
            if (!superCreated) {
                super.onCreate(savedInstanceState);
            }
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // History items come first, then pending, and items with visible off are skipped. The
        // command's code becomes the menu item id, which onOptionsItemSelected reads back.
        int count = this.menuState.history.size();
        for (int i = 0; i < count; i++) {
            EncodedText menuItem = (EncodedText) menuState.history.elementAt(i);
            if (menuItem.visible) {
                menu.add(0, menuItem.getCode(), 0, menuItem.toText().toString());
            }
        }
        count = this.menuState.pending.size();
        for (int i = 0; i < count; i++) {
            EncodedText menuItem = (EncodedText) menuState.pending.elementAt(i);
            if (menuItem.visible) {
                menu.add(0, menuItem.getCode(), 0, menuItem.toText().toString());
            }
        }
        super.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int itemId = item.getItemId();
        final String itemTitle = item.getTitle().toString();
        // onMenuItemChosen receives a new object with the same code and title, not the instance
        // that was added.
        EncodedText selectedItem = new EncodedText(itemId, itemTitle);
        onMenuItemChosen(selectedItem);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a view handler, the handler draws the menu. The same onCreateOptionsMenu fills a
        // MenuBuilder, and its built result goes to the handler even when menuEnabled is false and
        // nothing was added.
        if (viewHandler != null) {
            MenuBuilder builder = new MenuBuilder();
            if (menuEnabled && viewHandler != null) {
                onCreateOptionsMenu(builder);
            }
            viewHandler.setItems(builder.build());
        }
        if (appViewer != null) {
            // Makes the page current again on return, following setCurrentPortlet's rule for
            // previous.
            appViewer.setCurrentPortlet(this);
        }
    }

    /**
     * With a view handler, the layout is inflated into the handler's root instead of replacing the
     * window content. In both cases the handler's init runs afterwards.
     */
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup box = null;
        if (viewHandler != null) {
            box = viewHandler.getRoot();
            Context ct = getBaseContext();
            LayoutInflater li = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(layoutResID, box);
        } else {
            super.setContentView(layoutResID);
        }
        applyViewHandler();
    }

    public final void showDialogOnUi(String message, String title, DialogInterface.OnClickListener listener) {
        runOnUiThread(new DialogRunnable(this, message, title, listener));
    }

    // Hooks that pages override; they do nothing here.

    protected void onPortletResume() {
    }

    protected void onViewsAdded() {
    }

    public void repaint() {
    }

    public void dispose() {
    }

    /**
     * initActivity calls this right after onInit, so commands added here reach the options menu.
     */
    protected void createCommands() {
    }

    protected void onRefresh() {
    }

    protected void refreshList() {
    }

    public void onLeave() {
    }

    public boolean onTap(int x, int y) {
        return false;
    }

    public boolean onRelease(int x, int y) {
        return false;
    }

    public void refreshScale() {
    }

    public void onUpdate() {
    }

    public void refreshItems() {
    }

    // The names that the pages call for the members above.

    public void showMessage(String text) {
        showToastMessage(text);
    }

    public final void showError(String text) {
        showToastMessage(text);
    }

    public final void addCommand(EncodedText item, int menuType) {
        addMenuItem(item, menuType);
    }

    public final void setSelectCommand(EncodedText item) {
        setSelectedMenuItem(item);
    }

    public final void setDefaultCommand(EncodedText item) {
        setSelectedMenuItem(item);
    }

    public final void setDefaultCommandId(int id) {
        setSelectedItemId(id);
    }

    public final int getPendingCommand() {
        return getSelectedItemId();
    }

    public final void resetCommands() {
        clearMenuItems();
    }

    public final EncodedText getData() {
        return getSelectedMenuItem();
    }

    public final void setCaption(String text) {
        setTitleText(text);
    }

    public final void setPageTitle(String text) {
        setTitleText(text);
    }

    public final PortletContext getPortletContext() {
        return getLaunchParams();
    }

    public final ArrayAdapter createListAdapter(Vector list, String groupName, String itemName,
                                                int resId, int selectedIndex, int titleColor, int textColor) {
        return createAdapter(list, groupName, itemName, resId, selectedIndex, titleColor, textColor);
    }

    public final ArrayAdapter createMenuAdapter(Vector list, String groupName, String itemName,
                                                int resId, int selectedIndex, int titleColor, int textColor) {
        return createAdapter(list, groupName, itemName, resId, selectedIndex, titleColor, textColor);
    }

    protected final void setPageHandler(ViewHandler viewHandler) {
        setViewHandler(viewHandler);
    }

    protected final void setController(ViewHandler viewHandler) {
        setViewHandler(viewHandler);
    }

    protected final void setPageBuilder(ViewHandler viewHandler) {
        setViewHandler(viewHandler);
    }

    protected final void setMainHandler(ViewHandler viewHandler) {
        setViewHandler(viewHandler);
    }

    /**
     * No title and no listener: the dialog has only the confirm button, which closes it.
     */
    public final void showAlert(String message) {
        showAlertDialog(message, null, null);
    }

    public final void showAlert(String message, String title, DialogInterface.OnClickListener listener) {
        showAlertDialog(message, title, listener);
    }

    public final int screenWidth() {
        return getScreenWidth();
    }

    public final int screenHeight() {
        return getScreenHeight();
    }

    public final int getPageWidth() {
        return getScreenWidth();
    }

    public final int getPageHeight() {
        return getScreenHeight();
    }

    /**
     * handleLostState, rebuild and onCreateDefault all do the checkInstallAndRelaunch work, which
     * finishes the page.
     */
    public final void handleLostState(Bundle bundle) {
        checkInstallAndRelaunch(bundle);
    }

    public final void rebuild(Bundle bundle) {
        checkInstallAndRelaunch(bundle);
    }

    public final void onCreateDefault(Bundle bundle) {
        checkInstallAndRelaunch(bundle);
    }

    /**
     * createPortlet, initPage and initFromBundle all run the normal initActivity creation path.
     */
    protected final void createPortlet(Bundle bundle) {
        initActivity(bundle);
    }

    protected final void initPage(Bundle bundle) {
        initActivity(bundle);
    }

    protected final void initFromBundle(Bundle bundle) {
        initActivity(bundle);
    }

    public final boolean handleTouch(int x, int y, int action) {
        return onTouch(x, y, action);
    }

    /**
     * The exir pages hand over the view handler their workflow state got (the page's style and
     * transition) before they build their content.
     */
    protected final void applyTransition(ViewHandler viewHandler) {
        setViewHandler(viewHandler);
    }

    protected final void applyStyle(ViewHandler viewHandler) {
        setViewHandler(viewHandler);
    }

    protected final void setStyledContentView(int layoutResID) {
        setContentView(layoutResID);
    }

    /**
     * Runs the view handler again once content built after setContentView is in place.
     */
    public final void completeLayout() {
        applyViewHandler();
    }

    public final void setHeader(EncodedText item) {
        setSelectedMenuItem(item);
    }

    /**
     * Without activities, the page that gives way to another is closed.
     */
    public final void deactivate() {
        // Only finishes the activity; AppViewer's current and previous portlets stay unchanged.
        finish();
    }
}
