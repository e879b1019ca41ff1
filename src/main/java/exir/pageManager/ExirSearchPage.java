/*
 * Runs a search screen. It builds one row per configured column, each a check box with a label, so
 * the user can pick which columns to search. On search it hands the query to a SearchTask on a
 * background thread while a progress dialog is shown. The controller it receives through
 * ObjectRegistry supplies configuration, menus and commands, and reads the chosen result back
 * through the getSelected getters. The task and the UI share cancelRequested: stopSearch sets it
 * and finishSearch clears it.
 */
package exir.pageManager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Enumeration;
import java.util.Vector;

import com.garrinix.IconIds;
import com.garrinix.SabaLayouts;
import exir.data.DataSource;
import exir.data.Row;
import exir.language.Language;
import sama.framework.app.AppConfig;
import sama.framework.app.AppViewer;
import sama.framework.app.transparentPortlet.search.SearchRecord;
import sama.framework.app.transparentPortlet.search.SearchResultItem;
import sama.framework.app.transparentPortlet.search.TransparentSearchPortlet;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;
import sama.framework.display.ThemeConfig;
import sama.framework.state.EncodedText;
import utils.registry.ObjectRegistry;

public class ExirSearchPage extends TransparentSearchPortlet
        implements PageHolder, AdapterView.OnItemClickListener {
    private int pageIndex;
    private int selectedIndex;
    /**
     * Result row last tapped in resultsList. It stays null until onItemClick runs, and until then
     * each getSelected getter returns its empty value.
     */
    private SearchResultItem selectedItem;

    /**
     * Supplies config, menus and commands. It is set by the second constructor or, in onCreate,
     * taken from ObjectRegistry.
     */
    SearchPageController holder;

    // Set by stopSearch; the running SearchTask checks it once per row and then ends.
    volatile boolean cancelRequested;

    public ExirSearchPage() {
    }

    public ExirSearchPage(SearchPageController holder) {
        this.holder = holder;
    }

    @Override
    public final int getIndex() {
        return this.pageIndex;
    }

    @Override
    public final void setIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    protected final void decorateLayout(LinearLayout layout) {
        // The data source name is resolved with a null context, while the three field names are
        // resolved against holder.
        String dataSourceName = holder.config.resolveWith(null, "columnDataSource");
        String titleField = holder.config.resolveWith(holder, "columnTitleField");
        String textField = holder.config.resolveWith(holder, "columnTextField");
        String tableField = holder.config.resolveWith(holder, "columnTableName");

        // Each field index is looked up once, and then every row of the data source becomes one
        // column row appended to layout.
        DataSource localDataSource = holder.lookupItem(dataSourceName).getDataSource();
        // titleIdx comes from columnTitleField and titleId from columnTextField. The label shown
        // in each row is the columnTitleField value (title).
        int titleIdx = localDataSource.indexOfField(titleField);
        int titleId = localDataSource.indexOfField(textField);
        int tableId = localDataSource.indexOfField(tableField);

        // When the theme's nine-patch loads, that one drawable backs every row. Otherwise each row
        // falls back to the bundled searchColumnBackground resource.
        NinePatchDrawable localNinePatch = BitmapLoader.loadNinePatch(ThemeConfig.getInstance().searchColumnsBackground, getAssets(), ThemeConfig.getInstance().searchColumnsBackgroundData);
        Enumeration localEnumeration = localDataSource.enumerateRows();
        while (localEnumeration.hasMoreElements()) {
            Row localRow = (Row) localEnumeration.nextElement();
            String tableName = localRow.getValue(tableId);
            String text = localRow.getValue(titleId);
            String title = localRow.getValue(titleIdx);
            RelativeLayout localRelativeLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            localLayoutParams1.topMargin = 0;
            localLayoutParams1.bottomMargin = 0;
            localLayoutParams1.leftMargin = 0;
            localLayoutParams1.rightMargin = 0;

            localRelativeLayout.setLayoutParams(localLayoutParams1);
            // Child order matters: the check box is added first and the label second.
            // getFilterValues, getSearchTargets and SearchItemClickListener read them back as
            // child 0 and child 1.
            CheckBox localCheckBox = new CheckBox(this);
            localCheckBox.setButtonDrawable(IconIds.checkBox);
            localCheckBox.setPadding(SamaUtils.dpToPx(paddingPx * 2), 0, SamaUtils.dpToPx(paddingPx * 2), 0);

            RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            localLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            localLayoutParams2.setMargins(SamaUtils.dpToPx(paddingPx), 0, SamaUtils.dpToPx(paddingPx), 0);
            localCheckBox.setLayoutParams(localLayoutParams2);
            // Every column starts checked, so a search with no changes covers all columns. The tag
            // carries the column's SearchRecord for getSearchTargets.
            localCheckBox.setChecked(true);
            localCheckBox.setTag(new SearchRecord(-1, text, title, tableName, filterKey));
            localRelativeLayout.addView(localCheckBox);

            TextView localTextView = new TextView(this);
            // Tapping the label goes through CheckBoxToggleListener and not through the check box
            // itself.
            localTextView.setOnClickListener(new CheckBoxToggleListener(this));
            // Uses the theme's text color when it parses, otherwise the fixed fallback passed
            // here.
            localTextView.setTextColor(SamaUtils.parseColorOrDefault(ThemeConfig.getInstance().searchColumnsTextColor, -9996492));
            // The bold typeface is loaded only on the first row and is reused after that.
            if(boldTypeface == null)
                this.boldTypeface = SamaUtils.loadTypeface(getAssets(),  this.boldFontFileName);
            localTextView.setTypeface(boldTypeface);
            localTextView.setText(title);
            localTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
            RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            localLayoutParams3.setMargins(SamaUtils.dpToPx(paddingPx), 0, SamaUtils.dpToPx(paddingPx), 0);
            localLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localLayoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
            localTextView.setLayoutParams(localLayoutParams3);
            localRelativeLayout.addView(localTextView);
            if (localNinePatch != null)
                localRelativeLayout.setBackgroundDrawable(localNinePatch);
            else
                localRelativeLayout.setBackgroundResource(IconIds.searchColumnBackground);
            layout.addView(localRelativeLayout);
        }
    }

    @Override
    public final void onMenuItemChosen(EncodedText paramEncodedText)
    {
        this.holder.sendCommand(paramEncodedText.getCode());
    }

    @Override
    public final CommandPage getPage()
    {
        return this.holder;
    }

    @Override
    protected final void onSearchExecuted() {
        // Every setting is read fresh from holder.config on each search. 30 is the fallback passed
        // to parseIntOrDefault for the row limit.
        String signalName = holder.config.resolveWith(null, "findSignalName");
        String limitMessage = holder.config.resolveWith(holder, "findRowsLimitMessage");
        int limit = SamaUtils.parseIntOrDefault(holder.config.resolveWith(null, "findRowsLimitCount"), 30);
        String afterSignalVariable = holder.config.resolveWith(null, "afterFindSignalVariable");
        String previousSignalVariable = holder.config.resolveWith(null, "previousFindSignalVariable");
        String signalVariable = holder.config.resolveWith(null, "findSignalVariable");
        String idVariable = holder.config.resolveWith(null, "findIdVariable");
        String columnVariable = holder.config.resolveWith(null, "findColumnVariable");
        String tableVariable = holder.config.resolveWith(null, "findTableVariable");
        String query = super.getNormalizedQuery();
        // Hides the column rows and shows the results list. onBackPressed reverses this.
        resultsContainer.setVisibility(View.GONE);
        resultsList.setVisibility(View.VISIBLE);
        showDialog(1);
        resultsPending = false;
        // The dialog is attached to the activity that AppViewer reports as current.
        progressDialog = new ProgressDialog(AppViewer.getInstance().getCurrentActivity());
        progressDialog.setCancelable(true);
        // Cancelling goes through SearchCancelListener.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setOnCancelListener(new SearchCancelListener(this));
        // The search runs off the UI thread. SearchTask receives every resolved setting up front
        // as strings and an int, so config changes made during a running search do not reach it.
        new Thread(new SearchTask(this, query, idVariable, columnVariable, tableVariable, signalVariable,
                signalName, previousSignalVariable, afterSignalVariable, limit, limitMessage)).start();
    }

    @Override
    protected final Vector getFilterValues() {
        int i = resultsContainer.getChildCount();
        Vector localVector = new Vector();

        for (int j = 0; j < i; j++) {
            View localView = resultsContainer.getChildAt(j);
            if (localView.getClass() == RelativeLayout.class) {
                RelativeLayout localRelativeLayout = (RelativeLayout) localView;
                CheckBox localCheckBox = (CheckBox) localRelativeLayout.getChildAt(0);
                if (localCheckBox.isChecked()) {
                    TextView localTextView = (TextView) localRelativeLayout.getChildAt(1);
                    localVector.addElement(localTextView.getText().toString());
                }
            }
        }
        return localVector;
    }

    @Override
    protected final Vector getSearchTargets() {
        int i = resultsContainer.getChildCount();
        Vector localVector = new Vector();
        for (int j = 0; j < i; j++) {
            View localView = resultsContainer.getChildAt(j);
            if (localView.getClass() == RelativeLayout.class) {
                RelativeLayout localRelativeLayout = (RelativeLayout) localView;
                CheckBox localCheckBox = (CheckBox) localRelativeLayout.getChildAt(0);
                if (localCheckBox.isChecked()) {
                    localVector.addElement(localCheckBox.getTag());
                }
            }
        }
        return localVector;
    }

    /**
     * Asks the running search to stop (the progress dialog was cancelled, or the result limit was
     * reached).
     */
    final void stopSearch() {
        cancelRequested = true;
    }

    /**
     * Called by SearchTask on its own thread when the search ends: clears the stop request and
     * gives the search button its find image back.
     */
    final void finishSearch() {
        cancelRequested = false;
        refreshSearchButton();
    }

    @Override
    protected final View.OnClickListener createRecentClickListener() {
        // Clicks on recent-search entries restore their column choice and query through
        // SearchItemClickListener.
        return new SearchItemClickListener(this);
    }

    public final int getSelectedId() {
        // Returns -1 when AppConfig.enabled is false or no result has been tapped. The other
        // getSelected getters follow the same rule, returning "" or 0.
        if ((!AppConfig.enabled) || (this.selectedItem == null))
            return -1;
        return this.selectedItem.id;
    }

    @Override
    public void onBackPressed() {
        // While results are shown, back returns to the column rows instead of leaving. The
        // container is emptied first, so buildLayout starts from an empty container.
        if (resultsList.getVisibility() != View.GONE) {
            resultsContainer.setVisibility(View.VISIBLE);
            resultsList.setVisibility(View.GONE);
            resultsContainer.removeAllViews();
            buildLayout();
        } else if (!holder.canGoBack())
            super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem paramMenuItem) {
        // The menu item id is forwarded to the holder as a command id, and the event is reported
        // as handled.
        this.holder.sendCommand(paramMenuItem.getItemId());
        return true;
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        Intent localIntent = getIntent();
        // The holder arrives as an ObjectRegistry key in the "holder" extra, which is 0 when
        // absent. A null result falls back to onCreateDefault and skips the rest, because every
        // later step uses holder.
        holder = (SearchPageController)ObjectRegistry.getInstance().take(localIntent.getIntExtra("holder", 0));
        if (holder == null) {
            super.onCreateDefault(paramBundle);
            return;
        }
        if (this.holder.style != null) {
            // Container and page styles are resolved into holder.style before applyStyle, and only
            // when a style object exists.
            this.holder.style.containerStyle = this.holder.config.resolveWith(this.holder, "containerStyle");
            this.holder.style.pageStyle = this.holder.config.resolveWith(this.holder, "pageStyle");
            applyStyle(this.holder.style);
        }
        // filterKey is placed into each column's SearchRecord built by decorateLayout.
        this.filterKey = this.holder.config.resolveWith(this.holder, "id");
        // A translation replaces the built-in text only when it is non-empty and differs from its
        // key. Getting the key back, in any case (Language answers a missing key lowercased),
        // counts as no translation.
        String str = Language.getInstance().translate("PLEASE_SELECT_SEARCH_MESSAGE");
        if ((str != null) && (str.length() > 0) && ("PLEASE_SELECT_SEARCH_MESSAGE".compareToIgnoreCase(str) != 0))
            this.emptyQueryMessage = str;
        str = Language.getInstance().translate("MINIMUM_SEARCH_MESSAGE");
        if ((str != null) && (str.length() > 0) && ("MINIMUM_SEARCH_MESSAGE".compareToIgnoreCase(str) != 0))
            this.shortQueryMessage = str;
        str = Language.getInstance().translate("SEARCH_SENSITIVE_TITLE");
        if ((str != null) && (str.length() > 0) && ("SEARCH_SENSITIVE_TITLE".compareToIgnoreCase(str) != 0))
            this.wholeWordHint = str;
        str = Language.getInstance().translate("SEARCH_DETAILS_TITLE");
        if ((str != null) && (str.length() > 0) && ("SEARCH_DETAILS_TITLE".compareToIgnoreCase(str) != 0))
            this.precisionLabel = str;
        str = Language.getInstance().translate("SEARCH_IN_TITLE");
        if ((str != null) && (str.length() > 0) && ("SEARCH_IN_TITLE".compareToIgnoreCase(str) != 0))
            this.searchInLabel = str;
        str = Language.getInstance().translate("LAST_SEARCH_TITLE");
        if ((str != null) && (str.length() > 0) && ("LAST_SEARCH_TITLE".compareToIgnoreCase(str) != 0))
            this.recentSearchesTitle = str;

        str = Language.getInstance().translate("NOT_FOUND");
        if ((str != null) && (str.length() > 0) && ("NOT_FOUND".compareToIgnoreCase(str) != 0))
            this.notFoundMessage = str;

        // Theme settings and saved state are applied before setContentView. The holder is told
        // about this page and shown only after the layout is set.
        applyThemeSettings();
        initFromBundle(paramBundle);
        setContentView(SabaLayouts.searchPage);
        this.holder.setSearchPage(this);
        this.holder.show();
        this.resultsList.setOnItemClickListener(this);
        // When defaultSearchText is configured it prefills the query box. A null leaves the box
        // unchanged.
        String defaultText = this.holder.config.resolveWith(this.holder, "defaultSearchText");
        if (defaultText != null)
            this.queryInput.setText(defaultText);
    }

    @Override
    public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView,
            ContextMenu.ContextMenuInfo paramContextMenuInfo) {
        super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
        // The holder's items are added after the base class has built its part of the context
        // menu.
        this.holder.buildMenu(paramContextMenu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        this.holder.buildMenu(paramMenu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View paramView, int index, long paramLong) {
        // The tapped row is stored before openSelectedItem, so the getSelected getters already
        // return this row during that call.
        this.selectedIndex = index;
        this.selectedItem = ((SearchResultItem)this.resultsList.getAdapter().getItem(index));
        this.holder.openSelectedItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        this.holder.sendCommand(paramMenuItem.getItemId());
        return true;
    }

    public final String getSelectedTitle() {
       if ((!AppConfig.enabled) || (this.selectedItem == null))
           return "";
       return this.selectedItem.title;
    }

    public final String getSelectedValue()
    {
        if ((!AppConfig.enabled) || (this.selectedItem == null))
            return "";
        return this.selectedItem.value;
    }

    public final String getSelectedDescription()
    {
        if ((!AppConfig.enabled) || (this.selectedItem == null))
            return "";
        return this.selectedItem.description;
    }

    public final int getSelectedSortOrder()
    {
        if ((!AppConfig.enabled) || (this.selectedItem == null))
            return 0;
        return this.selectedItem.sortOrder;
    }

    public final int getSelectedLevel()
    {
        if ((!AppConfig.enabled) || (this.selectedItem == null))
            return 0;
        return this.selectedItem.level;
    }
}
