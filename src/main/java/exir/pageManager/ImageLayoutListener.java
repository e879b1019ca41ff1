/*
 * One-shot layout callback that sizes an image view once its containing layout has been measured,
 * because the measured height is only known after a layout pass.
 */
package exir.pageManager;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import sama.framework.app.AppViewer;
import sama.framework.controls.transparent.cotainer.MultiTouchImageView;

final class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	private final LinearLayout			layout;
	private final MultiTouchImageView	imageView;
	private ExirImagePage			page;

	ImageLayoutListener(ExirImagePage page, LinearLayout layout, MultiTouchImageView imageView)
	{
		this.page = page;
		this.layout = layout;
		this.imageView = imageView;
	}

	@Override
	public final void onGlobalLayout()
	{
		// Unregisters itself first so that later layout passes do not resize the image again.
		layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		int bottom = layout.getMeasuredHeight();
		// Fits the image to the full screen width and to the layout's measured height, using the
		// holder's multiTouch setting.
		imageView.setFitToSize(page.holder.multiTouch, AppViewer.getScreenWidth(), bottom);
	}
}
