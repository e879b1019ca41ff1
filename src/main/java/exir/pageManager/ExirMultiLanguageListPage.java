/*
 * Shows a list page in several languages, backed by a ListViewCommandPage holder taken from the
 * object registry. onCreate styles the page, sets the list layout and registers this page with the
 * holder. It then has the holder fill the list view and arrange the controls. Item clicks record
 * the selected ControlSpec, which getSelectedId and getSelectedText report. Menu, context menu,
 * back, show and hide events go to the holder.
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

import com.garrinix.LayoutIds;
import com.garrinix.ViewIds;

import exir.util.Logger;
import exir.xml.XmlNode;

import sama.framework.app.transparentPortlet.TransparentMultiLanguagePortlet;
import sama.framework.controls.transparent.cotainer.HighlightListAdapter;
import sama.framework.controls.transparent.cotainer.SelectableListView;
import sama.framework.controls.widget.ControlSpec;
import sama.framework.state.EncodedText;
import utils.registry.ObjectRegistry;

public class ExirMultiLanguageListPage extends TransparentMultiLanguagePortlet 
                                             implements AdapterView.OnItemClickListener,PageHolder{
    
    ListViewCommandPage holder;
    
    private int pageIndex;
    
    /**
     * Set by selectItem. While it is null, getSelectedId returns -1 and getSelectedText returns an
     * empty string.
     */
    private ControlSpec selectedItem;
    View.OnTouchListener touchListener;
    private View.OnLongClickListener longClickListener;
    private SelectableListView listView;
    // The options menu, once it has been created; listViewCloseAllMenu closes it.
    Menu menu;
    
    public ExirMultiLanguageListPage() {
    }
	
    public ExirMultiLanguageListPage(ListViewCommandPage holder) {
		this.holder = holder;
	}
	
    @Override
    public final int getIndex() {
		return this.pageIndex;
	}
 
	@Override
	public final void setIndex(int index) {
		this.pageIndex = index;
	}
	
	public final void setLongClickListener(View.OnLongClickListener handler) {
		this.longClickListener = handler;
	}
	public final void setTouchListener(View.OnTouchListener l) {
	    this.touchListener = l;
	}
	
	@Override
	public final void onMenuItemChosen(EncodedText msg) {
        holder.sendCommand(msg.getCode());
    }
	
	@Override
	public final CommandPage getPage() {
	    return holder;
	    
	}
	
		
    @Override
    protected final void onShowPage() {
        holder.onShow();
    }
    
    @Override
    protected final void onHidePage() {
        holder.onHide();
    }
    
	
	/**
	 * Reads the adapter item at index as a ControlSpec and stores it as the selection. It returns
	 * the list view so the caller can use it further.
	 */
	public final ListView selectItem(int index) {
	    android.widget.ListView lv = (ListView)findViewById(ViewIds.list);
	    selectedItem = (ControlSpec)lv.getAdapter().getItem(index);
        Logger.log("this.selectedItem : " + this.selectedItem.mainText);
        return lv;
    }
	
	
	public final int getSelectedId() {
	    return selectedItem!=null?selectedItem.id:-1;
	}
	
	
	
	/**
	 * Returns the list adapter's hasSelection result.
	 */
	public final boolean isEmpty() {
	    android.widget.ListView lv = (ListView)findViewById(ViewIds.list);
        return ((HighlightListAdapter)lv.getAdapter()).hasSelection();
    }
	
	public final String getSelectedText() {
	    return selectedItem!=null?selectedItem.mainText:"";
	}
	
	
	public final View.OnLongClickListener getLongClickListener() {
	    return longClickListener;
	}
	
	/**
	 * True only when the holder's selectable attribute names a style rule whose value is exactly
	 * "true". A missing or empty attribute gives false.
	 */
	public final boolean isSelectable() {
		boolean selectable = false;
		
		String behavior = holder.attributes.resolve(holder,"selectable");
		if(behavior!=null && behavior.length()>0) {
			behavior = holder.getStyleSheet().findRule(behavior).getValue();
			if(behavior!=null && behavior.compareTo("true")==0) {
				selectable = true;
			}
		}
		
		return selectable;
	}
	
	
	/**
	 * True when the adapter's current selection bounds differ from the saved ones. For example,
	 * saved 3..7 and current 3..8 give true.
	 */
	public final boolean hasChanges() {
	    final android.widget.ListView lv = (ListView)findViewById(ViewIds.list);
    
        HighlightListAdapter adaptarBood = (HighlightListAdapter)lv.getAdapter();
        
        // compare the current selection bounds with the saved ones
        return (adaptarBood.currentStart != adaptarBood.savedStart ||
                adaptarBood.currentEnd!=adaptarBood.savedEnd);

	}
    
    @Override
    public void onBackPressed() {
        // The activity's normal back handling runs only when the holder declines to handle back.
        if(!holder.handleBack()) {
            super.onBackPressed();
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        holder.sendCommand(item.getItemId());
        return true;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	Intent it = getIntent();
        // A null holder from the registry means the activity is being recreated, so state is
        // rebuilt from the bundle.
        holder = (ListViewCommandPage)ObjectRegistry.getInstance().take(it.getIntExtra("holder", 0));
        if(holder==null) rebuild(savedInstanceState);
        else {
			
            if(holder!=null && holder.style!=null) {
                holder.style.containerStyle = holder.attributes.resolve(holder,"containerStyle");
                holder.style.pageStyle = holder.attributes.resolve(holder,"pageStyle");
                this.applyStyle(holder.style);
            }
        	// call to the base class onCreate
            createPortlet(savedInstanceState);
            
            
                        
            this.setContentView(LayoutIds.listPage);
            
            
            // The holder must know this page before populateListView and arrangeControls run.
            if(holder!=null) holder.setListPage(this);
            
            holder.populateListView();
             
            // apply styles and arrange controls in the fields
            holder.arrangeControls();
            
            
            // The list is looked up after the layout is set, and its touches are forwarded to the
            // page.
            listView = (SelectableListView)this.findViewById(ViewIds.list);
            listView.setOnTouchListener(new PageTouchForwarder(this));
    	} 
    }
    
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, v, menuInfo);
        XmlNode webElement = holder.getElement();
        // The holder's menu is added to the context menu unless findAttribute for activateOn with
        // pageLongClick finds a match. A null element also skips the menu.
        if(webElement!=null && webElement.findAttribute("activateOn","pageLongClick")==null) {
            holder.createMenu(menu);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so that it can be closed later.
        this.menu = menu;
        holder.createMenu(menu);
        return true;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The clicked row becomes the selection, and the holder then restores its selection state.
        selectItem(position);
        holder.restoreSelection();
    }
       
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        holder.sendCommand(item.getItemId());
        return true;
    }
}
