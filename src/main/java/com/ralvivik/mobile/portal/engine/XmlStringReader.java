/*
 * Page factory built from an XML string. parseString encodes the text as UTF-8 bytes, reads them
 * back through a UTF-8 reader, parses them with XmlUtils and loads the page definitions into a new
 * factory, which it returns.
 */
package com.ralvivik.mobile.portal.engine;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import exir.pages.PageFactory;
import exir.context.AppContext;
import exir.util.XmlUtils;

public final class XmlStringReader extends PageFactory
{

	/**
	 * Private, so instances are only created through parseString.
	 */
	private XmlStringReader(final AppContext context)
	{
		super(context);
	}

	public static PageFactory parseString(final String definitionXML, final AppContext context)
	{

		XmlStringReader xmlStringReader = new XmlStringReader(context);

		InputStreamReader reader = null;
		try
		{

			// definitionXML must not be null, because getBytes is called on it directly.
			byte[] xmlAsBytes = definitionXML.getBytes("UTF-8");
			ByteArrayInputStream bas = new ByteArrayInputStream(xmlAsBytes);
			reader = new InputStreamReader(bas, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			e.printStackTrace();
		}
		xmlStringReader.loadPageDefs(XmlUtils.parseReader(reader));
		return xmlStringReader;

	}

}
