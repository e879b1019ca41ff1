/*
 * Enumerates the values of a table keyed by Integer in ascending key order, from 1 up to size
 * minus one, skipping keys with no entry.
 */
package sama.framework.store;

import java.util.Enumeration;
import java.util.Hashtable;

public final class IndexedEnumerator implements Enumeration
{

    private final Hashtable table;

    private final int size;

    private int index;

    public IndexedEnumerator(final Hashtable tbl, final int sz)
    {
        table = tbl;
        size = sz;
        index = 0;
        // Starting from index 0 means key 0 is never returned.
        advance();
    }

    /**
     * Moves to the next key that has an entry, or to size. With keys 1 and 3 and size 4, the
     * positions visited are 1, 3 and then 4, which ends the enumeration.
     */
    private void advance()
    {
        do
        {
            index++;
        }
        while ((index < size) && (table.get(new Integer(index)) == null));
    }

    @Override
    public final boolean hasMoreElements()
    {
        return index < size;
    }

    @Override
    public final Object nextElement()
    {
        final Object obj = table.get(new Integer(index));
        advance();
        return obj;
    }
}
