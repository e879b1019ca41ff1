/*
 * Evaluates numeric expressions against a command executor's variables and runs script functions
 * called inside them. evaluate tokenizes the text and snapshots the executor's variables as
 * name/value pairs. It hands both, with this evaluator, to ExpressionCalculator and wraps the
 * double result in a Variable. callFunction builds a call node from the evaluated arguments and
 * runs it through the executor remembered by the latest evaluate. It then reads the result from
 * the variable named $ plus the function name.
 */
package exir.util;

import exir.context.AppContext;
import exir.command.CommandExecutor;
import exir.expression.ExpressionCalculator;
import exir.expression.ExpressionTokenizer;
import exir.expression.NameValuePair;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.xml.XmlNode;

import java.util.Vector;

public final class ExpressionEvaluator
{

	private final AppContext ctx;
	/**
	 * Set by each evaluate and used by callFunction and addParam, so callFunction relies on an
	 * earlier evaluate.
	 */
	private CommandExecutor callContext;

	public ExpressionEvaluator(AppContext appcontext)
	{
		ctx = appcontext;
	}

	private static String getParamName(XmlNode function, int index)
	{
		// The function definition's children are its parameters in declaration order, and the
		// argument position picks the name.
		XmlNode param = (XmlNode)function.children.elementAt(index);
		return param.getAttribute(null, "name");
	}

	private static Vector buildVariableList(CommandExecutor commandexecutor)
	{
		Vector vector = new Vector();
		VariableScope variablescope = commandexecutor.getVariables();
		String as[] = variablescope.getNames();
		for(int i = 0; i < as.length; i++)
		{
			String s = as[i];
			vector.addElement(new NameValuePair(s, variablescope.getVariable(s).getValue()));
		}

		return vector;
	}

	public final Variable evaluate(CommandExecutor commandexecutor, String s)
	{
		callContext = commandexecutor;
		ExpressionTokenizer tokenizer = new ExpressionTokenizer();
		Vector tokens = tokenizer.tokenize(s);
		Logger.log((new StringBuilder("evaluating expression:")).append(s).toString());
		Vector vector = buildVariableList(commandexecutor);
		ExpressionCalculator expressioncalculator = new ExpressionCalculator(this, vector);
		double d = expressioncalculator.calculate(tokens);
		Variable variable = new Variable(1);
		variable.setValue(d);
		Logger.log((new StringBuilder("result=")).append(variable.getValue()).toString());
		return variable;
	}

	private void addParam(XmlNode params, String expression, String name)
	{
		Variable variable = evaluate(callContext, expression);
		XmlNode param = new XmlNode(1);
		param.setAttribute("name", name);
		param.setAttribute("value", variable.getValue());
		params.addChild(param);
	}

	public final String callFunction(String text)
	{
		XmlNode call = new XmlNode(1);
		call.tag = "call";
		// Example: "f(a,g(b,c))" gives the name "f". The inner comma stays inside the second
		// argument because depth is 1 there, so the arguments are "a" and "g(b,c)".
		String name = text.substring(0, text.indexOf("("));
		call.setAttribute("function", name);
		XmlNode params = new XmlNode(1);
		params.tag = "outputParams";
		call.addChild(params);
		XmlNode function = ctx.getFunctions().getFunction(name);
		int i = text.indexOf("(");
		i++;
		int length = text.length();
		StringBuffer argument = new StringBuffer();
		int depth = 0;
		int argIndex = 0;
		// split the arguments on top-level commas
		while(i < length) 
		{
			char c = text.charAt(i);
			if(c == '(')
			{
				argument.append(c);
				depth++;
			} else
			if(c == ')')
			{
				argument.append(c);
				depth--;
			} else
			if(c == ',' && depth == 0)
			{
				addParam(params, argument.toString(), getParamName(function, argIndex));
				argument.setLength(0);
				argIndex++;
			} else
			{
				argument.append(c);
			}
			i++;
		}
		// The last argument still ends with the call's own ')'; a lone ')', as in "f()", means
		// there are no arguments.
		if(argument.length() > 1)
		{
			// drop the closing parenthesis of the call
			argument.setLength(argument.length() - 1);
			addParam(params, argument.toString(), getParamName(function, argIndex));
		}
		try
		{
			callContext.executeCommand("call", call);
		}
		catch(Exception exception)
		{
			// A failed call is logged and rethrown, so no result variable is read.
			exception.printStackTrace();
			throw new RuntimeException(exception);
		}
		// The called function leaves its result in a variable named $ followed by the function
		// name.
		return callContext.getVariables().getVariable((new StringBuilder("$")).append(name).toString()).getValue();
	}
}
