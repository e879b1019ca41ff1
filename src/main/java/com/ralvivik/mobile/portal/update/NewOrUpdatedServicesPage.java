/*
 * Lists services that a ServiceListLoader reports as new or updated and installs the one the user
 * confirms. onCreate marks the page visible and calls startLoad with the "select" extra;
 * showResults or showNewServices then turn the loader's XML lists into MenuItem2 rows in items and
 * post a list refresh. A click opens a confirm dialog whose ConfirmClickListener starts fetcher,
 * and installFetchedService writes the fetched service into PortalDataStore. startLoad creates
 * updater, fetcher and serviceStore, so it must run before the other methods; visible decides
 * between on-screen updates and a background notification.
 */
package com.ralvivik.mobile.portal.update;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.handlers.ListScreen;
import com.ralvivik.mobile.portal.pages.FirstPage;
import com.ralvivik.mobile.portal.services.ContentItem;
import com.ralvivik.mobile.portal.update.fetch.ServiceListLoader;
import com.ralvivik.mobile.portal.update.fetch.SystemDataLoader;
import com.ralvivik.mobile.portal.utils.calendar.CalendarManager;

import java.util.LinkedList;
import java.util.Vector;

import exir.xml.XmlNode;
import sama.framework.app.AppConstants;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.controls.widget.MenuItem2;
import sama.framework.display.SamaUtils;

public class NewOrUpdatedServicesPage extends Portlet implements
		AdapterView.OnItemClickListener {

	protected ListView listView;
	protected ArrayAdapter adapter;
	private ServiceListLoader updater;

	/**
	 * Package-private so ConfirmClickListener can start it with the chosen id.
	 */
	SystemDataLoader fetcher;
	
	/**
	 * Row i of the list view is element i here; onItemClick and RefreshListRunnable both depend on
	 * that.
	 */
	Vector items;

	/**
	 * Static, so it is shared by every instance and replaced on each showResults call.
	 */
	private static LinkedList updatedServices;

	private PortalDataStore serviceStore;

	private LinkedList newServices;

	private int color = Color.BLACK;
	/**
	 * Set true only in onCreate; while false, startLoad uses the background loaders, no toasts or
	 * list refreshes are posted, and showResults posts a notification instead.
	 */
	private boolean visible = false;
	/**
	 * When true, startLoad ignores select and only calls loadGroups.
	 */
	private boolean cached = false;

	/**
	 * The positive button gets a ConfirmClickListener carrying id and update, the negative one a
	 * CancelClickListener that does nothing.
	 */
	private void showConfirmDialog(int id, String title, boolean update) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setPositiveButton("\u062a\u0627\u064a\u064a\u062f", new ConfirmClickListener(this, id, update));
		builder.setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", new CancelClickListener(this));
		builder.show();
		builder.setCancelable(false);
	}
	/**
	 * Appends one MenuItem2 for each of the first all entries; each entry needs description,
	 * version and id children, while runningKernel is optional. The title is an optional "--"
	 * prefix, description, " - ", version and the given suffix; iconId keeps the required kernel
	 * and order keeps the flag onItemClick uses to choose the dialog. A non-numeric id makes
	 * Integer.parseInt throw.
	 */
	private void addItems(int all, LinkedList services, String discription, int order){
		for(int i=0; i<all; i++){
			XmlNode description = (XmlNode) ((XmlNode) services
					.get(i)).getChild("description").children.elementAt(0);
			XmlNode version=  (XmlNode) ((XmlNode) services
					.get(i)).getChild("version").children.elementAt(0);
			XmlNode kernel = ( (XmlNode) services
					.get(i)).getChild("runningKernel");
			XmlNode qKern = kernel!=null? (XmlNode) kernel.children.elementAt(0): null;
			XmlNode vendorcode = (XmlNode) ((XmlNode) services.get(i)).getChild(
					"id").children.elementAt(0);
			// Without runningKernel the entry counts as needing the app's own kernel, so it gets
			// no prefix and passes the check in onItemClick.
			int kern = AppConstants.kernelVersion;
			if (qKern != null) {
				kern = SamaUtils.parseInt(qKern.text);
			}
			String appendStr = "";
			// Example: runningKernel 5 with AppConstants.kernelVersion 4 gives the "--" prefix and
			// iconId 5, so clicking that row shows an alert instead of a dialog.
			if (kern > AppConstants.kernelVersion) {
				appendStr = "--";
			}
			String iTitle = appendStr + description.text + " - " + version.text + discription;
			int id = Integer.parseInt(vendorcode.text);
			MenuItem2 item = new MenuItem2(id, iTitle);
			item.iconId = kern;
			item.order = order;
			items.addElement(item);			
		}
		
	}
	/**
	 * Does nothing while the page is hidden, so a background load never touches the list view.
	 */
	protected void refreshList(){
		if (visible) {
			runOnUiThread(new RefreshListRunnable(this));
		}
	}
	
	private void finishWithSuccess() {
		showMessageOnUi("\u0633\u0631\u0648\u064a\u0633 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0628\u0627 \u0645\u0648\u0641\u0642\u064a\u062a \u0646\u0635\u0628 \u0634\u062f");
		finish();
	}

	/**
	 * Replaces all three helpers on each call. select 1 loads with true and 2 with false, on
	 * screen or in the background depending on visible; any other value, such as 0 from a missing
	 * extra, loads nothing.
	 */
	public final void startLoad(int select) {
		updater = new ServiceListLoader();
		fetcher = new SystemDataLoader();
		serviceStore = new PortalDataStore();
		if (cached) {
			updater.loadGroups();
		} else {
			switch (select) {
			case 1:
				if (visible) {
					updater.loadServices(this, true);
				} else {
					updater.loadServicesInBackground(this, true);
				}
				break;
			case 2:
				if (visible) {
					updater.loadServices(this, false);
				} else {
					updater.loadServicesInBackground(this, false);
				}
				break;
			}
		}
	}
	
	/**
	 * When both lists are empty the page finishes, posting a toast first if visible. Otherwise new
	 * entries (order 1) are added before updated ones (order 0): with 2 new and 1 updated, rows 0
	 * and 1 are new and row 2 is an update.
	 */
	public final void showResults(NewOrUpdatedServicesPage scope) {
		newServices = updater.getNewServices();
		updatedServices = updater.getUpdatedServices();
		int newSize = newServices.size();
		int updatedSize = updatedServices.size();
		if (newSize == 0 && updatedSize == 0) {
			if (visible) {
				runOnUiThread(new NoNewServiceToast(this, scope));
			}
			finish();
		} else {
			items = new Vector<MenuItem2>();
			addItems(newSize, newServices, " (\u062c\u062f\u064a\u062f)", 1);
			addItems(updatedSize, updatedServices, " (\u0628\u0647 \u0631\u0648\u0632 \u0634\u062f\u0647)", 0);
			refreshList();
			if (!visible) {
				// The notifier receives the same Vector object as items.
				Vector service = items;
				runOnUiThread(new UpdateSummaryNotifier(this, newSize,
						updatedSize, service));
			}
		}
	}
	
	/**
	 * Like showResults but for new services only, and it never posts a notification when hidden.
	 */
	public final void showNewServices(NewOrUpdatedServicesPage scope) {
		newServices = updater.getNewServices();
		int newSize = newServices.size();
		if (newSize == 0) {
			if (visible) {
				runOnUiThread(new NoNewServiceToast(this, scope));
			}
			finish();
		} else {
			items = new Vector<MenuItem2>();
			addItems(newSize, newServices, " (\u062c\u062f\u064a\u062f)", 1);
			refreshList();			
		}
	}
	
	/**
	 * Stops with an on-screen message when the fetcher has no document or an empty data path.
	 * Otherwise it reads the first child of the document root, stores it as an insert or an
	 * update, runs the calendar step, then either reloads groups or finishes with success.
	 */
	public final void installFetchedService(NewOrUpdatedServicesPage scope) {	
		String serviceInfo = "";
		XmlNode root = fetcher.getDocument();
		if (root == null) {
			showMessageOnUi("\u0628\u0631\u0648\u0632 \u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
		} else {
			String informationText = fetcher.getSummaryText();
			String aboutText = fetcher.getDescriptionText();
			String dPath = fetcher.getDataPath();
            if (dPath.length() <= 0) {
            	showMessageOnUi("\u0628\u0631\u0648\u0632 \u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0645\u0646\u0627\u0628\u0639 \u062f\u0627\u062f\u0647");
            } else {
            	// The stored data path is the fetcher's path with a leading "!".
            	dPath = "!" + fetcher.getDataPath();
                XmlNode xService = (XmlNode) root.children.elementAt(0);
            	XmlNode xVersion = (XmlNode) xService.getChild("version").children.elementAt(0);
            	XmlNode icon = xService.getChild("Icon");
    	    	// Icon is optional and falls back to an empty icon path; info must exist but may
    	    	// have no children, in which case serviceInfo keeps its initial value.
    	    	XmlNode xIcon = icon != null? (XmlNode) icon.children.elementAt(0): null;
    	    	XmlNode xId = (XmlNode) xService.getChild("id").children.elementAt(0);
    			XmlNode info = xService.getChild("info");
    			if (info.children.size() != 0) {
    				serviceInfo = ((XmlNode) info.children.elementAt(0)).text;
    			}
    			XmlNode xTitle = (XmlNode) xService.getChild("description").children.elementAt(0);
    			XmlNode xShowPlace = (XmlNode) xService
    					.getChild("showPlace").children.elementAt(0);
    			String iconPath = xIcon != null? xIcon.text: "";
    			String version = xVersion.text;
    			// A non-numeric id or showPlace throws here, before the try below, so it does not
    			// lead to ErrorToast.
    			int id = Integer.parseInt(xId.text);
    			String title = xTitle.text;
    			int showPlace = Integer.parseInt(xShowPlace.text);
    			// Any exception from reading or writing the store posts ErrorToast and returns,
    			// skipping the calendar step and leaving the page open.
    			try {
    				ContentItem serv = serviceStore.getService(id);
    				// A stored row's type is positive (runtime installs store 2), so type > 0 marks an
    				// existing install. ContentItem.open(id) runs before updateService for that id.
    				if (serv != null && serv.type > 0) { // installed before
    					ContentItem.open(id);
    				   serviceStore.updateService(id, showPlace, title, serviceInfo, dPath,
    							aboutText, informationText, version, iconPath);
    				} else {
    					serviceStore.insertService(id, showPlace, title, serviceInfo, dPath,
    							aboutText, informationText, version, iconPath);	
    				}
    			} catch (Exception e) {
    				runOnUiThread(new ErrorToast(this, scope));
    				return;
    			}
    			// calendar service
    			try{
	               // Only a match at index 1 or later counts. The cast below throws if the current
	               // portlet is not a FirstPage; the catch prints it and the method still goes on
	               // to the group check.
	               if(informationText.indexOf("\"showCalendar\"") > 0){
	            	   CalendarManager.getInstance().reset();
	            	   AppContext.getInstance().appId = id;
	            	   AppContext.getInstance();
	            	   AppContext.save(AppContext.getInstance());
	            	   FirstPage sp = (FirstPage)AppViewer.currentPortlet;
	            	   sp.refreshCalendar();
	               }
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    			
    			// If group showPlace is unknown, the group list is reloaded instead of finishing.
    			if (!serviceStore.hasGroup(showPlace)) {
                     updater.loadGroups();
                } else {
                	finishWithSuccess();
                }
            }
		}
	}
	
	/**
	 * Finishes this page with the success message, then posts RefreshMainRunnable to FirstPage's
	 * UI thread.
	 */
	public final void finishAndRefreshHome() {
		finishWithSuccess();
		FirstPage.getInstance().runOnUiThread(new RefreshMainRunnable(this));
	}

	@Override
	protected void onCreate(Bundle state) {
		setPageHandler(new ListScreen());
		super.onCreate(state);
		setContentView(LayoutIds.list_page);
		listView = (ListView) findViewById(ViewIds.list);
		setPageTitle(UpdateMenuPage.title);
		visible = true;
		// Defaults to 0 when the extra is absent.
		int selectedItem = getIntent().getIntExtra("select", 0);
		startLoad(selectedItem);
	}

	/**
	 * The kernel check comes first, so an entry needing a newer kernel only gets an alert.
	 * Otherwise order 1 opens the dialog with update false and order 0 with update true; the
	 * clicked row's MenuItem2 id replaces the id argument.
	 */
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		MenuItem2 selected = (MenuItem2) items.elementAt(position);
		id = selected.id;
		if (selected.iconId > AppConstants.kernelVersion){
			showAlert("\u0646\u0633\u062e\u0647 \u0646\u0635\u0628 \u0634\u062f\u0647 \u0628\u0631 \u0631\u0648\u06cc \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647 \u0642\u0627\u0628\u0644\u06cc\u062a \u0627\u062c\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0646\u0633\u062e\u0647 \u0631\u0627 \u0646\u062f\u0627\u0631\u062f. \u0644\u0637\u0641\u0627 \u062c\u062f\u06cc\u062f\u062a\u0631\u06cc\u0646 \u0646\u0633\u062e\u0647 \u0631\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0646\u06cc\u062f.", "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc", null);
		}else if(selected.order==1){
			showConfirmDialog((int) id, "\u0622\u064a\u0627 \u0645\u0627\u064a\u0644 \u0628\u0647 \u0646\u0635\u0628 \u0633\u0631\u0648\u064a\u0633 \u062c\u062f\u064a\u062f \u0647\u0633\u062a\u064a\u062f\u061f\u200c\u0670", false);
		}else{
			showConfirmDialog((int) id, "\u0622\u064a\u0627 \u0645\u0627\u064a\u0644 \u0628\u0647 \u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u064a \u0633\u0631\u0648\u064a\u0633 \u062c\u062f\u064a\u062f \u0647\u0633\u062a\u064a\u062f\u061f\u200c\u0670", true);
		}
	}

}
