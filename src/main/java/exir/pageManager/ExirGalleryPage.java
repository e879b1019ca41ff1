/*
 * Runs a grid gallery screen for a GalleryPageController and records which item the user picked.
 * Taps arrive through onClick (item views with their own listener) or onItemClick (the grid). Both
 * store the selected position and text, and may play a click animation whose listener carries on
 * the action. Selection getters read these fields when AppConfig.androidUi is set, and otherwise
 * read the grid adapter's current page. The static layoutMode is shared by every instance. In
 * onCreate it chooses the layout and the controller's loading method. In onItemClick it chooses
 * between animating and opening the item directly.
 */
package exir.pageManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilia.AnimRes;
import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;
import sama.framework.app.transparentPortlet.TransparentGalleryPortlet;
import sama.framework.app.AppConfig;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.transparent.cotainer.PocketGridAdapter;
import sama.framework.state.EncodedText;
import utils.registry.ObjectRegistry;

public class ExirGalleryPage extends TransparentGalleryPortlet implements View.OnClickListener, AdapterView.OnItemClickListener, PageHolder {
  /**
   * Set from the tapped view's tag in onClick or from the grid position in onItemClick;
   * getSelectedId reads it to rebuild the item view.
   */
  Integer selectedPosition;
  /**
   * Taken from the tag of the item's third child in onClick; getSelectedId returns it when no grid
   * view is present.
   */
  private Integer selectedValue;
  public int clickedIndex;
  private String selectedText = "";
  /**
   * Set in onItemClick and encoded by getPreviewImageData; it stays null until an item with an
   * image child has been tapped.
   */
  private ImageView previewImage;

  /**
   * Set to true when onClick starts a click animation. While it is true onClick starts no other
   * animation. onCreate resets it to false.
   */
  public boolean animating ;
  
  private int pageId;
  @Override
  public final int getIndex() {
    return pageId;
  }

  @Override
  public final void setIndex(int index) {
    pageId = index;
  }
  GalleryPageController holder;

  public ExirGalleryPage() {
  }

  public ExirGalleryPage(GalleryPageController portlet) {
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

  /**
   * ای دی یونیک برای آیتم انتخاب شده در لیست
   */
  public final int getSelectedId() {
    // With the Android UI and a grid on screen, the id is the id of the item view that the adapter
    // builds for selectedPosition. Without a grid it is selectedValue. In the other UI it is the
    // value of the adapter's current page, or -1 for an empty adapter.
    if(AppConfig.androidUi)
      {
        GridView gv = (GridView) findViewById(SamaViewIds.galleryGrid);
        if(gv==null)
          return selectedValue;
        else
          {
            // getView with no view to reuse and no parent builds a fresh item view for the
            // position; only its id is used.
            ViewGroup pgv = (ViewGroup) ((PocketGridAdapter)gv.getAdapter()).getView(selectedPosition,null,null);
            return pgv.getId();
          }
      }
    else 
      return gridAdapter.size()>0 ? gridAdapter.getPage(gridAdapter.index).value : -1; 
  }

  /**
   * متنی که داخل لیست معرفی شده است
   * بر میگرداند
   * @return selectedText
   */
  public final String getSelectedText() {
    // The other UI reads the label of the adapter's current page, giving "" when the adapter is
    // empty.
    if(AppConfig.androidUi)
      return selectedText; 
    else 
      return gridAdapter.size()>0 ? gridAdapter.getPage(gridAdapter.index).label : "";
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
  public boolean onContextItemSelected(MenuItem item) {
    holder.sendCommand(item.getItemId());
    return true;
  }

  @Override
  public void onClick(View view) {
    // get id, text
    ViewGroup group = (ViewGroup)view;
    // The tapped item is expected to hold an image at child 0, an optional overlay image at child
    // 1, and a TextView at child 2 whose text and tag give the selection.
    selectedPosition = (Integer)view.getTag();
    selectedText = ((TextView)group.getChildAt(2)).getText().toString();
    selectedValue = (Integer) ((TextView)group.getChildAt(2)).getTag();
    // The animation plays only when child 0 is visible and no animation is running. The same
    // Animation object also runs on child 1 when it is visible.
    if (((ImageView)group.getChildAt(0)).getVisibility() == View.VISIBLE) {
    	if (!animating) {
    	  animating = true;
    	  Animation anim = AnimationUtils.loadAnimation(this, AnimRes.itemClick);
    	  Animation.AnimationListener listener = new GalleryEndAnimationListener(this);
    	  anim.setAnimationListener(listener);
    	  ((ImageView)group.getChildAt(0)).startAnimation(anim);
    	  if (((ImageView)group.getChildAt(1)).getVisibility() == View.VISIBLE) {
    	    ((ImageView)group.getChildAt(1)).startAnimation(anim);
    	  }
    	}
    }
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    GridView grid = (GridView) findViewById(SamaViewIds.galleryGrid);
    selectedPosition = new Integer(position);
    ViewGroup item = (ViewGroup) view;
    View item0 = item.getChildAt(0);
    // The preview is the first of children 0 and 1 that is an ImageView; when neither is, the
    // earlier preview is kept.
    if (ImageView.class.isAssignableFrom(item.getChildAt(0).getClass())) previewImage = ((ImageView)item.getChildAt(0));
    else if (ImageView.class.isAssignableFrom(item.getChildAt(1).getClass())) previewImage = ((ImageView)item.getChildAt(1));
    // The exact-class check means a TextView subclass at child 0 leaves selectedText unchanged.
    if(item0.getClass() == TextView.class)
      selectedText = ((TextView)item0).getText().toString();
    // In any layout mode other than 0, the item opens through the animation listener, and only
    // when child 0 is visible. In mode 0 the controller opens the item at once.
    if (layoutMode != 0) {
      item.getChildCount();
      View iv = item.getChildAt(0);
      if (iv.getVisibility() == View.VISIBLE) {
    	Animation anim = AnimationUtils.loadAnimation(this, AnimRes.itemClick);
    	Animation.AnimationListener listener = new GalleryGridAnimationListener(this, grid);
    	anim.setAnimationListener(listener);
    	iv.startAnimation(anim);
      }
    } else {
      holder.openSelectedItem();
    }
  }

  @Override
  public void onBackPressed() {
    if(!holder.handleBack())
      super.onBackPressed();
  }

  // 0 also resets the grid ratios; 2 selects the alternate layout
  public static int layoutMode = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A recreated activity starts with no animation in progress.
    animating = false;
    Intent intent = this.getIntent();
    // Same registry lookup as the other pages: the "holder" extra is the key, or 0 when absent.
    holder = (GalleryPageController) ObjectRegistry.getInstance().take(intent.getIntExtra("holder", 0));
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
      this.initPage(savedInstanceState);
      // The controller gets this page before the content view exists and before it loads data into
      // it.
      holder.setGalleryPage(this);
      // These are static fields of PocketGridAdapter, so mode 0 resets them for every grid. Other
      // modes keep whatever values they had before.
      if (layoutMode == 0) {
        PocketGridAdapter.scaleRatio = 1.5;
        PocketGridAdapter.marginRatio = 0.0;
        PocketGridAdapter.heightRatio = 0.0;
        PocketGridAdapter.itemWidthRatio = 0.0;
      }
      // Mode 2 uses the frame layout and loadLayoutItems. Modes 0 and 1, and any other value, use
      // the gallery layout and loadGalleryData.
      if (layoutMode != 2) {
        setContentView(ResourceIds.galleryPage);
      } else {
        setContentView(ResourceIds.galleryFramePage);
      }
      if (layoutMode != 2) {
        holder.loadGalleryData();
      } else {
        holder.loadLayoutItems();
      }
      holder.afterCreate();
      // The transition is initialised only after afterCreate, once the content is loaded.
      if(holder.transition!=null)
        holder.transition.init();
    }
  }


  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    // The context menu offers the same controller entries as the options menu;
    // onContextItemSelected routes their ids to sendCommand.
    holder.buildMenu(menu);
  }

  public final String getPreviewImageData() {
    // Returns "" before any image item is chosen. Otherwise the preview's bitmap is compressed to
    // PNG and Base64-encoded, which needs the image's drawable to be a BitmapDrawable.
    if (previewImage == null) return "";
    return BitmapLoader.encodeBase64(((BitmapDrawable)previewImage.getDrawable()).getBitmap(), Bitmap.CompressFormat.PNG);
  }
}
