/*
 * Controller for the search page: createContent stores this object in ObjectRegistry and opens
 * ExirSearchPage with the key as the "holder" extra, setSearchPage binds a page as portlet and
 * shows its caption and commands, and handleEvent copies the page's current selection into output
 * variables. openSelectedItem sends the command at the page's index unless that index is -1.
 */
package exir.pageManager;

import android.content.Intent;

import com.garrinix.DefaultApp;

import common.ViewHandler;
import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.util.Logger;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import utils.registry.ObjectRegistry;

public final class SearchPageController extends CommandPage {

    private ExirSearchPage searchPage;

    public SearchPageController(XmlNode dataNode, WorkflowState applicationState, VariableScope outputParameters, ViewHandler executor,
            AppContext appContext) {
        super(dataNode, applicationState, outputParameters, executor, appContext);

    }

    /**
     * The page created here stays the portlet until setSearchPage replaces it.
     */
    @Override
    protected final void initLayout() {
        this.searchPage = new ExirSearchPage(this);
        this.portlet = this.searchPage;
    }

    @Override
    protected final void applyNodeData(XmlNode node) {

    }

    public final void setSearchPage(ExirSearchPage page) {
        this.portlet = page;
        this.searchPage = (ExirSearchPage) this.portlet;
        showCaption();
        initCommands();
    }

    /**
     * CommandPage gets the event first. Each search query reads the target variable's name from a
     * context variable, which must exist, and writes one part of the page's selection: start gets
     * getSelectedLevel, length getSelectedSortOrder, column getSelectedValue and table name
     * getSelectedDescription. These branches never set result, so the return value is only the
     * base class's answer.
     */
    @Override
    public final boolean handleEvent(CommandExecutor executor, String localName, VariableScope context) {
        boolean result = false;
        if (super.handleEvent(executor, localName, context)) {
            result = true;
        } else {
            if ("searchGetSelectionStart".equals(localName)) {
                String targetName = context.getVariable("startIndex").getStringValue();
                int value = this.searchPage.getSelectedLevel();
                Logger.log("startIndex: " + value);
                executor.getOutputVariable(targetName).setValue(value);
            } else if ("searchGetSelectionLength".equals(localName)) {
                String targetName = context.getVariable("selectionLength").getStringValue();
                int value = this.searchPage.getSelectedSortOrder();
                Logger.log("selectionLength: " + value);
                executor.getOutputVariable(targetName).setValue(value);
            } else if ("searchGetSelectedId".equals(localName)) {
                String targetName = context.getVariable("selectedId").getStringValue();
                int value = this.searchPage.getSelectedId();
                Logger.log("selectedId: " + value);
                executor.getOutputVariable(targetName).setValue(value);
            } else if ("searchGetSelectedTitle".equals(localName)) {
                String targetName = context.getVariable("selectedTitle").getStringValue();
                String value = this.searchPage.getSelectedTitle();
                executor.getOutputVariable(targetName).setValue(value);
            } else if ("searchGetSelectedColumn".equals(localName)) {
                String targetName = context.getVariable("selectedColumn").getStringValue();
                String value = this.searchPage.getSelectedValue();
                executor.getOutputVariable(targetName).setValue(value);
            } else if ("searchGetSelectedTableName".equals(localName)) {
                String targetName = context.getVariable("tableName").getStringValue();
                String value = this.searchPage.getSelectedDescription();
                executor.getOutputVariable(targetName).setValue(value);
            }

        }
        return result;
    }

    @Override
    protected final void createContent() {
        final Intent intent = new Intent(DefaultApp.appContext, ExirSearchPage.class);
        intent.putExtra("holder", ObjectRegistry.getInstance().store(this));
        openIntent(intent);
    }

    @Override
    public final boolean canClose() {
        return true;
    }

    public final void openSelectedItem() {
        if (searchPage.getIndex() != -1) {
            sendCommand(this.searchPage.getIndex());
        }
    }

}
