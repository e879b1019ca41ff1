/*
 * A command page that shows table content in ExirTablePage, opened through an Intent with this
 * object stored in ObjectRegistry under the "holder" extra. applyNodeData reads five colour
 * attributes into public fields that the page can use. attachPage binds the page and shows the
 * caption. buildText produces the displayed text from the value attribute of the content child of
 * pageData.
 */
package exir.pageManager;

import android.content.Intent;

import com.garrinix.DefaultApp;

import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import common.ViewHandler;
import sama.framework.d.text.TextUtils;
import utils.registry.ObjectRegistry;

public final class TablePortlet extends CommandPage {

	private ExirTablePage page;
	public String textColor;
	public String headerBackgroundColor;
	public String rowBackgroundColor;
	public String rowAlterBackgroundColor;
	public String firstRowBackgroundColor;

	public TablePortlet(XmlNode node, WorkflowState state, VariableScope scope, ViewHandler parentPage, AppContext context) {
		super(node, state, scope, parentPage, context);
	}

	protected final void initLayout() {
		page = new ExirTablePage(this);
		portlet = page;
	}

	protected final void applyNodeData(XmlNode node) {
		String cTextColor = node.getAttribute(this, "textColor");
		// Missing colour attributes become empty strings, so none of these fields is null after
		// this method runs.
		this.textColor = (cTextColor == null ? "" : cTextColor);
		String cHeaderBackgroundColor = node.getAttribute(this, "headerBackgroundColor");
		this.headerBackgroundColor = (cHeaderBackgroundColor == null ? "" : cHeaderBackgroundColor);
		String cRowBackgroundColor = node.getAttribute(this, "rowBackgroundColor");
		this.rowBackgroundColor = (cRowBackgroundColor == null ? "" : cRowBackgroundColor);
		String cRowAlterBackgroundColor = node.getAttribute(this, "rowAlterBackgroundColor");
		this.rowAlterBackgroundColor = (cRowAlterBackgroundColor == null ? "" : cRowAlterBackgroundColor);
		String cFirstRowBackgroundColor = node.getAttribute(this, "firstRowBackgroundColor");
		this.firstRowBackgroundColor = (cFirstRowBackgroundColor == null ? "" : cFirstRowBackgroundColor);
	}

	final void attachPage(ExirTablePage page) {
		portlet = page;
		this.page = page;
		this.showCaption();
	}

	public final boolean handleEvent(CommandExecutor handler, String event, VariableScope scope) {
		return super.handleEvent(handler, event, scope);
	}

	@Override
	protected final void createContent() {
		Intent intent = new Intent(DefaultApp.appContext, ExirTablePage.class);
		intent.putExtra("holder", ObjectRegistry.getInstance().store(this));
		openIntent(intent);
	}
	
	@Override
	public final boolean canClose() {
		return(true);
	}

	public final StringBuffer buildText() {
		StringBuffer b = new StringBuffer();
		XmlNode contentNode = pageData.getChild("content");
		b.append(contentNode.getAttribute(this, "value"));
		// Converts each literal backslash-n pair into a line break, without the trailing space
		// that MultiContentPortlet adds.
		TextUtils.replaceAll(b, "\\n", "\n");
		return(b);
	}
}
