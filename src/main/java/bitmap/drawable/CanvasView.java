/*
 * Android View built on the shared SamaUtils.appContext, so callers need no Context of their own
 * to construct it.
 */
package bitmap.drawable;

import android.view.View;

import sama.framework.display.SamaUtils;

public class CanvasView extends View
{
	
	public CanvasView()
	{
		super(SamaUtils.appContext);
	}
	
	/**
	 * 
	 * @param dr drawable
	 */
	public void drawDrawable(SafeBitmapDrawable dr,int width,int height,int color)
	{
		
	}
	
	
	
}
