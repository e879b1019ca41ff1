/*
 * FileReader subclass that adds nothing; it reads a file's characters in the platform default
 * charset.
 */
package sama.framework.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

public
final
class FileTextReader extends FileReader
    {
        public FileTextReader(File f) throws FileNotFoundException
            {
            super(f);
            }
    }
