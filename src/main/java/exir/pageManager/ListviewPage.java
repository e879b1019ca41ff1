/*
 * Workflow page that shows the rows of a data source as a list in a separate activity and answers
 * list-related signals from the workflow. loadDatasource resolves the node's "datasource" variable
 * and calls populateList. populateList reads display settings from node attributes into fields,
 * builds one item per row and posts a ListviewUpdater on the UI thread; the updater reads those
 * same fields to configure the ListView. handleEvent lets the parent handle a signal first, then
 * reads or changes the selection, swaps the data source or refreshes the adapter. resetListView
 * relies on listView, which only populateList assigns.
 */
package exir.pageManager;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garrinix.DefaultApp;
import com.garrinix.ViewIds;

import java.util.Enumeration;
import java.util.Vector;

import exir.context.AppContext;
import exir.command.CommandExecutor;
import exir.data.DataSource;
import exir.data.Row;
import exir.util.Logger;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import common.ViewHandler;
import sama.framework.controls.transparent.cotainer.ItemList;
import sama.framework.controls.widget.MenuItem2;
import sama.framework.display.SamaUtils;
import sama.framework.text.PageFactory;
import utils.registry.ObjectRegistry;

public final class ListviewPage extends CommandPage
{
    ExirListviewPage listPage;
    String textProfileAlter;
    public int pendingIndex = -1;
    ListView listView;
    /**
     * Position of the row whose value matches defaultId, or 0 when none matches; set in
     * populateList and read by ListviewUpdater.
     */
    int selectedPosition;
    /**
     * Text highlight settings taken from node attributes; each is -1 when absent or unparsable and
     * is passed unchanged to the adapter.
     */
    int selectedStart;
    int selectedLength;
    int selectedColor;

    public ListviewPage(XmlNode node, WorkflowState state, VariableScope scope, ViewHandler host, AppContext context)
    {
        super(node, state, scope, host, context);
    }

    @Override
    protected final void createContent()
    {
        Intent i = new Intent(DefaultApp.appContext, ExirListviewPage.class);
        i.putExtra("holder", ObjectRegistry.getInstance().store(this));
        this.openIntent(i);
    }

    @Override
    protected final void initLayout()
    {
        listPage = new ExirListviewPage(this);
        portlet = listPage;
    }

    @Override
    protected final void applyNodeData(XmlNode node)
    {
    }

    public final void setPage(ExirListviewPage p)
    {
        portlet = p;
        listPage = (ExirListviewPage) portlet;
        showCaption();

        this.initCommands();

    }

    /**
     * Fills an ItemList directly from the node's data source. Each row's value field is parsed as
     * an int id, and its display field becomes the item's text, encoded through PageFactory. A
     * non-numeric value field throws NumberFormatException.
     */
    public final void fillItems(ItemList items)
    {
        String datasourcePath = pageNode.getAttribute(null, "datasource");
        String dataFieldTitle = pageNode.getAttribute(this, "displayField");
        String dataFieldValue = pageNode.getAttribute(this, "valueField");
        Variable datasourceVar = variables.resolve(datasourcePath);
        DataSource dataset = datasourceVar.getDataSource();
        Enumeration rowsEnumeration;
        int titleFieldIndex = dataset.indexOfField(dataFieldTitle);
        int valueFieldIndex = dataset.indexOfField(dataFieldValue);

        int id;
        String name;
        // The item is added in the loop's update clause, so it uses the id and name just read in
        // the body for that same row.
        for (rowsEnumeration = dataset.enumerateRows(); rowsEnumeration.hasMoreElements(); items.addItem(new MenuItem2(id,
                null, PageFactory.encode(name), name, (byte) 0)))
        {
            Row row = (Row) rowsEnumeration.nextElement();
            id = Integer.valueOf(row.getValue(valueFieldIndex)).intValue();
            name = row.getValue(titleFieldIndex);
        }

    }

    /**
     * Returns true only when the parent handled the signal; every signal handled here still
     * returns false.
     */
    @Override
    public final boolean handleEvent(CommandExecutor commandExecutor, String signalName, VariableScope variableScope)
    {
        if (super.handleEvent(commandExecutor, signalName, variableScope))
        {
            return true;
        }
        if ("listviewGetSelectedId".equals(signalName))
        {
            // Output variables follow one pattern: the scope entry supplies a name, and the value
            // is written into the executor's variable of that name.
            Variable result = variableScope.getVariable("selectedId");
            String resultName = result.getName();
            int selectedId = listPage.getSelectedValue();
            Logger.log("selectedId: " + selectedId);
            result = commandExecutor.findVariable(resultName);
            result.setValue(selectedId);
        }
        // This test starts a new if chain, so after a "listviewGetSelectedId" match the remaining
        // signal names are still compared.
        if ("listviewGetSelectedTitle".equals(signalName))
        {
            String resultTitle = "";
            Variable result = variableScope.getVariable("selectedTitle");
            String resultName = result.getName();
            resultTitle = listPage.getSelectedText();
            result = commandExecutor.findVariable(resultName);
            result.setValue(resultTitle);
        }
        else if ("listViewGoToId".equals(signalName))
        {
            Variable selectedId = variableScope.getVariable("selectedId");
            Variable selectedIndex = variableScope.getVariable("selectedIndex");
            // selectedIndex takes precedence over selectedId, and with neither present the list
            // scrolls to position 0. Example: selectedId 7 with row values 3, 7, 9 gives index 1.
            int index = 0;
            if (selectedIndex != null)
                index = selectedIndex.getInt();
            else if (selectedId != null)
            {
                index = findRowIndex(selectedId.getInt());
            }
            ListView listView = (ListView) listPage
                    .findViewById(ViewIds.list);
            listView.setSelection(index);

        }
        else if ("changeCommandStyle".equals(signalName))
        {
            String styleName;
            Variable temp;
            temp = variableScope.getVariable("styleName");
            styleName = temp.getName();
            temp = commandExecutor.findVariable(styleName);
            styleName = temp.getString();

            temp = variableScope.getVariable("commandId");
            String commandName = temp.getName();
            temp = commandExecutor.findVariable(commandName);
            int commandId = temp.getInt();

            // The style is applied only when a transition exists; otherwise the resolved values
            // are dropped.
            if (transition != null)
                transition.setCommandStyle(styleName, commandId);
        }
        else if ("listviewSetDatasource".equals(signalName))
        {
            Logger.log("page command : pageSetDatasource");
            Variable datasourceVar = variableScope.getVariable("datasource");
            DataSource dataset = datasourceVar.getDataSource();
            // Uses the data source passed with the signal, not the node's datasource attribute.
            populateList(dataset);

        }
        else if ("listviewReset".equals(signalName))
        {
            resetListView();
        }
        else if ("listviewGetSelectedIndex".equals(signalName))
        {
            Logger.log("page command listviewGetSelectedIndex");

            Variable result = variableScope.getVariable("selectedIndex");
            String resultName = result.getName();

            int selectedPosition = listPage.getSelectedPosition();
            Logger.log("selectedIndex : " + selectedPosition);
            result = commandExecutor.findVariable(resultName);
            result.setValue(selectedPosition);
        }
        else if ("listviewRemoveIndex".equals(signalName))
        {
            Logger.log("page command listviewRemoveIndex");

            // Removal needs both the view handler and a selectedIndex entry; if either is missing
            // the signal does nothing. The list is refreshed after an item is removed.
            if (listPage.viewHandler != null)
            {

                Variable result = variableScope.getVariable("selectedIndex");
                if (result != null)
                {
                    int index = result.getInt();
                    Logger.log("RemoveIndex : " + index);
                    listPage.viewHandler.removeItem(index);
                    resetListView();
                }
            }
        }
        return false;
    }

    /**
     * Re-sends the list activity's pending command; -1 means no command is waiting.
     */
    public final void refreshSelection()
    {
        if (listPage.getPendingCommand() != -1)
            sendCommand(listPage.getPendingCommand());
    }

    /**
     * Reads optional attributes, each falling back to -1 when missing, then walks the rows once to
     * build MenuItem2 items and find the default row. Rows are read on the calling thread; the
     * ListView is only changed in the posted updater.
     */
    private void populateList(DataSource dataset)
    {
        int selectedId = -1;

        String dataFieldTitle = pageNode.getAttribute(this, "displayField");
        String dataFieldValue = pageNode.getAttribute(this, "valueField");
        String textProfile = pageNode.getAttribute(this, "textProfile");

        textProfileAlter = pageNode
                .getAttribute(this, "textProfileAlter");

        String temp = pageNode.getAttribute(this, "selectedTextStart");
        selectedStart = -1;
        if (temp != null)
            selectedStart = SamaUtils.parseIntOrDefault(temp, -1);

        temp = pageNode.getAttribute(this, "selectedTextLength");
        selectedLength = -1;
        if (temp != null)
            selectedLength = SamaUtils.parseIntOrDefault(temp, -1);

        temp = pageNode.getAttribute(this, "selectedTextColor");
        selectedColor = -1;
        if (temp != null)
            selectedColor = SamaUtils.parseColor(temp);

        listView = (ListView) listPage.findViewById(ViewIds.list);

        // A missing alternate profile becomes an empty string, so the adapter receives "" instead
        // of null.
        if (textProfileAlter == null)
            textProfileAlter = "";

        temp = pageNode.getAttribute(this, "defaultId");
        if (temp != null)
            selectedId = SamaUtils.parseIntOrDefault(temp, -1);

        Enumeration rowsEnumeration;
        int titleFieldIndex = dataset.indexOfField(dataFieldTitle);
        int valueFieldIndex = dataset.indexOfField(dataFieldValue);

        dataset.getRowCount();
        Vector items = new Vector();
        int i = 0;
        // Reset before the scan, so a defaultId that matches no row leaves position 0. Example:
        // defaultId 7 with row values 3, 7, 9 gives selectedPosition 1; if values repeat, the last
        // match wins.
        selectedPosition = 0;

        for (rowsEnumeration = dataset.enumerateRows(); rowsEnumeration
                .hasMoreElements();)
        {
            Row row = (Row) rowsEnumeration.nextElement();
            int value = Integer.valueOf(row.getValue(valueFieldIndex))
                    .intValue();

            if (selectedId == value)
                selectedPosition = i;

            String name = row.getValue(titleFieldIndex);

            items.addElement(new MenuItem2(value, name));
            i++;
        }

        // Adapter creation and ListView calls run on the UI thread; the updater reads
        // selectedPosition and the other fields at the time it runs.
        listPage.runOnUiThread(new ListviewUpdater(this, textProfile, dataset,
                items));
        
    }

    /**
     * Maps a row id to its position by scanning the node's data source and comparing against the
     * "rowValueField" column, not "valueField". The last matching row wins, and no match returns
     * 0, so an unknown id scrolls to the top.
     */
    private int findRowIndex(int selectedId)
    {
        String datasourcePath = pageNode.getAttribute(null, "datasource");
        Variable datasourceVar = variables.resolve(datasourcePath);
        DataSource dataset = datasourceVar.getDataSource();
        String valueField = pageNode.getAttribute(this, "rowValueField");

        int foundIndex = 0, rowIndex = 0, idField = dataset.indexOfField(valueField);
        Enumeration rows = dataset.enumerateRows();
        while (rows.hasMoreElements())
        {
            Row row = (Row) rows.nextElement();
            int rowId = Integer.valueOf(row.getValue(idField)).intValue();
            if (selectedId == rowId)
                foundIndex = rowIndex;

            rowIndex++;
        }
        return foundIndex;
    }

    /**
     * Asks a list backed by a BaseAdapter to redraw by sending both a change notice and an
     * invalidation notice; other adapter types are left alone. Throws if populateList has not yet
     * set listView or if no adapter is attached.
     */
    private void resetListView()
    {
        Logger.log("page command : pageReset");

        Class c = ((ListView) this.listView).getAdapter().getClass();
        if (BaseAdapter.class.isAssignableFrom(c))
        {

            BaseAdapter adapter = (BaseAdapter) ((ListView) this.listView)
                    .getAdapter();

            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();

        }
    }

    /**
     * Resolves the node's "datasource" attribute to a variable and populates the list from that
     * variable's data source.
     */
    public final void loadDatasource()
    {
        String datasourcePath = pageNode.getAttribute(null, "datasource");
        Variable datasourceVar = variables.resolve(datasourcePath);
        DataSource dataset = datasourceVar.getDataSource();
        populateList(dataset);
    }

    @Override
    public final boolean canClose()
    {
        return true;
    }

}
