/*
 * One step of a workflow. The constructor builds the state's own variable scope from its vars,
 * links the given global scope, binds the state itself as "$this" and indexes the onSignals
 * entries by name. run and fireSignal each pass a doCommand node to a new CommandExecutor that
 * works on this resolver. signal, sendSignal, raise and start are further names for fireSignal.
 */
package exir.workflow;

import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.strings.TextResolver;
import exir.util.Logger;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.xml.XmlNode;
import java.util.Hashtable;

public class WorkflowState extends TextResolver{
	protected XmlNode definition;

	/**
	 * signals registered in this task;
	 */
	private Hashtable signals;
	private int stateIndex;

	public WorkflowState(int stateIndex, XmlNode definition, VariableScope globalVars, AppContext context){
		super(context);
		this.stateIndex = stateIndex;
		this.definition = definition;

		resolver = new VariableScope();
		XmlNode vars = definition.getChild("vars");
		resolver.addVars(vars);
		resolver.addScope(globalVars);
		
		Variable thisVar = new Variable(3);
		thisVar.bind(this);
		// Lets commands that run in this scope reach this state object, for example to fire its
		// signals.
		resolver.put("$this", thisVar);
		
		signals = new Hashtable();
		XmlNode sigs = definition.getChild("onSignals");
		if (sigs != null){
			XmlNode sig;
			for(int i=0, l=sigs.children.size(); i<l; i++){
				sig = (XmlNode)sigs.children.elementAt(i);
				// A later signal with the same name replaces the earlier one.
				signals.put(sig.getAttribute(this, "name"), sig);
			}
		}

	}

	
	public void run(){
		Logger.log("-----run state = " + stateIndex);
		
		XmlNode cmd = definition.getChild("doCommand");
		if (cmd != null)
			executeCommand(cmd);
	}

	protected final void executeCommand(XmlNode task){
		// A new executor is built for each call, sharing only this state's resolver and context.
		CommandExecutor cmdExec = new CommandExecutor(task, resolver, this, context);
		cmdExec.executeCommands();
	}


	/**
	 * called to fire a signal
	 * @param signal the name of a signal registered in onSignals
	 */
	public final void fireSignal(String signal) {
		XmlNode workflow = (XmlNode)signals.get(signal);
		// An unregistered signal only prints a stack trace; no exception escapes and no command
		// runs.
		if (workflow == null){
			try {
				throw new Exception("Signal " + signal + " dosn't exists.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (workflow != null){
			executeCommand(workflow.getChild("doCommand"));
		}
	}

	public final void signal(String name) {
		fireSignal(name);
	}

	public final void sendSignal(String name) {
		fireSignal(name);
	}

	public final void raise(String name) {
		fireSignal(name);
	}

	public final void start(String name) {
		fireSignal(name);
	}

	/**
	 * Brings the state back (the restore command): a plain state runs again.
	 */
	public void restore() {
		run();
	}

 
}
