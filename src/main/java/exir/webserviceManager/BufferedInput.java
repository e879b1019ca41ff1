/*
 * Wraps an input stream in a BufferedInputStream and adds no behaviour of its own.
 */
package exir.webserviceManager;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class BufferedInput extends BufferedInputStream {

    public BufferedInput(InputStream in) {
        super(in);
    }

}
