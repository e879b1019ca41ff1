/*
 * Shows a single image for an ImagePage controller and forwards menu, menu-choice and back events
 * to it. onCreate finds the controller through ObjectRegistry under the intent's "holder" key and
 * applies the transition styles. It then sets the layout and registers itself with the controller.
 * A path ending in ".gif" replaces the container's contents with a GifView. Any other image is the
 * controller's bitmap, given to the multi-touch view. An ImageLayoutListener is then added to the
 * container so work can go on once layout has happened.
 */
package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.garrinix.SabaLayouts;
import com.garrinix.SabaViewIds;
import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.app.transparentPortlet.TransparentPortlet;
import sama.framework.controls.transparent.cotainer.MultiTouchImageView;
import sama.framework.graphics.gif.GifView;
import sama.framework.state.EncodedText;
import utils.registry.ObjectRegistry;

public class ExirImagePage extends TransparentPortlet implements
PageHolder {
  private int pageId;
  
  @Override
  public final int getIndex() {
    return pageId;
  }


  @Override
  public final void setIndex(int index) {
    pageId = index;
  }
  

  ImagePage holder;
  // The holder's image, shown in the multi-touch view.
  private SafeBitmapDrawable bitmap;
  
  public ExirImagePage() {
  }

  public ExirImagePage(ImagePage portlet) {
    this.holder = portlet;
  }

  @Override
  public final void onMenuItemChosen(EncodedText text) {
    holder.applyCode(text.getCode());
  }

  @Override
  public final CommandPage getPage() {
    return holder;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    holder.buildMenu(menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    holder.sendCommand(item.getItemId());
    return true;
  }

  @Override
  public void onBackPressed() {
    // The default back behaviour runs only when the controller does not take the press.
    if(!holder.handleBack())
      super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = this.getIntent();
    holder = (ImagePage) ObjectRegistry.getInstance().take(intent.getIntExtra("holder", 0));
    // Without a controller, handleLostState deals with the page and nothing below runs.
    if (holder==null)
      handleLostState(savedInstanceState);
    else
    {
      if(holder!=null && holder.transition!=null)
        {
          holder.transition.containerStyle = holder.pageData.getAttribute(holder, "containerStyle");
          holder.transition.pageStyle = holder.pageData.getAttribute(holder, "pageStyle");
          this.applyTransition(holder.transition);
        }
      // Unlike the other pages, the transition is applied before super.onCreate is called here.
      super.onCreate(savedInstanceState);
      this.setContentView(SabaLayouts.imagePage);
      // The controller gets this page before it is asked for the image.
      holder.setPage(this);
      LinearLayout layout = (LinearLayout) findViewById(SabaViewIds.imageContainer);
      // A null path, or any ending other than ".gif" (the check is case-sensitive), takes the
      // bitmap branch.
      if (holder.path != null && holder.path.endsWith(".gif")) {
        layout.removeAllViews();
        GifView gf = new GifView(this, holder.path);
        layout.addView(gf);
      }
      else
      {
        this.bitmap = holder.getImage();
        MultiTouchImageView mtim = (MultiTouchImageView) findViewById(SabaViewIds.imageView);
        mtim.setBitmap(this.bitmap);
        // The container is measured with unspecified sizes so it reports its natural size before
        // real layout.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewTreeObserver.OnGlobalLayoutListener listener = new ImageLayoutListener(this, layout, mtim);
        // The listener receives the container and the image view, so it can act once the view tree
        // has its real layout.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
      }
      // afterCreate runs on both the GIF and the bitmap paths.
      holder.afterCreate();
    }
  }
}
