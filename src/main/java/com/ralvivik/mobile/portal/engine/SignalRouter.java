/*
 * Routes page signals for the portal: one lazily created instance handles the city-database
 * signals and the web service call, and passes every other signal name to
 * BasePortalEngine.openPage. Activities are started from DefaultApp.portlet with
 * DefaultApp.appContext as the intent context.
 */
package com.ralvivik.mobile.portal.engine;

import android.content.Intent;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.citydb.CityDBListPage;
import com.ralvivik.mobile.portal.citydb.CityDBSearchPage;
import com.ralvivik.mobile.portal.membership.Membership2;

import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.variables.VariableScope;

//*************************************************************
//* This class handles the action signals on the pages        *
//*************************************************************

public final class SignalRouter extends BasePortalEngine {
	//*********************************************************
	private static SignalRouter instance = null;
	//*********************************************************
	public static SignalRouter getInstance() {
		if (instance == null) {
			instance = new SignalRouter();
		}
		return instance;
	}
	
	/**
	 * Three signal names are handled here; every other name goes to BasePortalEngine. name must not
	 * be null, because equals is called on it.
	 */
	@Override
	public final void openPage(String name, final VariableScope params, final CommandExecutor commandRunner, AppContext context) {
		if (name.equals("showCityDBSearch")) {
    		Intent intent = new Intent(DefaultApp.appContext, CityDBSearchPage.class);
    		DefaultApp.portlet.startActivity(intent);
    		
    	} else if (name.equals("showCityDB")) {
    		Intent intent = new Intent(DefaultApp.appContext, CityDBListPage.class);
    		// The list page gets an "id" extra of -1 and a fixed title.
    		intent.putExtra("id", -1);
    		intent.putExtra("title", "اماکن شهري");
    		DefaultApp.portlet.startActivity(intent);
    		
    	} else if (name.equals("webServiceCall")) {
    		// The full name is needed because the imported AppContext is exir.context.AppContext,
    		// the type of the context parameter.
    		com.ralvivik.mobile.portal.engine.AppContext appContext = com.ralvivik.mobile.portal.engine.AppContext.getInstance();
    		// Only an unregistered user with membership on goes to Membership2; test mode in
    		// AppContext.applyConfig sets registered, so test users reach the request.
    		if (appContext.membershipEnabled && !appContext.registered) {
    	    	Intent intent = new Intent(DefaultApp.appContext, Membership2.class);
    	    	DefaultApp.portlet.startActivity(intent);
    		} else {
    			// Each signal builds a new request, which takes the signal's params.
    			BaseWebServiceRequest webRequest = new BaseWebServiceRequest(commandRunner);
    			webRequest.startRequest(params);
    		}
    		
    	} else {
    		super.openPage(name, params, commandRunner, context);
    	}
	}
}
