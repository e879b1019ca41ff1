/*
 * Builds an XmlElement tree from an XmlPullParser. parse advances to the first event and hands it
 * to the recursive parseElement, which reads one element with all its descendants. Only start tags
 * and text become nodes, and parse always uses html mode, which drops whitespace-only text.
 */
package sama.framework.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Class is used to transform xml read by a pull parser into an XmlElement
 * object.
 */
public
final
class XmlParser
    {
        // Parser event types: 2 start tag, 3 end tag, 4 text
        private
        XmlElement parseElement(final XmlPullParser parser, final boolean html) 
            {
            try
                {
                XmlElement ret = new XmlElement(XmlElement.TYPE_COMPOUND);
                // Anything other than a start tag raises an Exception. sneakyThrow rethrows it
                // unchanged, so checked exceptions from the parser also escape without being
                // declared.
                if (parser.getEventType() != 2)
                    {
                    throw new Exception("Illegal XML state: " + parser.getName() + ", " + parser.getEventType());
                    }

                ret.tag = parser.getName();

                for (int i=0; i<parser.getAttributeCount(); i++)
                    {
                    ret.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }

                // Each recursive call returns positioned on its own end tag, so the next() at the
                // bottom of the loop steps past it. For "<a><b/>x</a>", b is read as a child, then
                // "x" becomes text, and the loop stops at a's end tag.
                parser.next();
                while(parser.getEventType() != 3) 
                    {
                    if(parser.getEventType() == 2) 
                        {
                        ret.addChild(parseElement(parser,html));
                        }
                    else if (parser.getEventType() == 4 && !(html && parser.isWhitespace())) 
                        {
                        XmlElement child = new XmlElement(XmlElement.TYPE_TEXT);
                        child.text = parser.getText();                
                        ret.addChild(child);
                        }
                    
                    parser.next();
                    }
                return ret;
                }
            catch (final Throwable any)
                {
                throw XmlParser.<RuntimeException>sneakyThrow(any);
                }
            }

        public
        final
        XmlElement parse(final XmlPullParser parser) throws IOException, XmlPullParserException
            {
            // Moves from the document start to the first event, which must be the root's start
            // tag.
            parser.next();
            return parseElement(parser,true);
            }

        // Rethrows any throwable unchanged without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
            {
            // The cast to T is erased, and T is inferred as RuntimeException at the call site, so
            // the compiler needs no declaration. The caller's throw only marks that path as
            // ending, because this method never returns.
            throw (T) thrown;
            }
    }
