package exir.loop;

import exir.command.CommandExecutor;
import exir.condition.ConditionEvaluator;
import exir.data.DataSource;
import exir.data.Row;
import exir.variables.Variable;
import exir.xml.XmlNode;

import java.util.Enumeration;

/**
 * Runs the loop commands of an executor. Each pass runs the loop's doCommand in a sub-executor
 * of that executor, so the body sees its variables and has its own vars.
 * <pre>
 * &lt;while&gt;&lt;condition .../&gt;&lt;doCommand&gt;...&lt;/doCommand&gt;&lt;/while&gt;
 * &lt;for variable="$i" from="1" to="$n" step="1"&gt;&lt;doCommand&gt;...&lt;/doCommand&gt;&lt;/for&gt;
 * &lt;foreach dataSource="$table" rowVariable="$row"&gt;&lt;doCommand&gt;...&lt;/doCommand&gt;&lt;/foreach&gt;
 * </pre>
 */
public final class LoopExecutor
{

	private final CommandExecutor executor;

	public LoopExecutor(CommandExecutor executor)
	{
		this.executor = executor;
	}

	/**
	 * Tests the condition (ConditionEvaluator's format) before every pass and stops when it fails.
	 */
	public void runWhile(XmlNode whileNode)
	{
		XmlNode condition = whileNode.getChild("condition");
		XmlNode body = whileNode.getChild("doCommand");
		ConditionEvaluator evaluator = new ConditionEvaluator();
		while(evaluator.evaluate(executor, condition))
			executor.createSubExecutor(body).executeCommands();
	}

	/**
	 * Counts from "from" to "to" inclusive by "step" (default 1; a negative step counts down). The
	 * three are resolved once, before the first pass. Before each pass the variable named by
	 * "variable" gets the count, a whole number without ".0".
	 */
	public void runFor(XmlNode forNode)
	{
		Variable variable = executor.lookupItem(forNode.getAttribute(null, "variable"));
		double from = Double.parseDouble(forNode.getAttribute(executor, "from").trim());
		double to = Double.parseDouble(forNode.getAttribute(executor, "to").trim());
		String stepText = forNode.getAttribute(executor, "step");
		double step = stepText == null ? 1 : Double.parseDouble(stepText.trim());
		XmlNode body = forNode.getChild("doCommand");
		for(double count = from; step > 0 ? count <= to : count >= to; count += step)
		{
			variable.setValue(count);
			variable.dereference();
			executor.createSubExecutor(body).executeCommands();
		}
	}

	/**
	 * Gives the variable named by "rowVariable" each row of the data source held by the variable
	 * named by "dataSource", in the source's row order, and runs the body once per row.
	 */
	public void runForEach(XmlNode forEachNode)
	{
		DataSource dataSource = executor.lookupItem(forEachNode.getAttribute(null, "dataSource")).getDataSource();
		Variable rowVariable = executor.lookupItem(forEachNode.getAttribute(null, "rowVariable"));
		XmlNode body = forEachNode.getChild("doCommand");
		Enumeration rows = dataSource.enumerateRows();
		while(rows.hasMoreElements())
		{
			rowVariable.setRow((Row)rows.nextElement());
			executor.createSubExecutor(body).executeCommands();
		}
	}
}
