/*
 * Animation listener that, once the gallery animation ends, opens the selected item through the
 * page's controller and then clears the page's animating flag; start and repeat events are
 * ignored.
 */
package exir.pageManager;

import android.view.animation.Animation;

final class GalleryEndAnimationListener implements Animation.AnimationListener {

    private ExirGalleryPage page;

    GalleryEndAnimationListener(ExirGalleryPage page) {
        this.page = page;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.page.holder.openSelectedItem();
        // Cleared only after openSelectedItem returns, so the flag stays set while the item is
        // being opened.
        page.animating = false;

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
