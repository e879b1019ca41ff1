/*
 * Cancel handler for the exit dialog. It does nothing, so the dialog just closes.
 */
package sama.framework.app;

import android.content.DialogInterface;

final class CancelClickListener
        implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
