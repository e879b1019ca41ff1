/*
 * Runs a list screen for a ListviewPage controller and keeps the selected item's position, value
 * and text. onCreate finds the controller through ObjectRegistry under the intent's "holder" key
 * and applies the transition styles. It reads an optional removeCommandId from the page data's
 * generic/commands node into the controller's pendingIndex. That value picks between a removable
 * list layout and a plain one before the data source loads. Item taps go through selectItem and
 * then the controller's refreshSelection. The getters return the stored fields when
 * AppConfig.androidUi is set and otherwise read the list adapter.
 */
package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrinix.SabaLayouts;
import com.garrinix.SabaViewIds;
import exir.data.Row;
import exir.util.Logger;
import exir.xml.XmlNode;
import sama.framework.app.transparentPortlet.TransparentListPortlet;
import sama.framework.app.AppConfig;
import sama.framework.controls.transparent.cotainer.ItemList;
import sama.framework.controls.widget.MenuItem2;
import sama.framework.display.SamaUtils;
import sama.framework.state.EncodedText;
import utils.registry.ObjectRegistry;

public class ExirListviewPage extends TransparentListPortlet implements AdapterView.OnItemClickListener, PageHolder {
  private int selectedValue;
  private int selectedPosition;
  private String selectedText = "";
  private int pageId;
  @Override
  public final int getIndex() {
    return pageId;
  }

  @Override
  public final void setIndex(int index) {
    pageId = index;
  }

  private ListviewPage holder;

  public ExirListviewPage() {
  }

  public ExirListviewPage(ListviewPage portlet) {
    this.holder = portlet;
  }

  @Override
  protected final void onAdapterAttached(ItemList list) {
    // The controller fills the item list once the adapter is attached.
    holder.fillItems(list);
  }

  @Override
  public final void onMenuItemChosen(EncodedText text) {
    holder.applyCode(text.getCode());
  }

  @Override
  public final CommandPage getPage() {
    return holder;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    holder.buildMenu(menu);
    return true;
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    holder.sendCommand(item.getItemId());
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    holder.sendCommand(item.getItemId());
    return true;
  }

  @Override
  public void onBackPressed() {
    if(!holder.handleBack())
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = this.getIntent();
    holder = (ListviewPage) ObjectRegistry.getInstance().take(intent.getIntExtra("holder", 0));
    if (holder==null)
      handleLostState(savedInstanceState);
    else
    {
      if(holder!=null && holder.transition!=null)
        {
          holder.transition.containerStyle = holder.pageData.getAttribute(holder, "containerStyle");
          holder.transition.pageStyle = holder.pageData.getAttribute(holder, "pageStyle");
          this.applyTransition(holder.transition);
        }
      initPage(savedInstanceState);
      // Reset on every create, so a value from an earlier screen cannot pick the removable layout.
      holder.pendingIndex = -1;
      XmlNode presentation = holder.pageData.getChild("generic");
      if(presentation!=null)
        {
          XmlNode commands = presentation.getChild("commands");
          if(commands!=null)
            {
              String cmd = commands.getAttribute(holder,"removeCommandId");
              if(cmd!=null)
                {
                  // An attribute that does not parse falls back to -1; for example "3" gives 3,
                  // while "x" gives -1 and the plain list.
                  holder.pendingIndex = SamaUtils.parseIntOrDefault(cmd,-1);
                }
            }
        }
      // Any index of 0 or more shows the removable layout.
      if(holder.pendingIndex>=0)
        {
          setContentView(SabaLayouts.removableList);
        }
      else
        setContentView(SabaLayouts.listPage);
      // The controller gets this page before loadDatasource, so loading can reach the list;
      // afterCreate comes last.
      holder.setPage(this);
      holder.loadDatasource();
      holder.afterCreate();
    }
  }

  /** Called when an item in the list is selected. */
  @Override
  public void onItemClick (AdapterView parent, View v, int postion, long id) {
      {
        selectItem(postion);
        // The selection is stored first, so refreshSelection sees the new position, value and
        // text.
        holder.refreshSelection();
      }
  }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu,view,menuInfo);
      XmlNode cmds = holder.getCommandNode();
      // Controller entries are added only when a command node exists and none of its children has
      // activateOn set to "pageLongClick". With no command node, the menu gets no controller
      // entries.
      if(cmds!=null && cmds.getChildByAttribute("activateOn","pageLongClick")==null)
        {
          holder.buildMenu(menu);
        }
    }


  /**
   * متنی که داخل لیست معرفی شده است
   * بر میگرداند
   * @return selectedText
   */
  public final String getSelectedText() {
    if(AppConfig.androidUi)
      return selectedText; 
    else 
      return listAdapter.size()>0 ? listAdapter.getSelectedItem().label : "";
  }
  
  /**
   * ای دی یونیک برای آیتم انتخاب شده در لیست
   * @return selectedId
   */
  public final int getSelectedValue() {
  if(AppConfig.androidUi)
  return selectedValue; 
  else 
    return listAdapter.size()>0 ? listAdapter.getSelectedItem().id : -1;
  }

  public final int getSelectedPosition(){
	  if(AppConfig.androidUi)
		  return selectedPosition;
	  else
		  return listAdapter.size()>0 ? listAdapter.getSelectedItem().id : -1;
  }
  
  public final ListviewPage getHolder2()
  {
    return holder;
  }

  /**
   * Works out the value from the adapter item's exact class. A MenuItem2 gives its id. A Row gives
   * its valueField column parsed as an int, or its row number when valueField is null or empty.
   * Any other class leaves selectedValue as it was. The list view is returned to the caller.
   */
  public final ListView selectItem(int i) {
    ListView list = (ListView) findViewById(SabaViewIds.listView);
    selectedPosition = i;
    Object item = list.getAdapter().getItem(i);
    if(item.getClass() == MenuItem2.class)
      selectedValue = ((MenuItem2)item).id;
    else if(item.getClass() == Row.class)
      {
        Row r = (Row) item;
        String valueField = holder.pageData.getAttribute(holder,"valueField");
        // For example, valueField "code" on a row whose code is "12" gives a selected value of 12.
        if(valueField!=null&&valueField.length()>0)
          {
            selectedValue = SamaUtils.parseInt(r.getValueByName(valueField));
          }
        else
          selectedValue = r.getRowNumber(); 
      }
    // The text is always the item's toString, whatever its class.
    selectedText = item.toString();
    Logger.log("androidSelectedPosition : "+selectedPosition);
    return list;
  }
}
