package sama.framework.xml;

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
        XmlElement parseElement(final org.a.a.a_2 parser, final boolean html) 
            {
            // Each nested element is built by a recursive call, and the loop goes on until event 3
            // is reached.
            try
                {
                XmlElement ret = new XmlElement(XmlElement.TYPE_COMPOUND);
                // Must be called with event 2 current, or parsing fails.
                if (parser.g() != 2)
                    {
                    throw new Exception("Illegal XML state: " + parser.e() + ", " + parser.g());
                    }

                ret.tag = parser.e();

                for (int i=0; i<parser.f(); i++)
                    {
                    ret.setAttribute(parser.a(i), parser.b(i));
                    }

                parser.h();
                while(parser.g() != 3) 
                    {
                    if(parser.g() == 2) 
                        {
                        ret.addChild(parseElement(parser,html));
                        }
                    else if (parser.g() == 4 && !(html && parser.c())) 
                        {
                        XmlElement child = new XmlElement(XmlElement.TYPE_TEXT);
                        child.text = parser.d();                
                        ret.addChild(child);
                        }
                    
                    parser.h();
                    }
                return ret;
                }
            catch (final Throwable any)
                {
                // Any failure, checked or not, leaves as the original throwable.
                throw XmlParser.<RuntimeException>sneakyThrow(any);
                }
            }

        /**
         * Advances once before building the root, and always parses in html mode.
         */
        public
        final
        XmlElement parse(final org.a.a.a_2 parser) throws IOException
            {
            parser.h();
            return parseElement(parser,true);
            }

        // Rethrows any throwable unchanged without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
            {
            throw (T) thrown;
            }
    }
