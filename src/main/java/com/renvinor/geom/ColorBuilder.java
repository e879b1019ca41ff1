package com.renvinor.geom;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Utility class for dynamic byte buffer management of RGBA colors. */
public final class ColorBuilder
{
   private int count;
   private int capacity;
   private byte[] array;
   private ByteBuffer buffer;
   
   /** Constructs an empty color builder. */
   public ColorBuilder()
   {
      count = 0;
      capacity = 0;
      array = null;
      buffer = null;
   }
   
   private void ensureCapacity(int c)
   {
      // Grows like VertexBuilder: to the largest of 6144 bytes, the requested size, or 1.5 times
      // the current capacity; only the first count bytes are copied across.
      int newcap = Math.max(6144, Math.max(c, capacity*3/2) );
      byte[] newarr = new byte[newcap];
      if (array != null)
         System.arraycopy(array, 0, newarr, 0, count);
      array = newarr;
      capacity = newcap;
   }
   
   /**
    * Returns a byte buffer for the builder. The buffer may be shared, so there is no guarantee that the data remain 
    * valid over subsequent calls to getBuffer(). 
    * 
    * @param offset the offset to the first byte
    * @param count the number of bytes to be returned
    * 
    * @return a byte buffer
    */
   public final ByteBuffer getBuffer(int offset, int count)
   {
      // A request that runs past the stored data is clipped.
      if (offset + count > this.count)
         count = this.count - offset;
      
      // One direct buffer in native order is reused while it is large enough.
      if (buffer == null || buffer.capacity() < count)
      {
         buffer = ByteBuffer.allocateDirect(count);
         buffer.order(ByteOrder.nativeOrder());
      }
      else
         buffer.clear();
      
      if (array != null)
      {
         buffer.put(array, offset, count);
         buffer.flip();
      }
      return buffer;
   }

   /** Clears the color builder. */
   public final void clear()
   {
      this.count = 0;
   }
   
   /**
    * Adds one color to the color builder.
    * 
    * @param r the red component.
    * @param g the green component.
    * @param b the blue component.
    * @param a the alpha component.
    */
   public final void add(byte r, byte g, byte b, byte a)
   {
      if (count+4 > capacity)
         ensureCapacity(count+4);
      
      array[count++] = r;
      array[count++] = g;
      array[count++] = b;
      array[count++] = a;
   }
}
