/*
 * Turns XML from files, classpath resources, asset text or loaded text into XmlNode trees, and
 * works with those trees. Each loader feeds a Reader to parseReader, which drives the platform
 * pull parser through XmlNodeBuilder and returns null on failure. resolvePath walks a tree by step
 * nodes. buildParams turns a list of name/value nodes into a variable scope.
 */
package exir.util;

import android.util.Xml;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.dalvilia.TextLoader;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import exir.context.AppContext;
import exir.command.CommandExecutor;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.xml.XmlNode;
import exir.xml.XmlNodeBuilder;
import sama.framework.app.AppConfig;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;
import sama.framework.io.FileTextReader;
import sama.framework.io.PathFile;

public class XmlUtils
{

	public XmlUtils()
	{
	}

	public static XmlNode resolvePath(CommandExecutor executor, XmlNode start, XmlNode path)
	{
		XmlNode node = start;
		try
		{
			// The path's first child is skipped and steps start at index 1, so a one-child path
			// returns start unchanged. Example: steps node name="a" then child index="2" reach
			// start's child "a", then that node's third child.
			int i = path.children.size();
			if(i != 1)
			{
				for(int j = 1; j < i; j++)
				{
					XmlNode step = (XmlNode)path.children.elementAt(j);
					// Tags other than node, child and path are ignored and leave the current node
					// as is.
					if("node".equals(step.tag))
						node = node.getChild(step.getAttribute(executor, "name"));
					else
					if("child".equals(step.tag))
					{
						int k = Integer.parseInt(step.getAttribute(executor, "index"));
						node = (XmlNode)node.children.elementAt(k);
					} else
					if("path".equals(step.tag))
					{
						// A path step recurses, starting from the current node and following the
						// path node held in the named variable.
						Variable variable = executor.getVariable(step.getAttribute(null, "pathVariable"));
						node = resolvePath(executor, node, variable.getNode());
					}
				}

			}
		}
		catch(Exception exception)
		{
			// Any exception in a step, such as an unparsable or out-of-range index, makes the
			// whole result null.
			exception.printStackTrace();
			node = null;
		}
		return node;
	}

	public static XmlNode parseLocation(String s)
	{
		XmlNode fallback = null;
		XmlNode node;
		// Strings that SamaUtils does not report as remote are resolved to the download path and
		// read as files. Others are read as classpath resources, under /assets when the app uses
		// that folder. Either failure gives null.
		if(!SamaUtils.isRemotePath(s))
		{
			Logger.log((new StringBuilder("parse : '")).append(s).append("'").toString());
			node = parseStream(SamaUtils.resolveDownloadPath(s), fallback);
		} else
		{
			node = loadResource(AppConfig.useAssetsFolder ? "/assets" + s : s, fallback);
		}
		return node;
	}

	private static XmlNode loadResource(String s, XmlNode fallback)
	{
		XmlNode result = fallback;		
		try
		{
			// A missing resource gives a null stream, so the reader constructor throws and the
			// fallback is returned.
			InputStreamReader inputstreamreader = new InputStreamReader(exir.util.XmlUtils.class.getResourceAsStream(s), "UTF-8");
			
			result = parseReader(inputstreamreader);
		}
		catch(UnsupportedEncodingException unsupportedencodingexception)
		{
			unsupportedencodingexception.printStackTrace();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}	    
		return result;
	}

	public static XmlNode parseText(String s)
	{
		InputStreamReader inputstreamreader = null;
		String s2 = SamaUtils.readAssetText(BitmapLoader.assets, s);

	       StringBuilder sb = new StringBuilder();
		   char bom = '\uFEFF';
		   // Every U+FEFF byte order mark is removed, so none reaches the parser as text ahead of
		   // the root element.
		   s2=s2.replace(sb.append(bom).toString(), "");
		   
		try
		{
			// The cleaned string is re-encoded as UTF-8 and read back through a UTF-8 reader to
			// feed parseReader.
			byte abyte0[] = s2.getBytes("UTF-8");
			java.io.ByteArrayInputStream bytearrayinputstream = new java.io.ByteArrayInputStream(abyte0);
			inputstreamreader = new InputStreamReader(bytearrayinputstream, "UTF-8");
		}
		catch(UnsupportedEncodingException unsupportedencodingexception)
		{
			unsupportedencodingexception.printStackTrace();
		}
		return parseReader(inputstreamreader);
	}

	private static XmlNode parseStream(String s, XmlNode fallback)
	{
		XmlNode result = fallback;
		try
		{
			result = parseReader(new FileTextReader(new PathFile(s)));
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		return result;
	}

	public static XmlNode parseConverted(String s)
	{
		InputStreamReader inputstreamreader = null;
		// Follows the same route as parseText, but the text comes from TextLoader and no byte
		// order mark is removed.
		String s1 = TextLoader.readText(s);
		try
		{
			byte abyte0[] = s1.getBytes("UTF-8");
			java.io.ByteArrayInputStream bytearrayinputstream = new java.io.ByteArrayInputStream(abyte0);
			inputstreamreader = new InputStreamReader(bytearrayinputstream, "UTF-8");
		}
		catch(UnsupportedEncodingException unsupportedencodingexception)
		{
			unsupportedencodingexception.printStackTrace();
		}
		return parseReader(inputstreamreader);
	}

	/**
	 * Returns null on any error; the reader is closed whether or not the build succeeds.
	 */
	public static XmlNode parseReader(Reader reader)
	{
		XmlNode node = null;
		XmlPullParser xmlpullparser = Xml.newPullParser();		
		try
		{
			// Namespaces are not processed, so tags keep their prefixes ("soap:Body").
			xmlpullparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xmlpullparser.setInput(reader);
			// XmlNodeBuilder consumes the parser's events and returns the tree it builds.
			node = (new XmlNodeBuilder()).build(xmlpullparser);
		}
		catch(XmlPullParserException xmlpullparserexception)
		{
			xmlpullparserexception.printStackTrace();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			try
			{
				if(reader != null)
					reader.close();
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}
		return node;
	}

	/**
	 * Builds a new scope, optionally seeded with the executor's variables. Each child's "value"
	 * names a variable in the given scope, or is a literal text when it does not start with "$";
	 * that variable is stored under the child's "name". A null node
	 * yields only the seed.
	 */
	public static VariableScope buildParams(XmlNode node, VariableScope scope, boolean withExecutorVariables, AppContext ctx)
	{
		VariableScope params = new VariableScope();
		if(withExecutorVariables)
			params.putAll(ctx.getExecutor().getVariables());
		if(node == null)
			return params;
		int count = node.children.size();

		for(int j = 0; j < count; j++)
		{
			XmlNode param = (XmlNode)node.children.elementAt(j);
			String name = param.getAttribute(null, "name");
			String value = param.getAttribute(null, "value");
			Variable variable;
			if(value.startsWith("$"))
				variable = scope.getVariable(value);
			else
			{
				// any other value is a literal, held by a new variable
				variable = new Variable(1);
				variable.setValue(value);
			}
			// Both kinds of variable record the raw value attribute as their expression, such as
			// "$total" or "5".
			variable.setExpression(param.getAttribute(null, "value"));
			params.put(name, variable);
		}

		return params;
	}
}
