package com.renvinor.geom;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Utility class for dynamic float buffer management. */
public final class VertexBuilder
{
   private int count;
   private int capacity;
   private float[] array;
   private FloatBuffer buffer;
   
   /** Constructs an empty vertex builder. */
   public VertexBuilder()
   {
      count = 0;
      capacity = 0;
      array = null;
      buffer = null;
   }
   
   private void ensureCapacity(int c)
   {
      // Grows to the largest of 6144 floats, the requested size, or 1.5 times the current
      // capacity. For example, a capacity of 8192 becomes 12288. Only the first count floats are
      // copied across.
      int newcap = Math.max(6144, Math.max(c, capacity*3/2) );
      float[] newarr = new float[newcap];
      if (array != null)
         System.arraycopy(array, 0, newarr, 0, count);
      array = newarr;
      capacity = newcap;
   }
   
   /**
    * Returns a float buffer for the builder. The buffer may be shared, so there is no guarantee that the data remain 
    * valid over subsequent calls to getBuffer(). 
    * 
    * @param offset the offset to the first element
    * @param count the number of elements to be returned
    * 
    * @return a float buffer
    */
   public final FloatBuffer getBuffer(int offset, int count)
   {
      // A request that runs past the stored data is clipped. For example, with 30 floats stored,
      // offset 20 and count 20 return 10 floats.
      if (offset + count > this.count)
         count = this.count - offset;
      
      // One direct buffer is reused while it is large enough, so each call overwrites the data
      // returned by the previous call.
      if (buffer == null || buffer.capacity() < count)
      {
         // Float.SIZE/8 is 4 bytes per float. Native byte order is needed for a direct buffer that
         // is handed to OpenGL.
         ByteBuffer bbuffer = ByteBuffer.allocateDirect(count*Float.SIZE/8);
         bbuffer.order(ByteOrder.nativeOrder());
         buffer = bbuffer.asFloatBuffer();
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

   /** Clears the vertex builder. */
   public final void clear()
   {
      this.count = 0;
   }
   
   /**
    * Adds a vertex to the vertex builder.
    * 
    * @param x the vertex x-coordinate.
    * @param y the vertex y-coordinate.
    */
   public final void addXY(float x, float y)
   {
      // The capacity check covers all floats of the vertex before any of them is written.
      if (count+2 > capacity)
         ensureCapacity(count+2);
      
      array[count++] = x;
      array[count++] = y;
   }
   
   /**
    * Adds a vertex to the vertex builder.
    * 
    * @param x the vertex x-coordinate.
    * @param y the vertex y-coordinate.
    * @param z the vertex z-coordinate.
    */
   public final void addXYZ(float x, float y, float z)
   {
      if (count+3 > capacity)
         ensureCapacity(count+3);
      
      array[count++] = x;
      array[count++] = y;
      array[count++] = z;
   }
   
   /**
    * Returns the number of floats in the vertex builder.
    * 
    * @return the number of stored float values.
    */
   public final int size()
   {
      return count;
   }
}
