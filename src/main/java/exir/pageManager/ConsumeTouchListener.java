/*
 * Swallows every touch on the view it is attached to: onTouch returns true for all events and does
 * nothing else, so the view's own touch handling never runs.
 */
package exir.pageManager;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
	private ExirMultiContentPage exirMultiContentPage;
	
	ConsumeTouchListener(ExirMultiContentPage exirMultiContentPage) {
		this.exirMultiContentPage= exirMultiContentPage;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
