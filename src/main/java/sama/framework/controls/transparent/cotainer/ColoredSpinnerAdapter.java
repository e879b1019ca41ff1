/*
 * Spinner adapter over a fixed string array that paints each row in one given color and, when the
 * shared EditableControl typeface is set, in its font and size.
 */
package sama.framework.controls.transparent.cotainer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import sama.framework.controls.transparent.EditableControl;

public final class ColoredSpinnerAdapter extends ArrayAdapter {
    private final Activity activity;
    private final String[] items;
    private final int textColor;

    public ColoredSpinnerAdapter(Activity activity, String[] items, int textColor) {
        // Only getView is overridden, so the dropdown list still comes from this layout through
        // the base class.
        super(activity, android.R.layout.simple_spinner_dropdown_item, items);
        this.activity = activity;
        this.items = items;
        this.textColor = textColor;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call; convertView is not reused.
        TextView row = new TextView(activity);
        row.setText(items[position]);
        row.setTextColor(textColor);
        // Both the holder and its typeface must be non-null; otherwise the row keeps the default
        // font and size.
        if (EditableControl.typeface != null && EditableControl.typeface.typeface != null) {
            row.setTypeface(EditableControl.typeface.typeface);
            row.setTextSize(EditableControl.typeface.getFontSize());
        }

        return row;
    }
}
