/*
 * Runnable posted to the UI thread that attaches a freshly built adapter to a list page's ListView
 * and configures selection. It reads the page's fields when it runs, not when it is constructed.
 */
package exir.pageManager;

import android.widget.ListAdapter;
import android.widget.ListView;

import exir.data.DataSource;

import java.util.Vector;

final class ListviewUpdater implements Runnable
{
	private ListviewPage		page;
	private final String			profile;
	private final DataSource		datasource;
	private final Vector	items;

	ListviewUpdater(ListviewPage page, String profile, DataSource datasource, Vector items)
	{
		this.page = page;
		this.profile = profile;
		this.datasource = datasource;
		this.items = items;
	}

	@Override
	public final void run()
	{
		ListAdapter adapter;
		// A non-empty profile together with a view handler lets the handler build the adapter from
		// the data source; otherwise the page builds it from the prepared item vector.
		if (profile != null && profile.length() > 0 && page.listPage.viewHandler != null)
		{
			adapter = page.listPage.viewHandler.createAdapter(page.listView, null, profile, page.textProfileAlter, datasource,
					page.variables, page.selectedStart, page.selectedLength, page.selectedPosition, page.selectedColor);
		}
		else
		{
			adapter = page.listPage.createAdapter(items, profile, page.textProfileAlter, page.selectedStart, page.selectedLength,
					page.selectedPosition, page.selectedColor);
		}
		page.listView.setAdapter(adapter);
		// The list page itself receives item clicks and is registered for context menus on the
		// list.
		page.listView.setOnItemClickListener(page.listPage);
		page.listPage.registerForContextMenu(page.listView);
		page.listView.setItemsCanFocus(true);
		page.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Scrolls to the default row found in populateList.
		page.listView.setSelection(page.selectedPosition);
	}
}
