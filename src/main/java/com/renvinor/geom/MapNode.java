package com.renvinor.geom;

import android.util.LruCache;

/** 
 * Map node for hash map data structure. 
 */
public final class MapNode
{
   private LruCache owner;
   /** Pointer to the previous entry. */
   public MapNode before;
   /** Pointer to the next entry. */
   public MapNode next;
   
   /** The key for lookup. */
   public long key;
   /** The object associated with the key. */
   public Object value;
   {
      // A new node starts unlinked, with no neighbour in either direction.
      before = null;
      next = null;
   }
   
   /** 
    * Constructs a map entry.
    * 
    * @param owner the owning LRU cache.
    * @param key the key.
    * @param value the value.
    */
   public MapNode(LruCache owner, long key, Object value)
   {
      this.owner = owner;
      this.key = key;
      this.value = value;
   }
}
