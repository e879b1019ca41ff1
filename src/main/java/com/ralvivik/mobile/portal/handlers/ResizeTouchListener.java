/*
 * Lets the user drag a RollingMenu taller or shorter, and snaps it to a set height when the finger
 * lifts. Each move changes the menu's height by the vertical distance since the last event and
 * records the direction in expanded. Release, cancel or a secondary pointer lifting starts a
 * ResizeAnimation on the menu's root view toward the collapsed, expanded or full-screen height.
 * The last position and direction are stored on the RollingMenu, so they carry across events.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class ResizeTouchListener implements View.OnTouchListener {
  private RollingMenu target;

  ResizeTouchListener(RollingMenu target) {
    this.target = target;
  }

  @Override
  public final boolean onTouch(final View view, final MotionEvent motionEvent) {
    final int action = motionEvent.getActionMasked();
    // Raw screen coordinates are used, so moving the view under the finger does not shift the
    // deltas.
    final float x = motionEvent.getRawX();
    final float y = motionEvent.getRawY();

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
    // The height is read before the event is handled, so a release acts on the height left by the
    // last move.
    int height = layoutParams.height;
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        // Only records the start point; a tap with no move keeps the previous expanded value.
        target.xOffset = x;
        target.yOffset = y;
        break;
      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (target.expanded) {
          // After a downward move, a height from collapsed up to just below expanded grows to
          // expandedHeight, and one above expanded grows to screenHeight. Exactly expandedHeight
          // stays put. With collapsed 100 and expanded 400, a release at 250 animates from 250 to
          // 400.
          if (height >= target.collapsedHeight && height < target.expandedHeight) {
            final ResizeAnimation animation = new ResizeAnimation(target, layoutParams.width, layoutParams.height, layoutParams.width, target.expandedHeight);
            target.rootView.startAnimation(animation);
          } else if (height > target.expandedHeight) {
            final ResizeAnimation animation = new ResizeAnimation(target, layoutParams.width, layoutParams.height, layoutParams.width, target.screenHeight);
            target.rootView.startAnimation(animation);
          }
        } else {
          // A release after an upward move snaps back to collapsedHeight.
          final ResizeAnimation animation = new ResizeAnimation(target, layoutParams.width, layoutParams.height, layoutParams.width, target.collapsedHeight);
          target.rootView.startAnimation(animation);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // The offsets are updated on every move, so yDiff is the step since the last event, not
        // since the press.
        final float yDiff = y - target.yOffset;
        target.xOffset = x;
        target.yOffset = y;
        target.expanded = yDiff > 0;

        // A move that would take the height below collapsedHeight is ignored.
        if (height + (int) yDiff >= target.collapsedHeight) {
          height += (int) yDiff;
          layoutParams.height = height;
          target.setLayoutParams(layoutParams);
        }
        break;
    }
    target.invalidate();
    // Returning true consumes every event, so the view keeps receiving the rest of the gesture.
    return true;
  }

}
