package exir.subroutine;

import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.xml.XmlNode;

/**
 * One call of a script function (format in FunctionTable). The params get the values of the
 * call's same-named output params (copied, as assign copies: a data source or row is shared); the
 * body runs over the params, the function's vars and its result variable, with the workflow's
 * globals behind them, but not the caller's variables. Afterwards the result "$" + name is in the
 * caller's scope: its value goes into the variable of that name the caller sees, or is put into
 * the caller's scope when it sees none.
 */
public final class Caller
{

	private final AppContext ctx;
	private final String name;
	private final XmlNode function;
	private final CommandExecutor caller;
	private final VariableScope inputScope;
	private VariableScope localScope;

	Caller(AppContext ctx, String name, XmlNode function, CommandExecutor caller)
	{
		this.ctx = ctx;
		this.name = name;
		this.function = function;
		this.caller = caller;
		inputScope = new VariableScope();
		for(int i = 0; i < function.children.size(); i++)
		{
			XmlNode param = (XmlNode)function.children.elementAt(i);
			if("param".equals(param.tag))
			{
				Variable variable = new Variable(0);
				variable.setExpression(param.getAttribute("name"));
				inputScope.put(param.getAttribute("name"), variable);
			}
		}
	}

	/**
	 * The declared params, one variable each.
	 */
	public VariableScope getInputScope()
	{
		return inputScope;
	}

	/**
	 * Gives each param the value of the output param of the same name; a param the call does not
	 * give stays empty. The local scope is where the result goes.
	 */
	public void bindScopes(VariableScope local, VariableScope out, VariableScope input)
	{
		localScope = local;
		String names[] = out.getVariableNames();
		for(int i = 0; i < names.length; i++)
		{
			Variable param = input.getVariable(names[i]);
			if(param != null)
				param.assign(out.getVariable(names[i]));
		}
	}

	public void run()
	{
		String resultName = "$" + name;
		VariableScope scope = new VariableScope();
		Variable result = new Variable(1);
		result.setExpression(resultName);
		scope.put(resultName, result);
		scope.addVars(function.getChild("vars"));
		scope.addDependency(inputScope);
		scope.addDependency(ctx.getCurrentState().getResolver());
		XmlNode body = function.getChild("doCommand");
		if(body != null)
			new CommandExecutor(body, scope, caller.getStateHolder(), ctx).executeCommands();
		// the caller goes on running
		ctx.setExecutor(caller);
		result = scope.getVariable(resultName);
		Variable target = localScope.getVariable(resultName);
		if(target != null)
			target.assign(result);
		else
			localScope.put(resultName, result);
	}
}
