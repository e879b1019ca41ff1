/*
 * Shows a map as an activity driven by a MapPageController holder. onCreate sets up the app
 * viewer, the window and the launch context, then takes the holder from the registry. The holder
 * loads its group data and completes its setup. Options-menu choices are sent to the holder as
 * commands. Back always finishes the activity.
 */
package exir.pageManager;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import common.PortletContext;


import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.display.SamaUtils;
import sama.framework.state.EncodedText;
import utils.registry.ObjectRegistry;

public class ExirNewMapPage extends Portlet implements PageHolder{
    
	private MapPageController holder;

	/**
	 * Set both in the constructor and at the end of a successful onCreate.
	 */
	private static ExirNewMapPage instance; 
	
	private int index;
	
	public ExirNewMapPage() {
		instance = this;
	}
	
	@Override
	public final int getIndex() {
		return this.index;
	}
	
	@Override
	public final void setIndex(int index) {
		this.index = index;
	}
	
	@Override
	public final void onMenuItemChosen(EncodedText msg) {
    }
	
	@Override
	public final CommandPage getPage() {
		return holder;
		
	}
	
	@Override
	public final void onUpdate() {
	}
	
	@Override
	public void onBackPressed() {
		
        // The holder's answer to back is ignored. The activity always finishes.
        this.holder.handleBack();
        
        finish();
	}
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {        	
    	// With no registry instance the page is rebuilt from the saved state, and the holder is
    	// not touched.
    	if(ObjectRegistry.instance==null) {
    		rebuild(savedInstanceState);
    	}
    	else {
            super.onCreate(savedInstanceState);
            // An app viewer is fetched only if none is set yet. It then handles this intent and is
            // bound to this activity.
            if(appViewer == null) appViewer = AppViewer.getInstance();
            appViewer.handleIntent(getIntent());
            appViewer.setActivity(this);
            
            requestWindowFeature(1);
            
            SamaUtils.appContext = this;
            applyViewHandler();
            
            
            // The launch parameters are built from the starting intent.
            this.launchParams = new PortletContext(this.getIntent());
           
            
    		
        	ObjectRegistry gRegistry = ObjectRegistry.getInstance();
        	// The holder comes from the registry under the "holder" extra. It loads the map's
        	// points, then reads its command ids.
        	this.holder = (MapPageController)gRegistry.take(getIntent().getIntExtra("holder",0));
        	// loadGroupData runs before afterCreate. The holder is used without a null check.
        	holder.loadGroupData();
        	
        	holder.afterCreate();
    
        	instance = this;			
    	}
    }

    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        holder.createMenu(menu);
        
        
        // Item 7 is added only when a detail signal name resolves to a non-empty value.
        String command = holder.attributes.resolve(null, "detailSignalName");
        if(command!=null && command.length()>0) {
            menu.add(0, 7,0, "جزییات");    
        }
        // Item 4 is added only when a layers signal name resolves to a non-empty value.
        command = holder.attributes.resolve(null, "layersSignalName");
        if(command!=null && command.length()>0) {
            menu.add(0, 4,0, "لایه ها");    
        }
        
        return true;
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item id, such as 7 or 4 from above, is sent as the command code.
        holder.sendCommand(item.getItemId());
        return true;
    }
}
