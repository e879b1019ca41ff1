package utils.registry;

import java.util.Hashtable;

/**
 * Object Registry
 * <p/>
 * This " Singleton " maintains a handle of registered objects for calling by a
 * another object. It returns an identifier, which should be used to recall
 * registered object.
 *
 */
public final class ObjectRegistry {

    /*
     * ---------------------------------------------------------------- static
     * references
     * ----------------------------------------------------------------
     */

    /**
     * instance to the Object Registry.
     */
    public static ObjectRegistry instance = null;

    /*
     * ---------------------------------------------------------------- private
     * references
     * ----------------------------------------------------------------
     */

    /**
     * next identifier to be assigned.
     */
    private int nextId = 1;

    /**
     * list of objects.
     */
    private Hashtable objects = new Hashtable();

    /*
     * ---------------------------------------------------------------- static
     * singleton method
     * ----------------------------------------------------------------
     */

    /**
     * returns an instance of the object registry.
     *
     * @return the object registry.
     */
    public static synchronized ObjectRegistry getInstance() {
        // The registry is created on the first call and reused afterwards.
        if (instance == null)
            instance = new ObjectRegistry();
        return instance;
    }

    /*
     * ---------------------------------------------------------------- other
     * public methods
     * ----------------------------------------------------------------
     */

    /**
     * stores the given object into the object registry. If the given object is
     * null, return a -1 value.
     *
     * @param objectInstance
     *            to be stored into the registry.
     * @return the identifier for the given instance. -1 if the given is null.
     */
    public final synchronized int store( Object objectInstance ) {
        if (objectInstance == null)
            return -1;
        else {
            // The identifier is read and then advanced, so the first store uses 1 and leaves
            // nextId at 2. Removed identifiers are not handed out again.
            objects.put( new Integer( nextId++ ), objectInstance );
            // Returns the key just used. Both steps run under the lock, so no other store can move
            // nextId in between.
            return nextId - 1;
        }
    }

    /**
     * takes the instance and returns the instance. Use this function for taking
     * and removing the object from the registry at the same time.
     *
     * @param identifier
     *            to extract.
     * @return the instance of the object extracted.
     */
    public final synchronized Object take( int identifier ) {
        Object result = objects.get( new Integer( identifier ) );
        if (result == null)
            return null;
        else {
            // Removing after the lookup means each identifier can be taken only once. A second
            // take of the same identifier returns null.
            objects.remove( new Integer( identifier ) );
            return result;
        }
    }

}
