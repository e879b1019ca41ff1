/*
 * Iterates a LongHashMap's entries by scanning its bucket array in order and following each
 * bucket's chain through next. The next field always holds the entry to return, so hasNext only
 * tests it; remove deletes the last returned entry by key through the map.
 */
package com.renvinor.geom;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class HashIterator implements Iterator
{
   private LongHashMap table;
   private int index;
   private MapEntry next;
   private MapEntry lastReturned;
   
   HashIterator(LongHashMap table)
   {
      this.table = table;
      // An empty map leaves next null, so hasNext is false at once.
      if (table.size > 0)
      {
         MapEntry[] buckets = table.buckets;
         while (index < buckets.length && (next = buckets[index++]) == null);
      }
   }

   public final boolean hasNext()
   {
      return next != null;
   }

   public final Object next()
   {
      MapEntry m = next;
      if (m == null)
         throw new NoSuchElementException();
      
      if ((next = m.next) == null)
      {
         MapEntry[] buckets = table.buckets;
         while (index < buckets.length && (next = buckets[index++]) == null);
      }
      
      lastReturned = m;
      return m;
   }

   public final void remove()
   {
      if (lastReturned == null)
         throw new IllegalStateException();
      
      long key = lastReturned.key;
      lastReturned = null;
      table.remove(key);
   }
}
