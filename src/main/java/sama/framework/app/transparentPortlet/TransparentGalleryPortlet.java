package sama.framework.app.transparentPortlet;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;

import sama.framework.controls.transparent.cotainer.PagedGridController;
import sama.framework.controls.transparent.cotainer.PocketGridAdapter;
import sama.framework.controls.widget.CheckItem;
import sama.framework.display.Rect2;
import sama.framework.state.EncodedText;

/**
 * Grid-based portlet. A tapped cell selects a page in the paged controller, and the tapped item is
 * passed to onMenuItemChosen.
 */
public class TransparentGalleryPortlet extends TransparentPortlet implements AdapterView.OnItemClickListener {
  private int selectedRow;
  private int selectedIndex;

  // column count passed to the grid adapter
  private int columnCount;

  protected short[] gridItems;

  // adapter
  protected PagedGridController gridAdapter;

  public TransparentGalleryPortlet() {
    super('\0');

  }

  @Override
  protected final Rect2 getBounds() {
    return null;
  }

  @Override
  public final int getDefaultLayoutId() {
    return 0;
  }

  @Override
  public void onConfigurationChanged(final Configuration _newConfig) {

    super.onConfigurationChanged(_newConfig);
    final GridView cGrid = (GridView) this.findViewById(SamaViewIds.gallery_grid);
    // This runs only on configuration changes the activity handles itself. The cells are built
    // again, since their sizes follow the column count.
    this.applyColumnCount(cGrid);
    this.gridAdapter.addPage(new PocketGridAdapter(this, this.gridAdapter, this.columnCount, 0));
  }

  /**
   * Four columns in landscape and two in portrait. The pocket cells are sized as a share of the
   * screen by this count.
   */
  private void applyColumnCount(final GridView cGrid) {
    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      this.columnCount = 4;
    } else {
      this.columnCount = 2;
    }
    cGrid.setNumColumns(this.columnCount);
  }

  @Override
  protected void onCreate(final Bundle bundle) {
    // Set before the parent onCreate runs.
    this.canvasMode = false;
    super.onCreate(bundle);
    this.setContentView(ResourceIds.gallery_layout);

    final GridView cGrid = (GridView) this.findViewById(SamaViewIds.gallery_grid);

    cGrid.setOnItemClickListener(this);

    this.gridAdapter = new PagedGridController(cGrid);
    this.applyColumnCount(cGrid);

    // Subclasses add their items to gridAdapter here. The cell adapter is sized to the items, so
    // it is made afterwards; 0 keeps the cell images visible.
    this.onViewsAdded();

    final PocketGridAdapter adapter1 = new PocketGridAdapter(this, this.gridAdapter, this.columnCount, 0);

    this.gridAdapter.addPage(adapter1);

    // viewHandler can be null at this point; applyViewHandler refreshes only when it is present.
    this.applyViewHandler();
  }

  @Override
  public void onItemClick(final AdapterView parent, final View item, final int position, final long id) {
    this.gridAdapter.selectPage(position);

    // Read after selectPage, so these hold the values for the newly selected page.
    this.selectedRow = this.gridAdapter.position;
    this.selectedIndex = this.gridAdapter.index;

    // The action is the tapped item's value and label.
    final CheckItem tapped = this.gridAdapter.getPage(position);
    this.onMenuItemChosen(new EncodedText(tapped.value, tapped.label));

  }

}
