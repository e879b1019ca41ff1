package sama.framework.d.xml;

import java.io.IOException;

public final class XmlParser
{

    // Event types: 2 = start tag, 3 = end tag, 4 = text
    private XmlNode parseElement(final org.a.a.a_2 p, final boolean ignoreWhitespace)
    {
        try
        {
            // Elements get kind 1 and text nodes kind 0.
            final XmlNode element = new XmlNode(1);
            // Entry must be at value 2; anything else is reported as an illegal state.
            if (p.g() != 2)
            {
                throw new Exception("Illegal XML state: " + p.e() + ", " + p.g());
            }
            element.tagName = p.e();
            for (int i = 0; i < p.f(); i++)
            {
                final String attrName = p.a(i);
                final String attrValue = p.b(i);
                element.attributes.put(attrName, attrValue);
            }
            p.h();
            while (p.g() != 3)
            {
                if (p.g() == 2)
                {
                    // The child call returns while still on its own 3, and the p.h() below steps
                    // past it, so this loop never ends on a child's 3.
                    final XmlNode child = parseElement(p, ignoreWhitespace);
                    element.addChild(child);
                }
                else if (p.g() == 4)
                {
                    if (!ignoreWhitespace || !p.c())
                    {
                        final XmlNode textNode = new XmlNode(0);
                        textNode.text = p.d();
                        element.addChild(textNode);
                    }
                }
                p.h();
            }
            return element;
        }
        catch (final Throwable t)
        {
            // Any Throwable, checked ones included, is rethrown unchanged rather than wrapped.
            throw XmlParser.<RuntimeException>sneakyThrow(t);
        }
    }

    public final XmlNode parse(final org.a.a.a_2 p) throws IOException
    {
        // Called once here because parseElement requires value 2 on entry.
        p.h();
        return parseElement(p, true);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T
    {
        throw (T) t;
    }
}
