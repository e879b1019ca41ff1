/*
 * Runs the map viewer screen for a MapPageController, drawing on a MapCanvas set as the content
 * view. If the object registry has no instance, the page is handed to handleLostState and nothing
 * else is set up. onCreate attaches the app viewer and sets the canvas and view handler. It takes
 * the controller from ObjectRegistry under the intent's "holder" key, then loads settings and
 * group data and reloads the map before afterCreate. Point selection and the finish check go to
 * the controller. Back presses end in showNextItem.
 */
package exir.pageManager;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import bookmap.map.MapCanvas;
import bookmap.pages.MapViewerPage;
import common.PortletContext;
import sama.framework.app.AppViewer;
import sama.framework.display.SamaUtils;
import sama.framework.state.EncodedText;
import utils.registry.ObjectRegistry;

public class ExirMapPage extends MapViewerPage implements PageHolder {

  private MapPageController holder;
  /**
   * Static and set by every constructor and by onCreate, so getInstance returns the most recently
   * created page.
   */
  private static ExirMapPage instance;
  public static ExirMapPage getInstance() {
    return instance;
  }

  private int pageId;
  @Override
  public final int getIndex() {
    return pageId;
  }

  @Override
  public final void setIndex(int index) {
    pageId = index;
  }

  @Override
  public final void onMenuItemChosen(EncodedText text) {
    super.onMenuItemChosen(text);
  }

  @Override
  public final CommandPage getPage() {
    return holder;
  }

  @Override
  public final boolean isPointSelectable(int index) {
    // Whether a map point can be selected is decided by the controller's selectMapPoint for that
    // index.
    return holder.selectMapPoint(index);
  }

  @Override
  public final boolean canFinish() {
    return holder.loadLayers();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	if (ObjectRegistry.instance == null){
		handleLostState(savedInstanceState);
		return;
	}
	
    super.onCreate(savedInstanceState);
    if(appViewer==null)
      appViewer = AppViewer.getInstance();
    appViewer.handleIntent(getIntent());
    appViewer.setActivity(this); 
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Stored in a static field of SamaUtils, so this activity becomes the shared app context.
    SamaUtils.appContext = this;
    controller = new MapCanvas();
    setContentView(controller);
    
    this.applyViewHandler();
    
    launchParams = new PortletContext(getIntent());
   
    // The key is the intent's "holder" extra, or 0 when it is absent.
    holder = (MapPageController) ObjectRegistry.getInstance().take(getIntent().getIntExtra("holder", 0));
    holder.setMapPage(this);
    // Settings load before the group data, and the map reloads after both are in place.
    loadSettings();
    holder.loadGroupData();
    reloadMap();
    holder.afterCreate(); 
    instance = this;
  }

  public ExirMapPage() {
    instance = this;
  }

  public ExirMapPage(MapPageController aThis) {
    controller = new MapCanvas();
    this.holder = aThis;
    instance = this;
  }

  @Override
  public void onBackPressed() {
    holder.handleBack();
    // The page always goes on to stop the map and finish, whatever handleBack returned.
    showNextItem();
  }

  @Override
  public final void showNextItem() {
    // The map's thread is stopped, then its canvas, before the activity finishes.
    mapView.stopRendering();
    // The canvas is stopped and released only when one exists.
    if(controller!=null) {controller.stop();controller.release();}
    finish();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    holder.buildMenu(menu);
    // A non-empty detailSignalName adds an extra entry with id 7, and a non-empty layersSignalName
    // adds one with id 4. onOptionsItemSelected forwards either id as a command.
    String signalName = holder.pageData.getAttribute(null, "detailSignalName");
    if (signalName != null && signalName.length() > 0)
    menu.add(0, 7, 0, "جزییات");
    signalName = holder.pageData.getAttribute(null, "layersSignalName");
    if (signalName != null && signalName.length() > 0)
    menu.add(0, 4, 0, "لایه ها");
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    holder.sendCommand(item.getItemId());
    return true;
  }

}
