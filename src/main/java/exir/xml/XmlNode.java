package exir.xml;

import exir.strings.TextResolver;
import sama.framework.xml.XmlElement;

/**
 * A node of a script file (workflow, page definitions, styles): an XmlElement whose attribute
 * values may name variables, resolved through the TextResolver that reads them.
 */
public class XmlNode extends XmlElement {

	public XmlNode(int type) {
		super(type);
	}

	/**
	 * The raw attribute, or null when absent. With a resolver, a non-empty value is resolved:
	 * "$name" gives that variable's text, anything else is returned as it is.
	 */
	public final String getAttribute(TextResolver resolver, String name) {
		String value = getAttribute(name);
		if (resolver != null && value != null && value.length() > 0) {
			return resolver.resolveText(value);
		}
		return value;
	}

	public final String resolve(TextResolver resolver, String name) {
		return getAttribute(resolver, name);
	}

	public final String resolveWith(TextResolver resolver, String name) {
		return getAttribute(resolver, name);
	}

	public final String getValue(TextResolver resolver, String name) {
		return getAttribute(resolver, name);
	}

	public final String getProperty(TextResolver resolver, String name) {
		return getAttribute(resolver, name);
	}

	/**
	 * The first element child with this tag, or null.
	 */
	public final XmlNode getChild(String tag) {
		for (int i = 0; i < children.size(); i++) {
			XmlNode child = (XmlNode) children.elementAt(i);
			if (tag.equals(child.tag)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The first child whose attribute has this value, or null.
	 */
	public final XmlNode getChildByAttribute(String attribute, String value) {
		for (int i = 0; i < children.size(); i++) {
			XmlNode child = (XmlNode) children.elementAt(i);
			if (value.equals(child.getAttribute(attribute))) {
				return child;
			}
		}
		return null;
	}

	public final XmlNode findAttribute(String attribute, String value) {
		return getChildByAttribute(attribute, value);
	}
}
