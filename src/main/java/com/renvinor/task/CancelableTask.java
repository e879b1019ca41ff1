package com.renvinor.task;

/**
 * A task for the task queue that can be told to stop.
 */
public interface CancelableTask extends Runnable {
	void cancel();
}
