/*
 * Edits one group's three filter switches with spinners and stores the result as a comma-separated
 * filter string. onCreate copies the list page and the group from the holder page object.
 * onAdapterReady sets each spinner from containsFilter for codes 1, 2 and 3. onMenuItemChosen
 * either returns to the list, or rebuilds, parses, updates and saves the filter before returning.
 */
package bookmap.pages;

import android.os.Bundle;

import bookmap.model.MapIcon;
import bookmap.model.MapIconStore;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.state.EncodedText;
import sama.framework.controls.transparent.cotainer.ControlList;
import sama.framework.controls.transparent.SpinnerControl;
import sama.framework.text.PageFactory;

public class GroupEditPage
        extends TransparentFormPortlet {
    /**
     * List page shown again by both commands.
     */
    private Portlet parentPage;
    /**
     * Group being edited; its filter is replaced in place and then stored.
     */
    private MapIcon group;
    private SpinnerControl groupFilter;
    private SpinnerControl pointsFilter;
    private SpinnerControl segmentFilter;

    public GroupEditPage() {
        super((byte) 0);
    }

    public GroupEditPage(GroupsListPage host, MapIcon icon) {
        super((byte) 0);
        this.parentPage = host;
        this.group = icon;
    }

    /**
     * Started by MapViewerPage.openPage: the list and the group come from the page made for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The constructor's arguments reach this activity through the holder page object created
        // for openPage.
        GroupEditPage made = (GroupEditPage) getPortletContext().getObject("holder");
        this.parentPage = made.parentPage;
        this.group = made.group;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onRefresh() {
    }

    @Override
    protected final void onAdapterReady(ControlList control) {
        short[] groupTitle = new short[]{67, 70, 168, 49, 120, -2, 135, 131, -2, 165, 128, 131, 79, 66, 70, 168, 49, 50, -2, 83, 64, 145, 84};
        short[] pointsTitle = new short[]{67, 70, 168, 49, 120, -2, 135, 131, -2, 165, 128, 131, 79, 66, 70, 168, 49, 50, -2, 71, 156, 64, 123, 108};
        short[] segmentTitle = new short[]{67, 70, 168, 49, 120, -2, 135, 131, -2, 165, 128, 131, 79, 66, 70, 168, 49, 50, -2, 165, 128, 131, 81};
        // All three spinners share the same two options; position 1 means the filter is on.
        Vector<short[]> options = new Vector<short[]>();
        options.addElement(new short[]{95, 48, 130, -2, 91, 98, 168, 77});
        options.addElement(new short[]{91, 98, 168, 77});
        // Code 1 goes with the first spinner, 2 with the second and 3 with the third, and saving
        // uses the same codes.
        boolean v = this.group.containsFilter(1);
        this.groupFilter = new SpinnerControl(null, groupTitle, options, v ? 1 : 0, null);
        control.addControl(this.groupFilter);
        v = this.group.containsFilter(2);
        this.pointsFilter = new SpinnerControl(null, pointsTitle, options, v ? 1 : 0, null);
        control.addControl(this.pointsFilter);
        v = this.group.containsFilter(3);
        this.segmentFilter = new SpinnerControl(null, segmentTitle, options, v ? 1 : 0, null);
        control.addControl(this.segmentFilter);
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
                appViewer.show(this.parentPage);
                break;
            }
            case 1: {
                // Each spinner that is on appends a comma followed by its code.
                StringBuffer filter = new StringBuffer();
                if (this.groupFilter.spinner.getSelectedItemPosition() == 1) {
                    filter.append(",1");
                }
                if (this.pointsFilter.spinner.getSelectedItemPosition() == 1) {
                    filter.append(",2");
                }
                if (this.segmentFilter.spinner.getSelectedItemPosition() == 1) {
                    filter.append(",3");
                }
                // Drops the leading comma in place. With the first and third spinners on, ",1,3"
                // becomes "1,3"; with all off, the string stays empty.
                StringBuffer result = filter.length() > 0 ? filter.deleteCharAt(0) : filter;
                // parsedFilter is cleared so that parseFilter reads the new string.
                this.group.parsedFilter = null;
                this.group.filter = result.toString();
                this.group.parseFilter();
                MapIconStore.getInstance().update(this.group);
                MapIconStore.getInstance().save();
                appViewer.show(this.parentPage);
            }
        }
    }
}
