/*
 * FileInputStream subclass that adds nothing; the constructor throws FileNotFoundException when
 * the file cannot be opened.
 */
package sama.framework.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public
final
class FileByteStream extends FileInputStream
    {
        public FileByteStream(File f) throws FileNotFoundException
            {
            super(f);
            }
    }
