/*
 * Builds an XmlNode tree from an XmlPullParser. parse steps onto the root's start tag, and
 * parseElement then reads attributes, text and nested elements recursively until the matching end
 * tag. Checked parser exceptions leave parseElement unwrapped through sneakyThrow.
 */
package sama.framework.d.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class XmlParser
{

    // Event types: 2 = start tag, 3 = end tag, 4 = text
    private XmlNode parseElement(final XmlPullParser p, final boolean ignoreWhitespace)
    {
        try
        {
            final XmlNode element = new XmlNode(1);
            if (p.getEventType() != 2)
            {
                throw new Exception("Illegal XML state: " + p.getName() + ", " + p.getEventType());
            }
            element.tagName = p.getName();
            for (int i = 0; i < p.getAttributeCount(); i++)
            {
                final String attrName = p.getAttributeName(i);
                final String attrValue = p.getAttributeValue(i);
                element.attributes.put(attrName, attrValue);
            }
            p.next();
            while (p.getEventType() != 3)
            {
                if (p.getEventType() == 2)
                {
                    // The child call returns while still on its own 3, and the p.next() below steps
                    // past it, so this loop never ends on a child's 3.
                    final XmlNode child = parseElement(p, ignoreWhitespace);
                    element.addChild(child);
                }
                else if (p.getEventType() == 4)
                {
                    // With ignoreWhitespace set, text made only of whitespace, such as indentation
                    // between tags, is dropped.
                    if (!ignoreWhitespace || !p.isWhitespace())
                    {
                        final XmlNode textNode = new XmlNode(0);
                        textNode.text = p.getText();
                        element.addChild(textNode);
                    }
                }
                p.next();
            }
            return element;
        }
        catch (final Throwable t)
        {
            throw XmlParser.<RuntimeException>sneakyThrow(t);
        }
    }

    public final XmlNode parse(final XmlPullParser p) throws IOException, XmlPullParserException
    {
        // Moves from the start of the document to the first event, which must be the root's start
        // tag.
        p.next();
        return parseElement(p, true);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T
    {
        throw (T) t;
    }
}
