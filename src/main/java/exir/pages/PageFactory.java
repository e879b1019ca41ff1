/*
 * Turns page definitions from a workflow XML into page controller objects and keeps a list of
 * opened pages. loadPageDefs indexes the workflow's child nodes by their "id" attribute. openPage
 * looks a definition up by id, and the definition's tag chooses which controller class createPage
 * builds. Each controller gets the state, variable scope, context and the owner passed to the
 * latest openPage. loadPageDefs must run before getPageDef or openPage, since the table is null
 * until then.
 */
package exir.pages;

import exir.context.AppContext;
import exir.pageManager.ExirDefaultPage;
import exir.pageManager.ExirFormPortlet;
import exir.pageManager.CommandPage;
import exir.pageManager.GalleryPageController;
import exir.pageManager.ImagePage;
import exir.pageManager.ListViewCommandPage;
import exir.pageManager.ListviewPage;
import exir.pageManager.MapPageController;
import exir.pageManager.MenuPage;
import exir.pageManager.MultiContentPortlet;
import exir.pageManager.SearchPageController;
import exir.pageManager.SplashPortlet;
import exir.pageManager.TablePortlet;
import exir.pageManager.TreeviewPage;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import common.ViewHandler;

import java.util.Hashtable;
import java.util.Vector;

import sama.framework.app.AppConfig;

public class PageFactory {
  /**
   * Maps page id to its XmlNode definition; replaced as a whole on each loadPageDefs call.
   */
  private Hashtable pageDefs;
  /**
   * Opened pages in the order added; only addPageToStack adds to it, and only in the Android UI.
   */
  private Vector pageStack = new Vector();
  private AppContext context;
  /**
   * Owner from the most recent openPage call, passed into every controller created afterwards.
   */
  private ViewHandler pageOwner;
  public PageFactory(AppContext context)
  {
    this.context = context;
  }

  /**
   * Builds the controller that matches the tag. For example "listview" gives a ListviewPage and
   * "mapPage" gives a MapPageController.
   */
  private CommandPage createPage(String type, WorkflowState state, XmlNode pageDef, VariableScope resolver)
  {
    CommandPage page=null;
    if ("menu".equals(type))
      page = new MenuPage(pageDef, state, resolver, pageOwner,context);
    else if("splashPage".equals(type))
      page = new SplashPortlet(pageDef, state, resolver,pageOwner,context);
    else if("textPage".equals(type))
      page = new ExirDefaultPage(pageDef, state, resolver,pageOwner,context);
    else if("menu".equals(type))
      page = new MenuPage(pageDef, state, resolver,pageOwner,context);
    else if("gallery".equals(type))
      page = new GalleryPageController(pageDef, state, resolver,pageOwner,context);
    else if("listview".equals(type))
      page = new ListviewPage(pageDef, state, resolver,pageOwner,context);
    else if("treeview".equals(type))
      page = new TreeviewPage(pageDef, state, resolver,pageOwner,context);
    else if("form".equals(type))
      page = new ExirFormPortlet(pageDef, state, resolver,pageOwner,context);
    else if("imagePage".equals(type))
      page = new ImagePage(pageDef, state, resolver,pageOwner,context);
    else if("multiContentPage".equals(type))
      page = new MultiContentPortlet(pageDef, state, resolver,pageOwner,context);
    else if("tablePage".equals(type))
      page = new TablePortlet(pageDef, state, resolver, pageOwner, context);
    else if("mapPage".equals(type))
      page = new MapPageController(pageDef, state, resolver,pageOwner,context);
    else if("multiLanguageList".equals(type))
      page = new ListViewCommandPage(pageDef, state, resolver,pageOwner,context);
    else if("search".equals(type))
      page = new SearchPageController(pageDef, state, resolver,pageOwner, context);
    else
    {
      // An unknown tag only prints a stack trace, and null is returned to the caller.
      try
      {
        throw new Exception("Create page holder error: "+type);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    return page;
  }

  /**
   * تعریف یک صفحه را بر میگرداند
   */
  public final XmlNode getPageDef(String id)
  {
    // Returns null for an id that is not defined.
    return (XmlNode) pageDefs.get(id);
  }

  public final CommandPage openPage(String selectedData, WorkflowState state, VariableScope resolver,ViewHandler owner)
  {
    this.pageOwner = owner;
    XmlNode pageDef = getPageDef(selectedData);
    // The id must be defined; a null definition makes reading its tag throw a
    // NullPointerException.
    return createPage(pageDef.tag, state, pageDef, resolver);
  }

  /**
   * لیست صفحات باز شده را برمیگرداند
   */
  public final Vector getPageStack() {
    return pageStack;
  }

  public final void removePageAt(int selectedIndex) {
    // An index at or past the end of the stack is ignored; for example with 2 pages, index 2
    // removes nothing.
    if(pageStack.size()>selectedIndex)
      {
        pageStack.removeElementAt(selectedIndex);
      }
  }

  protected final void loadPageDefs(XmlNode mainWorkflow) {
    // Every direct child of the workflow node is treated as a page definition.
    int children = mainWorkflow.children.size();
    pageDefs = new Hashtable();
    for(int i=0; i<children; i++)
    {
      XmlNode page = (XmlNode)mainWorkflow.children.elementAt(i);
      String pageId = page.getAttribute(null,"id");
      Object oldVal = pageDefs.get(pageId);
      // A duplicate id only prints a stack trace. The later definition then replaces the earlier
      // one, so with two "home" pages the second is used.
      if(oldVal!=null){
        try {
          throw new Exception("Duplicate page definition: "+pageId);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      pageDefs.put(pageId, page);
    }
  }
//------------------------------------------------------------
  
  /**
   * افزودن صفحه باز شده به لیست صفحات باز شده
   */
  public final void addPageToStack(CommandPage portlet) {
      // Outside the Android UI the stack is left unchanged.
      if(AppConfig.androidUi)
        {
          pageStack.addElement(portlet);
        }
  }
}
