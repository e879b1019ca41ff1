package sama.framework.controls.transparent.cotainer;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of a zoomable MultiTouchImageView: one finger drags the image, two fingers zoom
 * it around their midpoint and rotate it by the turn of the line between them. The state lives in
 * the view's fields, and the result is set as the view's image matrix.
 */
final class MultiTouchListener implements View.OnTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * Two fingers closer than this many pixels do not start or change a zoom.
	 */
	private static final float MIN_DISTANCE = 10f;

	private final MultiTouchImageView view;

	MultiTouchListener(MultiTouchImageView view) {
		this.view = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			view.savedMatrix.set(view.baseMatrix);
			view.startPoint.set(event.getX(), event.getY());
			view.mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			view.startDistance = MultiTouchImageView.spacing(event);
			if (view.startDistance > MIN_DISTANCE) {
				view.savedMatrix.set(view.baseMatrix);
				view.midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				view.rotation = MultiTouchImageView.angle(event);
				view.mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			view.mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (view.mode == DRAG) {
				view.baseMatrix.set(view.savedMatrix);
				view.baseMatrix.postTranslate(event.getX() - view.startPoint.x, event.getY() - view.startPoint.y);
			} else if (view.mode == ZOOM && event.getPointerCount() > 1) {
				float distance = MultiTouchImageView.spacing(event);
				if (distance > MIN_DISTANCE) {
					// Example: fingers 100 px apart at the start and 200 px now give scale 2.
					view.scale = distance / view.startDistance;
					view.baseMatrix.set(view.savedMatrix);
					view.baseMatrix.postScale(view.scale, view.scale, view.midPoint.x, view.midPoint.y);
					view.baseMatrix.postRotate(MultiTouchImageView.angle(event) - view.rotation, view.midPoint.x, view.midPoint.y);
				}
			}
			break;
		}
		view.setImageMatrix(view.baseMatrix);
		return true;
	}
}
