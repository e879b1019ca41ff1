/*
 * Wait screen shown while a web request runs. It reads a RequestManager and the page to return to
 * from its portlet context, then sends response content either to its own native view or back to
 * that earlier page. Any menu command just navigates back to the earlier page.
 */
package sama.framework.network;

import android.os.Bundle;

import com.dalvilia.ResourceIds;
import common.PortletContext;
import sama.framework.app.AppConfig;
import sama.framework.app.AppConstants;
import sama.framework.app.Portlet;
import sama.framework.app.transparentPortlet.TransparentGraphicalUtils;
import sama.framework.assets.Color2;
import sama.framework.display.Rect2;
import sama.framework.text.PageFactory;
import sama.framework.state.EncodedText;
import sama.framework.text.ResponseHandler;

public class HttpWebServiceWaitPage extends Portlet {

	private RequestManager requestManager = null;
	private Portlet lastPage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.waitPage);

		PortletContext context = this.getPortletContext();
		
		// Get request manager and the page to return to
		this.requestManager = (RequestManager) context.getObject("requestManager");
		// lastPage is used without a check by onMenuItemChosen and updatePage, so it must be
		// stored in the context under this key before the page opens.
		this.lastPage = (Portlet) context.getObject("lastPage");
	}

	@Override
	public final void onMenuItemChosen(final EncodedText command) 
		    {
			pageNavigator.navigate(this.lastPage);		    
		}

		@Override
		protected final void showPage(final short[] content)
		    {
			// Native UI renders through updatePage. The drawn path applies only when native UI is
			// off, and it uses either transparent rendering or a ResponseHandler sized for the
			// current uiStyle.
			if (AppConfig.nativeUi)
			    {
			    this.updatePage(content);			
			    }
			else
			    {						
			    final TransparentGraphicalUtils gc = AppConfig.transparentGraphics;
		        if (AppConfig.transparentUi)
			    	{
		        	this.showTransparentPage(content);
			    	}
		        else
		        	{
		            ResponseHandler h = PageFactory.getDefaultHandler();
		            if (AppConstants.uiStyle == 2) h = PageFactory.getLargeHandler();
	
		        	int width = 150;
		        	// The width grows to fit the content. For example, a measured width of 200
		        	// gives 210, while 120 keeps the minimum of 150.
		        	width = (h.measureWidth(content)>width)?h.measureWidth(content)+10:width;		        	
		            int height = 0;
		            if (AppConstants.uiStyle == 2) height += 15;
	
		            int x = (this.getScreenWidth() - width)/2;
		            Rect2 rect = new Rect2(x, (this.getScreenHeight() - 30)/3, width, 30 + height);
	
		            Color2 bg = gc.getDefaultBackground();
		            Color2 br = new Color2(gc.getDefaultBackground());

		            this.getScreenWidth();
	
		            h.draw(content);
		        	
		        	}
			    }
		    }


	@Override
	public final void updatePage(final short[] content)
	    {
	    if (AppConfig.nativeUi)
	        {
			// Posts the update to the UI thread, so this method can be called from a network
			// worker thread.
			runOnUiThread(new PageUpdateTask(this,content));	    
	        }
	    else
	        {
	        // Closes the wait page first, then passes the content to the page that opened it.
	        this.finishPage();
	        this.lastPage.updatePage(content);
	        }
	    }
	
	@Override
	public final void showConnectingMessage() {showMessage("در حال ارتباط با سرور");}
	@Override
	public void onBackPressed() {super.onBackPressed();}	
}
