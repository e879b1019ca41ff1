/*
 * Holds session data: per-instance history and pending vectors plus a last command, and static
 * counters, a cached object and a response handler shared across the process without
 * synchronisation.
 */
package sama.framework.state;

import java.util.Vector;

import sama.framework.text.ResponseHandler;

public
final
class SessionState
    {
        public EncodedText lastCommand = null;

        public Vector history = new Vector();
        public Vector pending = new Vector();

        public static boolean isActive = false;
        public static int currentIndex = 0;
        public static int count = 0;
        public static int depth = 0;
        public static int mode = 0;


        public static Object cachedObject = null;

        public static ResponseHandler responseHandler = null;

    }
