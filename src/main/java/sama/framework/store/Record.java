/*
 * Base for entries kept in a RecordStore; each is identified by an id, can write itself to a data
 * stream and can read a new instance from one.
 */
package sama.framework.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Record
{
    private boolean persistent = true;

    public int id;

    public Record(final int id_)
    {
        id = id_;
    }

    /**
     * Called on a prototype instance; it must read fields in the order write produces them and
     * return a new record.
     */
    public abstract Record read(DataInputStream dis) throws IOException;

    public abstract void write(DataOutputStream dos) throws IOException;

}
