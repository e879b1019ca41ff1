/*
 * Shows one spinner per icon group, so each group's filters can be turned all on or all off, and
 * saves the choices to the icon store. onCreate takes the parent page from the holder page object.
 * onAdapterReady builds the spinners in the order of MapIconStore.getGroups. onMenuItemChosen
 * either returns to the parent, or writes each spinner's position into the matching group, saves
 * the store and then returns. When the parent's class is exactly ExirMapPage, the map is asked to
 * reset its selection after returning.
 */
package bookmap.pages;

import android.os.Bundle;

import bookmap.model.MapIcon;
import bookmap.model.MapIconStore;
import bookmap.model.MapModel;

import exir.pageManager.ExirMapPage;

import java.util.Vector;

import sama.framework.app.AppConstants;
import sama.framework.app.Portlet;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.state.EncodedText;
import sama.framework.controls.transparent.cotainer.ControlList;
import sama.framework.controls.transparent.SpinnerControl;
import sama.framework.text.PageFactory;
import sama.framework.text.encoding.TextEncoder;

public class AllGroupsEditPage
        extends TransparentFormPortlet {
    private static final short[] encodedLabel = new short[]{157, 66, 102, 48, 70, 168, 159, -2, 67, 70, 168, 49, 120, -2, 67, 86, 118, 60};
    /**
     * Page shown again by both commands; it is set by the constructor or copied in onCreate.
     */
    private Portlet parent;
    /**
     * Groups list read in onAdapterReady; index i here matches index i in spinners.
     */
    private Vector groups;
    // One spinner per group, in the order of groups
    private final Vector spinners = new Vector();

    public AllGroupsEditPage() {
        super((byte) 0);
    }

    public AllGroupsEditPage(Portlet host) {
        super((byte) 0);
        this.parent = host;
    }

    /**
     * Started by MapViewerPage.openPage: the parent comes from the page made for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The holder extra is the page object that was passed to openPage, so the host given to
        // the constructor reaches this activity through it.
        this.parent = ((AllGroupsEditPage) getPortletContext().getObject("holder")).parent;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onAdapterReady(ControlList control) {
        SpinnerControl checkbox;
        Vector<short[]> options = new Vector<short[]>();
        // Position 0 leaves a group's filters off and position 1 turns them on; onMenuItemChosen
        // reads this position back.
        options.addElement(new short[]{95, 48, 130, -2, 91, 98, 168, 77});
        options.addElement(new short[]{91, 98, 168, 77});
        int i=0;
        TextEncoder resources = TextEncoder.getInstance();
        this.groups = MapIconStore.getInstance().getGroups();
        String can = null;
        // Group id 0 has no numbered icon file. It uses the default icon when the model has one,
        // and otherwise a null path.
        if (MapModel.getInstance().hasDefaultIcon) {
            can = AppConstants.density == 2 ? "/ps/im/d_34.bin" : "/ps/im/d_17.bin";
        }
        // Cleared before rebuilding so that spinner indexes stay in step with group indexes.
        this.spinners.removeAllElements();
        int n = this.groups.size();
        for (i = 0; i < n; ++i) {
            MapIcon icon = (MapIcon) this.groups.elementAt(i);
            // The file suffix depends on density. Density 2 uses the 34 files and any other
            // density the 17 files; for example, group 5 at density 2 gives /ps/i/5_34.bin.
            String addr = new StringBuilder().append("/ps/i/").append(icon.id).append("_").append(AppConstants.density == 2 ? "34.bin" : "17.bin").toString();
            if (icon.id == 0) {
                addr = can;
            }
            // The spinner starts at position 1 when the group has any filter, and at 0 otherwise.
            boolean v = icon.hasFilters();
            checkbox = new SpinnerControl(addr, resources.encode(icon.name), options, v ? 1 : 0, null);
            this.spinners.addElement(checkbox);
            control.addControl(checkbox);
        }
    }

    @Override
    protected final void createCommands() {
        this.addCommand(new EncodedText(0, PageFactory.instance.getText(13)), 0);
        this.addCommand(new EncodedText(1, PageFactory.instance.getText(19)), 1);
    }

    @Override
    public final void onMenuItemChosen(EncodedText com) {
        switch (com.getCode()) {
            case 0: {
                appViewer.show(this.parent);
                // The check compares exact classes, so a parent of any other class is not asked to
                // reset.
                if (parent.getClass() == ExirMapPage.class) {
                    ExirMapPage.getInstance().resetSelection();
                }
                break;
            }
            case 1: {
                int i=0;
                // The count comes from the adapter, and index i is used for groups and spinners
                // alike, so all three must hold the same number of entries.
                int controlCount = this.adapter.size();
                for (i = 0; i < controlCount; ++i) {
                    MapIcon icon = (MapIcon) this.groups.elementAt(i);
                    SpinnerControl checkbox = (SpinnerControl) this.spinners.elementAt(i);
                    // Position 0 stores an empty filter and position 1 stores 1,2,3, the three
                    // codes that GroupEditPage sets one by one. parsedFilter is cleared before
                    // parseFilter reads the new string.
                    icon.parsedFilter = null;
                    icon.filter = checkbox.spinner.getSelectedItemPosition() == 0 ? "" : "1,2,3";
                    icon.parseFilter();
                    MapIconStore.getInstance().update(icon);
                }
                // The store is saved once, after every group has been updated.
                MapIconStore.getInstance().save();
                appViewer.show(this.parent);
                if (parent.getClass() == ExirMapPage.class) {
                    ExirMapPage.getInstance().resetSelection();
                }
            }
        }
    }

    @Override
    protected final void onRefresh() {
    }
}
