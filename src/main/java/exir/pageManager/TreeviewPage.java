/*
 * Workflow page that shows a parent/child data set as an expandable tree inside a scroll view.
 * Rows are loaded per parent id in one of two ways: by querying the data manager with a
 * parent-field parameter when a datasource path is set, or by filtering an in-memory data source.
 * Each row becomes a TaggedView in treePage.items. buildTree loads the root level (parent 0) and
 * wraps the items in an ExpandableItemAdapter, which the signal handler and loadDatasource then
 * place in the scroll view. datasourcePath and dataset decide which load mode is used and persist
 * between calls.
 */
package exir.pageManager;

import android.content.Intent;
import android.widget.ScrollView;

import com.garrinix.DefaultApp;
import com.garrinix.ViewIds;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import exir.context.AppContext;
import exir.command.CommandExecutor;
import exir.data.DataSource;
import exir.data.ParamValue;
import exir.data.Row;
import exir.util.Logger;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import common.ViewHandler;
import sama.framework.controls.transparent.ItemContainer;
import sama.framework.controls.transparent.tagged.TaggedView;
import sama.framework.display.SamaUtils;
import utils.registry.ObjectRegistry;

public final class TreeviewPage extends CommandPage
{
    private String itemProfile;
    /**
     * Profiles for rows that have children; rows without children use itemProfile. Both are
     * re-read from the node in loadNodes.
     */
    String expandedProfile, noneExpandedProfile;
    ExirTreeviewPage treePage;
    private int indentStep;
    public ItemContainer treeControl;
    /**
     * When non-empty, each load is a query to the data manager; when null or empty, dataset must
     * already hold the in-memory source.
     */
    private String datasourcePath;
    /**
     * In query mode this is replaced by each query's result.
     */
    private DataSource dataset;

    public TreeviewPage(XmlNode node, WorkflowState state, VariableScope scope, ViewHandler host, AppContext context)
    {
        super(node, state, scope, host, context);
    }

    /**
     * Adds the rows whose parent field equals parentRow to treePage.items. Root rows (parentRow 0)
     * are appended; child rows are inserted one after another from startIndex, so they keep source
     * order right after the given position. Example: startIndex 3 and two children put them at 3
     * and 4 and push later items down. All display attributes are re-read on each call.
     */
    void loadNodes(int parentRow, int startIndex, String path)
    {
        DataSource result = null;
        String dataFieldTitle = pageNode.getAttribute(this, "displayField");
        String dataFieldSubTitle = pageNode.getAttribute(this, "subTitleField");
        String dataFieldValue = pageNode.getAttribute(this, "valueField");
        String dataFieldParent = pageNode.getAttribute(this, "parentField");
        String dataFieldHasChild = pageNode.getAttribute(this, "hasChildField");
        Enumeration rowsEnumeration;

        String temp = pageNode.getAttribute(this, "indentStep");
        // 40 is the fallback indent per level.
        indentStep = SamaUtils.parseIntOrDefault(temp, 40);
        itemProfile = pageNode.getAttribute(this, "itemProfile");

        expandedProfile = pageNode.getAttribute(this, "expandedProfile");
        noneExpandedProfile = pageNode.getAttribute(this, "noneExpandedProfile");

        if ((datasourcePath != null) && (datasourcePath.length() > 0))
        {
            // Builds a parameter node by hand, with one child whose name is the parent field and
            // whose value is parentRow as text, and passes it to the data manager's select as the
            // query parameters.
            XmlNode params = new XmlNode(1);
            params.attributes = new Hashtable();
            params.children = new Vector();
            XmlNode param = new XmlNode(1);
            param.attributes = new Hashtable();
            param.attributes.put("name", dataFieldParent);
            param.attributes.put("value", String.valueOf(parentRow));

            params.children.addElement(param);

            Variable source = context.getDataManager().select(
                    this, params, datasourcePath, null, path
            );
            // The query result also replaces dataset, so the field indexes below are looked up in
            // the same source the rows come from.
            result = dataset = source.getDataSource();
            
        }
        else
        {
            // In-memory mode: the bindings set only the parent field, and filterRows returns the
            // matching rows. dataset must not be null here.
            ParamValue[] bindings = dataset.createBindings();
            DataSource.setFieldValue(
                    bindings, dataFieldParent, String.valueOf(parentRow)
            );
            result = dataset.filterRows(-1, bindings);
        }

        int titleFieldIndex = dataset.indexOfField(dataFieldTitle);
        int subTitleFieldIndex = dataset.indexOfField(dataFieldSubTitle);
        int valueFieldIndex = dataset.indexOfField(dataFieldValue);
        int parentFieldIndex = dataset.indexOfField(dataFieldParent);
        int hasChildFieldIndex = dataset.indexOfField(dataFieldHasChild);

        for (rowsEnumeration = result.enumerateRows(); rowsEnumeration
                .hasMoreElements();)
        {
            Row row = (Row) rowsEnumeration.nextElement();
            int id = Integer.valueOf(row.getValue(valueFieldIndex)).intValue();
            int parentId = Integer.valueOf(row.getValue(parentFieldIndex))
                    .intValue();

            boolean hasChild;
            // Only the exact string "true" marks a row as having children; any other value,
            // including "TRUE", does not.
            if (row.getValue(hasChildFieldIndex).compareTo("true") == 0)
                hasChild = true;
            else
                hasChild = false;

            String title = row.getValue(titleFieldIndex);
            String subTitle = row.getValue(subTitleFieldIndex);
            TaggedView rowView = new TaggedView(DefaultApp.appContext,
                    false, id, parentId, title, subTitle, hasChild,
                    (hasChild ? noneExpandedProfile : itemProfile), row);
            if (treePage.items == null)
                treePage.items = new Vector();
            if (parentRow == 0)
                treePage.items.addElement(rowView);
            else
            {
                treePage.items.insertElementAt(rowView, startIndex);
                startIndex++;
            }
        }

        // Resets the result once all its rows have been read.
        result.reset();
    }

    /**
     * Loads the root rows (parent 0) into treePage.items and wraps them in a new
     * ExpandableItemAdapter with the indent step and path; the previous treeControl is replaced,
     * not cleared.
     */
    private void buildTree(String path)
    {
        int startIndex = 0;

        loadNodes(0, startIndex, path);
        treeControl = new ExpandableItemAdapter(this,
                DefaultApp.appContext, treePage.items,
                indentStep, path);
    }

    @Override
    protected final void createContent()
    {
        Intent i = new Intent(DefaultApp.appContext, ExirTreeviewPage.class);
        i.putExtra("holder", ObjectRegistry.getInstance().store(this));
        openIntent(i);
    }

    @Override
    protected final void initLayout()
    {
        treePage = new ExirTreeviewPage(this);
        portlet = treePage;
    }

    @Override
    protected final void applyNodeData(XmlNode node)
    {
    }

    public final void setPage(ExirTreeviewPage page)
    {
        portlet = page;
        treePage = (ExirTreeviewPage) portlet;
        showCaption();

        initCommands();

    }

    /**
     * Returns true only if the parent handled the signal; signals handled here return false.
     */
    @Override
    public final boolean handleEvent(CommandExecutor commandExecutor, String signalName, VariableScope variableScope)
    {
        if (super.handleEvent(commandExecutor, signalName, variableScope))
        {
            return true;
        }
        if ("treeviewGetSelectedId".equals(signalName))
        {
            Variable resultVar = variableScope.getVariable("selectedId");
            String resultName = resultVar.getName();
            // Result variables are resolved by name in the executor and then written.
            int selectedId = treePage.getSelectedNodeId();
            Logger.log("selectedId: " + selectedId);
            resultVar = commandExecutor.findVariable(resultName);
            resultVar.setValue(selectedId);
        }
        else if ("treeviewGetSelectedTitle".equals(signalName))
        {
            Variable resultVar = variableScope.getVariable("selectedTitle");
            String resultName = resultVar.getName();
            String resultTitle = treePage.getSelectedNodeName();
            Logger.log("selectedTitle: " + resultTitle);
            resultVar = commandExecutor.findVariable(resultName);
            resultVar.setValue(resultTitle);
        }
        else if ("treeviewSetDatasource".equals(signalName))
        {
            Logger.log(">>>>> treeviewSetDatasource");
            // fill tree with content of datasource
            Variable datasourceVar = variableScope.getVariable("datasource");

            // The variable's string picks the load mode: a non-empty string is a query path, and
            // an empty one means the variable's data source is used in memory. A non-empty string
            // keeps whatever dataset was set before, and the first query then replaces it.
            datasourcePath = datasourceVar.getString();
            if ((datasourcePath == null) || (datasourcePath.length() <= 0))
                dataset = datasourceVar.getDataSource();

            Variable pathVar = variableScope.getVariable("sdcardPath");
            // sdcardPath is optional and defaults to an empty string.
            String path = pathVar != null ? pathVar.getString() : "";

            buildTree(path);

            ScrollView treeRoot = (ScrollView) treePage
                    .findViewById(ViewIds.treeScroll);
            // Clears the scroll view first, since a ScrollView accepts only one direct child.
            treeRoot.removeAllViews();
            treeRoot.addView(treeControl);

            // next command
            Variable head = variableScope.getVariable("head");
            String headId = head.getString();
            // Continues the workflow at the step named by "head", which must be present. Without a
            // transition there is nowhere to jump.
            if (transition != null)
                transition.jumpTo(headId);
        }
        else if ("treeviewClean".equals(signalName))
        {
            // cleaning the tree

            if (dataset != null)
                dataset.reset();
            
            // Dropping the item vector makes the next loadNodes start a new one instead of
            // appending to the old rows.
            this.treePage.items = null;

            if (treeControl != null)
            {
                // treeControl stays assigned; only its child views are removed.
                treeControl.removeAllViews();
            }

            Logger.log(">>>>> treeviewClean");
        }
        return false;
    }

    /**
     * Same flow as "treeviewSetDatasource" but driven by the node: the "datasource" attribute
     * names the variable and the "sdcardPath" attribute gives the path. It does not jump to a next
     * step.
     */
    public final void loadDatasource()
    {
        String datasourcePath = pageNode.getAttribute(null, "datasource");
        Variable datasourceVar = variables.resolve(datasourcePath);

        this.datasourcePath = datasourceVar.getString();
        if ((this.datasourcePath == null) || (this.datasourcePath.length() <= 0))
            this.dataset = datasourceVar.getDataSource();

        buildTree(pageNode.getAttribute(this, "sdcardPath"));

        ScrollView treeRoot = (ScrollView) treePage
                .findViewById(ViewIds.treeScroll);
        treeRoot.removeAllViews();
        treeRoot.addView(treeControl);
    }

    /**
     * Re-sends the tree activity's pending command; -1 means no command is waiting.
     */
    public final void refreshSelection()
    {
        if (treePage.getPendingCommand() != -1)
            sendCommand(treePage.getPendingCommand());
    }

    @Override
    public final boolean canClose()
    {
        return true;
    }

}
