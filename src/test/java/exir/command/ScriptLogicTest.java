/*
 * Checks the engine's script commands and its expression and condition evaluators against fixed
 * expected values. Before each test, loadWorkflow parses the resource workflow into a fresh
 * TestContext. Each test then wraps an XML command string in a CommandExecutor and reads back the
 * variables the commands left behind. By default the executor runs over the current state's
 * resolver, so the commands see the variables of their own vars block and the workflow's globals.
 * The calculator and tokenizer are also called directly, and conditions are built as XmlNode trees
 * and evaluated with an executor that supplies variable values.
 */
package exir.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import exir.condition.ConditionEvaluator;
import exir.context.AppContext;
import exir.expression.ExpressionCalculator;
import exir.expression.ExpressionTokenizer;
import exir.expression.NameValuePair;
import exir.util.XmlUtils;
import exir.variables.VariableScope;
import exir.workflow.Workflow;
import exir.xml.XmlNode;
import sama.framework.store.Record;

/**
 * The script logic of the exir engine: set with expressions, if/else, while, for and function
 * calls, each run by a CommandExecutor over the globals of the workflow in
 * src/test/resources/exir/script_logic.xml (which holds the functions area and fact).
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptLogicTest {

	/** The workflow of the given XML (here the test resource): its states, globals and functions. */
	static final class TestWorkflow extends Workflow {
		/**
		 * Builds the state table from root first, then the global variables from root's globalVars
		 * child.
		 */
		TestWorkflow(AppContext context, XmlNode root) {
			super(context);
			loadStates(root);
			initVars(root.getChild("globalVars"));
		}
	}

	/** A module whose workflow is made from the given XML; WebRequestsTest uses it too. */
	public static final class TestContext extends AppContext {
		public TestContext(XmlNode root) {
			// The workflow is given this context, so the states it builds refer back to the module
			// that owns them.
			workflow = new TestWorkflow(this, root);
		}

		/**
		 * Any lookup of another module's context returns this one, so every call across modules
		 * stays inside the test's single workflow.
		 */
		@Override
		public AppContext getContextFor(int id, String key) {
			return this;
		}

		@Override
		public Workflow getWorkflow() {
			return workflow;
		}

		/**
		 * read hands back the same object without consuming the stream, and write stores nothing.
		 */
		@Override
		public Record read(DataInputStream dis) {
			return this;
		}

		@Override
		public void write(DataOutputStream dos) {
		}
	}

	private TestContext context;

	/**
	 * Runs before each test, so every test starts from a freshly parsed workflow with its globals
	 * at their declared values.
	 */
	@Before
	public void loadWorkflow() throws Exception {
		// The path is resolved from the classpath root and read as UTF-8; if the resource is
		// absent, getResourceAsStream yields null and the reader's constructor throws.
		XmlNode root = XmlUtils.parseReader(new InputStreamReader(
				ScriptLogicTest.class.getResourceAsStream("/exir/script_logic.xml"), "UTF-8"));
		context = new TestContext(root);
	}

	/** Runs the commands over the given scope and returns their executor. */
	private CommandExecutor run(String commands, VariableScope scope) {
		// The command string is parsed into one node tree and executed at once; the executor is
		// returned so the test can read variables through it.
		CommandExecutor executor = new CommandExecutor(XmlUtils.parseReader(new StringReader(commands)), scope, context);
		executor.executeCommands();
		return executor;
	}

	private CommandExecutor run(String commands) {
		// The default scope is the current state's resolver, so names that the commands' own vars
		// do not declare, such as $unit, are looked up among the workflow's variables.
		return run(commands, context.getCurrentState().getResolver());
	}

	private static String text(CommandExecutor executor, String name) {
		// Values come back as text, so numeric results are compared in their string form, e.g.
		// 17.5 or 10.
		return executor.getVariable(name).getValue();
	}

	@Test
	public void setComputesExpressionWithVariablesAndFunctionCall() {
		CommandExecutor executor = run("<doCommand>"
				+ "<vars><var name=\"$a\" value=\"4\"/><var name=\"$r\"/><var name=\"$q\"/></vars>"
				+ "<set variable=\"$r\" expression=\"($a + 2) * 3 - $a / 8\"/>"
				+ "<set variable=\"$q\" expression=\"area($a, $unit + 1) - 2\"/>"
				+ "</doCommand>");

		// With $a = 4, ($a + 2) * 3 - $a / 8 is 6 * 3 = 18 minus 4 / 8 = 0.5, giving 17.5;
		// precedence is kept and division is not truncated.
		assertEquals("17.5", text(executor, "$r"));
		// $q = area(...) - 2 must be 10, so area(4, $unit + 1) returns 12 for the resource's
		// functions and globals; a whole result is written without a decimal point.
		assertEquals("10", text(executor, "$q"));
	}

	@Test
	public void ifRunsDoCommandOrElse() {
		CommandExecutor executor = run("<doCommand>"
				+ "<vars><var name=\"$n\" value=\"7\"/><var name=\"$size\"/><var name=\"$odd\" value=\"no\"/></vars>"
				+ "<if><condition leftValue=\"$n\" operator=\"&gt;\" rightValue=\"10\"/>"
				+ "<doCommand><set variable=\"$size\" value=\"big\"/></doCommand>"
				+ "<else><doCommand><set variable=\"$size\" value=\"small\"/></doCommand></else></if>"
				+ "<if><condition leftValue=\"$n\" operator=\"==\" rightValue=\"7\"/>"
				+ "<doCommand><set variable=\"$odd\" value=\"yes\"/></doCommand></if>"
				+ "</doCommand>");

		// $n is 7, so 7 > 10 fails and the else branch sets small; the second if has no else, and
		// 7 == 7 holds, so $odd becomes yes.
		assertEquals("small", text(executor, "$size"));
		assertEquals("yes", text(executor, "$odd"));
	}

	@Test
	public void whileRepeatsUntilConditionFails() {
		CommandExecutor executor = run("<doCommand>"
				+ "<vars><var name=\"$i\" value=\"0\"/><var name=\"$sum\" value=\"0\"/></vars>"
				+ "<while><condition leftValue=\"$i\" operator=\"&lt;\" rightValue=\"5\"/>"
				+ "<doCommand><set variable=\"$i\" expression=\"$i + 1\"/>"
				+ "<set variable=\"$sum\" expression=\"$sum + $i\"/></doCommand></while>"
				+ "</doCommand>");

		// Each pass increments $i before adding it, so $sum collects 1 + 2 + 3 + 4 + 5 = 15, and
		// the loop stops once $i reaches 5.
		assertEquals("5", text(executor, "$i"));
		assertEquals("15", text(executor, "$sum"));
	}

	@Test
	public void forCountsInclusivelyBothWays() {
		CommandExecutor executor = run("<doCommand>"
				+ "<vars><var name=\"$i\"/><var name=\"$last\" value=\"7\"/><var name=\"$up\"/><var name=\"$down\"/></vars>"
				+ "<for variable=\"$i\" from=\"1\" to=\"$last\" step=\"2\"><doCommand>"
				+ "<setStringValue variable=\"$up\"><add value=\"$up\"/><add value=\"$i\"/><add value=\",\"/></setStringValue>"
				+ "</doCommand></for>"
				+ "<for variable=\"$i\" from=\"3\" to=\"1\" step=\"-1\"><doCommand>"
				+ "<setStringValue variable=\"$down\"><add value=\"$down\"/><add value=\"$i\"/><add value=\",\"/></setStringValue>"
				+ "</doCommand></for>"
				+ "</doCommand>");

		// Both bounds are inclusive and the to value may name a variable: 1 to $last = 7 by 2
		// visits 1, 3, 5, 7, and step -1 counts down 3, 2, 1.
		assertEquals("1,3,5,7,", text(executor, "$up"));
		assertEquals("3,2,1,", text(executor, "$down"));
	}

	@Test
	public void callPassesParamsAndReturnsResult() {
		CommandExecutor executor = run("<doCommand>"
				+ "<vars><var name=\"$width\" value=\"5\"/><var name=\"$f\"/></vars>"
				+ "<call function=\"area\"><outputParams>"
				+ "<param name=\"$w\" value=\"$width\"/><param name=\"$h\" value=\"3\"/>"
				+ "</outputParams></call>"
				+ "<set variable=\"$f\" expression=\"fact(5)\"/>"
				+ "</doCommand>");

		// The call passes $w = 5 and $h = 3 as params, and its result lands in $area, which these
		// vars do not declare. $width keeps 5, so a variable used as a param value is not changed.
		// fact(5) is 5 * 4 * 3 * 2 * 1 = 120.
		assertEquals("15", text(executor, "$area"));
		assertEquals("5", text(executor, "$width"));
		assertEquals("120", text(executor, "$f"));
	}

	private static double calculate(String expression, Vector variables) {
		// Builds a calculator with a null first argument over the given name/value pairs and
		// evaluates the tokenizer's token list for the expression.
		return new ExpressionCalculator(null, variables).calculate(new ExpressionTokenizer().tokenize(expression));
	}

	@Test
	public void calculatorRules() {
		Vector variables = new Vector();
		variables.addElement(new NameValuePair("$x", "2.5"));
		variables.addElement(new NameValuePair("$word", "abc"));

		// Precedence and grouping: 1 + 2 * 3 is 7, while (1 + 2) * 3 is 9.
		assertEquals(7, calculate("1 + 2 * 3", variables), 0);
		assertEquals(9, calculate("(1 + 2) * 3", variables), 0);
		// Subtraction and division associate to the left: (10 - 4) - 3 = 3 and (64 / 4) / 2 = 8,
		// where the other grouping would give 9 and 32.
		assertEquals(3, calculate("10 - 4 - 3", variables), 0);
		assertEquals(8, calculate("64 / 4 / 2", variables), 0);
		// 7 / 2 keeps its fraction, 3.5, and % is the remainder, so 7 % 4 is 3.
		assertEquals(3.5, calculate("7 / 2", variables), 0);
		assertEquals(3, calculate("7 % 4", variables), 0);
		// A leading minus negates a number or a bracketed group: -2 * -3 = 6 and -(4 - 6) = 2.
		assertEquals(6, calculate("-2 * -3", variables), 0);
		assertEquals(2, calculate("-(4 - 6)", variables), 0);
		// Names resolve through the pairs even without spaces, so $x*2 = 2.5 * 2 = 5. Text that is
		// not a number and a name with no pair both count as 0, so each of the next two sums is 1.
		assertEquals(5, calculate("$x*2", variables), 0);
		assertEquals(1, calculate("$word + 1", variables), 0);
		assertEquals(1, calculate("$missing + 1", variables), 0);

		// The tokenizer keeps a function call with its nested brackets as one token and splits the
		// minus of *-3 into its own token, giving four tokens.
		Vector tokens = new ExpressionTokenizer().tokenize("max($a, g(1,2)) *-3");
		assertEquals(4, tokens.size());
		assertEquals("max($a, g(1,2))", tokens.elementAt(0));
		assertEquals("*", tokens.elementAt(1));
		assertEquals("-", tokens.elementAt(2));
		assertEquals("3", tokens.elementAt(3));
	}

	/**
	 * Builds one condition node by hand from the three attributes and evaluates it with the
	 * executor, whose scope supplies values such as $five.
	 */
	private boolean holds(CommandExecutor executor, String left, String operator, String right) {
		XmlNode condition = new XmlNode(1);
		condition.tag = "condition";
		condition.setAttribute("leftValue", left);
		condition.setAttribute("operator", operator);
		condition.setAttribute("rightValue", right);
		return new ConditionEvaluator().evaluate(executor, condition);
	}

	@Test
	public void conditionOperators() {
		// The run only declares $five = 5, so that later conditions can resolve it through this
		// executor.
		CommandExecutor executor = run("<doCommand><vars><var name=\"$five\" value=\"5\"/></vars></doCommand>");
		ConditionEvaluator evaluator = new ConditionEvaluator();

		// Numbers compare by value: 2 < 10 holds and 10 < 9 fails, though "10" sorts before "9" as
		// text.
		assertTrue(holds(executor, "2", "<", "10"));
		assertFalse(holds(executor, "10", "<", "9"));
		// With a non-number on one side, 10 < 9x holds, which matches a text comparison in which
		// '1' sorts before '9'.
		assertTrue(holds(executor, "10", "<", "9x"));
		// 3 == 3.0 holds as numbers, while abc != abd and b > a compare as text.
		assertTrue(holds(executor, "3", "==", "3.0"));
		assertTrue(holds(executor, "abc", "!=", "abd"));
		assertTrue(holds(executor, "b", ">", "a"));
		assertTrue(holds(executor, "$five", ">=", "5"));
		assertFalse(holds(executor, "$five", "<=", "4"));
		// Two empty values are equal.
		assertTrue(holds(executor, "", "==", ""));

		XmlNode combined = XmlUtils.parseReader(new StringReader("<condition><or>"
				+ "<condition leftValue=\"$five\" operator=\"==\" rightValue=\"6\"/>"
				+ "<and><condition leftValue=\"$five\" operator=\"&gt;\" rightValue=\"1\"/>"
				+ "<not><condition leftValue=\"$five\" operator=\"==\" rightValue=\"\"/></not></and>"
				+ "</or></condition>"));
		// The or holds through its second branch: $five == 6 fails, but 5 > 1 holds and $five ==
		// "" fails, so the not is true and so is the and.
		assertTrue(evaluator.evaluate(executor, combined));
		XmlNode negated = XmlUtils.parseReader(new StringReader(
				"<not><condition leftValue=\"$five\" operator=\"!=\" rightValue=\"6\"/></not>"));
		// 5 != 6 holds, so the not makes the whole condition false.
		assertFalse(evaluator.evaluate(executor, negated));
	}
}
