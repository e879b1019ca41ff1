/*
 * Logs which records in sync-enabled RecordStores were added or changed, as SyncRecords kept in
 * its own store named sync_mng. Sync-enabled stores call recordSync or markChanged on each change,
 * and both do nothing unless the static enabled flag is set. Entries reach storage when this
 * store's save runs, which a sync-enabled store's save triggers.
 */
package sama.framework.store.sync;

import java.util.Enumeration;

import sama.framework.store.Record;
import sama.framework.store.RecordStore;

public final class SyncManager extends RecordStore
{

    private static SyncManager instance = null;

    private static boolean enabled = false;

    public SyncManager()
    {
        // Passing false for sync keeps this store's own save from calling back into itself.
        super("sync_mng", new SyncRecord(-1, "", -1, -1), false);
    }

    public static SyncManager getInstance()
    {
        if (instance == null)
        {
            instance = new SyncManager();
        }
        return instance;
    }

    // Action 0: a record was added
    public final void recordSync(final String tableName, final int index)
    {
        if (enabled)
        {
            add(new SyncRecord(-1, tableName, index, 0));
        }
    }

    /**
     * Only assigns an id and marks the store dirty, without the automatic save that
     * RecordStore.add does.
     */
    @Override
    public final void add(final Record record)
    {
        dirty = true;
        record.id = this.nextRecordId();
        records.put(new Integer(record.id), record);
    }

    // Action 1: a record was changed; logged only once per table and index
    public final void markChanged(final String tableName, final int index)
    {
        if (!enabled)
        {
            return;
        }
        // Scans for an entry with the same index and table name. The loop ends either on a match
        // or with record set to null when no entries are left.
        final Enumeration e = records.elements();
        SyncRecord record;
        do
        {
            if (!e.hasMoreElements())
            {
                record = null;
                break;
            }
            record = (SyncRecord) e.nextElement();
        }
        while ((record.index != index) || (record.tableName.compareTo(tableName) != 0));
        if (record == null)
        {
            add(new SyncRecord(-1, tableName, index, 1));
        }
    }

    @Override
    public final void update(final Record record)
    {
        if (record.id == -1)
        {
            this.add(record);
        }
        else
        {
            dirty = true;
        }
    }

}
