package com.tasks;

/**
 * Work a screen starts and stops when it is torn down (BaseScreen.stopAll), such as a popup page
 * that is showing.
 */
public interface Stoppable {
	void stop();
}
