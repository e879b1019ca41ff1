/*
 * Runs a form screen for an ExirFormPortlet controller and forwards the screen's events to it:
 * control creation, menu building and choices, and back presses. The controller is not passed in
 * directly: onCreate looks it up in ObjectRegistry under the integer key carried in the intent's
 * "holder" extra. Once found, onCreate copies style attributes from the controller's page data
 * into its transition and applies it. It then initialises the page, picks a layout, attaches the
 * activity to the controller, and calls setupView and afterCreate, in that order.
 */
package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import bitmap.drawable.SafeBitmapDrawable;
import com.garrinix.SabaLayouts;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.controls.transparent.cotainer.ControlList;
import sama.framework.state.EncodedText;
import utils.registry.ObjectRegistry;

public class ExirFormPage extends TransparentFormPortlet implements PageHolder {
  /**
   * Position given through setIndex and read back through getIndex; this class never changes it
   * otherwise.
   */
  private int pageId;
  protected ExirFormPortlet holder;
  @Override
  public final int getIndex() {
    return pageId;
  }

  @Override
  public final void setIndex(int index) {
    pageId = index;
  }

  public final void setHolder(ExirFormPortlet portlet) {
    holder = portlet;
  }

  public ExirFormPage() {
  }

  public ExirFormPage(ExirFormPortlet portlet) {
    this.holder = portlet;
  }

  @Override
  protected void onAdapterReady(ControlList list) {
    // With no page look (graphics), the holder gets a null background.
    SafeBitmapDrawable bmd = graphics==null ? null : graphics.normalImage; 
    // The controller fills the control list, drawing behind the controls the normal image of the
    // page look when there is one.
    holder.createControls(list, bmd);
  }

  @Override
  public void onMenuItemChosen(EncodedText text) {
    // A chosen menu entry reaches the controller only as the code of its EncodedText.
    holder.applyCode(text.getCode());
  }


  @Override
  public final CommandPage getPage() {
    return holder;
  }

  protected void bindHolder()
  {
    // This runs in onCreate after the content view is set and before setupView, so the controller
    // already has this activity when it builds its view.
    holder.attachPortlet(this);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    holder.buildMenu(menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The menu item id is sent as the command; the event is always reported as handled.
    holder.sendCommand(item.getItemId());
    return true;
  }


  @Override
  public void onBackPressed() {
    // handleBack returns true when the controller used the press itself; only otherwise does the
    // default back behaviour run.
    if(!holder.handleBack())
      super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = super.getIntent();
    // When the extra is absent the key 0 is looked up.
    holder = (ExirFormPortlet) ObjectRegistry.getInstance().take(intent.getIntExtra("holder", 0));
    // Without a controller, handleLostState deals with the page and none of the setup below runs.
    if (holder==null)
      handleLostState(savedInstanceState);
    else
    {
      // The page style comes from the page data, with or without a transition (the base workflow
      // gives none).
      String pageStyle = holder.pageData.getAttribute(holder, "pageStyle");
      if(holder!=null && holder.transition!=null)
        {
          holder.transition.containerStyle = holder.pageData.getAttribute(holder, "containerStyle");
          holder.transition.pageStyle = pageStyle;
          holder.transition.formStyle = holder.pageData.getAttribute(holder, "formStyle");
          this.applyTransition(holder.transition);
        }
      initPage(savedInstanceState);
      // Only the exact page style "stlogin" gets the styled login layout; a null or any other
      // style uses the plain form layout.
      if(pageStyle!=null && pageStyle.equals("stlogin"))
        setStyledContentView(SabaLayouts.loginForm); 
      else
        super.setContentView(SabaLayouts.formPage);
      bindHolder();
      holder.setupView();
      
      // afterCreate comes last, once the view is set up and bound.
      holder.afterCreate();
    }
  }
}
