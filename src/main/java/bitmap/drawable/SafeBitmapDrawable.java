package bitmap.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * این کلاس با کاس های دیگر فرق می کند. وارث bitmapdrawable است فقط می توانیم ازآن استفاده کنیم بدون این که فیلدهای داخل خودش را تغییر بدهیم
 */

public final class  SafeBitmapDrawable extends BitmapDrawable
{
	
	private SafeBitmapDrawable()
	{
		super((String)null);
	}
	
	public SafeBitmapDrawable(Bitmap bitmap)
	{
		super(bitmap);
	}
	
	/**
	 * Fills width*height pixels with opaque white, e.g. 4x3 gives 12 pixels. A zero or negative
	 * size makes Bitmap.createBitmap throw.
	 */
	public static SafeBitmapDrawable createBlankBitmap(int width,int height)
	{
		Bitmap bmp;
		
		// Create an opaque white image (ARGB):
		int pixels[] = new int[width * height];
		
		for (int i = 0, n = pixels.length; i < n; i++) 
		{
			pixels[i]=0xFFFFFFFF;
		}

		bmp = Bitmap.createBitmap(pixels,width,height,Bitmap.Config.ARGB_8888);
		
		
		return new SafeBitmapDrawable(bmp);
	}
	
	/**
	 * Any failure while building the drawable is reported as an IOException.
	 */
	public static SafeBitmapDrawable wrapBitmap(Bitmap bmp) throws IOException
	{
		SafeBitmapDrawable bmpDr;
		try {
			bmpDr = new SafeBitmapDrawable(bmp);
		} catch (Exception e) {
			throw new IOException("error");
		}
		return bmpDr;
	}
	
	/**
	 * Only the first length bytes are decoded. If they are not a decodable image, the drawable
	 * wraps a null bitmap.
	 */
	public static SafeBitmapDrawable decodeBitmap(byte[] buffer ,int length)
	{
		Bitmap bmp=BitmapFactory.decodeByteArray(buffer, 0,length);
		return new SafeBitmapDrawable(bmp);
	}
	
	public static SafeBitmapDrawable createEmpty() throws IOException
	{
		SafeBitmapDrawable bmpDr;
		try {
			bmpDr = new SafeBitmapDrawable();
		} catch (Exception e) {
			throw new IOException("error");
		}
		return bmpDr;
	}
	
	/**
	 * Falls back to 1 when the bitmap cannot be read; the height getter has no such fallback.
	 */
	public final int getBitmapWidth()
	{
		int width;
		width=1;
		try 
		{
			width=super.getBitmap().getWidth();
			
		} catch (Exception e) {
		}
		return width;
	}
	
	public final int getBitmapHeight()
	{
		return super.getBitmap().getHeight();
	}
	
	/**
	 * Moves on to the next frame: whatever shows this drawable is asked to draw it again.
	 */
	public final void step()
	{
		invalidateSelf();
	}
	
}
