/*
 * Animates the owning RollingMenu's root view from one width and height to another over 300 ms by
 * rewriting its RelativeLayout params on each frame.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public final class ResizeAnimation extends Animation {
  private RollingMenu owner;
  private float startHeight;
  private float endHeight;
  private float startWidth;
  private float endWidth;

  public ResizeAnimation(RollingMenu v, float startWidth, float startHeight, float endWidth, float endHeight) {
    this.owner = v;

    this.endHeight = endHeight;
    this.endWidth = endWidth;

    this.startHeight = startHeight;
    this.startWidth = startWidth;

    setDuration(300);
  }

  @Override
  protected final void applyTransformation(float interpolatedTime, Transformation t) {
    // Linear blend: going from height 100 to 300, an interpolatedTime of 0.5 gives 100 + 200 × 0.5
    // = 200.
    float height = (endHeight - startHeight) * interpolatedTime;
    float newHeight = startHeight + height;

    float width = (endWidth - startWidth) * interpolatedTime;
    float newWidth = startWidth + width;

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.rootView.getLayoutParams();
    // Casting to int drops any fraction, so sizes change in whole pixels.
    layoutParams.height = (int) newHeight;
    layoutParams.width = (int) newWidth;
    // requestLayout makes the new params take effect on the next layout pass.
    owner.rootView.requestLayout();
  }

}
