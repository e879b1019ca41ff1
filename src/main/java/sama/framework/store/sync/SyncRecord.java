/*
 * One sync log entry naming a table, a record index in it and an action code, stored as id, table
 * name, index and action byte in that order.
 */
package sama.framework.store.sync;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sama.framework.app.AppConstants;
import sama.framework.store.Record;

public final class SyncRecord extends Record
{

    public final String tableName;

    public final int index;

    private byte action;

    public SyncRecord(final int id, final String tblName, final int ind, final int act)
    {
        super(id);
        tableName = tblName;
        index = ind;
        action = (byte) act;
    }

    @Override
    public final Record read(final DataInputStream dis) throws IOException
    {
        final int id = dis.readInt();
        // The string encoding is the one AppConstants defines, matching writeString in write.
        final String tblName = AppConstants.readString(dis).toString();
        final int ind = dis.readInt();
        // readByte is signed, so stored codes above 127 come back negative.
        final int act = dis.readByte();
        return new SyncRecord(id, tblName, ind, act);
    }

    @Override
    public final void write(final DataOutputStream dos) throws IOException
    {
        dos.writeInt(id);
        AppConstants.writeString(dos, tableName);
        dos.writeInt(index);
        dos.writeByte(action);
    }

    @Override
    public final String toString()
    {
        return "[" + tableName + ", " + index + ", " + action + "]";
    }
}
