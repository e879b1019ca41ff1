package exir.pageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.engine.XmlStringReader;

import common.ViewHandler;
import exir.context.AppContext;
import exir.data.DataManager;
import exir.data.IndexManager;
import exir.data.store.BlobStore;
import exir.util.XmlUtils;
import exir.variables.VariableScope;
import exir.workflow.Workflow;
import exir.xml.XmlNode;
import sama.framework.assets.BitmapLoader;
import sama.framework.store.Record;

/**
 * A small service made for the page tests: its page definitions and workflow are XML texts (as a
 * service of source type 1 holds them; the pages are read by the portal's XmlStringReader), its
 * data an optional table file written by TableFileWriter. It starts as ContentItem.show() starts a
 * service, and the tests build each page activity from the intent the engine started. The map
 * tests use it too, and the handler tests its helpers.
 */
public final class PageService extends AppContext {

	/**
	 * A workflow read from its text as the portal's RemoteSource reads it. Every page gets the
	 * service's handler, or none (null) as the base Workflow gives.
	 */
	static final class TextWorkflow extends Workflow {
		private final ViewHandler handler;

		TextWorkflow(AppContext context, ViewHandler handler) {
			super(context);
			this.handler = handler;
		}

		@Override
		public void start(String xml) {
			XmlNode root = XmlUtils.parseReader(new StringReader(xml));
			loadStates(root);
			initVars(root.getChild("globalVars"));
		}

		@Override
		public ViewHandler createHandler(XmlNode source, VariableScope scope, String orientation) {
			return handler;
		}
	}

	private final String pages;
	private final String workflowText;
	private final File tables;
	ViewHandler handler;

	public PageService(String pages, String workflowText, File tables) {
		this.pages = pages;
		this.workflowText = workflowText;
		this.tables = tables;
		serviceId = 1;
	}

	/** What the launcher does before any service opens, and a fresh sabaDB for this application. */
	public static void startApp() throws Exception {
		Robolectric.buildActivity(DefaultApp.class).setup();
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		Field instance = BlobStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static String workflow(String globals, String states) {
		return "<workflow><globalVars>" + globals + "</globalVars><workflowActions>" + states
				+ "</workflowActions></workflow>";
	}

	public static String var(String name) {
		return "<var name='" + name + "'/>";
	}

	public static String var(String name, String value) {
		return "<var name='" + name + "' value='" + value + "'/>";
	}

	public static String dataVar(String name) {
		return "<var name='" + name + "' type='4'/>";
	}

	public static String param(String name, String value) {
		return "<param name='" + name + "' value='" + value + "'/>";
	}

	public static String pageCommand(String commandName, String params) {
		return "<pageCommand page='$this' commandName='" + commandName + "'><outputParams>" + params
				+ "</outputParams></pageCommand>";
	}

	public static String select(String table, String variable) {
		return "<dataSourceSelect fromDataSourceName='" + table + "' toDataSourceName='" + variable + "'/>";
	}

	public static String command(int id, String commands) {
		return "<command id='" + id + "'><doCommand>" + commands + "</doCommand></command>";
	}

	@Override
	public AppContext getContextFor(int id, String key) {
		return this;
	}

	@Override
	public Workflow getWorkflow() {
		processRoot = XmlStringReader.parseString(pages, this);
		dataManager = new DataManager(this);
		if (tables != null) {
			// The loaders drop the first character of a data path ("/s/s1/d1.x" is the asset
			// "s/s1/d1.x"), so this one names the absolute file.
			dataPath = "/" + tables.getAbsolutePath();
			dataManager.load(dataPath, String.valueOf(serviceId));
			indexManager = IndexManager.create(dataPath, String.valueOf(serviceId), this);
		}
		TextWorkflow flow = new TextWorkflow(this, handler);
		flow.start(workflowText);
		workflow = flow;
		return flow;
	}

	@Override
	public Record read(DataInputStream dis) {
		return this;
	}

	@Override
	public void write(DataOutputStream dos) {
	}

	/** As ContentItem.show(): state 0 of the workflow runs and its page starts. */
	public void show() {
		getWorkflow().start(0, null, "none");
	}

	public String value(String name) {
		return workflow.getResolver().getVariable(name).getValue();
	}

	/** The activity the engine started last, which must be of this page class. */
	public static Intent nextStarted(Class page) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Builds the page activity the engine started, as Android would create it. */
	public static Activity open(Class page) {
		return (Activity) Robolectric.buildActivity(page, nextStarted(page)).setup().get();
	}

	/** Runs what the page's worker threads posted, until check holds or five seconds pass. */
	public static void waitFor(Check check) throws InterruptedException {
		for (int i = 0; i < 500 && !check.done(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public interface Check {
		boolean done();
	}
}
