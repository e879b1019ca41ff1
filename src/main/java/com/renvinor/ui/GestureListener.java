package com.renvinor.ui;

import android.os.Handler;
import android.os.Message;

import com.renvinor.core.Point;
import com.renvinor.element.MapElement;

import javax.microedition.khronos.opengles.GL10;

/**
 * Listener base class that forwards input events through a handler to the
 * UI thread.
 */
public abstract class GestureListener {

    /**
     * Number of gestures currently in progress.
     */
    private int pressCount = 0;

    /**
     * Event handler. Used to redirect events from non-UI thread to UI thread
     * where it can be dispatched to the corresponding method.
     */
    private final Handler handler = new EventHandler(this);

    /**
     * Handle no-gesture state.
     */
    public final void sendReset() {
        final Message msg = new Message();
        // Code 0 marks a reset.
        msg.what = 0;

        // Delivery happens on the handler's looper thread, not the caller's.
        handler.sendMessage(msg);
    }

    /**
     * Handle single tap.
     *
     * @param x
     * X coordinate of tap event
     * @param y
     * Y coordinate of tap event
     */
    public abstract void onTap(final double x, final double y, boolean hold);

    /**
     * Handle element hovering.
     *
     * @param element
     * element that is hovered
     * @param x
     * X coordinate of hover event
     * @param y
     * Y coordinate of hover event
     */
    public final void sendHover(final MapElement element, final double x, final double y, final boolean pressed) {
        final Message msg = new Message();
        // Hover packs element and coordinates into one PendingEvent, with the pressed flag in
        // arg1.
        msg.what = 2;
        msg.obj = new PendingEvent(element, x, y);
        msg.arg1 = pressed ? 1 : 0;

        handler.sendMessage(msg);
    }

    /**
     * Inform about GL rendering.
     *
     * @param gl
     * GL context
     * @param time
     * Frame time
     */
    public void onDraw(final GL10 gl, final float time) {
    }

    /**
     * Handle new element selection.
     *
     * @param selected
     * Selected element (might be null)
     */
    public final void sendSelect(final MapElement selected, final boolean pressed) {
        final Message msg = new Message();
        msg.what = 3;
        // selected may be null and is passed through unchanged.
        msg.obj = selected;
        msg.arg1 = pressed ? 1 : 0;

        handler.sendMessage(msg);
    }

    /**
     * Marks the start of a gesture; only the first of nested calls posts a message.
     */
    public final synchronized void beginGesture() {
        // Post-increment: only the change from 0 to 1 posts code 4; nested begins only count.
        if (pressCount++ == 0) {
            final Message msg = new Message();
            msg.what = 4;

            handler.sendMessage(msg);
        }
    }

    /**
     * Post a tap event to the UI thread.
     *
     * @param x
     * X coordinate of event
     * @param y
     * Y coordinate of event
     */
    public final void sendTap(final double x, final double y, final boolean pressed) {
        final Message msg = new Message();
        msg.what = 1;
        // EventHandler casts obj back to Point, so taps must send a Point.
        msg.obj = new Point(x, y);
        msg.arg1 = pressed ? 1 : 0;

        handler.sendMessage(msg);
    }

    /**
     * Gesture end is a counterpart of beginGesture
     */
    public final synchronized void endGesture() {
        // Only the end that brings the count back to 0 posts code 5; every end must pair with a
        // begin, or the count goes negative.
        if (--pressCount == 0) {
            final Message msg = new Message();
            msg.what = 5;

            handler.sendMessage(msg);
        }
    }

}
