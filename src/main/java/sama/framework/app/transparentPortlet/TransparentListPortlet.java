/*
 * List screen. onCreate turns off canvas mode and calls initList. initList inflates the list
 * layout and registers this class for item clicks. It wraps the ListView in an ItemList and lets
 * subclasses configure it in onAdapterAttached. It then installs an ItemListAdapter and calls
 * onViewsAdded. A tap records the selection and passes the page's selected menu item to
 * onMenuItemChosen.
 */
package sama.framework.app.transparentPortlet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;

import bitmap.drawable.CanvasView;
import sama.framework.controls.transparent.cotainer.ItemList;
import sama.framework.controls.transparent.cotainer.ItemListAdapter;
import sama.framework.display.Rect2;
import sama.framework.state.EncodedText;

public class TransparentListPortlet extends TransparentPortlet implements AdapterView.OnItemClickListener {
  protected boolean scrolling;

  protected short[] items;

  // handler
  protected ItemList listAdapter;

  // selected indices
  private int selectedRow;
  private int selectedIndex;

  public TransparentListPortlet() {
    super('\0');
  }

  protected final void initList(final Bundle bundle) {
    // The superclass onCreate runs before the layout is set, so the content view is in place for
    // everything after it.
    super.onCreate(bundle);

    // set our view
    this.setContentView(ResourceIds.list_layout);

    final ListView cList = (ListView) this.findViewById(SamaViewIds.list_view);
    cList.setOnItemClickListener(this);

    this.listAdapter = new ItemList(cList);
    this.onAdapterAttached(this.listAdapter);

    // The title parameter is not used by this implementation, so null is passed.
    this.setupAdapter(null);
    this.onViewsAdded();
  }

  /**
   * Subclasses can override this to install another adapter. It runs after onAdapterAttached, so
   * any setup done there is already on the ItemList.
   */
  protected void setupAdapter(final CanvasView title) {
    final ItemListAdapter adapter1 = new ItemListAdapter(this, this.listAdapter);
    this.listAdapter.setAdapter(adapter1);

    // Focus is enabled only after the adapter is set.
    this.listAdapter.enableFocus();
  }

  // hook for subclasses to configure the list before its adapter is set
  protected void onAdapterAttached(final ItemList adapter) {
  }

  @Override
  protected Rect2 getBounds() {
    return null;
  }

  @Override
  public final int getDefaultLayoutId() {
    return 0;
  }

  @Override
  protected void onCreate(final Bundle bundle) {
    this.canvasMode = false;

    this.initList(bundle);
  }

  @Override
  public void onItemClick(final AdapterView parent, final View item, final int position, final long id) {
    this.listAdapter.setSelectedIndex(position);
    // Read after setSelectedIndex, so position and index reflect the row just tapped.
    this.selectedRow = this.listAdapter.position;
    this.selectedIndex = this.listAdapter.index;

    // The action is the page's select command, not the tapped item; the command reads the
    // selection set above.
    this.onMenuItemChosen(this.getSelectedMenuItem());

  }
}
