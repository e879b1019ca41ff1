package exir.pageManager;

import exir.app.AppContext;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import runtime.RuntimeHost;

/**
 * Page type that adds nothing to MultiContentPortlet; all of its behaviour comes from the base
 * class.
 */
public final class ExirDefaultPage extends MultiContentPortlet
{
	public ExirDefaultPage(XmlNode node, WorkflowState state,
			VariableScope variableScope, RuntimeHost runtimeHost, AppContext appContext)
	{
		super(node, state, variableScope, runtimeHost, appContext);
	}
}
