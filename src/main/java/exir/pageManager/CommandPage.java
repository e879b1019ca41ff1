/*
 * Base for pages driven by an XML page node and a workflow state. The constructor reads the
 * caption and lets the subclass apply the node. In canvas mode it then builds the layout, shows
 * the caption and sends each command to the portlet; when AppConfig.useActivities is set it
 * creates activity content instead. Either way it ends by pushing the page onto the page factory's
 * stack. Commands sit under the node's generic/commands child, and initCommands, buildMenu and
 * loadCommandIds each read the default, return, next and previous command ids from it.
 */
package exir.pageManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.dalvilia.AnimRes;
import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.commands.MenuItem2;
import exir.variables.VariableScope;
import exir.strings.TextResolver;
import exir.util.Logger;
import exir.workflow.PageState;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import common.ViewHandler;
import common.PortletContext;
import sama.framework.app.AppConfig;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.assets.BitmapLoader;
import sama.framework.text.PageFactory;
import sama.framework.state.EncodedText;

public abstract class CommandPage extends TextResolver {
	protected final XmlNode pageData;
	
	/**
	 * The workflow state, cast to PageState by the first constructor; sendCommand and the
	 * has…/run… methods go through it, and it stays null after the portlet constructor unless a
	 * subclass sets it.
	 */
	protected PageState commandHandler;
	
	private String caption;
	
	protected Portlet portlet;
	
	/**
	 * Command ids read from generic/commands; -1 means the page has no such command, which is what
	 * the has… methods test for.
	 */
	protected int defaultCommandId=-1;
	protected int returnCommandId=-1;
	public int nextCommandId=-1;
	public int previousCommandId=-1;
	
	public final ViewHandler transition;

	// Other names the page activities and controllers use for pageData, the scope and the
	// transition; each holds the same object for the page's whole life.
	protected final XmlNode pageNode, attributes, config, rootNode, pageProperties;
	protected final VariableScope variables, dataSourceRegistry, services;
	public final ViewHandler style;
	
	/**
	 * In canvas mode, showCaption and initCommands use portlet, which this constructor never sets,
	 * so initLayout must set it. The abstract calls here run before subclass field initializers,
	 * so they must not rely on them.
	 */
	public CommandPage(final XmlNode pageData, final WorkflowState commandManager, final VariableScope rootScope
			, ViewHandler transition, AppContext appContext) {
		super(appContext);

		this.pageData=pageData;
		this.transition=transition;

		// Throws ClassCastException unless the workflow state passed in is a PageState.
		this.commandHandler= (PageState) commandManager;
		
		resolver=rootScope;
		pageNode=attributes=config=rootNode=pageProperties=pageData;
		variables=dataSourceRegistry=services=rootScope;
		style=transition;
		
		caption=pageData.getAttribute(this, "caption");
		
		// Runs before layout or content creation so both can use what the subclass took from the
		// node.
		applyNodeData(this.pageData);
		
		if(!AppConfig.useActivities) {
			initLayout();
		
			showCaption();
		
			initCommands();
		} else {
			createContent();
		}
		
		context.getPageFactory().addPageToStack(this);
	}

	/**
	 * Builds a page around an existing portlet with no page node; getCommands, loadCommandIds and
	 * initCommands read pageData and so need the other constructor.
	 */
	public CommandPage(AppContext appContext, Portlet portlet) {
		super(appContext);
		
		pageData=null;
		transition=null;
		pageNode=attributes=config=rootNode=pageProperties=null;
		variables=dataSourceRegistry=services=null;
		style=null;
		
		this.portlet=portlet;
	}
	
	/**
	 * Scales the asset bitmap to a tenth of the screen width: on a 1080-px screen a 216-px icon
	 * gets factor 108/216 = 0.5. A null or empty path, or a bitmap that fails to load, leaves the
	 * item without an icon.
	 */
	private static void setMenuIcon(MenuItem item, String iconPath) {
		if(iconPath!=null && iconPath.length()>0) {
			Bitmap bmp= BitmapLoader.loadBitmap(iconPath, BitmapLoader.assets);
			if(bmp!=null) {
				float bitmapWidth= bmp.getWidth();
				item.setIcon(BitmapLoader.scaleBitmap(bmp
						, (float) ((float) AppViewer.getScreenWidth()*0.1/bitmapWidth)));
			}
		}
	}

	/**
	 * Adds commandRoot's children to subMenu, recursing into children that have children of their
	 * own so the nesting carries over. Hidden commands are skipped, left-positioned ones too when
	 * addRightOnes is set, and on an ExirListviewPage portlet the default command is left out. A
	 * missing or non-numeric id throws NumberFormatException.
	 */
	private void addMenuItems(SubMenu subMenu, XmlNode commandRoot, boolean addRightOnes, int defaultCommandId, int defaultLoc) {
		if(subMenu==null || commandRoot==null || commandRoot.children==null)
			return;
		
		final int count= commandRoot.children.size();
		
		String s;
		if(count>0) {
			for(int i=0;i<count;i++) {
				XmlNode node= (XmlNode) commandRoot.children.elementAt(i);
				
				s=node.getAttribute(this, "id");
				int id=Integer.parseInt(s);
				String cap=node.getAttribute(this, "caption");
				String iconPath= node.getAttribute(this, "iconPath");
				
				if(cap==null) {
					cap="";
				}

				// Anything but exactly "left", null included, counts as right.
				boolean addToRight= ("left".equals(node.getAttribute(this, "position")))?false:true;
				boolean hidden="true".equals(node.getAttribute(this, "hidden"))?true:false;
				
				if(!hidden && (!addRightOnes || (addRightOnes && addToRight)) &&
						(!ExirListviewPage.class.isInstance(portlet) || defaultCommandId!=id)) {
					if(node.children!=null && node.children.size()>0) {
						SubMenu subMenu2=subMenu.addSubMenu(0, id, 0, cap);
						
						setSubMenuIcon(subMenu2, iconPath, cap);
						
						addMenuItems(subMenu2, node, addRightOnes, defaultCommandId, defaultLoc);
					} else {
						setMenuIcon(subMenu.add(0, id, 0, cap), iconPath);
					}
				}
			}
		}
	}

	/**
	 * Same scaling as setMenuIcon, used for both the submenu's item icon and its header. The
	 * header title is set whenever a path is given, even if the bitmap fails to load.
	 */
	private static void setSubMenuIcon(SubMenu subMenu, String iconPath, String cap) {
		if(iconPath!=null && iconPath.length()>0) {
			Bitmap bmp= BitmapLoader.loadBitmap(iconPath, BitmapLoader.assets);
			if(bmp!=null) {
				float bitmapWidth= bmp.getWidth();
				BitmapDrawable b= BitmapLoader.scaleBitmap(bmp
						, (float) ((float) AppViewer.getScreenWidth()*0.1/bitmapWidth));
				subMenu.setIcon(b);
				subMenu.setHeaderIcon(b);
			}
			
			subMenu.setHeaderTitle(cap);
		}
	}
	
	/**
	 * Canvas mode only: called from the constructor, and must set portlet.
	 */
	protected abstract void initLayout();
	
	/**
	 * Activity mode only: called from the constructor in place of initLayout, showCaption and
	 * initCommands.
	 */
	protected abstract void createContent();

	// Starts the intent and applies the page's configured transition animation.
	protected final void startPage(Intent intent) {
		AppViewer viewer= AppViewer.getInstance();
		Portlet currentPortlet= viewer.getCurrentPortlet();
		
		viewer.launch(intent);
		
		// The animation is applied to the portlet that was current before the launch; with none,
		// nothing is overridden. A null transition or animation uses slide_in_left, and "none"
		// keeps the default animation.
		if(currentPortlet!=null) {
			if(transition!=null && transition.animation!=null) {
				if(transition.animation.compareTo("none")!=0) {
					if(transition.animation.compareTo("fade_in")==0) {
						currentPortlet.overridePendingTransition(android.R.anim.fade_in, AnimRes.hold);
					} else if(transition.animation.compareTo("alpha")==0) {
						currentPortlet.overridePendingTransition(AnimRes.alpha, AnimRes.hold);
					} else if(transition.animation.compareTo("fly_in")==0) {
						currentPortlet.overridePendingTransition(AnimRes.flyIn, AnimRes.hold);
					} else if(transition.animation.compareTo("bounce_up")==0) {
						currentPortlet.overridePendingTransition(AnimRes.bounceUp, AnimRes.hold);
					} else if(transition.animation.compareTo("slide_in_left")!=0 && transition.animation.compareTo("slide_in_right")==0) {
						currentPortlet.overridePendingTransition(AnimRes.slideInRight, AnimRes.hold);
					} else {
						currentPortlet.overridePendingTransition(android.R.anim.slide_in_left, AnimRes.hold);
					}
				}
			} else {
				currentPortlet.overridePendingTransition(android.R.anim.slide_in_left, AnimRes.hold);
			}
		}
	}

	/**
	 * Returns true for the two events it handles and false otherwise, so overrides can call it
	 * first and then check their own. showMessage shows the msg variable as a toast in activity
	 * mode and as an alert otherwise.
	 */
	public boolean handleEvent(final CommandExecutor executor, final String eventName, final VariableScope scope) {
		if("showMessage".equals(eventName)) {
			final String msg= scope.getVariable("msg").getString();

			if(AppConfig.useActivities) {
				portlet.showToast(msg);
			} else {
				portlet.showAlert(msg);
			}
			
			return true;
		} else if("getMenuCommandSelectedValue".equals(eventName)) {
			// Requires portlet to be a PageHolder; its index is written into the item looked up by
			// the number held in menuCommandSelectedValue.
			final int tmpDefaultPosition= ((PageHolder) portlet).getIndex();
			lookupItem(scope.getVariable("menuCommandSelectedValue").getNumber()).setValue(tmpDefaultPosition);
			
			return true;
		}
		
		return false;
	}

	@SuppressWarnings("rawtypes")
	protected abstract void applyNodeData(XmlNode xmlNode2);
	
	/**
	 * A null or empty name, or no command handler, logs and drops the signal.
	 */
	public final void signal(final String signalName) {
		if(signalName!=null && signalName.length()>0 && commandHandler!=null) {
			commandHandler.fireSignal(signalName);
		} else {
			Logger.log(">>>>>> Can not do signal!");
		}
	}
	
	public void sendCommand(final int commandId) {
		commandHandler.handleCommand(commandId);
	}
	
	public abstract boolean canClose();
	
	/**
	 * An empty or missing caption leaves the portlet's current caption in place.
	 */
	protected final void showCaption() {
		if(caption!=null && caption.length()>0) {
			portlet.setCaption(caption);
		}
	}
	
	/**
	 * Encodes the caption, null as empty text, and adds it under the command id to the portlet;
	 * initCommands passes direction 1 for right and 0 for left.
	 */
	public final void sendRequest(int id, final String caption, int direction) {
		String text= caption==null?"":caption;

		short[] value= PageFactory.getInstance().encode(text);
		
		EncodedText et= new EncodedText(id, value);
		
		portlet.addCommand(et, direction);
	}

	/**
	 * Canvas mode deactivates the current portlet and shows this one. Activity mode restarts this
	 * portlet's intent with FLAG_ACTIVITY_REORDER_TO_FRONT, so a running instance is brought
	 * forward rather than created again.
	 */
	public final void openPortlet() {
		if(!AppConfig.useActivities) {
			Portlet currentPortlet= AppViewer.getInstance().getCurrentPortlet();
			
			if(currentPortlet!=null) {
				currentPortlet.deactivate();
			}
			
			AppViewer.getInstance().showPortlet(portlet);
		} else {
			if(portlet!=null) {
				Portlet lastPortlet= AppViewer.getInstance().getCurrentPortlet();
				PortletContext portalContext2= portlet.getPortletContext();
				
				portalContext2.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				
				// When this portlet is already current, the previous one launches the intent, and
				// the current entry is dropped from the viewer first.
				if(lastPortlet==portlet) {
					lastPortlet= AppViewer.getInstance().getPreviousPortlet();

					AppViewer.getInstance().removeCurrentPortlet();
				}

				if(lastPortlet!=null) {
					lastPortlet.startActivity(portalContext2.intent);
				} else {
					portlet.startActivity(portalContext2.intent);
				}
				
				// Finishing the old activity keeps it off the back stack; any exception from
				// finish is printed and ignored.
				if(lastPortlet!=null && lastPortlet!=portlet) {
					try {
						lastPortlet.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				AppViewer.getInstance().setCurrentPortlet(portlet);
			}
		}
	}
	
	/**
	 * Returns the generic/commands node, or null when either level is missing.
	 */
	public final XmlNode getCommands() {
		XmlNode result=null;
		
		XmlNode tmp=pageData.getChild("generic");
		if(tmp!=null) {
			XmlNode tmp2=tmp.getChild("commands");
			if(tmp2!=null) {
				result=tmp2;
			}
		}
		
		return result;
	}
	
	/**
	 * Commands whose position ends with "bottom" or "right" go into the options menu. The rest go
	 * to the portlet's view handler (top and rolling menus), and only when it has one.
	 */
	public final void buildMenu(Menu menu) {
		XmlNode commands= getCommands();
		
		if(commands!=null) {
			final int count= commands.children.size();
			
			// Local only: the field defaultCommandId is set by loadCommandIds, not here.
			int defaultCommandId=-1;
			String dcs=commands.getAttribute(this, "defaultCommandId");
			if(dcs!=null && dcs.length()>0) {
				defaultCommandId=Integer.parseInt(dcs);
			}
			
			for(int i=0;i<count;i++) {
				XmlNode node= (XmlNode) commands.children.elementAt(i);
				
				String s=node.getAttribute(this, "id");
				int id=Integer.parseInt(s);
				String cap=node.getAttribute(this, "caption");
				String iconPath=node.getAttribute(this, "iconPath");
				
				if(cap==null) {
					cap="";
				}
				
				if(defaultCommandId>=0) {
					portlet.setDefaultCommandId(Integer.parseInt(dcs));
				}
				
				// Read from the commands node inside the loop, so with no children these ids are
				// never read.
				String rs=commands.getAttribute(this, "returnCommandId");
				if(rs!=null) {
					this.returnCommandId=Integer.valueOf(rs);
				}
				
				String ns=commands.getAttribute(this, "nextCommandId");
				if(ns!=null) {
					nextCommandId=Integer.valueOf(ns);
				}
				
				String ps=commands.getAttribute(this, "previousCommandId");
				if(ps!=null) {
					previousCommandId=Integer.valueOf(ps);
				}
				
				String position=node.getAttribute(this, "position");
				
				// A null position goes to the options menu, as do values such as "bottom",
				// "left_bottom" or "right"; "top" and any other value go to the view handler.
				if(position==null || position.endsWith("bottom") || position.endsWith("right")) {
					final boolean addToRight="left".equals(position)?false:true;
					final boolean hidden="true".equals(node.getAttribute(this, "hidden"))?true:false;
					
					if(!hidden && addToRight &&
							(!ExirListviewPage.class.isInstance(portlet) || defaultCommandId!=id)) {
						if(node!=null && node.children!=null && node.children.size()>0) {
							// An empty caption becomes a null submenu title.
							if(cap!=null && cap.length()==0) {
								cap=null;
							}
							
							SubMenu subMenu=menu.addSubMenu(0, id, 0, cap);
							if(subMenu!=null) {
								setSubMenuIcon(subMenu, iconPath, cap);
								
								// Children are added with addRightOnes set, so left-positioned
								// children stay out of the options menu.
								addMenuItems(subMenu, node, true, defaultCommandId, i);
							}
						} else {
							setMenuIcon(menu.add(0, id, 0, cap), iconPath);
						}
					}
				} else {
					// Without a view handler these commands are not shown anywhere.
					if(portlet.viewHandler!=null) {
						portlet.viewHandler.addMenuEntry(new MenuItem2(node, this));
					}
				}
			}
		}
	}

	/**
	 * Absent attributes keep their earlier values. Only defaultCommandId skips an empty value; an
	 * empty return, next or previous id throws NumberFormatException. A default id requires
	 * portlet to be set.
	 */
	public final void loadCommandIds() {
		XmlNode tmp=pageData.getChild("generic");
		if(tmp!=null) {
			XmlNode tmp2=tmp.getChild("commands");
			if(tmp2!=null) {
				final String def=tmp2.getAttribute(this, "defaultCommandId");
				if(def!=null && def.length()>0) {
					int tmpDefaultCommandId=Integer.parseInt(def);
					defaultCommandId=tmpDefaultCommandId;
					
					portlet.setDefaultCommandId(tmpDefaultCommandId);
				}

				String rs=tmp2.getAttribute(this, "returnCommandId");
				if(rs!=null) {
					this.returnCommandId=Integer.valueOf(rs);
				}
				
				String ns=tmp2.getAttribute(this, "nextCommandId");
				if(ns!=null) {
					nextCommandId=Integer.valueOf(ns);
				}
				
				String ps=tmp2.getAttribute(this, "previousCommandId");
				if(ps!=null) {
					previousCommandId=Integer.valueOf(ps);
				}
			}
		}
	}
	
	/**
	 * Runs the return command whenever one is set and reports whether it did; handleBack and
	 * canGoBack both come here, so calling either triggers the command.
	 */
	public final boolean hasReturnCommand() {
		if(returnCommandId==-1) {
			return false;
		} else {
			runReturnCommand();
			
			return true;
		}
	}
	
	public final void runReturnCommand() {
		sendCommand(returnCommandId);
	}
	
	/**
	 * Runs the next command when one is set, as hasPreviousCommand does for the previous one.
	 */
	public final boolean hasNextCommand() {
		if(nextCommandId==-1) {
			return false;
		} else {
			runNextCommand();
			
			return true;
		}
	}
	
	public final void runNextCommand() {
		Logger.log("DO next command : "+nextCommandId);
		sendCommand(nextCommandId);
	}
	
	public final boolean hasPreviousCommand() {
		if(previousCommandId==-1) {
			return false;
		} else {
			runPreviousCommand();
			
			return true;
		}
	}
	
	public final void runPreviousCommand() {
		Logger.log("DO previous command : "+previousCommandId);
		sendCommand(previousCommandId);
	}
	
	/**
	 * Canvas mode: sends every non-hidden command to the portlet, on the right unless position is
	 * exactly "left". The default command reaches the portlet as an id with no text and is not
	 * stored in the field defaultCommandId.
	 */
	protected void initCommands() {
		XmlNode tmp=pageData.getChild("generic");
		if(tmp==null) {
			return;
		}
		
		XmlNode tmp2=tmp.getChild("commands");
		if(tmp2==null) {
			return;
		}
		
		final int count = tmp2.children.size();

		
		for(int i=0;i<count;i++) {
			XmlNode node= (XmlNode) tmp2.children.elementAt(i);
			final int id=Integer.parseInt(node.getAttribute(this, "id"));
			final String caption=node.getAttribute(this, "caption");
			
			String position=node.getAttribute(this, "position");
			final boolean direction="left".equals(position)?false:true;
			
			final boolean hidden="true".equals(node.getAttribute(this, "hidden"))?true:false;
			
			if(!hidden) {
				sendRequest(id, caption, direction?1:0);
			}
		}
		
		String dcs=tmp2.getAttribute(this, "defaultCommandId");
		if(dcs!=null && dcs.length()>0) {
			int def=Integer.parseInt(dcs);
			portlet.setDefaultCommand(new EncodedText(def, (short[]) null));
		}
		
		String rs=tmp2.getAttribute(this, "returnCommandId");
		if(rs!=null) {
			this.returnCommandId=Integer.valueOf(rs);
		}
		
		String ns=tmp2.getAttribute(this, "nextCommandId");
		if(ns!=null) {
			nextCommandId=Integer.valueOf(ns);
		}
		
		String ps=tmp2.getAttribute(this, "previousCommandId");
		if(ps!=null) {
			previousCommandId=Integer.valueOf(ps);
		}
	}

	public final Portlet getPortlet() {
		return portlet;
	}

	public final EncodedText getPortletData() {
		return portlet.getData();
	}

	// The names that the page activities and controllers use for the members above.

	protected final void openIntent(Intent intent) {
		startPage(intent);
	}

	public final void applyCode(int commandId) {
		sendCommand(commandId);
	}

	public final boolean handleBack() {
		return hasReturnCommand();
	}

	public final boolean canGoBack() {
		return hasReturnCommand();
	}

	/**
	 * Activity mode: reads the command ids once the page's activity exists.
	 */
	public final void afterCreate() {
		loadCommandIds();
	}

	/**
	 * Activity mode: shows the caption and reads the command ids once the page's activity is
	 * attached.
	 */
	public final void show() {
		showCaption();
		loadCommandIds();
	}

	public final void createMenu(Menu menu) {
		buildMenu(menu);
	}

	public final XmlNode getCommandNode() {
		return getCommands();
	}

	public final XmlNode getElement() {
		return getCommands();
	}

	public final VariableScope getStyleSheet() {
		return getResolver();
	}

	/**
	 * Without canvas layout there is nothing to arrange: the page's views lay themselves out.
	 */
	public void arrangeControls() {
	}

	/**
	 * Called when the page's activity goes back; the page keeps nothing to release.
	 */
	public void cleanup() {
	}

	/**
	 * Called as the page's activity is shown again or hidden; nothing to do by default.
	 */
	public void onShow() {
	}

	public void onHide() {
	}
}
