/*
 * Animation listener for the gallery grid: when the animation ends it asks the page's controller
 * to open the selected item. Unlike GalleryEndAnimationListener it leaves the page's animating
 * flag untouched, and start and repeat events do nothing.
 */
package exir.pageManager;

import android.view.animation.Animation;
import android.widget.GridView;

final class GalleryGridAnimationListener implements Animation.AnimationListener {

    private ExirGalleryPage page;
    private final GridView gridView;

    GalleryGridAnimationListener(ExirGalleryPage page, GridView gridView) {
        this.page = page;
        this.gridView = gridView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        GalleryPageController holder = this.page.holder;
        // the unboxed value is not used
        this.page.selectedPosition.intValue();
        holder.openSelectedItem();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        
    }

}
