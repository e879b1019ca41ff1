/*
 * A workflow state that shows a page. The constructor resolves the page's output parameters and
 * asks the context's page factory to open the page. run executes the state's doCommand before
 * showing the portlet, while restore only shows it. handleCommand maps a page command id to the
 * matching onCommands entry, and dispatchAction forwards page events to the page.
 */
package exir.workflow;

import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.pageManager.CommandPage;
import exir.util.XmlUtils;
import exir.variables.VariableScope;
import exir.xml.XmlNode;
import common.ViewHandler;
import sama.framework.state.EncodedText;

public final class PageState extends WorkflowState{
	private CommandPage page;
	private final ViewHandler pageListener;
	private String pageId;

	public PageState(int index, XmlNode definition, VariableScope globalVars, ViewHandler listener, AppContext context){
		super(index, definition, globalVars, context);
		
		pageListener = listener;

		pageId = definition.getAttribute(this, "pageId");

		// Uses the resolver that the WorkflowState constructor built, so the parameters can
		// reference this state's vars, the global vars and "$this".
		VariableScope pageScope = XmlUtils.buildParams(definition.getChild("pageOutputParams"), resolver, true, context);
		page = context.getPageFactory().openPage(pageId, this, pageScope, pageListener);
	}
	
	@Override
	public final void run(){
		super.run();
		
		page.openPortlet();
	}

	/**
	 * Opens the state's page again without running its commands.
	 */
	@Override
	public final void restore() {
		page.openPortlet();
	}

	public final void handleCommand(int id) {
		XmlNode commands = definition.getChild("onCommands");

		if (commands != null){
			int l = commands.children.size();
			XmlNode cmd;
			for(int i=0; i<l; i++){
				cmd = (XmlNode)commands.children.elementAt(i);
				// Each entry's id must parse as an integer, or Integer.parseInt throws out of
				// handleCommand; the first entry with a matching id is used.
				int cid =  Integer.parseInt(cmd.getAttribute(this, "id"));
				if (cid == id){
					/*
					 * skipped while the page holds data for this command and cannot close.
					 */
					EncodedText data = null;
					if (page != null)
						data = page.getPortletData();
					// Runs unless the page holds data coded for this same command and refuses to
					// close. For example, with id 5, data code 5 and canClose false, the command
					// is skipped; with data code 3, it runs.
					if (data == null || data.getCode() != id || page.canClose()) {
					    executeCommand(cmd.getChild("doCommand"));
					}
					// Stops after the first matching entry, whether or not its command ran.
					return;
				}
			}
			// The exception is thrown and caught at once only to print a stack trace; the caller
			// never sees it.
			try {
				throw new Exception("Command handler not defined: " + id);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		try {
			throw new Exception("Command handler group not defined.");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public final void dispatchAction(CommandExecutor executor, String action , VariableScope scope){
        page.handleEvent(executor , action, scope);
    }
}
