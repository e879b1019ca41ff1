package exir.pageManager;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Vector;

/**
 * Search field that raises one fixed signal on the host form portlet whenever an item is picked.
 */
final class OptionListAdapter extends AutoCompleteSearchField {
    private final String label;
    private final String selectedValue;
    private ExirFormPortlet host;

    OptionListAdapter(ExirFormPortlet host, Activity activity, Vector items, String tip, String selectedValue) {
        super(activity, items);
        this.host = host;
        this.label = tip;
        this.selectedValue = selectedValue;

    }

    @Override
    protected final void selectItemAt(AdapterView parent, int position) {
        super.selectItemAt(parent, position);

        // Raises the value given at construction, not the picked item, so every selection sends
        // the same signal. A field without a change signal raises none (CommandPage.signal).
        host.signal(selectedValue);
    }

    @Override
    protected final void onBindText(TextView textView) {
        // The label is styled only when both a label and a view handler exist; otherwise the text is
        // right-aligned and black.
        if (label != null && ((ExirFormPortlet) host).formPage.viewHandler != null) {
            ((ExirFormPortlet) host).formPage.viewHandler.applyStyle(textView, label);
        } else {
            textView.setGravity(Gravity.RIGHT);
            textView.setTextColor(Color.BLACK);
        }
    }

}
