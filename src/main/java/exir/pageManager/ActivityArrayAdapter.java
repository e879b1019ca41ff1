/*
 * Array adapter that shows each list item in the platform's single-line dropdown row layout;
 * getView defers entirely to ArrayAdapter, and the list and activity are also kept in fields.
 */
package exir.pageManager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ActivityArrayAdapter extends ArrayAdapter {
    private final List items;
    private Activity activity;


    public ActivityArrayAdapter(Activity activity, List items) {
        super(activity, android.R.layout.simple_dropdown_item_1line, items);
        this.items = items;
        this.activity = activity;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
