package com.ralvivik.mobile.portal.handlers;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.engine.RemoteSource;
import com.ralvivik.mobile.portal.engine.XmlStringReader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import exir.data.DataManager;
import exir.data.store.BlobStore;
import exir.style.ProfileRegistry;
import exir.style.StyleManager;
import exir.workflow.Workflow;
import sama.framework.assets.BitmapLoader;
import sama.framework.store.Record;

/**
 * A small service made for the handler tests: its page definitions and workflow are XML texts (as
 * a service of source type 1 holds them), its data an optional table file. As the portal runs a
 * service, the page definitions are read by XmlStringReader and the workflow is a RemoteSource,
 * which gives each page the handler of its tag. It starts as ContentItem.show() starts a service,
 * and the tests build each page activity from the intent the engine started (PageService.open).
 */
final class HandlerService extends exir.context.AppContext {

	private final String pages;
	private final String workflowText;
	private final File tables;

	HandlerService(String pages, String workflowText, File tables) {
		this.pages = "<pages>" + pages + "</pages>";
		this.workflowText = workflowText;
		this.tables = tables;
		serviceId = 1;
	}

	/**
	 * What the launcher does before a service opens: the first page and the settings, loaded afresh
	 * with the profile and style files they name; and a fresh sabaDB, which keeps the rows a test
	 * changes.
	 */
	static void startApp() throws Exception {
		Robolectric.buildActivity(DefaultApp.class).setup();
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		ProfileRegistry.instance = null;
		Field styles = StyleManager.class.getDeclaredField("instance");
		styles.setAccessible(true);
		styles.set(null, null);
		AppContext.getInstance().load();
		Field store = BlobStore.class.getDeclaredField("instance");
		store.setAccessible(true);
		store.set(null, null);
	}

	/** The one XML helper PageService lacks; the tests take the others from it. */
	static String set(String variable, String value) {
		return "<set variable='" + variable + "' value='" + value + "'/>";
	}

	@Override
	public exir.context.AppContext getContextFor(int id, String key) {
		return this;
	}

	@Override
	public Workflow getWorkflow() {
		processRoot = XmlStringReader.parseString(pages, this);
		dataManager = new DataManager(this);
		if (tables != null) {
			dataManager.load("!" + tables.getPath(), String.valueOf(serviceId));
		}
		RemoteSource flow = new RemoteSource(this);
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
	HandlerService show() {
		getWorkflow().start(0, null, "none");
		return this;
	}

	String value(String name) {
		return workflow.getResolver().getVariable(name).getValue();
	}
}
