package exir.condition;

import exir.command.CommandExecutor;
import exir.xml.XmlNode;

/**
 * Decides the condition of if and while. A condition compares two values:
 * <pre>
 * &lt;condition leftValue="$count" operator="&amp;lt;" rightValue="10"/&gt;
 * </pre>
 * Both values are resolved through the executor ("$name" gives that variable's text, anything
 * else is taken as written). Operators: == != &lt; &gt; &lt;= &gt;= (in XML, "&lt;" is written
 * "&amp;lt;"). When both values are numbers they are compared as numbers ("2" &lt; "10", "3" ==
 * "3.0"), otherwise as text (String.compareTo). Conditions combine through child nodes:
 * &lt;and&gt; holds when all its children hold, &lt;or&gt; when one does, &lt;not&gt; negates its
 * first child; a condition node without an operator stands for its first child:
 * <pre>
 * &lt;condition&gt;&lt;and&gt;
 *   &lt;condition leftValue="$a" operator="&gt;=" rightValue="1"/&gt;
 *   &lt;not&gt;&lt;condition leftValue="$name" operator="==" rightValue=""/&gt;&lt;/not&gt;
 * &lt;/and&gt;&lt;/condition&gt;
 * </pre>
 */
public final class ConditionEvaluator
{

	public ConditionEvaluator()
	{
	}

	public boolean evaluate(CommandExecutor executor, XmlNode conditionNode)
	{
		String tag = conditionNode.tag;
		if("and".equals(tag))
		{
			for(int i = 0; i < conditionNode.children.size(); i++)
			{
				if(!evaluate(executor, (XmlNode)conditionNode.children.elementAt(i)))
					return false;
			}
			return true;
		}
		if("or".equals(tag))
		{
			for(int i = 0; i < conditionNode.children.size(); i++)
			{
				if(evaluate(executor, (XmlNode)conditionNode.children.elementAt(i)))
					return true;
			}
			return false;
		}
		if("not".equals(tag))
			return !evaluate(executor, (XmlNode)conditionNode.children.elementAt(0));
		String operator = conditionNode.getAttribute("operator");
		if(operator == null)
			return evaluate(executor, (XmlNode)conditionNode.children.elementAt(0));
		String left = conditionNode.getAttribute(executor, "leftValue");
		String right = conditionNode.getAttribute(executor, "rightValue");
		return compare(left, operator, right);
	}

	/**
	 * Throws for an operator that is not one of the six.
	 */
	private static boolean compare(String left, String operator, String right)
	{
		int order;
		try
		{
			double l = Double.parseDouble(left.trim());
			double r = Double.parseDouble(right.trim());
			order = l < r ? -1 : (l > r ? 1 : 0);
		}
		catch(NumberFormatException notNumbers)
		{
			order = left.compareTo(right);
		}
		if("==".equals(operator))
			return order == 0;
		if("!=".equals(operator))
			return order != 0;
		if("<".equals(operator))
			return order < 0;
		if(">".equals(operator))
			return order > 0;
		if("<=".equals(operator))
			return order <= 0;
		if(">=".equals(operator))
			return order >= 0;
		throw new IllegalArgumentException("unknown operator: " + operator);
	}
}
