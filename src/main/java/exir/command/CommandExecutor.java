/*
 * Interprets a workflow's XML commands. executeCommands walks the children of commandNode in order
 * and hands each child's tag and node to executeCommand. executeCommand branches on the tag and
 * either acts directly on variables, data sources and XML values or delegates to loop, condition,
 * subroutine, data and web helpers. Variable names are resolved through this executor's own
 * VariableScope, which is chained to the parent scope it was built with. Branches such as if run
 * nested blocks through sub-executors, which share the workflow state and context and whose scope
 * depends on this one.
 */
package exir.command;

import exir.context.AppContext;
import exir.condition.ConditionEvaluator;
import exir.data.DataManager;
import exir.data.DataSource;
import exir.data.Row;
import exir.loop.LoopExecutor;
import exir.strings.TextResolver;
import exir.subroutine.Caller;
import exir.commands.BuiltinCommands;
import exir.util.ExpressionEvaluator;
import exir.util.Logger;
import exir.util.XmlUtils;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.webserviceManager.DataSourceWebService;
import exir.webserviceManager.WebServiceRequest;
import exir.workflow.PageState;
import exir.workflow.Workflow;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.display.SamaUtils;

/**
 * 
 * Execute a workflow's command in the xml
 * 
 * A command executor can have a root node that specify various commands in user's command
 * it can be created by a workflow state or any object that has access to the workflow state
 * 
 *
 */
public final class CommandExecutor extends TextResolver {
	/**
	 * current state running this command
	 */
	private final WorkflowState stateHolder;
	/**
	 * Reset to 0 each time executeCommands starts.
	 */
	private int commandIndex;//current command index in commands that is executed
	/**
	 * root node whose children are the commands to execute
	 */
	private final XmlNode commandNode;
	
	/**
	 * Builds a fresh VariableScope that depends on parentScope, then loads the variables declared
	 * in the command node's vars child into it. The vars child stays among commandNode's children,
	 * so executeCommands also passes it to executeCommand. That call finds no matching branch and
	 * returns false, and the result is ignored.
	 */
	public CommandExecutor(XmlNode commandNode, VariableScope parentScope, WorkflowState stateHolder, AppContext context)
	{
		super(context);
		this.commandNode = commandNode;
		this.stateHolder = stateHolder;
		this.resolver = new VariableScope();
		this.resolver.addDependency(parentScope);
		XmlNode varsNode = this.commandNode.getChild("vars");
		this.resolver.loadVariables(varsNode);
	}
	
	/**
	 * For executors not run by a workflow state; getStateHolder then returns null.
	 */
	public CommandExecutor(XmlNode commandNode, VariableScope parentScope, AppContext context)
	{
		this(commandNode, parentScope, null, context);
	}
	
	/**
	 * Errors are shown on whichever portlet AppViewer reports as current.
	 */
	private static void showError(String msg)
	{
		AppViewer.getInstance().getCurrentPortlet().showError(msg);
	}
	
	/**
	 * The named variable holds a selection data source whose parent is the data source that owns
	 * the rows, and each selected row is removed from that parent by its row number. Autosave is
	 * off during the loop and persist is called once after it. This happens even when the
	 * selection has no rows (c is 0), and autosave is turned back on afterwards.
	 */
	private  void deleteSelectedRows(XmlNode uiCommand)
	{
		String dataSourceName = uiCommand.getAttribute(null,"selectedRowsDataSourceName");
		Variable dsVar=this.lookupItem(dataSourceName);
		DataSource selectedDs=dsVar.getDataSource();
		DataSource originalDS=dsVar.getDataSource().getParent();
		
		Vector rowsToDelete=selectedDs.getRows();
		
		int c=rowsToDelete.size();
		
		originalDS.setAutoSave(false);
		for(int i=0;i<c;i++)
		{
			Row dr=(Row) rowsToDelete.elementAt(i);
			
			originalDS.removeRow(dr.getRowNumber());
		}
		
		originalDS.persist();
		
		originalDS.setAutoSave(true);
		
	}
	
	/**
	 * Each child of the command maps one field of the source row to a variable, whatever the
	 * child's tag is. For a child with name title and toVariable t, the row's title value is
	 * stored as a string in t. The field name is read through this executor, while the target name
	 * is read raw.
	 */
	private void readRowFieldValues(XmlNode uiCommand)
	{
		String sourceRowVarName = uiCommand.getAttribute(null,"rowVariable");
		Variable sourceRowVar=this.lookupItem(sourceRowVarName);
		
		Row sourceRow=sourceRowVar.getRow();
		
		String variableName,variableValue,resultValue;
		int mapCount=uiCommand.children.size();
		for(int i=0;i<mapCount;i++)
		{
			XmlNode mapCommand=(XmlNode)uiCommand.children.elementAt(i);
			variableName=mapCommand.getAttribute(this, "name");
			variableValue=mapCommand.getAttribute(null,"toVariable");
			resultValue=sourceRow.getValueByName(variableName);
			
			Variable dstVar=this.lookupItem(variableValue);
			dstVar.setString(resultValue);
			
			Logger.log("variable: "+variableName+", variableValue: "+(dstVar.getStringValue())+", resultValue: "+resultValue);
			
		}
	}
	
	/**
	 * Concatenates the value attribute of every child in document order and stores the result as a
	 * string; children with values ab and cd give abcd. The target variable's name is read raw
	 * from the variable attribute.
	 */
	private void setStringValue(XmlNode uiCommand)
	{
		StringBuffer value=new StringBuffer();
		
		int cnt=uiCommand.children.size();
		for(int i=0;i<cnt;i++)
		{
			XmlNode apnd=(XmlNode)uiCommand.children.elementAt(i);
			value.append(apnd.getAttribute(this, "value"));
			
		}
		
		String variable = uiCommand.getAttribute(null,"variable");
		Variable var=this.lookupItem(variable);
		var.setString(value.toString());
		
		Logger.log("variable= "+variable+", value= "+(value));
		
	}
	
	
	
	/**
	 * executes a subroutine
	 * @param cmd
	 */
	private void executeCall(XmlNode cmd)
	{
		// Output parameters are built into a scope first because createCaller receives it. The
		// caller then links this executor's scope, that output scope and its own input scope
		// before the subroutine runs.
		XmlNode outputParams = cmd.getChild("outputParams");
		
		VariableScope outScope = XmlUtils.buildParams(outputParams,this.resolver, true,context);
		
		Caller caller = this.context.getSubroutines().createCaller(cmd, outScope,this);
		VariableScope localScope = resolver;
		VariableScope inputScope = caller.getInputScope();
		caller.bindScopes(localScope,outScope,inputScope);
		caller.run();
		
	}
	
	/**
	 * Switches to the given state of another module.
	 * @param gotoModuleNode
	 */
	private void executeGotoModule(XmlNode gotoModuleNode)
	{
		// moduleId goes through Integer.parseInt, so a missing or non-numeric value throws; inside
		// executeCommands that ends the remaining commands. stateId uses SamaUtils.parseInt
		// instead. A missing key attribute becomes an empty string before the sub-module lookup,
		// and the transition always uses the animation id none.
		XmlNode outputParams = gotoModuleNode.getChild("outputParams");
		VariableScope outputScope = XmlUtils.buildParams(outputParams,this.resolver, true,this.context);
		
		int moduleId = Integer.parseInt(gotoModuleNode.getAttribute(this, "moduleId"));
		
		int stateId = SamaUtils.parseInt(gotoModuleNode.getAttribute(this, "stateId"));
		
		Logger.log("moduleId : "+moduleId);
		
		String subModuleKey = gotoModuleNode.getAttribute(this, "key");
		if(subModuleKey==null)
			subModuleKey="";
		AppContext subAppContext = this.context.getSubModule(moduleId, subModuleKey);
		
		Workflow stack=subAppContext.getMainState();
		
		stack.gotoState(stateId, outputScope,"none");
		
	}
	
	
	/**
	 * Dispatches a named command to a page state.
	 */
	private void executePageCommand(XmlNode pageCommandNode)
	{
		// The page attribute names a variable taken directly from this executor's scope, and its
		// object value must be a PageState or the cast fails. Unlike the other commands here, the
		// output parameters are built with the flag false.
		String pageName = pageCommandNode.getAttribute(null,"page" );
		String commandName = pageCommandNode.getAttribute(this, "commandName");
		
		XmlNode outputParams = pageCommandNode.getChild("outputParams");
		VariableScope outputScope = XmlUtils.buildParams(outputParams,this.resolver, false, this.context);
		
		Variable pageStateVar=this.resolver.getVariable(pageName);
		
		PageState pageState=(PageState)pageStateVar.getObjectValue();
		
		pageState.dispatchAction(this, commandName, outputScope);
	}
	
	/**
	 * Only one branch runs: the condition child decides between the doCommand child and, if an
	 * else child exists, the else's doCommand child. Each branch runs in its own sub-executor, so
	 * variables declared in a vars child live in that sub-executor's scope.
	 */
	private void executeIf(XmlNode loopCommand)
	{
		CommandExecutor subExecutor=null;
		LoopExecutor xe=new LoopExecutor(this);
		ConditionEvaluator ce=new ConditionEvaluator();
		
		XmlNode conditionNode=loopCommand.getChild("condition");
		
		boolean doIf=ce.evaluate(this, conditionNode);
		
		if(doIf)
		{
			XmlNode ifDoCommandsRoot=loopCommand.getChild("doCommand");
			subExecutor=this.createSubExecutor(ifDoCommandsRoot);
			subExecutor.executeCommands();
		}
		else
		{
			XmlNode elseNode=loopCommand.getChild("else"); 
			if(elseNode!=null)
			{
				XmlNode elseDoCommandsRoot=elseNode.getChild("doCommand");
				subExecutor=this.createSubExecutor(elseDoCommandsRoot);
				subExecutor.executeCommands();
			}
		}
	}
	
	
	
	
	/**
	 * creates a new executor in same execution context
	 * anything set in this state is available in new state
	 * but any changes to this state is not available in new
	 * 
	 * @param cmd
	 */
	
	public final CommandExecutor createSubExecutor(XmlNode cmd)
	{
		// The new executor shares this executor's state holder and context, and uses this
		// executor's scope as its parent scope.
		CommandExecutor se = new CommandExecutor(cmd,resolver,stateHolder,context);
		
		return se;
	}
	
	
	/**
	 * Execute all commands of current scope; stops at the first command that throws
	 * <state>
	 * <command name=""/>
	 * command expression
	 * </state>
	 * 
	 */
	public final void executeCommands()
	{
		// Registers this executor with the context before running. Sub-executors do the same when
		// they run, and nothing here restores the previous executor afterwards.
		this.commandIndex = 0;
		context.setExecutor(this);
		
		int commandsCount= commandNode.children.size();
		// An exception from any command ends the loop here and is only printed, so callers of
		// executeCommands never see it.
		try {
			for (int i = 0; i < commandsCount; i++) 
			{
				
				 XmlNode xCommand=(XmlNode)commandNode.children.elementAt(i);
				
				String commandLabel = xCommand.tag;
				
				 Logger.log("-----------------executing command: " + commandLabel);
				 executeCommand(commandLabel, xCommand);
				
				 Logger.log("-----------------end :"+commandLabel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(commandsCount<=0)
		{
			Logger.log("/NO Commands");
		}
	}
	
	/**
	 * 
	 * @param commandName
	 * @param x
	 * @return true if the command name was recognised
	 * @throws Exception 
	 */
	public final boolean executeCommand(String commandName, XmlNode x) throws Exception
	{
		// Each tag is compared in turn against the known command names; a tag that matches none
		// returns false without throwing.
		boolean result = true;
		
		if ("goto".equals(commandName )) 
		{
			VariableScope localScope=this.resolver;
			XmlNode outputParams = x.getChild("outputParams" );
			VariableScope outScope = XmlUtils.buildParams(outputParams,localScope, true, context);
			
			// stateId must parse as an integer. The transition goes through the context's current
			// state, using the animation id read from the command.
			int stateId = Integer.parseInt(x.getAttribute(this, "stateId"));
			Logger.log("state id : "+stateId);
			
			String animationId = x.getAttribute(this, "animationId");
			
			context.getCurrentState().gotoState(stateId, outScope,animationId);
			
		} else if ("set".equals(commandName )) 
		{
			
			ExpressionEvaluator eval = new ExpressionEvaluator(context);
			String variableName = x.getAttribute(null,"variable");
			
			Variable variable = this.lookupItem(variableName);
			
			String value = x.getAttribute(null,"value" );
			Variable preValue = null;
			
			// A value starting with $ refers to another variable and is looked up. Any other
			// value, including an empty one, becomes a new Variable(1) holding that literal
			// string. So value $count copies that variable, while value 5 stores the text 5.
			if (value != null) 
			{
					if (value.length() > 0 && value.charAt(0) == '$') 
					{
						preValue = lookupItem( value);
					} 
					else 
					{
						preValue = new Variable(1);
						preValue.setString(value);
					}
			} else 
			{
				String expression = x.getAttribute(null,"expression" );
				// With neither value nor expression, the missing value is only printed as a stack
				// trace, and the null expression is still handed to the evaluator.
				if (expression == null) 
				{
					try 
					{
						throw new Exception("Value for set is not defined.");
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				
				
				preValue = eval.evaluate( this, expression);
				
				 // The target is fetched again straight from the scope; for any type other than 2,
				 // the evaluated result is dereferenced before assignment.
				 if(this.resolver.getVariable(variableName).getType()!=2)
				{
					 preValue.dereference();
				}
				
			}
			variable.assign(preValue);
		} else if ("setStringValue".equals(commandName )) 
		{
			this.setStringValue(x);
		} 
		else if ("systemCommand".equals(commandName )) 
		{
			// Built-in command names are resolved through this executor, and the command receives
			// the output scope as its parameters.
			String commandLabel = x.getAttribute(this, "commandName");
			
			Logger.log("command: "+commandLabel);
			
			XmlNode outputParams = x.getChild("outputParams" );
			
			VariableScope outScope = XmlUtils.buildParams(outputParams,this.resolver, true, context);
			
			BuiltinCommands.dispatch(commandLabel, outScope, this, context);
		} else if ("restore".equals(commandName )) 
		{
			
			String stateVarName = x.getAttribute(null,"state");
			
			Variable stateVar=lookupItem(stateVarName);
			
			// An undefined state variable is only reported as a printed stack trace; the command
			// then returns true, as a successful restore would.
			if(stateVar==null)
			{
				try {
					throw new Exception("state not defined: "+stateVarName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				stateVar.getObjectValue().restore();
			}
		} else if ("call".equals(commandName )) 
		{
			this.executeCall(x);
		} else if ("pageCommand".equals(commandName )) 
		{
			this.executePageCommand(x);
		} 
		else if ("if".equals(commandName )) 
		{
			this.executeIf(x);
			
		} else if ("while".equals(commandName)) 
		{
			// Each loop tag gets a new LoopExecutor bound to this executor.
			LoopExecutor xe = new LoopExecutor(this);
			
			XmlNode whileCommand = x;
			xe.runWhile(whileCommand);
		} 
		else if ("for".equals(commandName)) 
		{
			LoopExecutor xe = new LoopExecutor(this);
			
			XmlNode forCommand = x;
			xe.runFor(forCommand);
		} 
		else if ("foreach".equals(commandName)) 
		{
			LoopExecutor xe = new LoopExecutor(this);
			XmlNode forCommand = x;
			xe.runForEach(forCommand);
		} 
		else if ("dataSourceSelect".equals(commandName)) 
		{
			// The select result is assigned into the variable named by toDataSourceName. sampleId
			// and sdcardPath are read through this executor and passed along with the source name.
			DataManager dataManager = this.context.getDataManager();
			String dataSourceName = x.getAttribute(null,"fromDataSourceName");
			String filterSampleId=x.getAttribute(this,"sampleId");
			
			String sdcardPath=x.getAttribute(this,"sdcardPath");
			
			Logger.log("fromDataSourceName : "+dataSourceName);
			
			Variable srcDataSource = dataManager.select(this, x, dataSourceName,filterSampleId,sdcardPath);
			
			String toDataSourceName = x.getAttribute(null ,"toDataSourceName" );
			Variable dstDataSource=this.lookupItem(toDataSourceName );
			dstDataSource.assign(srcDataSource);
		} else if ("dataSourceInsert".equals(commandName)) 
		{	
			DataManager dataManager = this.context.getDataManager();
			dataManager.save(this, x);
		} else if ("dataSourceDelete".equals(commandName)) 
		{
			this.deleteSelectedRows(x);
		}
		else if ("dataSourceUpdate".equals(commandName)) 
		{
			DataManager.updateRows(this,x);
			
		} else if ("dataSourceCount".equals(commandName)) 
		{	
			String variableName = x.getAttribute(null, "dataSource");
			DataSource ds=this.lookupItem(variableName).getDataSource();
			// The row count is stored as an int in the toVariable variable.
			int c = ds.getRowCount();
			
			variableName = x.getAttribute(null, "toVariable");
			Variable var=this.lookupItem(variableName);
			var.setInt(c);
		} else if ("dataSourceRowGetFieldValue".equals(commandName)) 
		{
			this.readRowFieldValues(x);
			
		} else if ("dataSourceSelectRow".equals(commandName)) 
		{
			
			String variableName = x.getAttribute(null, "dataSource");
			DataSource dataSource = this.lookupItem(variableName).getDataSource();
			
			String dstVarName=x.getAttribute(null,"toVariable");
			
			// rowIndex is read through this executor and must parse as an integer before the row
			// is fetched.
			int rowIndex = Integer.parseInt(x.getAttribute(this, "rowIndex")) ;
			
			Row rw=dataSource.getRow(rowIndex);
			
			Variable dstVar=this.lookupItem(dstVarName);
			dstVar.setRow(rw);
			
			Logger.log("selected rowId: "+(rw.getRowNumber()));
			
		} else if ("datasourceFromWebServiceCall".equals(commandName))
		{
			DataSourceWebService webCall = new DataSourceWebService(this);
			webCall.loadDataSource(x,false);
			
		} else if ("webRequestCall".equals(commandName))
		{
			WebServiceRequest webCall = new WebServiceRequest(this);
			webCall.callService(x,false);
		}else if ("webRequestImageCall".equals(commandName)) //for loading an image
		{
			// Takes the same request path as webRequestCall, but with the flag set to true.
			WebServiceRequest webCall = new WebServiceRequest(this);
			webCall.callService(x,true);
		}
		
		else if ("webServiceCall".equals(commandName))
		{
			WebServiceRequest webCall = new WebServiceRequest(this);
			webCall.callSoapService(x);
			
		}else if ("xmlGetChildCount".equals(commandName))
		{
			this.xmlGetChildCount(x);
		}else if ("xmlGetNodeValue".equals(commandName))
		{
			this.xmlGetNodeValue(x);
		}else if ("xmlGetNode".equals(commandName))
		{
			this.xmlGetNode(x);
		}else if ("xmlGetNodeName".equals(commandName))
		{
			String toVarName=x.getAttribute(null,"toVariable");
			Variable toVar=this.lookupItem(toVarName);
			
			String nodeVarName=x.getAttribute(null,"nodeVariable");
			Variable nodeVar=this.lookupItem(nodeVarName);
			
			XmlNode nd=nodeVar.getXml();
			// A variable holding no node yields an empty string plus a printed stack trace instead
			// of a failure.
			if(nd!=null)
			{
				toVar.setString(nd.tag);
			}
			else
			{
				toVar.setString("");
				
				try {
					throw new Exception("node variable is null");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		else if ("xmlConvertFromXMLString".equals(commandName))
		{
			boolean parsed;
			parsed=this.convertFromXmlString(x);
			// A false result becomes an exception, which executeCommands catches, so the remaining
			// commands of that block are skipped.
			if(!parsed)
			{
				throw new Exception("parse error");
			}
		}else if ("xmlSetPath".equals(commandName))
		{
			String variableName=x.getAttribute(null,  "toVariable");
			Variable toVar=this.lookupItem(variableName);
			toVar.setXmlPath(x);
			
		}
		else if ("debugVariableValue".equals(commandName)) 
		{
			String variableName = x.getAttribute(null,"variable");
			// The same attribute is read raw and again through this executor, so the log shows the
			// variable's name next to what it yields.
			String value = x.getAttribute(this, "variable");
			Logger.log("/////////////////////////////////////");
			Logger.log(variableName+"="+value);
			Logger.log("/////////////////////////////////////");
			
			
		}
		else if ("gotoModule".equals(commandName)) 
		{
			this.executeGotoModule(x);
			
		} 
		else
		{
			result = false;
		}
		
		return result;

	}
	
	private boolean convertFromXmlString(XmlNode xmlContainerNode)
	{
		// Returns false silently for a null string. An empty string also returns false but shows
		// an error on the current portlet.
		String fromString= xmlContainerNode.getAttribute(this, "fromString");
		
		{
			if(fromString==null)
			{
				return false;
			}
			else
			{
				if(fromString.compareTo("")==0)
				{
					showError(" \u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0645\u0648\u0631\u062f \u0646\u0638\u0631");
					
					return false;
				}
				else
				{
					
					int startIndex;
					// Anything before the first < is cut off, so abc<root/> becomes <root/>. An
					// index of 0 or -1 leaves the string unchanged.
					startIndex=fromString.indexOf("<");
					if(startIndex>0)
					{
						fromString=fromString.substring(startIndex);
					}
					
					try {
						// The string is encoded as UTF-8 bytes and read back with the same
						// charset, so the parser gets a reader over the same characters.
						byte[] bytes = fromString.getBytes("UTF-8");
						
						ByteArrayInputStream xmlStream=new ByteArrayInputStream(bytes);
						InputStreamReader reader = new InputStreamReader(xmlStream,"UTF-8");
								
						XmlNode parseResultXml = XmlUtils.parseReader(reader);
						
						// Only a non-null parse result is stored, as XML in the variable named by
						// toVariable.
						if(parseResultXml==null)
						{
							showError("\u062e\u0637\u0627 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a\u06cc");
							
							return false;
						}
						else
						{
							String variableName=xmlContainerNode.getAttribute(null ,"toVariable");
							
							Variable var=this.lookupItem(variableName);
							var.setXml(parseResultXml);
							
							return true;
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						showError("\u062e\u0637\u0627 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a\u06cc");
						return false;
					}
				}
			}
			
			
		}
	}

	private void xmlGetChildCount(XmlNode getNodeCommand)
	{
		String toVarName=getNodeCommand.getAttribute(null,"toVariable");
		
		String xmlVarName=getNodeCommand.getAttribute(null,"fromXML");
		XmlNode srcRoot=this.lookupItem(xmlVarName).getXml();
		
		// The path child is resolved relative to the XML held by the fromXML variable.
		XmlNode pathNode=getNodeCommand.getChild("path");
		XmlNode srcNode;
		srcNode=XmlUtils.resolvePath(this, srcRoot, pathNode);
		int cnt=0;
		try{
			
			// A path that resolves to nothing is reported as a printed stack trace and leaves the
			// count at 0.
			if(srcNode==null)
			{
				throw new Exception("xml node count = 0");
			}
			
			cnt=srcNode.children.size();
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
			
		}
		Variable toVar=this.lookupItem(toVarName);
		toVar.setInt(cnt);
		
	}
	
	private void xmlGetNodeValue(XmlNode getNodeCommand)
	{
		String toVarName=getNodeCommand.getAttribute(null,"toVariable");
		
		
		
		String xmlVarName=getNodeCommand.getAttribute(null,"fromXML");
		XmlNode srcRoot=this.lookupItem(xmlVarName).getXml();
		XmlNode pathNode=getNodeCommand.getChild("path");
		XmlNode srcNode;
		srcNode=XmlUtils.resolvePath(this, srcRoot, pathNode);
		Variable toVar=this.lookupItem(toVarName);
		if(srcNode==null)
		{
			toVar.setString("");
			
			try{
				throw new Exception("path for variable is invalid: "+toVarName);
			}catch(Exception ex)
			{
				ex.printStackTrace();
				
			}
			
		}
		else
		{
			// The value is the text of the node's first child. A node without children gives an
			// empty string, and so does a first child whose text is null, after a printed stack
			// trace.
			if(srcNode.children.size()==0)
			{
				toVar.setString("");
			}
			else
			{
				XmlNode firstChild=(XmlNode)srcNode.children.elementAt(0);
				if(firstChild.text==null)
				{
					try{
						
						throw new Exception("path for variable is empty: "+toVarName);
						
					}catch(Exception ex)
					{
						ex.printStackTrace();
						toVar.setString("");
					}
				}
				else
				{
					toVar.setString(firstChild.text);
				}
			}
			
		}
	}
	
	private void xmlGetNode(XmlNode x)
	{
		String toVarName=x.getAttribute(null,"toVariable");
		
		String xmlVarName=x.getAttribute(null,"fromXML");
		XmlNode srcRoot=this.lookupItem(xmlVarName).getXml();
		XmlNode pathNode=x.getChild("path");
		XmlNode srcNode;
		srcNode=XmlUtils.resolvePath(this, srcRoot, pathNode);
		Variable toVar=this.lookupItem(toVarName);
		if(srcNode==null)
		{
			try{
				throw new Exception("path for variable is invalid: "+toVarName);
			}catch(Exception ex)
			{
				ex.printStackTrace();
				
			}
			
		}
		// The resolved node is stored even when it is null, so an invalid path leaves the target
		// variable without XML.
		toVar.setXml(srcNode);
		
	}
	
	/**
	 * 
	 * @return the state running this executor
	 */
	public final WorkflowState getStateHolder()
	{
		return this.stateHolder;
	}

	// The names that the portal's listeners use for the members above.

	public final VariableScope getVariableStore()
	{
		return getResolver();
	}

	/**
	 * Returns the same state holder as getStateHolder, which is null for executors built without
	 * one.
	 */
	public final WorkflowState getSignalStore()
	{
		return getStateHolder();
	}
}
