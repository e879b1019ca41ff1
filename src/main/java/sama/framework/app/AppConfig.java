/*
 * Holds process-wide static settings and shared references for the engine, and asks the user
 * before the app closes. Portlet.initGlobals fills instance, appViewer and initialized, while the
 * mode flags keep their fixed defaults. showExitDialog builds its dialog on
 * AppViewer.mainActivity, so that field must be set before exit is called. The confirm button runs
 * ExitClickListener, which frees the bitmaps and finishes the main activity, and the cancel button
 * runs the empty CancelClickListener. openWebAddress always ends in a NetworkException thrown by
 * raiseError.
 */
package sama.framework.app;

import android.app.AlertDialog;

import net.jalvovia.NetworkException;
import sama.framework.app.transparentPortlet.TransparentGraphicalUtils;

public final class AppConfig {
    public static boolean ready;
    public static TransparentGraphicalUtils graphics;
    public static AppViewer appViewer;
    public static AppConfig instance;
    public static boolean initialized = false;

    // Mode flags: this build runs the engine's Android paths (activities, native views, assets
    // folder, database), not its older canvas ones.
    public static boolean isAndroid = true;
    public static boolean androidMode = true;
    public static boolean androidUi = true;
    public static boolean nativeUi = true;
    public static boolean useActivities = true;
    public static boolean useNativeViews = true;
    public static boolean useAssetsFolder = true;
    public static boolean useDatabase = true;
    public static boolean enabled = true;
    public static boolean transparentUi = false;
    public static boolean flatRelativeMode = false;
    public static boolean scaledUi = false;
    public static boolean skipInitialLoad = false;
    // The app's fonts show Arabic yeh; Persian yeh in data and paths is replaced with it.
    public static boolean replacePersianYeh = true;
    public static boolean normalizeArabic = true;

    public static void showExitDialog() {
        // The dialog belongs to the main activity rather than the current portlet, so mainActivity
        // must already be assigned, for example by initGlobals.
        AlertDialog.Builder builder = new AlertDialog.Builder(AppViewer.mainActivity);
        builder = builder.setTitle(" \u0628\u0631\u0627\u06cc \u062e\u0631\u0648\u062c \u0627\u0632 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u061f");
        // Confirm runs ExitClickListener; cancel runs CancelClickListener, which does nothing, so
        // the button only dismisses the dialog.
        builder = builder.setPositiveButton("\u062a\u0627\u064a\u064a\u062f", new ExitClickListener());
        builder = builder.setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", new CancelClickListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Exit only asks. The app ends only when the confirm button is pressed.
     */
    public static void exit() {
        showExitDialog();
    }

    /**
     * Always throws through raiseError, so callers must handle NetworkException.
     */
    public static void openWebAddress() throws NetworkException {
        raiseError();
    }

    public static void raiseError() throws NetworkException {
        throw new NetworkException();
    }

}
