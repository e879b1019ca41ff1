/*
 * Builds list rows for an ItemList: each row is inflated from list_item and shows the item's
 * decoded title and, when its path loads, an icon from the app assets. The base array holds only
 * placeholders sized from the list at construction, so the row count is fixed then.
 */
package sama.framework.controls.transparent.cotainer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;
import common.TextDecoder;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.transparent.EditableControl;
import sama.framework.controls.widget.MenuItem2;

public final class ItemListAdapter extends ArrayAdapter {
    private final Activity activity;
    private final ItemList itemList;

    public ItemListAdapter(Activity activity, ItemList itemList) {
        // The base adapter gets an empty array of itemList.size() entries; the count comes from
        // it, and the real data is read from itemList in getView.
        super(activity, ResourceIds.list_item, new String[itemList.size()]);
        this.activity = activity;
        this.itemList = itemList;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call without reusing convertView.
        View view = activity.getLayoutInflater().inflate(
                ResourceIds.list_item, null, true);
        TextView txtTitle = (TextView) view
                .findViewById(SamaViewIds.item_title);
        ImageView image = (ImageView) view
                .findViewById(SamaViewIds.item_icon);

        MenuItem2 item = itemList.getItem(position);
        String imgPath = item.getPath();
        // A null or empty path skips loading; an IOException is printed and handled like a load
        // that gave no drawable.
        if (imgPath != null && imgPath.length() > 0) {
            Drawable drawable = null;
            try {
                drawable = BitmapLoader.createDrawable(imgPath, activity
                        .getAssets());
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (drawable != null) {

                image.setImageDrawable(drawable);
            } else {
                image.setVisibility(ImageView.VISIBLE);
            }
        } else {
            image.setVisibility(ImageView.VISIBLE);
        }

        // Forces full alpha: ORing 0xff000000 makes any RGB opaque, e.g. 0x336699 becomes
        // 0xff336699.
        txtTitle.setTextColor(0xff000000 | ItemList.textColor);
        if (EditableControl.typeface != null && EditableControl.typeface.typeface != null) {
            txtTitle.setTypeface(EditableControl.typeface.typeface);
            txtTitle.setTextSize(EditableControl.typeface.getFontSize());
        }
        // Titles are stored encoded in the item and decoded on every call.
        txtTitle.setText(TextDecoder.decode(item.getPixels()));
        return view;
    }
}
