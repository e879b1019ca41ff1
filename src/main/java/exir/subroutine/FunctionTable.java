package exir.subroutine;

import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.variables.VariableScope;
import exir.xml.XmlNode;

/**
 * The functions of a workflow: the children of the root's &lt;functions&gt; node.
 * <pre>
 * &lt;functions&gt;
 *   &lt;function name="area"&gt;
 *     &lt;param name="$w"/&gt;
 *     &lt;param name="$h"/&gt;
 *     &lt;vars&gt;...&lt;/vars&gt;
 *     &lt;doCommand&gt;&lt;set variable="$area" expression="$w*$h"/&gt;&lt;/doCommand&gt;
 *   &lt;/function&gt;
 * &lt;/functions&gt;
 * </pre>
 * The params come first, in the order of the arguments of an expression call "area(2,3)"; vars
 * is optional. The result is the variable named "$" + the function name, which the body sets.
 * A script calls it as
 * <pre>
 * &lt;call function="area"&gt;&lt;outputParams&gt;
 *   &lt;param name="$w" value="$width"/&gt;&lt;param name="$h" value="3"/&gt;
 * &lt;/outputParams&gt;&lt;/call&gt;
 * </pre>
 * and then reads $area.
 */
public final class FunctionTable
{

	private final AppContext ctx;
	private final XmlNode functions;

	/**
	 * @param functionsNode the workflow's functions node, or null when it has none
	 */
	public FunctionTable(AppContext ctx, XmlNode functionsNode)
	{
		this.ctx = ctx;
		functions = functionsNode;
	}

	/**
	 * The function node of this name, or null.
	 */
	public XmlNode getFunction(String name)
	{
		if(functions == null)
			return null;
		return functions.getChildByAttribute("name", name);
	}

	/**
	 * A caller of the function named by the call node's "function" attribute.
	 */
	public Caller createCaller(XmlNode callNode, VariableScope outScope, CommandExecutor caller)
	{
		String name = callNode.getAttribute(null, "function");
		return new Caller(ctx, name, getFunction(name), caller);
	}
}
