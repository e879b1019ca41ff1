/*
 * Shows a tree view whose data, styles and commands come from a TreeviewPage controller taken from
 * ObjectRegistry in onCreate. The node selection is kept in the controller's treeControl:
 * selectNode writes position, row index and title there, and the getters read them back. Menu
 * items and back presses are forwarded to the controller.
 */
package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import java.util.Vector;

import com.garrinix.SabaLayouts;
import com.garrinix.SabaViewIds;
import sama.framework.app.AppConfig;
import sama.framework.app.transparentPortlet.TransparentTreePortlet;
import sama.framework.controls.transparent.ItemContainer;
import sama.framework.controls.transparent.tagged.TaggedView;
import sama.framework.state.EncodedText;
import utils.registry.ObjectRegistry;

public class ExirTreeviewPage extends TransparentTreePortlet
        implements PageHolder
{
    public Vector items;
    private int pageIndex;
    private TreeviewPage holder;

    public ExirTreeviewPage() {
    }

    public ExirTreeviewPage(TreeviewPage holder) {
        this.holder = holder;
    }

    @Override
    public final int getIndex()
    {
        return this.pageIndex;
    }

    @Override
    public final void setIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    @Override
    public final void onMenuItemChosen(EncodedText paramEncodedText)
    {
        this.holder.sendCommand(paramEncodedText.getCode());
    }

    @Override
    public final CommandPage getPage()
    {
        return this.holder;
    }

    public final void selectNode(int paramInt)   {
        // paramInt is both the view id of a node inside the ItemContainer at child 0 of treeScroll
        // and the stored selectedPosition. It must match an existing node view, because
        // findViewById returns null otherwise.
        TaggedView taggedView = (TaggedView)((ItemContainer)((ScrollView) findViewById(SabaViewIds.treeScroll)).getChildAt(0)).findViewById(paramInt);
        this.holder.treeControl.selectedPosition = paramInt;
        this.holder.treeControl.selectedValue = taggedView.rowIndex;
        this.holder.treeControl.selectedText = taggedView.title;
        // All three treeControl fields are set before refreshSelection, so the holder sees a
        // consistent selection.
        this.holder.refreshSelection();
    }

    public final int getSelectedNodeId() {
        // Returns -1 when AppConfig.enabled is false, otherwise the row index stored by the last
        // selectNode.
        if (!AppConfig.enabled)
            return -1;
        return this.holder.treeControl.selectedValue;
    }

    public final String getSelectedNodeName()
    {
        if (!AppConfig.enabled)
            return "";
        return this.holder.treeControl.selectedText;
    }

    @Override
    public void onBackPressed()   {
        // The activity closes only when holder.canGoBack() returns false.
        if (!this.holder.canGoBack())
            super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem paramMenuItem) {
        this.holder.sendCommand(paramMenuItem.getItemId());
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Intent intent = getIntent();
        // The "holder" extra is an ObjectRegistry key that defaults to 0. A null result falls back
        // to onCreateDefault.
        holder = (TreeviewPage)ObjectRegistry.getInstance().take(intent.getIntExtra("holder", 0));
        if (holder == null) {
            super.onCreateDefault(bundle);
            return;
        }
        if ((holder != null) && (holder.style != null)) {
            holder.style.containerStyle = holder.config.resolveWith(holder, "containerStyle");
            holder.style.pageStyle = holder.config.resolveWith(holder, "pageStyle");
            applyStyle(holder.style);
        }
        // The layout must be set before holder.setPage, and the data source is loaded only after
        // the page is attached and before show.
        initFromBundle(bundle);
        setContentView(SabaLayouts.treePage);

        holder.setPage(this);
        holder.loadDatasource();
        holder.show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view,
                                    ContextMenu.ContextMenuInfo contextMenuInfo)
    {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        holder.buildMenu(contextMenu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        holder.buildMenu(menu);
        return true;
    }

}
