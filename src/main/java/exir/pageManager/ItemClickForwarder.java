/*
 * Relays list item clicks to the owning auto-complete field, passing only the adapter view and the
 * clicked position; the row view and the id are dropped.
 */
package exir.pageManager;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener
{
	private AutoCompleteSearchField	owner;

	ItemClickForwarder(AutoCompleteSearchField owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		owner.selectItemAt(parent, position);
	}
}
