/*
 * Tracks the screen size and the portlet on screen, and starts activities for the pages. Most
 * state is static (mainActivity, appContext, currentPortlet, width, height), so every AppViewer
 * object sees the same current portlet. previous and lastIntent belong to the one instance kept by
 * setInstance. Portlets make themselves current in initActivity and onResume. getActivity then
 * returns the current portlet or falls back to mainActivity, and getContext falls back further to
 * appContext. The short getters near the end are other names that return the same width, height or
 * portlet.
 */
package sama.framework.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import java.util.Enumeration;
import java.util.Vector;

import common.Extra;
import utils.registry.ObjectRegistry;

/**
 * The objects used here are made with new in Portlet and serve only as holders of navigation
 * state.
 */
public class AppViewer extends Activity {

    public static Activity mainActivity;
    private static AppViewer instance;
    public static Context appContext;
    private Intent lastIntent;
    /**
     * Static, unlike previous, so the current portlet is shared by every AppViewer object.
     */
    public static Portlet currentPortlet;
    /**
     * The portlet that was current before the last change; removeCurrentPortlet moves it back to
     * current.
     */
    private Portlet previous;
    private static int width;
    private static int height;
    private static int launchCount = 0;


    public static AppViewer getInstance() {
        return instance;
    }

    public static void setWidth(int width) {
        AppViewer.width = width;
    }

    /**
     * Starts an activity of the same class as context, started from target. Passing a portlet as
     * context therefore opens another page of that portlet's class.
     */
    public static void launchFromContext(Context context, Context target, Vector extra) {
        Class clas = context.getClass();
        launchWithExtras(clas, target, extra);
    }


    /**
     * Each extra goes into the intent according to its exact class. Integer, String and Boolean
     * values go in as they are. Anything else, including null values and subclasses of those
     * types, is stored in the ObjectRegistry and its id goes in.
     */
    public static void launchWithExtras(Class context, Context target, Vector extra) {
        // The parameter named context is the activity class to start; target is the context that
        // starts it.
        Intent intent = new Intent(target, context);
        if (extra != null && !extra.isEmpty()) {
            Enumeration enu = extra.elements();

            while (enu.hasMoreElements()) {
                Extra tempExtr = (Extra) enu.nextElement();
                // The checks compare exact classes. For example, an Integer 5 goes in as an int
                // extra. A null value, a Long or any other object goes to the registry instead,
                // and the receiver gets the id that store returns.
                if (tempExtr.value != null && tempExtr.value.getClass() == Integer.class) {
                    intent.putExtra(tempExtr.name, (Integer) tempExtr.value);
                } else if (tempExtr.value != null && tempExtr.value.getClass() == String.class) {
                    intent.putExtra(tempExtr.name, (String) tempExtr.value);
                } else if (tempExtr.value != null && tempExtr.value.getClass() == Boolean.class) {
                    intent.putExtra(tempExtr.name, (Boolean) tempExtr.value);
                } else {
                    intent.putExtra(tempExtr.name, ObjectRegistry.getInstance().store(tempExtr.value));
                }
            }

        }
        target.startActivity(intent);
    }

    public static void setInstance(AppViewer instance) {
        AppViewer.instance = instance;
    }

    public static void setHeight(int height) {
        AppViewer.height = height;
    }

    /**
     * Negative counts are clamped to 0 first, so the result is true for any count below 3. For
     * example, 2 gives true and 3 gives false.
     */
    public static boolean isWithinLimit() {
        if (launchCount <= 0) {
            launchCount = 0;
        }
        return (launchCount < 3);
    }

    public static int getWidth() {
        return width;
    }

    public static int getScreenWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /**
     * For a 480x800 screen this gives 480. getDisplaySize and getScreenSize return the same value.
     */
    public static int getShortSide() {
        return (width < height ? width : height);
    }

    /**
     * Uses the current portlet first, then mainActivity through getActivity. It falls back to
     * appContext only when there is no instance or both are null, and returns null if appContext
     * is also unset.
     */
    public static Context getContext() {
        Context result = null;
        if (instance != null) {
            result = instance.getActivity();
        }
        if (result == null) {
            result = appContext;
        }
        return result;
    }

    /**
     * The intent is recorded before it is started, so lastIntent holds it even if startActivity
     * throws.
     */
    public final void launch(Intent intent) {
        this.lastIntent = intent;
        // The launch comes from the page on screen when there is one, and from mainActivity
        // otherwise.
        Activity activity = this.getActivity();
        activity.startActivity(intent);
    }

    public final void setCurrentPortlet(Portlet portlet) {
        // previous moves only for a portlet that is neither current nor previous. Trace: current A
        // and previous null; setting B gives previous A and current B; setting A again leaves
        // previous A and makes current A. Repeated calls from onResume therefore keep previous
        // stable.
        if (portlet != previous && portlet != currentPortlet) {
            previous = currentPortlet;
        }
        currentPortlet = portlet;
    }

    public final void setLastIntent(Intent intent) {
        this.lastIntent = intent;
    }

    /**
     * Unlike setCurrentPortlet, this always shifts, even when the portlet is already current or
     * previous.
     */
    public final void pushPortlet(Portlet portlet) {
        previous = currentPortlet;
        currentPortlet = portlet;
    }

    public final Portlet getCurrentPortlet() {
        return currentPortlet;
    }

    public final Activity getActivity() {
        // A null current portlet means no page has registered yet, so mainActivity stands in.
        return (currentPortlet == null ? mainActivity : currentPortlet);
    }

    public final void clearPrevious() {
        this.previous = null;
    }

    public final Portlet getPreviousPortlet() {
        return this.previous;
    }

    /**
     * Goes back only one step. previous is cleared, so a second call sets the current portlet to
     * null.
     */
    public final void removeCurrentPortlet() {
        currentPortlet = previous;
        previous = null;
    }

    /**
     * Starts the given portlet's class, bringing a running instance of it to the front.
     */
    public final void show(Portlet portlet) {
        // Only the portlet's class is used. The intent starts from getActivity, and a new instance
        // is created if none of that class is running.
        Intent intent = new Intent(getActivity(), portlet.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launch(intent);
    }

    // The names that callers use for the members above.

    public static int getScreenHeight() {
        return height;
    }

    public static int getViewWidth() {
        return width;
    }

    public static int getViewHeight() {
        return height;
    }

    public static int getDisplayWidth() {
        return width;
    }

    public static int getDisplayHeight() {
        return height;
    }

    public static int getPageWidth() {
        return width;
    }

    public static int getDisplaySize() {
        return getShortSide();
    }

    public static int getScreenSize() {
        return getShortSide();
    }

    public static int getCenterX() {
        return width / 2;
    }

    public static int getSmallestWidthDp() {
        // Reads the system configuration, so the value does not follow the width stored by
        // setWidth.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp;
    }

    public static void open(Context context, Context target, Vector extra) {
        launchFromContext(context, target, extra);
    }

    public final Portlet getCurrent() {
        return currentPortlet;
    }

    public final Portlet getCurrentPage() {
        return currentPortlet;
    }

    public final Portlet getCurrentActivity() {
        return currentPortlet;
    }

    public final Portlet getNotifier() {
        return currentPortlet;
    }

    public final Portlet getPrevious() {
        return previous;
    }

    /**
     * Only records the intent; nothing here acts on its contents.
     */
    public final void handleIntent(Intent intent) {
        setLastIntent(intent);
    }

    public final void setActivity(Portlet portlet) {
        setCurrentPortlet(portlet);
    }

    public final void showPortlet(Portlet portlet) {
        show(portlet);
    }

    public final void navigate(Portlet portlet) {
        show(portlet);
    }

    public final void showPage(Intent intent) {
        launch(intent);
    }

    public final void startPage(Intent intent) {
        launch(intent);
    }
}
