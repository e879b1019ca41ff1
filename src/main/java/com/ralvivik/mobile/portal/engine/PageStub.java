/*
 * Command page with an empty layout, no node data and no content. canClose always returns false,
 * so the page always reports that it cannot be closed. It keeps a reference to the login callback
 * that created it.
 */
package com.ralvivik.mobile.portal.engine;

import exir.pageManager.CommandPage;
import exir.context.AppContext;
import exir.xml.XmlNode;
import sama.framework.app.Portlet;

final class PageStub extends CommandPage
{
	private LoginResponseCallback	owner;

	PageStub(final LoginResponseCallback owner, final AppContext context, final Portlet portlet)
	{
		super(context, portlet);
		this.owner = owner;
	}

	@Override
	protected final void initLayout()
	{
	}

	@Override
	protected final void applyNodeData(final XmlNode node)
	{
	}

	@Override
	protected final void createContent()
	{
	}

	@Override
	public final boolean canClose()
	{
		return false;
	}

}
