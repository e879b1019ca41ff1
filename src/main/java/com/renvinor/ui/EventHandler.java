package com.renvinor.ui;

import android.os.Handler;
import android.os.Message;

import com.renvinor.core.Point;

/**
 * Handler that delivers tap events to the listener on the UI thread.
 */
final class EventHandler extends Handler {

    /**
     * Object this handler is listening to.
     */
    private GestureListener listener;

    /**
     * Constructor.
     *
     * @param listener
     * Originating listener.
     */
    EventHandler(final GestureListener listener) {
        // The no-argument Handler binds to the constructing thread's looper, so the listener must
        // be built on the UI thread for onTap to run there.
        super();

        this.listener = listener;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                // A tap carries a Point in obj and the hold flag in arg1, where non-zero means
                // held.
                final Point point = (Point) msg.obj;
                listener.onTap(point.x, point.y, msg.arg1 != 0);
                break;
            default:
                break;
        }
    }
}
