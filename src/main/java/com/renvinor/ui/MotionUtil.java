/*
 * Reads the coordinates of a touch event's second pointer, or of its first when only one pointer
 * is down.
 */
package com.renvinor.ui;

import android.view.MotionEvent;

public final class MotionUtil {

    public static float getPointerX(MotionEvent event) {
    	int actionId = Math.min(1, event.getPointerCount()-1);
    	return event.getX(actionId);
    }

    public static float getPointerY(MotionEvent event) {
    	int actionId = Math.min(1, event.getPointerCount()-1);
    	return event.getY(actionId);
    }

}
