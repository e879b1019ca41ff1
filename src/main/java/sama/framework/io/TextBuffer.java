/*
 * StringWriter subclass with no added members; it collects written text in memory.
 */
package sama.framework.io;

import java.io.StringWriter;

public
final
class TextBuffer extends StringWriter
    {

    }
