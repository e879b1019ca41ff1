package com.ralvivik.mobile.portal.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.StringReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.data.DatabaseHelper;

import exir.commands.ScriptCommandHandler;
import exir.context.AppContext;
import exir.pages.PageFactory;
import exir.util.XmlUtils;
import exir.variables.Variable;
import exir.workflow.Workflow;
import exir.xml.XmlNode;
import sama.framework.assets.BitmapLoader;
import sama.framework.store.Record;

/**
 * A one-state script for the portal engine tests: its globals, the commands of state 0 and the
 * handlers of its signals. A systemCommand of the script reaches Workflow.sharedContext, which the
 * test sets to the portal command under test, as FirstPage sets the portal engine there.
 */
public final class ScriptHost extends AppContext {

	/** The workflow of the given XML. */
	static final class ScriptWorkflow extends Workflow {
		ScriptWorkflow(AppContext context, XmlNode root) {
			super(context);
			loadStates(root);
			initVars(root.getChild("globalVars"));
		}
	}

	public ScriptHost(String vars, String commands, String signals) {
		String xml = "<workflow><globalVars>" + vars + "<var name=\"$done\" value=\"no\"/></globalVars>"
				+ "<workflowActions><action stateId=\"0\"><doCommand>" + commands + "</doCommand>"
				+ "<onSignals>" + signals + "</onSignals></action></workflowActions></workflow>";
		workflow = new ScriptWorkflow(this, XmlUtils.parseReader(new StringReader(xml)));
		processRoot = new PageFactory(this);
	}

	/** The launcher's part: the first page is up, assets are readable and the settings loaded. */
	static Activity startApp() {
		Activity first = Robolectric.buildActivity(DefaultApp.class).setup().get();
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(first);
		com.ralvivik.mobile.portal.engine.AppContext.getInstance();
		return first;
	}

	/** Runs state 0 with the given handler for the script's systemCommands. */
	public ScriptHost run(ScriptCommandHandler portalCommands) {
		Workflow.sharedContext = portalCommands;
		getCurrentState().executeState(0, null, "none");
		return this;
	}

	/** The handler of the named signal: it sets $done to the given text. */
	static String onSignal(String name, String done) {
		return "<signal name=\"" + name + "\"><doCommand><set variable=\"$done\" value=\"" + done
				+ "\"/></doCommand></signal>";
	}

	String value(String name) {
		Variable variable = getCurrentState().getResolver().getVariable(name);
		return variable.getValue();
	}

	@Override
	public AppContext getContextFor(int id, String key) {
		return this;
	}

	@Override
	public Workflow getWorkflow() {
		return workflow;
	}

	@Override
	public Record read(DataInputStream dis) {
		return this;
	}

	@Override
	public void write(DataOutputStream dos) {
	}

	/** The next activity that the app started, within twenty seconds; it must be of this class. */
	public static Intent nextStarted(Class page) throws InterruptedException {
		Intent intent = null;
		for (int i = 0; i < 2000 && intent == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent == null) {
				Thread.sleep(10);
			}
		}
		assertTrue("no activity was started", intent != null);
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Builds the activity that the app started, as Android would create it. */
	public static <T extends Activity> T open(Class<T> page) throws InterruptedException {
		return Robolectric.buildActivity(page, nextStarted(page)).setup().get();
	}

	/**
	 * Runs what worker threads posted to the main thread, until check holds or twenty seconds pass
	 * (the service installs of ServiceUpdateTest download from the portal server stand-in).
	 */
	public static void waitFor(Check check) throws InterruptedException {
		for (int i = 0; i < 2000 && !check.done(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", check.done());
	}

	public interface Check {
		boolean done();
	}
}
