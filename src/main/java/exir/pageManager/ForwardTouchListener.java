/*
 * Forwards each non-move touch, with its raw screen coordinates and action, to the page's
 * handleTouch, and consumes every event, moves included, so the view itself never handles touches.
 */
package exir.pageManager;

import android.view.MotionEvent;
import android.view.View;

final class ForwardTouchListener implements View.OnTouchListener {
	private ExirMultiContentPage exirMultiContentPage;
	
	ForwardTouchListener(ExirMultiContentPage exirMultiContentPage) {
		this.exirMultiContentPage= exirMultiContentPage;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int tempy = (int) event.getRawY();
		final int tempx=(int) event.getRawX();

		
		if(event.getAction()!=MotionEvent.ACTION_MOVE) {
			exirMultiContentPage.handleTouch(tempx, tempy, event.getAction());
		}
		
		return true;
	}
}
