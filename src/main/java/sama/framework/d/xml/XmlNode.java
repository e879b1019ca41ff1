/*
 * Represents one node of a parsed XML tree: either an element with a tag name, attributes and
 * ordered children, or a text node holding only text. XmlParser builds the tree, and toString
 * writes it back as markup through the recursive writeNode and escape.
 */
package sama.framework.d.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class XmlNode
{

    /**
     * XmlParser passes 1 for elements and 0 for text nodes.
     */
    private int kind = 0;

    public String tagName = null;

    public String text = null;

    public Vector children = null;

    public Hashtable attributes = null;

    public XmlNode(final int kind_)
    {
        kind = kind_;
        children = new Vector();
        attributes = new Hashtable();
    }

    /**
     * A node with a tag name is written as a start tag with escaped attribute values, then its
     * children in order, then an end tag, and is never self-closing. A node without a tag name is
     * written as its escaped text.
     */
    private void writeNode(final StringBuffer buf, final XmlNode node)
    {
        if (node.tagName != null)
        {
            buf.append("<" + node.tagName);
            final String[] attrNames = node.attributeNames();
            for (int i = 0; i < attrNames.length; i++)
            {
                buf.append(" " + attrNames[i] + "=\"" + escape(node.getAttribute(attrNames[i])) + "\"");
            }
            buf.append(">");
            final int size = node.children.size();
            for (int i = 0; i < size; i++)
            {
                writeNode(buf, (XmlNode) node.children.elementAt(i));
            }
            buf.append("</" + node.tagName + ">");
        }
        else
        {
            buf.append(escape(node.text));
        }
    }

    /**
     * Replaces &, <, > and double quotes with entities; all other characters, including
     * apostrophes, pass through unchanged. Null input returns null.
     */
    public static String escape(final String s)
    {
        if (s == null)
        {
            return null;
        }
        final StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            final char c = s.charAt(i);
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Names come out in Hashtable order, so the written attribute order may differ from the
     * source.
     */
    private String[] attributeNames()
    {
        final String[] ret = new String[attributes.size()];
        final Enumeration attrNameEnum = attributes.keys();
        int i = 0;
        while (attrNameEnum.hasMoreElements())
        {
            ret[i] = (String) attrNameEnum.nextElement();
            i++;
        }
        return ret;
    }

    public final String getAttribute(final String attrName)
    {
        return (String) attributes.get(attrName);
    }

    public final void addChild(final XmlNode child)
    {
        children.addElement(child);
    }

    /**
     * Searches only direct children and returns the first match. Text children never match because
     * their tag name is null. The argument must not be null.
     */
    public final XmlNode findChild(final String tagName)
    {
        final int size = children.size();
        for (int i = 0; i < size; i++)
        {
            final XmlNode child = (XmlNode) children.elementAt(i);
            if (tagName.equals(child.tagName))
            {
                return child;
            }
        }
        return null;
    }

    @Override
    public final String toString()
    {
        final StringBuffer buf = new StringBuffer();
        writeNode(buf, this);
        return buf.toString();
    }

}
