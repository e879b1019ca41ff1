/*
 * Flips a check box when a sibling view in its row is clicked: the clicked view's parent is taken
 * as a RelativeLayout whose first child is the CheckBox.
 */
package exir.pageManager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

final class CheckBoxToggleListener implements View.OnClickListener
{
	private ExirSearchPage	page;

	CheckBoxToggleListener(ExirSearchPage page)
	{
		this.page = page;
	}

	@Override
	public final void onClick(View view)
	{
		RelativeLayout container = (RelativeLayout) view.getParent();
		CheckBox checkbox = (CheckBox) container.getChildAt(0);
		checkbox.setChecked(!checkbox.isChecked());
	}
}
