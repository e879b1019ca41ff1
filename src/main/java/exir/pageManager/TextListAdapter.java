/*
 * List adapter that lets the owning auto-complete field style each row's text view after the base
 * adapter creates or recycles it. The base view must be a TextView or the cast fails.
 */
package exir.pageManager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

final class TextListAdapter extends ActivityArrayAdapter
{
	private AutoCompleteSearchField	owner;

	TextListAdapter(AutoCompleteSearchField owner, Activity context, List<?> objects)
	{
		super(context, objects);
		this.owner = owner;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		TextView view = (TextView) super.getView(position, convertView, parent);
		owner.onBindText(view);
		return view;
	}
}
