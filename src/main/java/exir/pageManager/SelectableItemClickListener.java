/*
 * Handles clicks in a selectable list built by a populate task. It marks the clicked row selected,
 * records the row number when the item is a Row, and fires the dataset node's
 * "selectedChangeSignal" through the task's form if that attribute is set.
 */
package exir.pageManager;

import android.view.View;
import android.widget.AdapterView;

import exir.data.Row;
import exir.xml.XmlNode;
import sama.framework.controls.transparent.cotainer.SelectableListView;

final class SelectableItemClickListener implements AdapterView.OnItemClickListener
{
	private final SelectableListView	listView;
	private final XmlNode				dataset;

    private PopulateListTask owner;

	SelectableItemClickListener(PopulateListTask populateListTask, SelectableListView listView, XmlNode dataset)
	{
        this.owner = populateListTask;
		this.listView = listView;
		this.dataset = dataset;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		listView.selectItem(parent, view, position, id);
		Object item = listView.getAdapter().getItem(position);
		// An exact class match: subclasses of Row do not update selectedId.
		if (item.getClass() == Row.class)
		{
			listView.selectedId = (((Row) item).getRowNumber());
		}
		String handlerExpression = dataset.getAttribute(owner.form, "selectedChangeSignal");
		if (handlerExpression != null)
		{
            owner.form.signal(handlerExpression);
		}
	}
}
