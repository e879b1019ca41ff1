/*
 * Shows a menu page as an Android activity whose options come from a MenuPage holder fetched from
 * the object registry. onCreate styles the page, creates the portlet, sets the list layout and
 * binds the holder. It then has the holder fill the options and arrange the controls. Chosen menu
 * items and list clicks are forwarded to the holder as commands or option selections.
 */
package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.garrinix.LayoutIds;

import sama.framework.app.AppConfig;
import sama.framework.app.PageSource;
import sama.framework.controls.transparent.cotainer.ControlList;
import sama.framework.state.EncodedText;
import utils.registry.ObjectRegistry;

public class ExirMenuPage extends ExirFormPage implements AdapterView.OnItemClickListener,PageSource {

    public ExirMenuPage() {
        super(null);
    }
	
    public ExirMenuPage(MenuPage holder) {
		super(holder);
		
	}
	
	
	
	@Override
	protected final void onAdapterReady(ControlList fc) {
        
        // With native views the holder fills its own options. Otherwise it adds items to the given
        // control list, which onCreate passes as null.
        if(AppConfig.useNativeViews) {
            ((MenuPage)holder).populateOptions();
        } 
        else
        if(holder!=null) ((MenuPage)holder).addMenuItems(fc);
	}
	
	@Override
    public final void onMenuItemChosen(EncodedText msg) {
        // -1 means no explicit command, fall back to the default one
        if(msg.getCode() == -1) {
            holder.sendCommand(PageDefaults.getInstance().defaultCommand);
        }
        else {
            holder.sendCommand(msg.getCode());
        }
        
    }
	
	
	
	@Override
	protected final void bindHolder() {
	    holder.attachPortlet(this);
	}


    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	Intent it = getIntent();
        // The holder is looked up in the registry by the intent's holder extra, defaulting to 0. A
        // null result sends the page to rebuild from the saved bundle instead.
        holder = (MenuPage)ObjectRegistry.getInstance().take(it.getIntExtra("holder", 0));
        if(holder==null) rebuild(savedInstanceState);
        else {			
            // Container and page styles are resolved from the holder's attributes before
            // applyStyle, so the style that is applied already carries them.
            if(holder.style!=null) {
                holder.style.containerStyle = holder.attributes.resolve(holder,"containerStyle");
                holder.style.pageStyle = holder.attributes.resolve(holder,"pageStyle");
                this.applyStyle(holder.style);
            }
            
    	    
            // call to the base class onCreate
            createPortlet(savedInstanceState);
            
            
                        
            // The list layout is set before the holder is bound and the options are added.
            this.setContentView(LayoutIds.listPage);
            super.setHolder(holder);
            
            
            
            bindHolder();
            
            // attach the controls
            this.onAdapterReady(null);
             
            // apply styles and arrange controls in the fields
            holder.arrangeControls();
    	} 
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // do not create menu from TransparentMenuPage
        return false;
    }

    /**
     * The clicked row's position is passed straight to the holder as the option index.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        ((MenuPage)holder).selectOption(position);
 
    }


}
