package com.renvinor.geom;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/** OpenGL helper functions. */
public final class GlUtils
{
   /**
    * Four x,y,z vertices in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
    * They form two triangles covering a unit square centered at the origin.
    */
   private static final float[] QUAD_VERTICES = new float[] {
         -0.5f, -0.5f, 0.0f, 
         +0.5f, -0.5f, 0.0f, 
         -0.5f, +0.5f, 0.0f, 
         +0.5f, +0.5f, 0.0f
   };
   private static final FloatBuffer QUAD_BUFFER;
   
   static
   {
      // Filled once with position 0. drawQuad and drawTexturedQuad both read it and never write to
      // it.
      ByteBuffer buffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length*Float.SIZE/8);
      buffer.order(ByteOrder.nativeOrder());
      QUAD_BUFFER = buffer.asFloatBuffer();
      QUAD_BUFFER.put(QUAD_VERTICES);
      QUAD_BUFFER.position(0);
   }
   
   /**
    * Uploads the bitmap to graphics device memory as a texture.
    * 
    * @param gl the graphics device context.
    * @param bitmap the texture bitmap.
    * 
    * @return GL handle of uploaded texture.
    */
   public static int uploadTexture(GL10 gl, Bitmap bitmap)
   {
      // Uses linear filtering without mipmaps, so level 0 alone makes the texture usable. The
      // texture stays bound when this returns.
      int[] temp = new int[1];
      gl.glGenTextures(1, temp, 0);
      int texture = temp[0];
      
      gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
      gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
      return texture;
   }
   
   /**
    * Returns a snapshot of graphics device viewport.
    * 
    * @param gl the graphics device context.
    * @param width screenshot width.
    * @param height screenshot height.
    * 
    * @return viewport image bitmap.
    */
   public static Bitmap captureScreen(GL10 gl, int width, int height)
   {
      int  b[]=new int[width*(height+0)];
      int  bt[]=new int[width*height];
      IntBuffer ib=IntBuffer.wrap(b);
      ib.position(0);
      // glReadPixels returns rows starting from the bottom of the viewport.
      gl.glReadPixels(0, 0, width, height+0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
      
      for(int i=0, k=0; i<height; i++, k++)
      {//OpenGL pixel layout differs from Android bitmap layout:
         //rows are flipped and red/blue channels are swapped.
         for(int j=0; j<width; j++)
         {
            int pix=b[i*width+j];
            // Swaps the lowest byte and the third byte, which exchanges red and blue. The
            // 0xff00ff00 mask keeps alpha and green in place.
            int pb=(pix>>16)&0xff;
            int pr=(pix<<16)&0x00ff0000;
            int pix1=(pix&0xff00ff00) | pr | pb;
            // Row i of the read-back becomes row height-1-i of the bitmap. k always equals i.
            bt[(height-k-1)*width+j]=pix1;
         }
      }   
      return Bitmap.createBitmap(bt, width, height, Bitmap.Config.ARGB_8888);   
   }
   
   /**
    * Renders unit quad to current OpenGL context. 
    * 
    * @param gl the graphics device context.
    */
   public static void drawQuad(GL10 gl)
   {
      // Leaves the vertex array enabled and does not touch the texture coordinate array.
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, QUAD_BUFFER);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, QUAD_VERTICES.length/3);
   }
   
   /**
    * Deletes the specified OpenGL texture.
    * 
    * @param gl the graphics device context.
    * @param texture the texture to remove.
    */
   public static void deleteTexture(GL10 gl, int texture)
   {
      // Name 0 is never generated, so it is ignored.
      if (texture != 0)
      {
        int[] temp = new int[] { texture };
        gl.glDeleteTextures(temp.length, temp, 0);
      }
   }

   /**
    * Renders textured unit quad to current OpenGL context. 
    * 
    * @param gl the graphics device context.
    * @param texture OpenGL texture handle.
    * @param textureQuad texture UV coordinates.
    */
   public static void drawTexturedQuad(GL10 gl, int texture, FloatBuffer textureQuad)
   {
      // Leaves texturing and both client arrays enabled. textureQuad needs 2 floats for each of
      // the 4 vertices, 8 in all.
      gl.glEnable(GL10.GL_TEXTURE_2D);
     
      gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
      
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, QUAD_BUFFER);
      
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      // textureQuad is read from its current position.
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureQuad);

      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, QUAD_VERTICES.length/3);
   }

   /**
    * Uploads the bitmap to graphics device memory as a mipmapped texture.
    * Pot-texture bitmaps are loaded as mipmapped texture, whereas non-pot bitmaps are loaded as simple textures.
    * 
    * @param gl the graphics device context.
    * @param bitmap the texture bitmap.
    * 
    * @return GL handle of uploaded texture.
    */
  	public static int uploadMipmapTexture(GL10 gl, Bitmap bitmap)
  	{
  		// w & (w-1) is zero only for powers of two, e.g. 256 & 255 == 0 while 300 & 299 != 0.
  		// Sides below 2 also take the simple path.
  		if(bitmap.getWidth() < 2 || bitmap.getHeight() < 2 || (bitmap.getWidth() & (bitmap.getWidth() - 1)) != 0 || (bitmap.getHeight() & (bitmap.getHeight() - 1)) != 0) {
  			// not a pot-image
  			return uploadTexture(gl, bitmap);
  		}
  		int[] temp = new int[1];
  		gl.glGenTextures(1, temp, 0);
  		int texture = temp[0];
  		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
  		// LINEAR_MIPMAP_LINEAR needs every level down to 1x1, which the loop below uploads.
  		gl.glTexParameterx(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MIN_FILTER,	GL10.GL_LINEAR_MIPMAP_LINEAR);
  		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
  		
  	    Bitmap bm = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth(), bitmap.getHeight(), false); // full-size copy for level 0
  	    Bitmap bmphold;
  	    int level=0;
  	    int height = bm.getHeight();
  	    int width =  bm.getWidth();
  	    // Each side is halved and clamped at 1 until both reach 1. For example, 256x64 gives
  	    // 256x64, 128x32, 64x16, 32x8, 16x4, 8x2, 4x1, 2x1 and 1x1, which is 9 levels.
  	    while(height>0 || width>0) {
  	    	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bm, 0);
  	    	if(height == 1 && width == 1) break; // level is created
  	        level++;
  	        // scale down
  	        height = Math.max(height/2,1);
  	        width  = Math.max(width/2,1);
  	        bmphold = bm;
  	        bm= Bitmap.createScaledBitmap(bmphold,width, height, true);
  	        // The level-0 bitmap is never recycled here. Only the intermediate scaled copies are.
  	        if(level > 1) bmphold.recycle(); // do not recycle original
  	    }
  	    if(level>0) bm.recycle();  // do not recycle original
  	 
  		return texture;
  	}

}
