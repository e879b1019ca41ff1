/*
 * Common contract for input widgets used by pages, so callers can set clicks, layout, tag, text
 * and description without knowing the concrete widget, and can reach the Android View through
 * asView.
 */
package exir.pageManager;

import android.view.View;
import android.widget.LinearLayout;

public interface ExirView
{
	public abstract void setClickAction(View.OnClickListener action);

	public abstract void setLayout(LinearLayout.LayoutParams layout);

	public abstract void setTagValue(Object values);

	public abstract void setTextObject(Object value);

	public abstract void setDescription(String description);

	public abstract void setTextContent(String text);

	public abstract String getDescription();

	public abstract View asView();

	public abstract String getTextContent();
}
