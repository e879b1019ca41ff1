/*
 * Classifies one touch gesture at a time on its own low-priority thread, which the constructor
 * starts. Each gesture begins with reset, which arms the deadlines and wakes the loop.
 * onTouchDown, onTouchMove, onTouchUp, onPointerDown and onPointerUp then move the phase from 1
 * (finger down) to 2 (lifted) or 3 (second finger), and may mark the gesture finished and
 * recognized. The run loop spins until finished is set by an event or a deadline, then makes one
 * TouchHandler call chosen by phase and recognized, and clears pending. detach wakes and ends the
 * loop; shutdown then joins it, and joining before detach can block while the thread waits.
 */
package com.renvinor.touch;

import com.renvinor.core.ViewOptions;

public final class ClickThread extends Thread {
  // wait period before tap is performed
  private static final long TAP_WAIT_PERIOD = 400;

  // required movement in pixels to start drag
  private static final float DRAG_SLOP =  12f;

  private long tapDeadline, longPressDeadline, dragStartTime, dragEndTime;
  private int phase, pointerCount;
  private float startX, startY, moveDistance, lastX, lastY, pendingDistance;
  /**
   * Read by the spinning run loop while the event methods write them from another thread, so they
   * are volatile.
   */
  private volatile boolean finished, recognized, pending;
  private TouchHandler listener;
  private ViewOptions settings;

  public ClickThread(final TouchHandler listener, final ViewOptions settings) {
    super("ClickThread");
    this.listener = listener;
    this.settings = settings;
    setPriority(Thread.MIN_PRIORITY);
    start();
  }

  /**
   * With dual click on and reset at time t, a tap resolves by t + 400 ms, a second finger counts
   * as a drag at once after t + 100, and phase 3 resolves by t + 400.
   */
  public final void reset() {
    long currentTime = System.currentTimeMillis();
    // With dual click off, the deadlines lie 1 ms in the past. The wait loop then ends at once,
    // and phase 1 reports onDown plus onClick.
    tapDeadline = currentTime + (settings.isDualClickEnabled() ? TAP_WAIT_PERIOD : -1);
    longPressDeadline = currentTime + (settings.isDualClickEnabled() ? TAP_WAIT_PERIOD : -1);
    dragStartTime = System.currentTimeMillis() + (settings.isDualClickEnabled() ? 100 : -1);
    dragEndTime = dragStartTime + (settings.isDualClickEnabled() ? 300 : -1);
    phase = 1;
    pointerCount = 0;
    moveDistance = 0f;
    pendingDistance = 0f;
    finished = false;
    recognized = false;
    pending = true;
    synchronized (this) {
      notify();
    }
  }

  /**
   * A second press during phase 2 ends the wait with recognized still false, which the loop
   * reports as a double tap.
   */
  public final void onTouchDown(float x, float y) {
    pointerCount += 1;

    startX = x;
    startY = y;
    // second tap arrived, finish the gesture
    if (phase == 2) {
      finished = true;
    }
  }

  /**
   * Distance adds |dx| + |dy| from the last position: after a down at (0, 0), moves to (5, 3) and
   * (7, 6) sum to 8 and then 13, which passes the 12 px slop and reports a drag. In phase 3, only
   * a move of 15 with two fingers counts. Moves after finished are ignored.
   */
  public final void onTouchMove(float x, float y) {
    // prevent double trigger
    if (finished == false) {
      moveDistance += Math.abs(x - startX);
      moveDistance += Math.abs(y - startY);
      startX = x;
      startY = y;
      if (phase == 1) {
        // check for movement
        if (moveDistance >= DRAG_SLOP) {
          recognized = true;
          finished = true;
        }
      } else if (phase == 3) {
        // check for movement with more than one finger
        if (moveDistance >= 15f) {
          if (pointerCount == 2) {
            recognized = true;
            finished = true;
          }
        }
      }
    }
  }

  /**
   * Returns true from reset until the run loop has made its call for that gesture.
   */
  public final boolean isIdle() {
    return pending;
  }

  /**
   * The first lift moves phase 1 to 2 and opens the double-tap window; in phase 3, lifting the
   * last finger ends the gesture unrecognised, which is reported as a zoom out.
   */
  public final void onTouchUp() {
    pointerCount -= 1;
    if (phase == 1) {
      phase = 2;
    } else if (phase == 3) {
      if (pointerCount == 0) {
        // last finger lifted
        finished = true;
      } else if (pointerCount == 1) {
        // update position of the second remaining finger
        startX = lastX;
        startY = lastY;
      }
    }
  }

  /**
   * A second finger starts phase 3. After dragStartTime it is recognised at once; before that, the
   * loop waits for a two-finger move, for all fingers to lift, or for dragEndTime. The count rises
   * even once the gesture has finished.
   */
  public final void onPointerDown(float x, float y) {
    pointerCount += 1;
    if (finished == false) {
      lastX = x;
      lastY = y;
      phase = 3;
      if (System.currentTimeMillis() > dragStartTime) {
        recognized = true;
        finished = true;
      }
    }
  }

  public final void onPointerUp() {
    pointerCount -= 1;
  }

  /**
   * Clears the listener under the monitor and wakes a waiting loop, which then returns; a loop in
   * the middle of a gesture returns before making its call.
   */
  public final void detach() {
    synchronized (this) {
      listener = null;
      notify();
    }
  }

  /**
   * Blocks until the thread ends, so detach must come first; an interrupt returns early and keeps
   * the references.
   */
  public final void shutdown() {
    try {
      join();
    } catch (InterruptedException e) {
      return;
    }
    listener = null;
    settings = null;
  }

  @Override
  public final void run() {
    // thread main loop
    while (true) {
      // pending is checked again under the monitor before waiting, because reset may set it
      // between this check and taking the lock, and its notify needs that same monitor.
      if (pending == false) {
        synchronized (this) {
          if (listener == null) {
            return;
          }
          try {
            if (pending == false) {
              wait();
            }
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          if (listener == null) {
            return;
          }
        }
      }

      // wait for gesture to complete
      while (finished == false) {
        final long currentTime = System.currentTimeMillis();
        switch (phase) {
          case 1:
            if (currentTime >= tapDeadline) {
              finished = true;
            }
            break;
          case 2:
            if (currentTime >= longPressDeadline) {
              recognized = true;
              finished = true;
            }
            break;
          case 3:
            if (currentTime >= dragEndTime) {
              recognized = true;
              finished = true;
            }
        }
        Thread.yield();
      }

      // perform the click event
      TouchHandler eventListener;
      // The listener is copied under the monitor, so a concurrent detach cannot null it between
      // the check and the call.
      synchronized (this) {
        eventListener = listener;
      }
      if (eventListener == null) {
        return;
      }
      // Phase 1 with dual click on: a move past the slop gives onDown, and holding past the tap
      // deadline gives onLongClick.
      switch (phase) {
        case 1:
          if (settings.isDualClickEnabled() == false) {
            eventListener.onDown(startX, startY);
            eventListener.onClick(startX, startY);
          } else if (recognized) {
            eventListener.onDown(startX, startY);
          } else {
            eventListener.onLongClick(startX, startY);
          }
          pending = false;
          break;
        // Phase 2: if the window ran out after a single tap the result is onClick, and if a second
        // press came in time it is onDoubleTap.
        case 2:
          if (recognized) {
            eventListener.onClick(startX, startY);
          } else {
            eventListener.onDoubleTap(startX, startY);
          }
          pending = false;
          break;
        // Phase 3: a recognised gesture reports onDown for one finger, or onPointerDown with both
        // positions for two or more; if all fingers lift before recognition, the result is
        // onZoomOut.
        case 3:
          if (recognized) {
            // check for amount of fingers
            if (pointerCount == 1) {
              eventListener.onDown(startX, startY);
            } else if (pointerCount >= 2) {
              eventListener.onPointerDown(startX, startY, lastX, lastY);
            }
          } else {
            eventListener.onZoomOut();
          }
          pending = false;
      }
    }
  }
}
