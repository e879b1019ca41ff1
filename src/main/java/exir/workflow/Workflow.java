/*
 * Loads a workflow document and indexes its workflowActions children by stateId in an array. It
 * turns globalVars into the shared scope and keeps the functions node. executeState then runs one
 * state by id, building a PageState for a "showPage" tag or a plain WorkflowState for an "action"
 * tag. start(path) must run first, because states stays null until loadStates fills it. Here
 * createHandler gives no view handler, and a subclass can override it to supply one for pages.
 */
package exir.workflow;

import exir.context.AppContext;
import exir.commands.ScriptCommandHandler;
import exir.strings.TextResolver;
import exir.util.XmlUtils;
import exir.variables.VariableScope;
import exir.xml.XmlNode;
import common.ViewHandler;
import sama.framework.display.SamaUtils;

public class Workflow extends TextResolver{
	
	private XmlNode[] states;
	private XmlNode functions;

	public static ScriptCommandHandler sharedContext;

	public Workflow(AppContext context){
		super(context);
	}
	

	public ViewHandler createHandler(XmlNode source, VariableScope scope, String orientation) {
		return null;
	}
	
	public final void executeState(int stateId, VariableScope scope, String orientation){
		// A null scope falls back to the global scope built by initVars.
		if (scope == null)
			scope = this.resolver;
		/*
		 * creating the stateContext
		 */
		if (states.length>stateId && states[stateId] != null){
			XmlNode source = states[stateId];
			
			WorkflowState res = null;
			String tagName = source.tag;
			if ("showPage".equals(tagName))
				res = new PageState(stateId, source, scope, createHandler(source, scope, orientation), context);
			else if ("action".equals(tagName))
				res = new WorkflowState(stateId, source, scope, context);

            if (res != null)
                res.run();
		}
	}
	
	
	protected final void initVars(XmlNode source){
		resolver = new VariableScope();
		resolver.addVars(source);
	}
	

	public void start(String path){
		XmlNode workflow = XmlUtils.parseLocation(path);
		loadStates(workflow);
		// Replaces the resolver with a new scope holding only the globalVars definitions.
		initVars(workflow.getChild("globalVars"));
	}

	/**
	 * The workflow's function definitions, or null when it has none.
	 */
	public final XmlNode getFunctionsNode() {
		return functions;
	}

	// The names that commands and pages use for executeState and start.

	public final void gotoState(int stateId, VariableScope scope, String orientation) {
		executeState(stateId, scope, orientation);
	}

	public final void start(int stateId, VariableScope scope, String orientation) {
		executeState(stateId, scope, orientation);
	}

	public final void load(String path) {
		start(path);
	}
	
	/**
	 * Reads the states of the workflow root, and keeps its functions node (null when it has none).
	 */
	protected final void loadStates(XmlNode workflow) {
		// A null root leaves states and functions unchanged.
		if (workflow != null){
			XmlNode xmlStates = workflow.getChild("workflowActions");
			int l = xmlStates.children.size();
			// The array is sized by the highest id, so ids 0, 2 and 5 give length 6, with slots 1,
			// 3 and 4 left null. A missing stateId counts as 0, and a later state with the same id
			// overwrites an earlier one.
			int maxId = -1;
			for(int i=0; i<l; i++)
				maxId = Math.max(SamaUtils.parseIntOrDefault(((XmlNode)xmlStates.children.elementAt(i)).getAttribute(this, "stateId"), 0), maxId);
			states = new XmlNode[maxId+1];
			XmlNode st;
			for(int i=0; i<l; i++){
				 st = (XmlNode)xmlStates.children.elementAt(i);
				 int stateId = SamaUtils.parseIntOrDefault(st.getAttribute(this, "stateId"), 0);
				 states[stateId] = st;
			}
			functions = workflow.getChild("functions");
		}
		
	}


}
