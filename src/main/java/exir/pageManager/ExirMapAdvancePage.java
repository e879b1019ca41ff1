/*
 * Runs the advanced map screen for a MapPageController. If the object registry has no instance,
 * the page is handed to handleLostState and nothing else is set up. Otherwise onCreate attaches
 * the app viewer, prepares the map view, and takes the controller from a static LastTaken under
 * the intent's "holder" key. It then loads data for either the advanced map file or the plain
 * groups. Back presses and menu choices go to the controller, and a back press always ends with
 * finish.
 */
package exir.pageManager;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import common.PortletContext;
import sama.framework.app.AppViewer;
import sama.framework.app.transparentPortlet.TransparentMapAdvancePortlet;
import sama.framework.state.EncodedText;
import utils.registry.LastTaken;
import utils.registry.ObjectRegistry;

public class ExirMapAdvancePage extends TransparentMapAdvancePortlet {

  public boolean finishedLoading;
  private MapPageController holder;
  /**
   * Static, and set by both the constructor and onCreate, so it points at the most recently
   * created page.
   */
  private static ExirMapAdvancePage instance;
  /**
   * Static, so every instance of this page takes controllers from the same LastTaken.
   */
  private static final LastTaken lastTaken = new LastTaken();

  @Override
  public final boolean canFinish() {
    // Whether the page may finish is decided by the controller's loadLayers.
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
    
    initMapView();
    
    launchParams = new PortletContext(getIntent());

    // The key is the intent's "holder" extra, or 0 when it is absent.
    holder = (MapPageController) lastTaken.take(getIntent().getIntExtra("holder", 0));
    holder.setMapAdvancePage(this);
    // In advanced mode nothing is loaded when the controller has no map file name; the
    // non-advanced path loads the group data.
    if (holder.mapAdvance) {
      String s = holder.getMapFileName();
      if (s != null) {
        init(this, s);
        // init finishes the page when the map data cannot be prepared
        if (!isFinishing())
          holder.loadAdvanceGroupData();
      }
    } else
      holder.loadGroupData();
    holder.afterCreate(); 
    
    instance = this;
  }

  public ExirMapAdvancePage() {
    instance = this;
  }

  @Override
  public void onBackPressed() {
    // The controller handles the press and cleans up, and then the page always finishes, whatever
    // handleBack returned.
    holder.handleBack();
    holder.cleanup();
    finish();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    holder.buildMenu(menu);
    // A non-empty detailSignalName adds an extra entry with id 7, and a non-empty layersSignalName
    // adds one with id 4. onOptionsItemSelected sends either id to the controller as a command.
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

@Override
public final void onMenuItemChosen(EncodedText text) {
	super.onMenuItemChosen(text);
}

}
