/*
 * A concrete page type that adds nothing to MultiContentPortlet; its constructor passes the XML
 * node, workflow state, variables, view handler and app context straight to the parent.
 */
package exir.pageManager;

import exir.context.AppContext;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import common.ViewHandler;

public final class ExirDefaultPage extends MultiContentPortlet
{
	public ExirDefaultPage(XmlNode node, WorkflowState state,
			VariableScope variableScope, ViewHandler runtimeHost, AppContext appContext)
	{
		super(node, state, variableScope, runtimeHost, appContext);
	}
}
