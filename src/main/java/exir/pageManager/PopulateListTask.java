/*
 * Fills a SelectableListView from a data source, as a Runnable, and preselects the row whose id
 * matches the form's configured defaultId. It builds MenuItem2 entries, then picks either the view
 * handler's styled adapter or the form page's plain adapter. It then wires a
 * SelectableItemClickListener with the config node and puts the list in single-choice mode.
 */
package exir.pageManager;

import android.widget.ListView;

import java.util.Enumeration;
import java.util.Vector;

import exir.data.DataSource;
import exir.data.Row;
import exir.xml.XmlNode;
import sama.framework.controls.transparent.cotainer.SelectableListView;
import sama.framework.controls.widget.MenuItem2;
import sama.framework.display.SamaUtils;

final class PopulateListTask implements Runnable {
    final ExirFormPortlet form;
    private final DataSource dataSource;
    private final String valueFieldName;
    private final String textFieldName;
    private final String filterText;
    private final SelectableListView listView;
    private final String placeholder;
    private final int fontSize;
    private final int padding;
    private final int flags;
    private final XmlNode node;
    private int selectedPosition;

    PopulateListTask(ExirFormPortlet form, DataSource dataSource, String valueFieldName, String textFieldName, String filterText,
                     SelectableListView listView, String placeholder, int fontSize, int padding, int flags, XmlNode node) {
        this.form = form;
        this.dataSource = dataSource;
        this.valueFieldName = valueFieldName;
        this.textFieldName = textFieldName;
        this.filterText = filterText;
        this.listView = listView;
        this.placeholder = placeholder;
        this.fontSize = fontSize;
        this.padding = padding;
        this.flags = flags;
        this.node = node;
    }

    @Override
    public final void run() {
        int position = 0;
        int defaultId = -1;
        // defaultId stays -1 when the key is absent, and -1 is also the fallback passed to
        // parseIntOrDefault.
        String defaultIdText = this.form.config.resolveWith(this.form, "defaultId");
        if (defaultIdText != null)
            defaultId = SamaUtils.parseIntOrDefault(defaultIdText, -1);
        DataSource localDataSource = this.dataSource;
        int valueIndex = localDataSource.indexOfField(this.valueFieldName);
        int textIndex = localDataSource.indexOfField(this.textFieldName);
        // The data source is rewound before enumeration, so the rows are read from the start.
        localDataSource.rewind();
        Vector localVector = new Vector();
        this.selectedPosition = 0;
        Enumeration localEnumeration = localDataSource.enumerateRows();
        while (localEnumeration.hasMoreElements()) {
            Row localRow = (Row) localEnumeration.nextElement();
            // The id is parsed from the textFieldName column, and the label comes from
            // valueFieldName. Integer.valueOf throws NumberFormatException on a non-numeric value.
            int id = Integer.valueOf(localRow.getValue(textIndex));
            // Later matches overwrite earlier ones. Example: ids 5, 7, 5 with defaultId 5 give
            // selectedPosition 2. No match leaves it at 0.
            if (defaultId == id)
                this.selectedPosition = position;
            String label = localRow.getValue(valueIndex);
            localVector.addElement(new MenuItem2(id, label));
            position++;
        }

        // A non-empty filter with a view handler present uses the styled adapter built directly from the
        // data source. The MenuItem2 vector is used only on the plain adapter path.
        if (this.filterText != null &&
                this.filterText.length() > 0 &&
                form.formPage.viewHandler != null) {
            this.listView.setAdapter(form.formPage.viewHandler.createAdapter(this.listView,
                    null, this.filterText, this.placeholder == null ? "" : this.placeholder,
                    this.dataSource, this.form.rootNode, this.fontSize, this.padding, this.selectedPosition, this.flags));
        } else {
            // A null placeholder is passed as "" on both paths.
            this.listView.setAdapter(form.formPage.createAdapter(localVector,
                    this.filterText, this.placeholder == null ? "" : this.placeholder, this.fontSize,
                    this.padding, this.selectedPosition, this.flags));
        }
        this.listView.setOnItemClickListener(new SelectableItemClickListener(this, this.listView, this.node));
        this.listView.setItemsCanFocus(true);
        // setSelection scrolls to the preselected row.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelection(this.selectedPosition);
    }
}
