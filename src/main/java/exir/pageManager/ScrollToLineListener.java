package exir.pageManager;

import android.text.Layout;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

final class ScrollToLineListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final int offset;
	private final LinearLayout sv;

	private ExirMultiContentPage exirMultiContentPage;
	
	ScrollToLineListener(ExirMultiContentPage exirMultiContentPage, int offset, LinearLayout sv) {
		this.exirMultiContentPage= exirMultiContentPage;
		
		this.offset= offset;
		this.sv= sv;
	}
	
	@Override
	public void onGlobalLayout() {
		// Runs after layout passes until the text layout exists, then scrolls once to the top of the
		// line holding offset and stops listening. Offset 0 leaves the scroll as is. sv's parent must be a ScrollView.
		if(offset>0) {
			Layout layout= exirMultiContentPage.textView.getLayout();
			if(layout==null)
				return;
			sv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			int line= layout.getLineForOffset(offset);
			int y= layout.getLineTop(line);
			
			((ScrollView) sv.getParent()).scrollTo(0, y);
		}
	}
}
