/*
 * Builds grid cells for the AppContext menu groups plus two trailing entries, each a hand-built
 * RelativeLayout with an icon and a centered label. Each cell is cached in a Vector at its
 * position, so a later call for that position returns the same view. The icon is scaled so its
 * width is a share of the shorter screen side that depends on the column count. The item count is
 * fixed at construction from the group count, so later changes to the groups don't change the
 * count or the cached cells.
 */
package com.ralvivik.mobile.portal.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilia.ResourceIds;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.handlers.MenuEntry;

import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.transparent.EditableControl;
import sama.framework.controls.transparent.cotainer.ItemList;

public final class ImageGridAdapter extends ArrayAdapter {

    private final Activity activity;
    private final int columns;
    /**
     * Both are overwritten by each loaded bitmap and read only within the same getView call.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Indexed by position; slots for positions not yet built hold null.
     */
    private Vector cachedViews = new Vector();

    public ImageGridAdapter(Activity activity, int columns) {
        // The backing array only fixes the item count to the menu size plus the update and exit
        // entries at construction, and getView reads MenuEntry directly.
        super(activity, ResourceIds.gridItemLayout, new String[AppContext.getInstance().groups.size() + 2]);
        this.activity = activity;
        this.columns = columns;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        // Cells are stored at their position, so index i holds the cell built for position i.
        if (cachedViews.size() > position && cachedViews.elementAt(position) != null)
            return (View) cachedViews.elementAt(position);

        View _return;

        _return = new RelativeLayout(activity);
        RelativeLayout layout = (RelativeLayout) _return;

        TextView text = new TextView(activity);


        ImageView image = new ImageView(activity);

        // These ids only need to be unique within the cell; the BELOW rule refers to the image by
        // its id.
        text.setId(1);
        image.setId(2);
        layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        layout.setPadding(5, 5, 5, 5);

        // MenuEntry.itemAt supplies the id and label for every position, including the two
        // trailing ones.
        MenuEntry item = MenuEntry.itemAt(position);
        final int menuSize = AppContext.getInstance().groups.size();


        Bitmap bmp;
        // The position equal to the group count and any position after it each load a fixed asset,
        // and lower positions load an icon named after the entry id.
        if (position == menuSize)
            bmp = BitmapLoader.loadBitmap("mba/iu.png", BitmapLoader.assets);
        else if (position > menuSize)
            bmp = BitmapLoader.loadBitmap("mba/ie.png", BitmapLoader.assets);
        else {
            bmp = BitmapLoader.loadBitmap("mba/i" + item.id + ".png", BitmapLoader.assets);
            if (bmp == null)
                bmp = null;
        }
        if (bmp != null) {
            image.setImageBitmap(bmp);
            cellWidth = bmp.getWidth();
            cellHeight = bmp.getHeight();

            // icon width is a share of the shorter screen side, divided among the columns
            float r = 1f / (columns * 2);
            // One column or fewer uses 0.8 instead of 1/(2·columns).
            if(columns <= 1)
                r = 0.8f;

            // Example: 3 columns give r = 1/6; on a 1080×1920 screen with a 120 px wide bitmap, rx
            // = 1080/6/120 = 1.5, so the icon is drawn 120·1.5·0.9 = 162 px wide, and the height
            // gets the same factor to keep the aspect ratio.
            float rx = r * ((AppViewer.getWidth() < AppViewer.getHeight()) ? AppViewer.getWidth() : AppViewer.getHeight()) / cellWidth;
            RelativeLayout.LayoutParams iParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            iParam.width = (int) (cellWidth * rx * 0.9);
            iParam.height = (int) (rx * cellHeight * 0.9);

            RelativeLayout.LayoutParams tParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            tParam.addRule(RelativeLayout.BELOW, image.getId());

            image.setLayoutParams(iParam);
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            layout.addView(image, iParam);
            layout.addView(text, tParam);
        } else {
            // Without a bitmap, image and text are added with default params, so both sit at the
            // cell's top-left instead of text below image.
            layout.addView(image);
            image.setVisibility(RelativeLayout.VISIBLE);
            layout.addView(text);
        }

        // Forces full alpha, so a color stored without an alpha byte is still opaque.
        text.setTextColor(0xff000000 | ItemList.textColor);
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        // The shared typeface and size 14 apply only once EditableControl's typeface has been
        // loaded.
        if (EditableControl.typeface != null && EditableControl.typeface.typeface != null) {
            text.setTypeface(EditableControl.typeface.typeface);
            text.setTextSize(14);
        }

        // The cell's view id becomes the entry id.
        layout.setId(item.id);
        text.setText(item.label);

        // setSize pads the Vector with nulls so setElementAt at this position cannot throw.
        if (cachedViews.size() <= position)
            cachedViews.setSize(position + 1);
        cachedViews.setElementAt(_return, position);
        return _return;
    }
}
