/*
 * File subclass built from a path string, with no added behaviour.
 */
package sama.framework.io;

import java.io.File;

public
final
class PathFile extends File
    {
        public PathFile(String s)
            {
            super(s);
            }
    }
