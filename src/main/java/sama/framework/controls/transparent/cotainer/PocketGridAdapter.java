/*
 * Builds grid cells for a PagedGridController: each cell is a RelativeLayout with a title and an
 * image, optionally over a pocket background that alternates between two bitmaps by position and,
 * for checkable items, with a blocker image on top. Each position is built once and kept in
 * cachedViews, so later calls return the same view and ignore convertView. Sizes come from the
 * smaller screen dimension divided by columnCount, and the public static ratios tune image scale,
 * cell height and margins for every adapter.
 */
package sama.framework.controls.transparent.cotainer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import com.dalvilia.ResourceIds;
import common.TextDecoder;
import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.app.AppViewer;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.transparent.EditableControl;
import sama.framework.controls.widget.CheckItem;

public final class PocketGridAdapter extends ArrayAdapter {
    public static String blankImageName = "blank.png";
    /**
     * Scales the cell height, not its width; 0 or less leaves the height at wrap content.
     */
    public static double itemWidthRatio = .9;
    private static String blockerImageName = "/pocket_blocker.png";
    /**
     * Fraction of the image width used as the blocker's bottom margin.
     */
    public static double heightRatio = .4;
    private static String leftImageName = "/pocket_left.png";
    private static String rightImageName = "/pocket_right.png";
    /**
     * Fraction of the image width used as the title's top margin.
     */
    public static double marginRatio = .15;
    /**
     * Extra factor on the item image after fitting it to half a column.
     */
    public static double scaleRatio = 0.9;

    /**
     * Overwritten by each cell with a checkable image and used only for that cell's sizing.
     */
    private int bitmapHeight;
    private int bitmapWidth;
    private final Activity activity;
    private final PagedGridController items;
    private final int columnCount;
    private Vector cachedViews = new Vector();
    /**
     * Loaded on first use and then shared by all cells of this adapter.
     */
    private SafeBitmapDrawable leftBitmap;
    private SafeBitmapDrawable rightBitmap;
    // View.VISIBLE (0) or View.INVISIBLE (4): the visibility given to the image of each cell that
    // gets a pocket background.
    private int imageVisibility = View.INVISIBLE;

    public PocketGridAdapter(Activity activity, PagedGridController items, int columnCount, int imageVisibility) {
        // Base array is placeholders sized at construction; positions past items.size() get an
        // empty CheckItem in getView.
        super(activity, ResourceIds.list_item, new String[items.size()]);
        this.activity = activity;
        this.items = items;
        this.columnCount = columnCount;
        this.imageVisibility = imageVisibility;
    }

    /* Smaller of the two screen dimensions */
    private static int getScreenSize() {
        int screenWidth = AppViewer.getDisplayWidth();
        int screenHeight = AppViewer.getDisplayHeight();
        // E.g. 480 by 800 gives 480, so cell sizes match in both orientations.
        return screenWidth < screenHeight ? screenWidth : screenHeight;
    }

    /* Create view */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A cached view is returned unchanged, so later changes to the item at that position are
        // not shown.
        if (cachedViews.size() > position && cachedViews.elementAt(position) != null) {
            view = (View) cachedViews.elementAt(position);
        } else {
            RelativeLayout layout = new RelativeLayout(activity);

            TextView txtTitle = new TextView(activity);
            ImageView image = new ImageView(activity);
            // Ids 1 and 2, and 3 for the blocker, only need to be unique within one cell; the
            // RelativeLayout rules below refer to them.
            txtTitle.setId(1);
            image.setId(2);

            layout.setGravity(Gravity.CENTER);
            layout.setPadding(5, 5, 5, 5);

            CheckItem menuItem;
            if (items.size() > position) {
                menuItem = items.getPage(position);
            } else {
                // Positions past the controller's size get an empty placeholder item instead of
                // failing.
                menuItem = new CheckItem("");
            }

            StringBuffer itemText = TextDecoder.decode(menuItem.getPixels());
            txtTitle.setText(itemText);
            Bitmap itemImage = menuItem.getBitmap();
            // Only checkable items with a bitmap get a sized image with the title below it; other
            // items add the title and an image view with default layout.
            if (itemImage != null && menuItem.checkable) {
                image.setImageBitmap(itemImage);
                bitmapWidth = itemImage.getWidth();
                bitmapHeight = itemImage.getHeight();

                int scaledWidth;
                // Fits the image to half a column: 3 columns on a 480-pixel screen with a
                // 100-pixel bitmap give (480 / 6) / 100 = 0.8, then width 100 × 0.8 × 0.9 = 72;
                // height uses the same ratio, keeping the aspect.
                float ratio = ((1f / (columnCount * 2)) * getScreenSize()) / bitmapWidth;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scaledWidth = (int) (bitmapWidth * ratio * scaleRatio);
                layoutParams.width = scaledWidth;

                int scaledHeight;
                scaledHeight = (int) (bitmapHeight * ratio * scaleRatio);
                layoutParams.height = scaledHeight;

                RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The title is placed below the image by id, even though it is added to the layout
                // first.
                labelParams.addRule(RelativeLayout.BELOW, image.getId());

                if (itemText != null && itemText.length() > 0) {
                    // An empty title is not added, so txtTitle then has no layout params and the
                    // margin step later skips it.
                    layout.addView(txtTitle, labelParams);
                }

                image.setLayoutParams(layoutParams);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                layout.addView(image, layoutParams);
            } else {
                if (itemText != null && itemText.length() > 0) {
                    layout.addView(txtTitle);
                }

                layout.addView(image);
                image.setVisibility(ImageView.VISIBLE);
            }

            // Opaque color: the top byte is forced to 0xff.
            txtTitle.setTextColor(0xff000000 | ItemList.textColor);
            txtTitle.setGravity(Gravity.CENTER);
            if (EditableControl.typeface != null && EditableControl.typeface.typeface != null) {
                txtTitle.setTypeface(EditableControl.typeface.typeface);
                // Fixed size 14 here, not the typeface's font size used by the list adapters.
                txtTitle.setTextSize(14.0F);
            }

            // The item's value becomes the cell's view id, so it can be read back with getId.
            layout.setId(menuItem.value);
            view = layout;
            if (cachedViews.size() <= position) {
                // Grows the vector with null slots so any position can be stored even if earlier
                // ones were never built; a null slot is rebuilt on request.
                cachedViews.setSize(position + 1);
            }
            cachedViews.setElementAt(view, position);

            /*
            * This block of code handles the background
            */
            if (rightImageName.length() > 0 && leftImageName.length() > 0) {
                SafeBitmapDrawable drawable = null;
                // Alternates backgrounds by position: even and odd positions use different pocket
                // bitmaps, each loaded once.
                boolean odd = (position % 2 != 0);
                if (odd) {
                    String imageName = rightImageName;
                    if (leftBitmap == null) {
                        leftBitmap = BitmapLoader.loadImage(imageName);
                    }

                    drawable = leftBitmap;
                } else {
                    String imageName = leftImageName;
                    if (rightBitmap == null) {
                        rightBitmap = BitmapLoader.loadImage(imageName);
                    }

                    drawable = rightBitmap;
                }

                if (drawable != null) {
                    // Only cells with a background get the constructor's visibility on their
                    // image; otherwise the image keeps the visibility set above.
                    image.setVisibility(imageVisibility);
                    // Fits the background to a full column: 3 columns, a 480-pixel screen and a
                    // 200-pixel-wide bitmap give ratio 0.8 and width 160; with a 250-pixel height
                    // and itemWidthRatio 0.9 the height is 180.
                    float ratio = (1f / columnCount) * getScreenSize() / drawable.getBitmapWidth();
                    int scaledWidth = AbsListView.LayoutParams.WRAP_CONTENT;
                    int scaledHeight = AbsListView.LayoutParams.WRAP_CONTENT;
                    // AbsListView params because the cell is placed directly in an AbsListView
                    // such as a grid.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(scaledWidth, scaledHeight);
                    scaledWidth = (int) (drawable.getBitmapWidth() * ratio);
                    params.width = scaledWidth;
                    if (itemWidthRatio > 0) {
                        scaledHeight = (int) (drawable.getBitmapHeight() * ratio * itemWidthRatio);
                        params.height = scaledHeight;
                    }

                    layout.setLayoutParams(params);
                    layout.setBackgroundDrawable(drawable);

                    // The image was added to the RelativeLayout above, so its params have this
                    // type; in the non-checkable branch its width is WRAP_CONTENT, so the title
                    // margin works out to 0.
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                    imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
                    if (titleParams != null) {
                        // E.g. image width 72 and marginRatio 0.15 give a top margin of 10.
                        titleParams.topMargin = (int) (imageParams.width * marginRatio);
                    }

                    if (menuItem.checkable) {
                        // Loaded on every cell build, unlike the backgrounds; the image must load,
                        // since getBitmap is called on it directly.
                        SafeBitmapDrawable blocker = BitmapLoader.loadImage(blockerImageName);
                        ImageView blockView = new ImageView(activity);
                        blockView.setId(3);
                        RelativeLayout.LayoutParams blockParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Half the cell width and a third of its height: 160 by 180 gives 80 by
                        // 60.
                        scaledWidth = (int) (params.width / 2);
                        scaledHeight = (int) (params.height / 3);
                        blockParams.width = scaledWidth;
                        blockParams.height = scaledHeight;

                        blockParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        blockParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        // Bottom margin from the image width, e.g. 72 × 0.4 gives 28.
                        scaledHeight = (int) (imageParams.width * heightRatio);
                        blockParams.bottomMargin = scaledHeight;

                        blockView.setImageBitmap(blocker.getBitmap());
                        layout.addView(blockView, blockParams);
                    }
                }
            }
        }

        return view;
    }

}
