/*
 * Keeps Records in memory keyed by Integer id and saves the whole set as one blob in SqliteStore
 * under the store's name; an empty name skips storage. The constructor loads the blob. add and
 * update mark the store dirty and, while autoSync is on, save at once. Stores created with sync
 * enabled also report each change to SyncManager, and their save persists its log. The blob holds
 * nextId, the record count, then each record as its write produces it.
 */
package sama.framework.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sama.framework.store.sync.SyncManager;

public abstract class RecordStore
{
    private static boolean autoSync = true;

    private String name;

    private boolean syncEnabled;

    /**
     * Prototype whose read decodes each stored record.
     */
    private Record factory;

    protected Hashtable records;

    /**
     * Id the next added record gets; it also bounds recordEnumeration, so only ids below it are
     * enumerated.
     */
    private int nextId;

    protected boolean dirty;

    public RecordStore(final String nm, final Record factory_, final boolean sync)
    {
        name = nm;
        factory = factory_;
        syncEnabled = sync;
        load();
    }

    /**
     * Starts empty with nextId 1, which stays when no blob is stored. After a successful read,
     * nextId is one above the stored value: a stored 5 gives 6. A read failure is printed and
     * keeps the records read so far.
     */
    private void load()
    {
        records = new Hashtable();
        nextId = 1;
        DataInputStream dis = null;
        if (name.length() != 0)
        {
            try
            {
                final SqliteStore sqlInstance = SqliteStore.getInstance();
                if (sqlInstance != null)
                {
                    final byte[] tblData = sqlInstance.loadTable(name);
                    if (tblData != null)
                    {
                        dis = new DataInputStream(new ByteArrayInputStream(tblData));
                    }
                    if (dis == null)
                    {
                        dirty = false;
                        return;
                    }
                    nextId = dis.readInt();
                    final int numRecords = dis.readInt();
                    for (int i = 0; i < numRecords; i++)
                    {
                        final Record record = factory.read(dis);
                        records.put(new Integer(record.id), record);
                    }
                    nextId++;
                }
            }
            catch (final Exception ex)
            {
                ex.printStackTrace();
            }
            dirty = false;
        }
    }

    /**
     * Any id the record already had is replaced. The new id is assigned before the sync log entry,
     * so the log carries it.
     */
    public void add(final Record record)
    {
        dirty = true;
        record.id = this.nextRecordId();
        records.put(new Integer(record.id), record);
        if (syncEnabled)
        {
            SyncManager.getInstance().recordSync(name, record.id);
        }
        if (autoSync)
        {
            this.save();
        }
    }

    public Record getRecord(final int id)
    {
        return (Record) records.get(new Integer(id));
    }

    /**
     * An id of -1 marks a record not yet added. Otherwise only the dirty flag and sync log change,
     * and the table keeps whatever instance is already stored under that id.
     */
    public void update(final Record record)
    {
        if (record.id == -1)
        {
            this.add(record);
        }
        else
        {
            dirty = true;
            if (syncEnabled)
            {
                SyncManager.getInstance().markChanged(name, record.id);
            }
            if (autoSync)
            {
                this.save();
            }
        }
    }

    protected final int nextRecordId()
    {
        return nextId++;
    }

    /**
     * Records come out in ascending id order.
     */
    public final Vector toVector()
    {
        final Vector records = new Vector();
        final Enumeration loop = this.recordEnumeration();
        while (loop.hasMoreElements())
        {
            records.addElement(loop.nextElement());
        }
        return records;
    }

    public final Enumeration recordEnumeration()
    {
        return new IndexedEnumerator(records, nextId);
    }

    /**
     * Sync is switched off during this save so SyncManager's log is not saved. The saved blob
     * holds zero records and the nextId in effect before the in-memory reset to 1.
     */
    public final void clearAll()
    {
        records.clear();
        dirty = true;
        final boolean wasSyncEnabled = syncEnabled;
        syncEnabled = false;
        this.save();
        syncEnabled = wasSyncEnabled;
        records = new Hashtable();
        nextId = 1;
    }

    /**
     * Skipped when nothing has changed or the store has no name. Records are written in Hashtable
     * order, not id order. dirty is cleared after the attempt whether or not the write succeeded.
     */
    public void save()
    {
        if (!dirty || (name.length() == 0))
        {
            return;
        }
        try
        {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(nextId);
            dos.writeInt(records.size());

            // loop over all the records, write them to the DataOutputStream
            for (Enumeration recordEnumeration = records.elements(); recordEnumeration.hasMoreElements();)
            {
                final Record rec = (Record) recordEnumeration.nextElement();
                rec.write(dos);
            }
            SqliteStore.getInstance().saveTable(name, bos.toByteArray());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        dirty = false;
        if (syncEnabled)
        {
            SyncManager.getInstance().save();
        }
    }

}
