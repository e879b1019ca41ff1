/*
 * Confirm handler for the exit dialog: frees the loaded bitmaps through BitmapLoader, then
 * finishes the main activity.
 */
package sama.framework.app;

import android.content.DialogInterface;

import sama.framework.assets.BitmapLoader;

final class ExitClickListener
        implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BitmapLoader.disposeAll();
        AppViewer.mainActivity.finish();

    }
}
