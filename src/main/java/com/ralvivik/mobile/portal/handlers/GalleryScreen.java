/*
 * Adapts the base screen to a gallery page whose look depends on ExirGalleryPage.layoutMode. In
 * mode 0, setItems restyles each grid cell with padding, a blank background and the
 * TEXT_GALLERY_STYLE text style. In any other mode the grid and each cell's overlay image are
 * hidden, and animateOut runs. animateOut fades the grid out or, when there is no grid, slides the
 * images of two row layouts in from alternating sides. init replaces the base init and only clears
 * the root padding and sets the grid selector.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrinix.AnimationIds;
import com.garrinix.SabaViewIds;
import com.dalvilia.SamaViewIds;

import exir.pageManager.ExirGalleryPage;

import java.util.Vector;

import sama.framework.controls.transparent.cotainer.PocketGridAdapter;
import sama.framework.assets.BitmapLoader;
import sama.framework.assets.GradientBackground;
import sama.framework.display.SamaUtils;

public final class GalleryScreen extends BaseScreen {

  @Override
  public final void init() {
    // root comes from attach; without it, nothing is changed.
    if (root != null) {
      root.setPadding(0, 0, 0, 0);
      final GridView grid = (GridView) portlet.findViewById(SabaViewIds.gridView);
      if (grid != null) {
        // Three equal color stops give a selector with no color change across it.
        grid.setSelector(new GradientBackground(new int[]{
                16777215, 16777215, 16777215
        }, 0).withOpacity(1));
      }
    }
  }

  @Override
  public final void setItems(final Vector items) {
    // The base fills its title grid first; the grid below is looked up by a different id.
    super.setItems(items);

    final GridView grid = (GridView) portlet.findViewById(SabaViewIds.gridView);
    if (grid != null) {
      if (ExirGalleryPage.layoutMode == 0) {
        final PocketGridAdapter adapter = (PocketGridAdapter) grid.getAdapter();
        if (adapter != null) {
          final int count = adapter.getCount();
          RelativeLayout result;
          View child;
          TextView textView = null;
          for (int i = 0; i < count; i++) {
            // Each position's view is requested from the adapter with no view to reuse.
            result = (RelativeLayout) adapter.getView(i, null, null);
            // Padding is 25 dp on top and 15 dp at the bottom, converted to pixels.
            result.setPadding(0, SamaUtils.dpToPx(portlet, 25), 0, SamaUtils.dpToPx(portlet, 15));
            result.setBackgroundDrawable(BitmapLoader.loadDrawableOrPatch(PocketGridAdapter.blankImageName, "",
                    BitmapLoader.assets));
            textView = null;
            for (int j = 0; j < result.getChildCount(); j++) {
              child = result.getChildAt(j);
              // Only a child whose class is exactly TextView matches, so subclasses are passed
              // over; the first match is used.
              if (child.getClass() == TextView.class) {
                textView = (TextView) child;
                break;
              }
            }
            applyStyle(textView, "TEXT_GALLERY_STYLE");
          }
        }
      } else {
        // The grid is hidden before its cells are reset.
        grid.setVisibility(View.GONE);
        final PocketGridAdapter adapter = (PocketGridAdapter) grid.getAdapter();
        if (adapter != null) {
          final int count = adapter.getCount();
          RelativeLayout relativeLayout;
          ImageView imgOverlay;
          for (int i = 0; i < count; i++) {
            try {
              relativeLayout = (RelativeLayout) adapter.getView(i, null, null);
              // Child 1 of each cell is taken to be its overlay image.
              imgOverlay = (ImageView) relativeLayout.getChildAt(1);
              imgOverlay.setVisibility(View.INVISIBLE);
              imgOverlay.clearAnimation();
            } catch (Exception e) {
              // The first cell that lacks this shape ends the loop, and later cells are left as
              // they are.
              break;
            }
          }

          grid.clearAnimation();
          animateOut();
        }
      }
    }
  }

  /**
   * Each child of the row is a cell with its image at child 0 and its overlay at child 1.
   */
  private void animateItems(LinearLayout linearLayout) {
    final int size = linearLayout.getChildCount();
    RelativeLayout relativeLayout;
    ImageView image, imgOverlay;
    Animation animation;
    int animationResourceId;
    for (int i = 0; i < size; i++) {
      relativeLayout = (RelativeLayout) linearLayout.getChildAt(i);
      image = (ImageView) relativeLayout.getChildAt(0);
      imgOverlay = (ImageView) relativeLayout.getChildAt(1);
      final int visibility = imgOverlay.getVisibility();
      animationResourceId = AnimationIds.slideInRight;
      // Even positions slide in from the left and odd ones from the right: 0 left, 1 right, 2
      // left.
      if (i % 2 == 0) {
        animationResourceId = AnimationIds.slideInLeft;
      }
      animation = AnimationUtils.loadAnimation(portlet, animationResourceId);
      image.setVisibility(View.VISIBLE);
      // Runs for 1900 ms, and fill-after keeps the images where the animation ends.
      animation.setDuration(1900);
      animation.setFillAfter(true);
      image.startAnimation(animation);
      if (visibility == View.VISIBLE) {
        // The overlay shares the image's animation object, so both move together; hidden overlays
        // stay still.
        imgOverlay.startAnimation(animation);
      }
    }
  }

  @Override
  public final void animateOut() {
    // Mode 0 has no out-animation.
    if (ExirGalleryPage.layoutMode != 0) {
      final GridView grid = (GridView) portlet.findViewById(SabaViewIds.gridView);
      if (grid != null) {
        final Animation animation = AnimationUtils.loadAnimation(portlet, AnimationIds.fadeOut);
        // The grid is set to GONE before the fade starts; GridAnimationListener receives the set's
        // events.
        grid.setVisibility(View.GONE);
        final AnimationSet animationSet = new AnimationSet(true);
        animation.setDuration(1900);
        animation.setFillAfter(true);
        animationSet.addAnimation(animation);
        animationSet.setAnimationListener(new GridAnimationListener(this, grid));
        grid.startAnimation(animationSet);
      } else {
        // With no grid, both row layouts are animated, so both must exist.
        final LinearLayout secondRow = (LinearLayout) portlet.findViewById(SamaViewIds.secondRow);
        final LinearLayout firstRow = (LinearLayout) portlet.findViewById(SamaViewIds.firstRow);
        animateItems(firstRow);
        animateItems(secondRow);
      }
    }
  }
}
