/*
 * Turns pull-parser events into an XmlNode tree by recursion: each start tag becomes an XmlNode(1)
 * with its attributes and children, and each non-whitespace text event becomes an XmlNode(0)
 * child; other events are skipped.
 */
package exir.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds an XmlNode tree from a pull parser, as sama.framework.xml.XmlParser builds XmlElements;
 * whitespace-only text between elements is dropped.
 */
public final class XmlNodeBuilder {

	public XmlNode build(XmlPullParser parser) throws IOException, XmlPullParserException {
		// The event after the document start must be the root start tag, because buildElement
		// reads its name and attributes without checking the event type.
		parser.next();
		return buildElement(parser);
	}

	private XmlNode buildElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		XmlNode node = new XmlNode(1);
		node.tag = parser.getName();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			node.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		parser.next();
		// Nested calls consume their own end tags, so this loop stops at this element's end tag,
		// and the caller's next() steps past it.
		while (parser.getEventType() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				node.addChild(buildElement(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT && !parser.isWhitespace()) {
				XmlNode text = new XmlNode(0);
				text.text = parser.getText();
				node.addChild(text);
			}
			parser.next();
		}
		return node;
	}
}
