package exir.util;

import exir.context.AppContext;
import exir.command.CommandExecutor;
import exir.strings.TextResolver;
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
	 * Set by evaluate and read by addParam and callFunction, so callFunction needs an earlier
	 * evaluate.
	 */
	private CommandExecutor callContext;

	public ExpressionEvaluator(AppContext appcontext)
	{
		ctx = appcontext;
	}

	/**
	 * Throws when a call passes more arguments than the function defines.
	 */
	private static String getParamName(XmlNode xmlnode, int i)
	{
		XmlNode xmlnode1 = (XmlNode)xmlnode.children.elementAt(i);
		return xmlnode1.getAttribute((TextResolver) null, "name");
	}

	/**
	 * Takes a snapshot of variable values at evaluation time.
	 */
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
		ExpressionTokenizer expressiontokenizer1 = new ExpressionTokenizer();
		Vector tokens = expressiontokenizer1.tokenize(s);
		Logger.log((new StringBuilder("evaluating expression:")).append(s).toString());
		Vector vector = buildVariableList(commandexecutor);
		ExpressionCalculator expressioncalculator = new ExpressionCalculator(this, vector);
		double d = expressioncalculator.calculate(tokens);
		Variable variable = new Variable(1);
		variable.setValue(d);
		Logger.log((new StringBuilder("result=")).append(variable.getValue()).toString());
		return variable;
	}

	private void addParam(XmlNode xmlnode, String s, String s1)
	{
		Variable variable = evaluate(callContext, s);
		XmlNode xmlnode1 = new XmlNode(1);
		xmlnode1.setAttribute("name", s1);
		xmlnode1.setAttribute("value", variable.getValue());
		xmlnode.addChild(xmlnode1);
	}

	/**
	 * Expects text like "f(a,g(b,c))" and throws if there is no "(". Each argument is evaluated
	 * and stored under its declared parameter name. The result is read back from the variable "$"
	 * + function name.
	 */
	public final String callFunction(String s)
	{
		XmlNode xmlnode = new XmlNode(1);
		xmlnode.tag = "call";
		String s1 = s.substring(0, s.indexOf("("));
		xmlnode.setAttribute("function", s1);
		XmlNode xmlnode1 = new XmlNode(1);
		xmlnode1.tag = "outputParams";
		xmlnode.addChild(xmlnode1);
		XmlNode xmlnode2 = ctx.getFunctions().getFunction(s1);
		int i = s.indexOf("(");
		i++;
		int j = s.length();
		StringBuffer stringbuffer = new StringBuffer();
		int k = 0;
		int l = 0;
		// split the arguments on top-level commas
		while(i < j) 
		{
			char c = s.charAt(i);
			if(c == '(')
			{
				stringbuffer.append(c);
				k++;
			} else
			if(c == ')')
			{
				stringbuffer.append(c);
				k--;
			} else
			if(c == ',' && k == 0)
			{
				addParam(xmlnode1, stringbuffer.toString(), getParamName(xmlnode2, l));
				stringbuffer.setLength(0);
				l++;
			} else
			{
				stringbuffer.append(c);
			}
			i++;
		}
		// The buffer holds the last argument plus the call's closing ")". For "f(a,b)" it holds
		// "b)", which is trimmed to "b". For "f()" it holds just ")", so no argument is added.
		if(stringbuffer.length() > 1)
		{
			// drop the closing parenthesis of the call
			stringbuffer.setLength(stringbuffer.length() - 1);
			addParam(xmlnode1, stringbuffer.toString(), getParamName(xmlnode2, l));
		}
		try
		{
			callContext.executeCommand("call", xmlnode);
		}
		catch(Exception exception)
		{
			// A failed call is logged and rethrown, so no result variable is read.
			exception.printStackTrace();
			throw new RuntimeException(exception);
		}
		return callContext.getVariables().getVariable((new StringBuilder("$")).append(s1).toString()).getValue();
	}
}
