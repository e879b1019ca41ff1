/*
 * Tree node for parsed XML. A node with a tag has attributes and ordered children, while a node
 * with a null tag stands for a text run. toString serialises the node and its whole subtree
 * recursively through writeTo.
 */
package sama.framework.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sama.framework.d.xml.XmlNode;

public class XmlElement {
	//Used to help differentiate between leafs with Strings and more XmlContainers.

	static final int TYPE_TEXT = 0;
	static final int TYPE_COMPOUND = 1;

	/**
	 * Set only by the constructor; writeTo chooses its output by whether tag is null, not by this
	 * value.
	 */
	private int type = TYPE_TEXT;

	public String tag = null;

	public String text = null;

	public Vector children = null;

	public Hashtable attributes = null;

	public XmlElement(int type) {
		this.type = type;
		// Both collections are created for every node, including text nodes.
		children = new Vector();
		attributes = new Hashtable();
	}

	/**
	 * Text and attribute values are written with &, <, > and " escaped. A null text appends "null",
	 * and attribute order follows Hashtable enumeration.
	 */
	private void writeTo(StringBuffer jxml, XmlElement elt) 
    {
     if (elt.tag!=null) {
         jxml.append("<"+elt.tag);

         // For example, tag "p" holding text "a" and an element "b" with text "c" renders as
         // <p>a<b>c</b></p>.
         String[] attnames = elt.attributeNames();
         for (int i=0; i<attnames.length; i++)
         {
         	jxml.append(" "+attnames[i]+"=\""+XmlNode.escape(elt.getAttribute(attnames[i]))+"\"");
         }

         jxml.append(">");
         int len = elt.children.size();
         // Recursion depth equals the depth of the tree.
         for (int ix = 0; ix < len; ++ix) {
             XmlElement child = (XmlElement) elt.children.elementAt(ix);
             writeTo(jxml,child);
         }
         jxml.append("</"+elt.tag+">");
     }else{
         jxml.append(XmlNode.escape(elt.text));
     }
    }	

	private String[] attributeNames()
	{
		String[] keys = new String[this.attributes.size()];
		Enumeration keynum = this.attributes.keys();
		int ix = 0;
		while (keynum.hasMoreElements()) {
			keys[ix++] = (String) keynum.nextElement();
		}
		return keys;
	}
	
	public final String getAttribute(String name)
	{
		return (String) attributes.get(name);
	}

	public final void setAttribute(String name, String value)
	{
		// Hashtable throws NullPointerException for a null name or value.
		this.attributes.put(name,value);
	}
	
	public final void addChild(XmlElement child) {
		this.children.addElement(child);
	}

	@Override
	public String toString() {
	    StringBuffer temp = new StringBuffer();
	    writeTo(temp,this);
	    return temp.toString();
	}
}
