/*
 * Runs small workflows written inline and checks the globals their states leave behind. start
 * parses the text into a ScriptLogicTest.TestContext and executes its current state once, the way
 * a service enters a workflow. global then reads a variable through the current state's resolver.
 * The tests cover goto with output params, signal handlers and restore, and the xml commands that
 * parse text and walk a tree by path.
 */
package exir.command;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import exir.util.XmlUtils;
import exir.workflow.WorkflowState;

/**
 * States, signals and the xml commands of a workflow made for the test, run as a service runs
 * them: Workflow.executeState.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowCommandsTest {

	private static ScriptLogicTest.TestContext start(String workflow) {
		ScriptLogicTest.TestContext context = new ScriptLogicTest.TestContext(XmlUtils.parseReader(new StringReader(workflow)));
		// Executes the current state once; each workflow below puts its first commands in the
		// action for stateId 0.
		context.getCurrentState().executeState(0, null, "none");
		return context;
	}

	private static String global(ScriptLogicTest.TestContext context, String name) {
		return context.getCurrentState().getResolver().getVariable(name).getValue();
	}

	@Test
	public void gotoHandsOutputParamsToTheNextState() {
		ScriptLogicTest.TestContext context = start("<workflow><globalVars><var name=\"$result\"/></globalVars><workflowActions>"
				+ "<action stateId=\"0\"><vars><var name=\"$city\" value=\"\u0645\u0634\u0647\u062f\"/></vars><doCommand>"
				+ "<goto stateId=\"2\"><outputParams><param name=\"$place\" value=\"$city\"/><param name=\"$count\" value=\"3\"/>"
				+ "</outputParams></goto></doCommand></action>"
				+ "<action stateId=\"2\"><doCommand><setStringValue variable=\"$result\"><part value=\"$place\"/>"
				+ "<part value=\":\"/><part value=\"$count\"/></setStringValue></doCommand></action>"
				+ "</workflowActions></workflow>");

		// State 0's local $city reaches state 2 as $place, and the literal 3 arrives as $count.
		// State 2 joins them with ':' into the global $result, and the non-ASCII text passes
		// through unchanged.
		assertEquals("\u0645\u0634\u0647\u062f:3", global(context, "$result"));
	}

	@Test
	public void signalRunsItsHandlerAndRestoreRunsTheStateAgain() {
		ScriptLogicTest.TestContext context = start("<workflow><globalVars><var name=\"$state\" type=\"3\"/>"
				+ "<var name=\"$runs\" value=\"0\"/><var name=\"$heard\"/></globalVars><workflowActions>"
				+ "<action stateId=\"0\"><doCommand><set variable=\"$state\" value=\"$this\"/>"
				+ "<set variable=\"$runs\" expression=\"$runs + 1\"/></doCommand>"
				+ "<onSignals><signal name=\"done\"><doCommand><set variable=\"$heard\" value=\"yes\"/></doCommand></signal>"
				+ "</onSignals></action></workflowActions></workflow>");
		// $state is declared with type 3, and state 0 stores $this in it, so it holds the state
		// object itself, which getObjectValue returns.
		WorkflowState state = context.getCurrentState().getResolver().getVariable("$state").getObjectValue();

		state.fireSignal("done");
		// No handler in onSignals is named unknown; the assertion below shows that firing it
		// leaves the effect of done in place.
		state.fireSignal("unknown");
		assertEquals("yes", global(context, "$heard"));

		new CommandExecutor(XmlUtils.parseReader(new StringReader("<doCommand><restore state=\"$state\"/></doCommand>")),
				context.getCurrentState().getResolver(), context).executeCommands();
		// restore on the stored state runs its doCommand again, so $runs goes from 1 to 2.
		assertEquals("2", global(context, "$runs"));
	}

	@Test
	public void xmlCommandsReadATreeParsedFromText() {
		// The reply's text before its first '<' is dropped.
		ScriptLogicTest.TestContext context = start("<workflow><globalVars><var name=\"$source\" value=\"OK&lt;reply&gt;"
				+ "&lt;items&gt;&lt;book&gt;Hafez&lt;/book&gt;&lt;book&gt;\u0646\u0647\u062c&lt;/book&gt;&lt;/items&gt;&lt;/reply&gt;\"/>"
				+ "<var name=\"$xml\"/><var name=\"$count\"/><var name=\"$value\"/><var name=\"$node\"/><var name=\"$name\"/>"
				+ "<var name=\"$path\"/><var name=\"$missing\"/></globalVars><workflowActions><action stateId=\"0\"><doCommand>"
				+ "<xmlConvertFromXMLString fromString=\"$source\" toVariable=\"$xml\"/>"
				+ "<xmlGetChildCount fromXML=\"$xml\" toVariable=\"$count\"><path><root/><node name=\"items\"/></path></xmlGetChildCount>"
				+ "<xmlGetNodeValue fromXML=\"$xml\" toVariable=\"$value\"><path><root/><node name=\"items\"/><child index=\"1\"/>"
				+ "</path></xmlGetNodeValue>"
				+ "<xmlGetNode fromXML=\"$xml\" toVariable=\"$node\"><path><root/><node name=\"items\"/><child index=\"0\"/></path></xmlGetNode>"
				+ "<xmlGetNodeName nodeVariable=\"$node\" toVariable=\"$name\"/>"
				+ "<xmlSetPath toVariable=\"$path\"><root/><node name=\"items\"/></xmlSetPath>"
				+ "<xmlGetNodeValue fromXML=\"$xml\" toVariable=\"$missing\"><path><root/><path pathVariable=\"$path\"/>"
				+ "<node name=\"nothing\"/></path></xmlGetNodeValue>"
				+ "</doCommand></action></workflowActions></workflow>");

		// items has two book children, so the count is 2, and child index 1 is the second book,
		// since indexes start at 0.
		assertEquals("2", global(context, "$count"));
		assertEquals("\u0646\u0647\u062c", global(context, "$value"));
		// child index 0 with xmlGetNode returns the first book node itself, whose name is book.
		assertEquals("book", global(context, "$name"));
		// The path stored by xmlSetPath ends at items and is spliced in by pathVariable; items has
		// no child named nothing, so the value is empty text.
		assertEquals("", global(context, "$missing"));
	}
}
