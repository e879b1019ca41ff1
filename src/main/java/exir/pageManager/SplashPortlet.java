/*
 * A command page that shows a splash screen in its own page, configured from the page node.
 * createContent registers this object under the "holder" extra and opens ExirSplashPage. Both
 * initLayout and attachPage build a LabelItem from the node's attributes and add it to the current
 * splash page, so each page instance gets the configuration.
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
import sama.framework.controls.widget.LabelItem;
import utils.registry.ObjectRegistry;

public final class SplashPortlet extends CommandPage {

	private ExirSplashPage splashPage;

	public SplashPortlet(XmlNode node, WorkflowState state, VariableScope scope, ViewHandler parentPage, AppContext context) {
		super(node, state, scope, parentPage, context);
		
	}

	private void applySplashConfig(XmlNode parpagedata) {
		try {
			int nextState = Integer.parseInt(parpagedata.getAttribute(this, "nextState"));
			int waitingTime = Integer.parseInt(parpagedata.getAttribute(this, "waitingTime"));
			// The colour skips its first two characters and parses the rest as hex, so
			// "0xFF000080" gives FF000080, narrowed to int; values of two characters or fewer give
			// 0.
			int backgroundColor = (int) ((parpagedata.getAttribute(this, "backgroundColor") != "" && parpagedata.getAttribute(this, "backgroundColor").length() > 2) ? Long.parseLong(parpagedata.getAttribute(this, "backgroundColor").substring(2),
					16) : 0);
			String caption = parpagedata.getAttribute(this, "caption");
			String src = parpagedata.getAttribute(this, "src");
			
			LabelItem item = new LabelItem(src, backgroundColor, caption, nextState, waitingTime);
			this.splashPage.addSplashItem(item);

		} catch (Exception ex) {
			// A missing or non-numeric nextState or waitingTime throws inside parseInt and lands
			// here, so no splash item is added.
			ex.printStackTrace();
		}

	}

	protected final void initLayout() {
		
		splashPage = new ExirSplashPage(this);
		portlet = splashPage;	
		applySplashConfig(pageData);
	}

	protected final void applyNodeData(XmlNode node) {}

	public final void attachPage(ExirSplashPage page) {
		portlet = page;
		splashPage = (ExirSplashPage) portlet;
		applySplashConfig(pageData);
		showCaption();
		initCommands();
	}
	
	public final boolean handleEvent(CommandExecutor handler, String event, VariableScope scope) {
		return super.handleEvent(handler, event, scope);
	}

	@Override
	protected final void createContent() {
		Intent intent = new Intent(DefaultApp.appContext, ExirSplashPage.class);
		intent.putExtra("holder", ObjectRegistry.getInstance().store(this));
		openIntent(intent);
	}
	
	@Override
	public final boolean canClose() {
		return true;
	}
	
}
