/*
 * Lazily created singleton engine. It sends the page id "webServiceCall" to a new
 * WebServiceCaptchaRequest and passes every other page id to the base engine.
 */
package com.ralvivik.mobile.portal.engine;

import java.util.Hashtable;

import exir.command.CommandExecutor;
import exir.commands.Reloadable;
import exir.context.AppContext;
import exir.variables.VariableScope;

public final class PortalEngine extends BasePortalEngine
{

	public static Reloadable	sharedPortal;
	private static PortalEngine	instance	= null;
	private Hashtable			cache		= new Hashtable();

	public static PortalEngine getInstance()
	{
		if (instance == null)
			instance = new PortalEngine();
		return instance;
	}

	@Override
	public final void openPage(String pageId, VariableScope arguments, CommandExecutor context, AppContext appCtx)
	{
		// equals is called on pageId, so pageId must not be null. Each matching call starts a
		// fresh request object with the given arguments.
		if (pageId.equals("webServiceCall"))
			new WebServiceCaptchaRequest(context).startRequest(arguments);
		else
			super.openPage(pageId, arguments, context, appCtx);
	}

}
