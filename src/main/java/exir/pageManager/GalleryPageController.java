/*
 * Controls a gallery page. createContent stores this controller in ObjectRegistry and opens the
 * ExirGalleryPage activity with the returned key as the "holder" extra, and setGalleryPage binds a
 * page as the portlet and shows its caption and commands. loadGalleryData fills the page's
 * GridView through PagedGridController and PocketGridAdapter and sets the static
 * ExirGalleryPage.layoutMode. loadLayoutItems instead deals the rows into two LinearLayout rows of
 * hand-built cells. handleEvent copies the page's current selection into output variables, and
 * openSelectedItem sends the command for the page's index.
 */
package exir.pageManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrinix.DefaultApp;
import com.garrinix.SabaViewIds;
import com.dalvilia.SamaViewIds;

import java.util.Enumeration;

import common.ViewHandler;
import common.TextDecoder;
import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.data.DataSource;
import exir.data.Row;
import exir.util.Logger;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import sama.framework.app.AppViewer;
import sama.framework.controls.transparent.ThemeSettings;
import sama.framework.controls.widget.CheckItem;
import sama.framework.controls.transparent.cotainer.ItemList;
import sama.framework.controls.transparent.cotainer.PagedGridController;
import sama.framework.controls.transparent.cotainer.PocketGridAdapter;
import sama.framework.display.SamaUtils;
import utils.registry.ObjectRegistry;

public final class GalleryPageController extends CommandPage {

    /**
     * The page this controller fills and queries; initLayout creates one and setGalleryPage
     * replaces it, and it is always the same object as portlet.
     */
    private ExirGalleryPage galleryPage;
    private static String lineUpImagePath = "/line_up.png";
    private static String lineDownImagePath = "/line_down.png";

    public GalleryPageController(XmlNode dataNode, WorkflowState applicationState, VariableScope outputParameters,
            ViewHandler executor, AppContext appContext) {
        super(dataNode, applicationState, outputParameters, executor, appContext);
    }

    /**
     * Sizes the view to 70/240 of the screen width and 95/400 of the screen height, centred at the
     * top of the container: on a 480x800 screen that is (480*70)/240 = 140 by (800*95)/400 = 190.
     * The params returned are the ones attached to the view, so callers can still change margins
     * and rules after the view has been added.
     */
    private static RelativeLayout.LayoutParams applyBackgroundImage(RelativeLayout container, ImageView imageView,
            Bitmap backgroundImage) {
        // sets the image as background and adds it to the container
        int curentScreenWidth = (int) (AppViewer.getScreenWidth());
        int curentLWidth = (int) (curentScreenWidth * 70) / (240);

        int curentScreenHeight = (int) (AppViewer.getScreenHeight());
        int curentLHeight = (int) (curentScreenHeight * 95) / (400);

        Drawable d = new BitmapDrawable(backgroundImage);
        imageView.setBackgroundDrawable(d);

        RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        imageLp.width = curentLWidth;
        imageLp.height = curentLHeight;
        imageLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageView.setLayoutParams(imageLp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView, imageLp);
        return imageLp;
    }

    /**
     * Builds one cell for loadLayoutItems: a RelativeLayout holding the title text (id 1), the
     * picture (id 2) and a check marker (id 3). Only items that have a bitmap and are checkable
     * get the full layout, half the screen wide, and are added to layout; in the else branch the
     * text and picture are placed in the cell, but the cell is not added to layout.
     */
    private void addGalleryItem(LinearLayout layout, CheckItem item, int index, float TopMargin) {

        RelativeLayout itemView = new RelativeLayout(galleryPage);
        TextView tv = new TextView(galleryPage);
        ImageView iv = new ImageView(galleryPage);
        ImageView checkIv = new ImageView(galleryPage);
        // The fixed child ids let the BELOW and ALIGN_RIGHT rules further down point at the text
        // and the picture inside this cell.
        tv.setId(1);
        // The text view carries the item's value as an Integer tag.
        tv.setTag(Integer.valueOf(item.value));

        iv.setId(2);
        checkIv.setId(3);

        itemView.setGravity(Gravity.CENTER);
        itemView.setPadding(0, 0, 0, 0);

        Bitmap bmp = item.getBitmap();

        if (bmp != null && item.checkable) {
            // loadLayoutItems passes screenWidth * 43.875 / 240 as TopMargin, so on a 480-wide
            // screen tm = (int) (87.75 / 8) = 10.
            int tm = (int) (TopMargin / 8);
            RelativeLayout.LayoutParams imageLp = applyBackgroundImage(itemView, iv, bmp);
            imageLp.topMargin = tm;

            RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The rule goes onto params that are already attached to iv, so it still takes effect
            // at the next layout pass and puts the picture under the title.
            imageLp.addRule(RelativeLayout.BELOW, tv.getId());
            // INVISIBLE rather than GONE keeps the marker's space, so the cell does not shift when
            // its checked state changes.
            checkIv.setVisibility((item.getChecked().booleanValue()) ? View.VISIBLE : View.INVISIBLE);
            // The marker is sized like the picture first and then shrunk to 30x30; its final
            // margins are picture width - 30 and picture height - 30, so on a 140x190 picture it
            // sits at left 110, top 160, in the lower right corner.
            RelativeLayout.LayoutParams params = applyBackgroundImage(itemView, checkIv, SamaUtils.getBitmap(item.getImage()));
            params.topMargin = tm;
            params.setMargins(imageLp.width - 30, imageLp.height - 30, 0, 0);
            params.width = 30;
            params.height = 30;
            params.addRule(RelativeLayout.ALIGN_RIGHT, iv.getId());
            params.addRule(RelativeLayout.BELOW);

            itemView.addView(tv, tvLp);
            // ORing 0xff into the top byte forces full alpha, so a theme colour stored as 0xRRGGBB
            // still shows opaque.
            tv.setTextColor(ItemList.textColor | 0xff << 24);
            tv.setGravity(Gravity.CENTER);

            // The theme typeface and the text size of 15 are applied only when a theme font with a
            // typeface is set; otherwise the TextView defaults stay.
            if (ThemeSettings.font != null && ThemeSettings.font.typeface != null) {
                tv.setTypeface(ThemeSettings.font.typeface);
                tv.setTextSize(15);
            }

            // The cell's tag is the running row index from loadLayoutItems and its id is the item
            // value; clicks anywhere on the cell go to galleryPage.
            itemView.setTag(Integer.valueOf(index));
            itemView.setOnClickListener(galleryPage);
            itemView.setId(item.value);
            tv.setText(TextDecoder.decode(item.getPixels()));

            layout.addView(itemView);
            // for control height of each of line
            LinearLayout.LayoutParams itemViewLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Half the screen width, so two cells fit side by side in each row.
            itemViewLayout.width = AppViewer.getScreenWidth() / 2;
            itemViewLayout.gravity = Gravity.TOP;
            itemView.setLayoutParams(itemViewLayout);
        }

        else {
            itemView.addView(tv);
            itemView.addView(iv);
            iv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Creates an initial page and makes it the portlet; unlike setGalleryPage it does not show the
     * caption or set up commands.
     */
    @Override
    protected final void initLayout() {
        this.galleryPage = new ExirGalleryPage(this);
        this.portlet = this.galleryPage;

    }

    @Override
    protected final void applyNodeData(XmlNode node) {

    }

    /**
     * Binds the page as both portlet and galleryPage first, and only then shows the caption and
     * builds the commands.
     */
    public final void setGalleryPage(ExirGalleryPage page) {
        this.portlet = page;
        this.galleryPage = (ExirGalleryPage) this.portlet;
        showCaption();
        initCommands();
    }

    /**
     * CommandPage gets the event first; the listview queries are tried only if it declines. Each
     * query reads the name of the target output variable from a context variable (selectedId,
     * selectedTitle or selectedImage), which must exist, and writes the page's id, text or preview
     * image data into it. Returns true when either level handled the event and false for any other
     * name.
     */
    @Override
    public final boolean handleEvent(CommandExecutor executor, String localName, VariableScope context) {
        boolean result = false;
        if (super.handleEvent(executor, localName, context)) {
            result = true;
        } else {
            if ("listviewGetSelectedId".equals(localName)) {
                String targetName = context.getVariable("selectedId").getStringValue();
                int value = this.galleryPage.getSelectedId();
                Logger.log("selectedId: " + value);
                executor.getOutputVariable(targetName).setValue(value);
                result = true;
            } else if ("listviewGetSelectedTitle".equals(localName)) {
                String targetName = context.getVariable("selectedTitle").getStringValue();
                String value = this.galleryPage.getSelectedText();
                executor.getOutputVariable(targetName).setValue(value);
                result = true;
            } else if ("listviewGetSelectedImage".equals(localName)) {
                String targetName = context.getVariable("selectedImage").getStringValue();
                String value = this.galleryPage.getPreviewImageData();
                executor.getOutputVariable(targetName).setValue(value);
                result = true;
            }

        }
        return result;
    }

    /**
     * Stores this controller in ObjectRegistry and passes the returned key as the "holder" extra
     * of the Intent that opens ExirGalleryPage.
     */
    @Override
    protected final void createContent() {

        final Intent intent = new Intent(DefaultApp.appContext, ExirGalleryPage.class);
        intent.putExtra("holder", ObjectRegistry.getInstance().store(this));
        openIntent(intent);
    }

    /**
     * Closing is never refused.
     */
    @Override
    public final boolean canClose() {
        return true;
    }

    /**
     * Builds the grid from the datasource named by the "datasource" attribute, using the
     * displayField, valueField, imageField and checkedValue columns, with checkedImage passed to
     * every item.
     */
    public final void loadGalleryData() {
        String groupData = attributes.getValue(null, "datasource");
        String displayField = attributes.getValue(this, "displayField");
        String valueField = attributes.getValue(this, "valueField");
        String imageField = attributes.getValue(this, "imageField");
        String columnsNumbers = attributes.getValue(this, "columnsNumbers");
        String checkedValue = attributes.getValue(this, "checkedValue");
        String checkedImage = attributes.getValue(this, "checkedImage");
        String mod = attributes.getValue(this, "mod");

        // compareTo(...) == 0 is an exact, case-sensitive match: "line" gives layoutMode 2, "grid"
        // gives 1, and a missing or any other value gives 0. The field is static, so the mode is
        // shared by every gallery page.
        if (mod != null && mod.compareTo("line") == 0) {
            ExirGalleryPage.layoutMode = 2;
        } else if (mod != null && mod.compareTo("grid") == 0) {
            ExirGalleryPage.layoutMode = 1;
        } else {
            ExirGalleryPage.layoutMode = 0;
        }

        // The lookup result is dereferenced directly, so the datasource attribute must name an
        // existing variable; only a null data source skips the grid setup.
        final DataSource dataSource = variables.lookup(groupData).getDataSource();
        Variable var = null;
        if (columnsNumbers != null) {
            var = variables.lookup(columnsNumbers);
        }
        // clickedIndex is used as the grid's column count, both for setNumColumns and for
        // PocketGridAdapter; it is 2 when columnsNumbers is missing or names no variable.
        if (var != null) {
            galleryPage.clickedIndex = var.getIntValue();
        } else {
            galleryPage.clickedIndex = 2;
        }

        if (dataSource != null) {
            final int displayFieldIndex = dataSource.getColumnIndex(displayField);
            final int valueFieldIndex = dataSource.getColumnIndex(valueField);
            final int imageFieldIndex = dataSource.getColumnIndex(imageField);
            final int checkedIndex = dataSource.getColumnIndex(checkedValue);

            GridView g = ((GridView) this.galleryPage.findViewById(SamaViewIds.galleryGrid));
            final PagedGridController allColumns = new PagedGridController(g);

            g.setNumColumns(galleryPage.clickedIndex);

            for (final Enumeration e = dataSource.enumerateRows(); e.hasMoreElements();) {
                final Row row = (Row) e.nextElement();
                // Integer.valueOf throws NumberFormatException on a non-numeric value, which ends
                // the loop and leaves the grid without an adapter.
                final int value = Integer.valueOf(row.getValueAt(valueFieldIndex)).intValue();
                final String display = row.getValueAt(displayFieldIndex);
                final String image = row.getValueAt(imageFieldIndex);
                // Only the exact text "0" counts as unchecked; any other text, such as "1" or "2",
                // counts as checked.
                final boolean checked = (row.getValueAt(checkedIndex).compareTo("0") == 0 ? false : true);
                final CheckItem item = new CheckItem(value, "", display, image, checked, checkedImage, (byte) 0);

                allColumns.add(item);
            }
            int imageVisibility = View.VISIBLE;
            if (ExirGalleryPage.layoutMode != 0) {
                // In the line and grid modes the cell image view stays invisible.
                imageVisibility = View.INVISIBLE;
            }
            g.setAdapter(new PocketGridAdapter(this.galleryPage, allColumns, galleryPage.clickedIndex, imageVisibility));
            g.setOnItemClickListener(this.galleryPage);
            // Item clicks and the grid's context menu are both handled by the page.
            this.galleryPage.registerForContextMenu(g);
        }

    }

    /**
     * Sends the command at the index the page reports; an index of -1 sends nothing.
     */
    public final void openSelectedItem() {
        if (this.galleryPage.getIndex() != -1) {
            sendCommand(this.galleryPage.getIndex());
        }
    }

    /**
     * Lays out the items as two rows of cells instead of a grid: it sizes the panels, places the
     * two line images and then deals the data source rows between the two rows through
     * addGalleryItem.
     */
    public final void loadLayoutItems() {
        String groupData = attributes.getValue(null, "datasource");
        String displayField = attributes.getValue(this, "displayField");
        String valueField = attributes.getValue(this, "valueField");
        String imageField = attributes.getValue(this, "imageField");
        String columnsNumbers = attributes.getValue(this, "columnsNumbers");
        String checkedValue = attributes.getValue(this, "checkedValue");
        String checkedImage = attributes.getValue(this, "checkedImage");

        final DataSource dataSource = variables.lookup(groupData).getDataSource();
        // The column count is still stored in clickedIndex (default 2), but the cells here are
        // placed by alternation rather than by columns.
        Variable var = variables.lookup(columnsNumbers);
        if (var != null) {
            galleryPage.clickedIndex = var.getIntValue();
        } else {
            galleryPage.clickedIndex = 2;
        }

        if (dataSource != null) {
            final int displayFieldIndex = dataSource.getColumnIndex(displayField);
            final int valueFieldIndex = dataSource.getColumnIndex(valueField);
            final int imageFieldIndex = dataSource.getColumnIndex(imageField);
            final int checkedIndex = dataSource.getColumnIndex(checkedValue);

            final LinearLayout upLayout = (LinearLayout) this.galleryPage.findViewById(SamaViewIds.galleryUpLayout);
            final FrameLayout.LayoutParams upLayoutLp = (FrameLayout.LayoutParams) upLayout.getLayoutParams();

            // set high panel
            int curentScreenHeight = (int) (AppViewer.getScreenHeight());
            // Each panel gets a third of the screen height, for example 800 / 3 = 266 pixels.
            int curentLHeight = (int) (curentScreenHeight / 3);
            upLayoutLp.height = curentLHeight;

            final LinearLayout curentLayout = (LinearLayout) this.galleryPage.findViewById(SamaViewIds.galleryCurrentLayout);
            final FrameLayout.LayoutParams LpCurentLayout = (FrameLayout.LayoutParams) curentLayout.getLayoutParams();

            LpCurentLayout.height = curentLHeight;

            final RelativeLayout mainLayout = (RelativeLayout) this.galleryPage.findViewById(SabaViewIds.mainLayout);
            final LinearLayout.LayoutParams LpMainLayout = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
            LpMainLayout.height = curentLHeight;

            final RelativeLayout downLayout = (RelativeLayout) this.galleryPage.findViewById(SabaViewIds.lowerLayout);
            final LinearLayout.LayoutParams LpDownLayout = (LinearLayout.LayoutParams) downLayout.getLayoutParams();
            LpDownLayout.height = (int) (curentLHeight);

            // set line up image
            ImageView imgLineUp = (ImageView) this.galleryPage.findViewById(SabaViewIds.lineUpImage);
            RelativeLayout.LayoutParams imgLineUpLp = (RelativeLayout.LayoutParams) imgLineUp.getLayoutParams();

            // On a 480-wide screen topFix = 480 * 43.875 / 240 = 87.75, so both line images get a
            // top margin of 266 - 87 = 179 on an 800-high screen.
            final float topFix = (((float) AppViewer.getScreenWidth()) * 43.875F) / 240.0F;
            imgLineUpLp.topMargin = LpCurentLayout.height - (int) topFix;

            // set line down image
            ImageView imgLineDown = (ImageView) this.galleryPage.findViewById(SabaViewIds.lineDownImage);
            RelativeLayout.LayoutParams imgLineDownLp = (RelativeLayout.LayoutParams) imgLineDown.getLayoutParams();
            imgLineDownLp.topMargin = LpCurentLayout.height - (int) topFix;

            int i = 0;
            for (final Enumeration e = dataSource.enumerateRows(); e.hasMoreElements();) {
                final Row row = (Row) e.nextElement();
                final int value = Integer.valueOf(row.getValueAt(valueFieldIndex)).intValue();
                final String display = row.getValueAt(displayFieldIndex);
                final String image = row.getValueAt(imageFieldIndex);
                final boolean isChecked = (row.getValueAt(checkedIndex).compareTo("0") == 0 ? false : true);
                final CheckItem item = new CheckItem(value, "", display, image, isChecked, checkedImage);

                // Even indexes go to the current layout and odd ones to the upper layout, so rows
                // 0, 2, 4 fill one line and rows 1, 3 the other; i also becomes each cell's tag.
                if (i % 2 == 0) {
                    addGalleryItem(curentLayout, item, i, topFix);
                } else {
                    addGalleryItem(upLayout, item, i, topFix);
                }
                i++;
            }

        }
    }
}
