/*
 * Adapter that reduces Android's item-selection callback to an abstract method taking only a
 * position; clearing the selection is ignored.
 */
package exir.pageManager;

import android.view.View;
import android.widget.AdapterView;

public abstract class SelectionListener implements AdapterView.OnItemSelectedListener
{
	public abstract void onPositionSelected(int position);

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		onPositionSelected(position);
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}
}
