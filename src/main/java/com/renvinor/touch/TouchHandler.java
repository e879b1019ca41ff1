package com.renvinor.touch;

import android.view.MotionEvent;

/**
 * Handles touch events.
 */
public interface TouchHandler
{
	/**
	 * Called to zoom the map out.
	 */
	void onZoomOut();

	/**
	 * Called for a single tap, once no second tap followed it.
	 * 
	 * @param x Touch X coordinate
	 * @param y Touch Y coordinate
	 */
	void onClick(float x, float y);

	/**
	 * Called when two pointers (fingers) touch the screen.
	 * 
	 * @param downX The first pointer's X coordinate
	 * @param downY The first pointer's Y coordinate
	 * @param pointerX The second pointer's X coordinate
	 * @param pointerY The second pointer's Y coordinate
	 */
	void onPointerDown(float downX, float downY, float pointerX, float pointerY);

	/**
	 * Called when in touch mode and the screen is touched.
	 * 
	 * @param event The MotionEvent received
	 * @return True if the touch event was handled
	 */
	boolean onTouchEvent(MotionEvent event);

	/**
	 * Called when touch handling resumes.
	 */
	void onResume();

	/**
	 * Called when a finger stays down without moving until the tap wait ends.
	 * 
	 * @param x Touch X coordinate
	 * @param y Touch Y coordinate
	 */
	void onLongClick(float x, float y);

	/**
	 * Called when touch handling stops.
	 */
	void onStop();

	/**
	 * Called when the screen is touched twice quickly.
	 * 
	 * @param x Touch X coordinate
	 * @param y Touch Y coordinate
	 */
	void onDoubleTap(float x, float y);

	/**
	 * Called when a pointer goes down at the given position.
	 * 
	 * @param x Touch X coordinate
	 * @param y Touch Y coordinate
	 */
	void onDown(float x, float y);
}
