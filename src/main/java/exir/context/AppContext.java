package exir.context;

import exir.command.CommandExecutor;
import exir.data.DataManager;
import exir.data.IndexManager;
import exir.pages.PageFactory;
import exir.subroutine.FunctionTable;
import exir.variables.VariableScope;
import exir.workflow.Workflow;
import exir.xml.XmlNode;
import sama.framework.store.Record;

/**
 * The engine's context for one service (module): where its page definitions, workflow and data
 * come from, and the loaded parts: page factory, data and index managers, workflow and the
 * command executor that runs now. The portal's ContentItem fills it.
 */
public abstract class AppContext extends Record {

	public int serviceId;
	/** 1: the three texts are the content itself; 2: paths; 3: TextLoader files. */
	public int sourceType;
	public String processPath;
	public String workflowPath;
	public String dataPath;
	public PageFactory processRoot;
	public DataManager dataManager;
	public IndexManager indexManager;
	public Workflow workflow;
	private CommandExecutor executor;
	private FunctionTable functions;

	public AppContext() {
		super(-1);
	}

	/**
	 * The context of another module, by its id and key.
	 */
	public abstract AppContext getContextFor(int id, String key);

	public abstract Workflow getWorkflow();

	public final AppContext getSubModule(int id, String key) {
		return getContextFor(id, key);
	}

	/**
	 * The loaded workflow, loading it on first use.
	 */
	public final Workflow getCurrentState() {
		if (workflow == null) {
			getWorkflow();
		}
		return workflow;
	}

	public final Workflow getMainState() {
		return getCurrentState();
	}

	public final DataManager getDataManager() {
		return dataManager;
	}

	public final DataManager getStore() {
		return dataManager;
	}

	public final IndexManager getIndexManager() {
		return indexManager;
	}

	public final PageFactory getPageFactory() {
		return processRoot;
	}

	/**
	 * The functions of the workflow's "functions" node.
	 */
	public final FunctionTable getFunctions() {
		if (functions == null) {
			functions = new FunctionTable(this, getCurrentState().getFunctionsNode());
		}
		return functions;
	}

	public final FunctionTable getSubroutines() {
		return getFunctions();
	}

	public final void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * The executor that runs commands now; before any has run, one over the workflow's global
	 * variables.
	 */
	public final CommandExecutor getExecutor() {
		if (executor == null) {
			VariableScope globals = getCurrentState() != null ? workflow.getResolver() : new VariableScope();
			executor = new CommandExecutor(new XmlNode(1), globals, this);
		}
		return executor;
	}
}
