/*
 * Command page that shows a data source as a list of two texts per item, main and translate,
 * inside a separate list activity, and drives that list from workflow messages. createContent
 * starts the activity with this page stored in the object registry. populateListView builds one
 * ControlSpec per data row, attaches highlights read from an optional highlight data source, and
 * installs a HighlightListAdapter together with the touch listeners. handleEvent reads and writes
 * workflow variables, edits the highlight vectors of adapter rows, toggles text visibility and
 * posts each view refresh through runOnUiThread. Row-specific messages resolve their target into
 * the shared defaultPosition field.
 */
package exir.pageManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;

import common.ViewHandler;
import com.garrinix.DefaultApp;
import com.garrinix.ViewIds;

import exir.context.AppContext;
import exir.command.CommandExecutor;
import exir.data.DataSource;
import exir.data.Row;
import exir.util.Logger;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.transparent.cotainer.HighlightListAdapter;
import sama.framework.controls.widget.ControlSpec;
import sama.framework.controls.widget.Highlight;
import sama.framework.display.SamaUtils;
import utils.Theme;
import utils.registry.ObjectRegistry;

import java.util.Enumeration;
import java.util.Vector;

public final class ListViewCommandPage extends CommandPage {
public ListViewCommandPage(XmlNode node, WorkflowState state, VariableScope variables, ViewHandler holder, AppContext c) {
    super(node, state, variables, holder, c);
}

private ExirMultiLanguageListPage listPage;

/**
 * initializes the portlet layout, by creating the required pages
 */
@Override
protected final void initLayout() {
    // One page object serves as both the typed listPage and the inherited portlet, so the two
    // fields must always refer to the same instance.
    listPage = new ExirMultiLanguageListPage(this);
    portlet = listPage;
}


/* Applies the page data stored in the node to the objects defined by the layout
*/
@Override
protected final void applyNodeData(XmlNode node) {
}

/**
 * Both fields point at p before the caption and commands are set, so those steps see the new
 * page.
 */
public final void setListPage(ExirMultiLanguageListPage p) {
    portlet = p;
    listPage = (ExirMultiLanguageListPage) portlet;
    showCaption();
    initCommands();
}

/**
 * Row position targeted by the most recent position-based message. It is package-visible and is
 * overwritten just before that message's UI runnable is posted, so it only ever holds the latest
 * target.
 */
int defaultPosition;

/**
 * Maps a row value to its zero-based position by walking the list data source in order and
 * comparing the rowValueField column as an integer. For example, values 10, 42, 57 with id 42 give
 * 1. The first match wins over duplicates, and an id that matches no row yields 0, the first row.
 * The rows are enumerated from the same source and field as in populateListView, so the position
 * agrees with adapter order as long as the rows are unchanged.
 */
private int findPositionById(int id)
{
int position = 0;
String ds = pageProperties.getProperty(null, "datasource");
DataSource dataSource = dataSourceRegistry.find(ds).getDataSource();

/* Read the rowValueField from the page properties */
String f = pageProperties.getProperty(this, "rowValueField");

int valueField = dataSource.indexOfField(f);
Enumeration rows = dataSource.enumerateRows();

while ( rows.hasMoreElements() )
{
Row row = (Row) rows.nextElement();

// Integer.valueOf throws NumberFormatException when the field value is not a whole number.
int value = Integer.valueOf( row.getValue(valueField));

if (id == value)
{
return position;
}

position++;
}
return 0;
}

/**
 * Asks the highlight data source for its next row id. That id becomes the id of each highlight
 * created in memory by the highlight and annotation messages.
 */
private int nextHighlightId()
{
String dsName = pageProperties.getProperty(null, "highlightDataSource");
DataSource dataSource = dataSourceRegistry.find(dsName).getDataSource();

int id = dataSource.getNextRowId();
Logger.log("Next Id : " + id);
return id;

}

/**
 * The base class gets the first chance at every message, so only messages it does not handle reach
 * the chain below. Some branches name their targets indirectly: the scope variable supplies a
 * name, and the value is read or written through ce.getVariable(name). Other branches use the
 * scope variables' own values directly.
 */
@Override
public final boolean handleEvent(CommandExecutor ce, String message, VariableScope scope) {
    if (super.handleEvent(ce, message, scope))
        return true;
    if ("listviewGetSelectedId".equals(message))
    {
        // The scope's selectedId variable only supplies the name of the executor variable that
        // receives the list page's selected id.
        String varName = scope.getVariable("selectedId").getName();
        int selectedId = listPage.getSelectedId();
        Logger.log("selectedId: " +  selectedId);
        ce.getVariable(varName).setValue(selectedId);
    }
    else
    if ("listviewGetSelectedTitle".equals(message))
    {
        // The same indirection applies here: the selected text of the list page goes into the
        // executor variable named by selectedTitle.
        String varName = scope.getVariable("selectedTitle").getName();
        String title = listPage.getSelectedText();
        ce.getVariable(varName).setValue(title);
    }
    else
    if ("listViewGoToId".equals(message))
    {
        Variable variable = scope.getVariable("selectedId");
        Variable indexVariable = scope.getVariable("selectedIndex");
        // selectedIndex takes precedence over selectedId, and with neither present position 0 is
        // used. selectedId goes through findPositionById, so id 42 among rows 10, 42 gives
        // position 1. Every position-based branch below repeats this rule.
        defaultPosition = 0;
        if (indexVariable != null )
        {
            defaultPosition =  indexVariable.asInt();
        } else if ( variable != null) {
                    defaultPosition = findPositionById(variable.asInt());
        }
        // The list widget lives in the list page's layout. The selection change is posted to that
        // page's UI thread because Android views may only be changed there.
        ListView listView = (ListView) listPage.findViewById(ViewIds.list);
        ListSelectRunnable listSelectRunnable = new ListSelectRunnable(this, listView);
        listPage.runOnUiThread(listSelectRunnable);
     }
    else
    if ("listViewHighlight".equals(message))
    {
        Variable variable = scope.getVariable("selectedId");
        Variable indexVariable = scope.getVariable("selectedIndex");
        // This branch needs backgroundColor in scope, because its string is parsed as the
        // highlight color without a null check.
        Variable bVariable = scope.getVariable("backgroundColor");
        defaultPosition = 0;
        if (indexVariable != null )
        {
            defaultPosition =  indexVariable.asInt();
        } else if ( variable != null) {
                    defaultPosition = findPositionById(variable.asInt());
        }
        ListView listView = (ListView) listPage.findViewById(ViewIds.list);

        // The cast relies on populateListView having installed a HighlightListAdapter. The color
        // and position are written to the adapter before the runnable is posted.
        HighlightListAdapter listAdapter = (HighlightListAdapter)listView.getAdapter();
        listAdapter.highlightColor = SamaUtils.parseColor(bVariable.asString() );
        listAdapter.highlightPosition = defaultPosition;

        ListSelectRefreshRunnable listSelectRefreshRunnable = new ListSelectRefreshRunnable(this, listAdapter, listView);
        listPage.runOnUiThread(listSelectRefreshRunnable);

     }
    else
    if ("listViewHighlightText".equals(message))
    {

    Logger.log("HighlightText  : " );
        Variable variable = scope.getVariable("selectedId");
        Variable indexVariable = scope.getVariable("selectedIndex");
        Variable bVariable = scope.getVariable("backgroundColor");
        Variable fromVariable = scope.getVariable("from");
        Variable toVariable = scope.getVariable("to");
        // Same position rule as listViewGoToId; from and to must also be present, because they are
        // read without a null check.
        defaultPosition = 0;
        if (indexVariable != null )
        {
            defaultPosition =  indexVariable.asInt();
        } else if ( variable != null) {
                    defaultPosition = findPositionById(variable.asInt());
        }

        Logger.log("defaultPosition : " + defaultPosition + " from : " + fromVariable.asInt() + " to : " +  toVariable.asInt());

        ListView listView = (ListView) listPage.findViewById(ViewIds.list);

        HighlightListAdapter listAdapter = (HighlightListAdapter) listView.getAdapter();

        String color = bVariable.asString();

        // The new highlight covers characters from..to of the row's main text in the given color.
        // Following the argument order used in resolveHighlights, it is flagged as a highlight and
        // not as a text color. It is appended only when the row exists and its mainHighlights
        // vector is set, but the redraw is posted either way.
        ControlSpec controlSpec = listAdapter.getRow( defaultPosition);
        if ( (controlSpec != null) && (controlSpec.mainHighlights != null) ) {
            Highlight highlight = new Highlight( controlSpec.id, nextHighlightId(), fromVariable.asInt(), toVariable.asInt(), color, true, false);
            controlSpec.mainHighlights.addElement( highlight );
        }
        ListRedrawRunnable listRedrawRunnable = new ListRedrawRunnable( this, listAdapter, listView);
        listPage.runOnUiThread(listRedrawRunnable);
    }else
    if ("listViewGetHighlightText".equals(message))
    {
    Logger.log("Get Highlight Text : " );

        ListView listView = (ListView) listPage.findViewById(ViewIds.list);

        HighlightListAdapter listAdapter = (HighlightListAdapter) listView.getAdapter();

        Variable idVariable = scope.getVariable("id");

        // The adapter's selected highlight id is written as text into the scope's id variable, or
        // "-1" when no highlight is selected.
        Highlight highlight = listAdapter.getSelectedHighlight();
        if ( highlight != null )
            idVariable.setValue( String.valueOf( highlight.id ) );
        else
            idVariable.setValue( "-1");
    }else
    if ("listViewDeleteHighlightText".equals(message))
    {
    Logger.log("Delete Highlight Text : " );

        ListView listView = (ListView) listPage.findViewById(ViewIds.list);

        HighlightListAdapter listAdapter = (HighlightListAdapter) listView.getAdapter();

        Variable idVariable = scope.getVariable("id");
        // The integer value of the id variable is passed straight to removeHighlightAt, and the
        // invalidate runnable then updates the list.
        listAdapter.removeHighlightAt(idVariable.asInt());

        ListInvalidateRunnable listInvalidateRunnable = new ListInvalidateRunnable( this, listAdapter, listView);
        listPage.runOnUiThread(listInvalidateRunnable);
    }else
    if ("listViewHighlightTranslateText".equals(message))
    {
    Logger.log("Highlight Translate Text : " );
        Variable variable = scope.getVariable("selectedId");
        Variable indexVariable = scope.getVariable("selectedIndex");
        Variable bVariable = scope.getVariable("backgroundColor");
        Variable fromVariable = scope.getVariable("from");
        Variable toVariable = scope.getVariable("to");
        defaultPosition = 0;
        if (indexVariable != null )
        {
            defaultPosition =  indexVariable.asInt();
        } else if ( variable != null) {
                    defaultPosition = findPositionById(variable.asInt());
        }

        Logger.log("defaultPosition :  from : " + fromVariable.asInt() + " to : " +  toVariable.asInt());

        ListView listView = (ListView) listPage.findViewById(ViewIds.list);

        HighlightListAdapter listAdapter = (HighlightListAdapter) listView.getAdapter();

        String color = bVariable.asString();

        // Works like listViewHighlightText but appends to the row's translateHighlights, and posts
        // a repaint runnable instead of a redraw.
        ControlSpec controlSpec = listAdapter.getRow( defaultPosition);
        if ( (controlSpec != null) && (controlSpec.translateHighlights != null) ) {
            Highlight highlight = new Highlight( controlSpec.id, nextHighlightId(), fromVariable.asInt(), toVariable.asInt(), color, true, false);
            controlSpec.translateHighlights.addElement( highlight );
        }
        ListRepaintRunnable listRepaintRunnable = new ListRepaintRunnable( this, listAdapter, listView );
        listPage.runOnUiThread(listRepaintRunnable);
    }else
    if ("listviewHideMainText".equals(message))
    {
        ListView listView = (ListView) listPage.findViewById(ViewIds.list);

        HighlightListAdapter listAdapter = (HighlightListAdapter) listView.getAdapter();
        // The flag is set on the calling thread; only the refresh goes through runOnUiThread.
        listAdapter.showMainText = false;
        listPage.runOnUiThread(new ListRedrawRunnable(this, listAdapter, listView));
    }else
    if ("listviewVisibleMainText".equals(message))
    {
        ListView listView = (ListView) listPage.findViewById(ViewIds.list);

        HighlightListAdapter listAdapter = (HighlightListAdapter) listView.getAdapter();
        // These four visibility branches flip the same adapter flags that populateListView seeds
        // from hideMainText and hideTranslateText.
        listAdapter.showMainText = true;
        listPage.runOnUiThread(new ListRedrawRunnable(this, listAdapter, listView));
    }else
    if ("listviewHideTranslateText".equals(message))
    {
        ListView listView = (ListView) listPage.findViewById(ViewIds.list);

        HighlightListAdapter listAdapter = (HighlightListAdapter) listView.getAdapter();
        listAdapter.showTranslateText = false;
        listPage.runOnUiThread(new ListRedrawRunnable(this, listAdapter, listView));
    }else
    if ("listviewVisibleTranslateText".equals(message))
    {
        ListView listView = (ListView) listPage.findViewById(ViewIds.list);

        HighlightListAdapter listAdapter = (HighlightListAdapter) listView.getAdapter();
        listAdapter.showTranslateText = true;
        listPage.runOnUiThread(new ListRedrawRunnable(this, listAdapter, listView));
    }else
    if ("listviewGetMainTextSelected".equals(message))
    {
        ListView listView = (ListView) listPage.findViewById(ViewIds.list);

        HighlightListAdapter listAdapter = (HighlightListAdapter) listView.getAdapter();

        // Copies the adapter's current main-text selection into three executor variables, named by
        // selectedTextVariable, selectedTextStart and selectedTextEnd. Start and end are stored as
        // strings.
        String selectedText = listAdapter.mainSelectedText;
        int start = listAdapter.mainSelectionStart;
        int end = listAdapter.mainSelectionEnd;

        Logger.log(" mainSelectedText : " + listAdapter.mainSelectedText + " from : " + listAdapter.mainSelectionStart + " to : " + listAdapter.mainSelectionEnd);

        String varName = scope.getVariable("selectedTextVariable").getName();
        ce.getVariable(varName).setValue(selectedText);
        varName = scope.getVariable("selectedTextStart").getName();
        ce.getVariable(varName).setValue(String.valueOf(start));
        varName = scope.getVariable("selectedTextEnd").getName();
        ce.getVariable(varName).setValue(String.valueOf(end));
    }else
    if ("listviewGetTranslateTextSelected".equals(message))
    {
        ListView listView = (ListView) listPage.findViewById(ViewIds.list);
        HighlightListAdapter listAdapter = (HighlightListAdapter) listView.getAdapter();

        // Mirrors the main-text branch, reading the adapter's translate selection fields into the
        // same three named variables.
        String selectedText = listAdapter.translateSelectedText;
        int start = listAdapter.translateSelectionStart;
        int end = listAdapter.translateSelectionEnd;

        Logger.log(" translateSelectedText : " + listAdapter.translateSelectedText + " from : " + listAdapter.translateSelectionStart + " to : " + listAdapter.translateSelectionEnd);

        String varName = scope.getVariable("selectedTextVariable").getName();
        ce.getVariable(varName).setValue(selectedText);
        varName = scope.getVariable("selectedTextStart").getName();
        ce.getVariable(varName).setValue(String.valueOf(start));
        varName = scope.getVariable("selectedTextEnd").getName();
        ce.getVariable(varName).setValue(String.valueOf(end));
    }else
    if ("listviewRefresh".equals(message))
    {
    }
    else if ("changeCommandStyle".equals(message)) {
        // Both values are read through the executor variables the scope names. The style changes
        // only when a transition exists; otherwise the message has no effect.
        Variable styleNameVariable = scope.getVariable("styleName");
        String styleName = ce.getVariable(styleNameVariable.getName()).asString();
        Variable commandIdVariable = scope.getVariable("commandId");
        int commandId =  ce.getVariable(commandIdVariable.getName()).asInt();

        if (transition != null) {
                transition.setCommandStyle(styleName, commandId);
        }
    }else
    if ("listViewAnnotationText".equals(message)) {

        Logger.log("Annotation Text : " );
        Variable variable = scope.getVariable("selectedId");
        Variable indexVariable = scope.getVariable("selectedIndex");
        defaultPosition = 0;
        if (indexVariable != null )
        {
            defaultPosition =  indexVariable.asInt();
        } else if ( variable != null) {
                    defaultPosition = findPositionById(variable.asInt());
        }

        ListView listView = (ListView) listPage.findViewById(ViewIds.list);

        HighlightListAdapter listAdapter = (HighlightListAdapter) listView.getAdapter();

        // An annotation is a zero-length highlight: start and end are 0, the color is empty and
        // the highlight flag is false. It gets a fresh id from nextHighlightId and is appended to
        // the row's main highlights; a notify runnable then refreshes the list.
        ControlSpec controlSpec = listAdapter.getRow( defaultPosition);
        if ( (controlSpec != null) && (controlSpec.mainHighlights != null) ) {
            Highlight highlight = new Highlight( controlSpec.id, nextHighlightId(), 0, 0 , "", false, false);
            controlSpec.mainHighlights.addElement( highlight );
        }

        ListNotifyRunnable listNotifyRunnable = new ListNotifyRunnable( this, listAdapter, listView );
        listPage.runOnUiThread( listNotifyRunnable );
    }
    else if ("listViewAnnotationTranslateText".equals(message)) {
      Logger.log("Annotation Translate Text : " );
        Variable variable = scope.getVariable("selectedId");
        Variable indexVariable = scope.getVariable("selectedIndex");
        defaultPosition = 0;
        if (indexVariable != null )
        {
            defaultPosition =  indexVariable.asInt();
        } else if ( variable != null) {
                    defaultPosition = findPositionById(variable.asInt());
        }

        ListView listView = (ListView) listPage.findViewById(ViewIds.list);

        HighlightListAdapter listAdapter = (HighlightListAdapter) listView.getAdapter();

        // Translate counterpart of listViewAnnotationText; it appends to translateHighlights and
        // posts a refresh runnable instead.
        ControlSpec controlSpec = listAdapter.getRow( defaultPosition);
        if ( (controlSpec != null) && (controlSpec.translateHighlights != null) ) {
            Highlight highlight = new Highlight( controlSpec.id, nextHighlightId(), 0, 0 , "", false, false);
            controlSpec.translateHighlights.addElement( highlight );
        }

        ListRefreshRunnable listRefreshRunnable = new ListRefreshRunnable( this, listAdapter, listView );
        listPage.runOnUiThread( listRefreshRunnable );

    }else
    if ("listViewCloseAllMenu".equals(message)) {
    // The menu is closed only when the list page currently holds one.
    if ( listPage.menu != null )
        listPage.menu.close();

    }

    return false;
}


/**
 * Opens the portlet view
 */
@Override
protected final void createContent() {
    // The page is put into the object registry, and the value returned by store travels as the
    // holder extra. This lets the started ExirMultiLanguageListPage get back to this page before
    // openIntent launches it.
    Intent content = new Intent(DefaultApp.appContext, ExirMultiLanguageListPage.class);

    content.putExtra("holder", ObjectRegistry.getInstance().store(this));
    openIntent(content);
}

@Override
public final boolean canClose() {
    // Closing is never vetoed by this page.
    return true;
}

/**
 * populates the list view with data
 * statements:
 *  - datasource
 *  - displayField
 *  - rowValueField
 *  - mainFieldBackground
 *  - translateFieldBackground
 *  - itemAlternativeBackground
 *  - itemBackground
 *  - displayFieldTranslate
 *  - directionMainField
 *  - directionTranslateField
 *  - selectedTextStart
 *  - selectedTextLength
 *  - selectedTextColor
 *  - highlightDataSource
 */
public final void populateListView() {
    // ds is read without a page context and names the registry entry whose data source supplies
    // the rows. All other properties here are read with this page as context.
    String ds = pageProperties.getProperty(null, "datasource");
    String displayField = pageProperties.getProperty(this, "displayFieldMain");
    String displayFieldTranslate = pageProperties.getProperty(this, "displayFieldTranslate");
    String mainFieldBackground = pageProperties.getProperty(this, "mainFieldBackground");
    String translateFieldBackground = pageProperties.getProperty(this, "translateFieldBackground");
    String itemAlternativeBackground = pageProperties.getProperty(this, "itemAlternativeBackground");
    String itemBackground = pageProperties.getProperty(this, "itemBackground");
    String mainDirectionField = pageProperties.getProperty(this, "directionMainField");
    String translateDirectionField = pageProperties.getProperty(this, "directionTranslateField");
    String mainTextSize = pageProperties.getProperty(this, "mainTextSize");
    String translateTextSize = pageProperties.getProperty(this, "translateTextSize");

    // Font sizes fall back to 25 for the main text and 18 for the translate text when the property
    // is missing or not an integer.
    int mainFontSize  = SamaUtils.parseIntOrDefault(mainTextSize, 25);
    int translateFontSize = SamaUtils.parseIntOrDefault(translateTextSize, 18);

    // defaultId, defaultTranslateId, selectedTextLength, selectedTextColor and the two hide flags
    // are indirect. The property names a registry entry, and that entry's value is parsed, with -1
    // or false as the fallback. selectedTextStart alone is parsed from the property text itself.
    String fDefaulfId = pageProperties.getProperty(this, "defaultId");
    int defaultId = -1;
    if ( (fDefaulfId != null) && (fDefaulfId.length() > 0) ) {
        String f = dataSourceRegistry.find(fDefaulfId).getValue();
        defaultId = SamaUtils.parseIntOrDefault(f, -1);
    }

    String fDefaultTranslateId = pageProperties.getProperty(this, "defaultTranslateId");
    int defaultTranslateId = -1;
    if ( (fDefaultTranslateId != null) && (fDefaultTranslateId.length() > 0) ) {
        String f = dataSourceRegistry.find(fDefaultTranslateId).getValue();
        defaultTranslateId = SamaUtils.parseIntOrDefault(f, -1);
    }

    String fSelectedTextStart = pageProperties.getProperty(this, "selectedTextStart");
    int selectedTextStart = -1;
    if ( (fSelectedTextStart != null) && (fSelectedTextStart.length() > 0) ) {
        selectedTextStart = SamaUtils.parseIntOrDefault(fSelectedTextStart, -1);
    }

    String fSelectedTextLength = pageProperties.getProperty(this, "selectedTextLength");
    int selectedTextLength = -1;
    if ( (fSelectedTextLength != null) && (fSelectedTextLength.length() > 0) ) {
        String f = dataSourceRegistry.find(fSelectedTextLength).getValue();
        selectedTextLength = SamaUtils.parseIntOrDefault(f, -1);
    }

    String fSelectedTextColor = pageProperties.getProperty(this, "selectedTextColor");
    int selectedTextColor = -1;
    if ( (fSelectedTextColor != null) && (fSelectedTextColor.length() > 0) ) {
        String f = dataSourceRegistry.find(fSelectedTextColor).getValue();
        selectedTextColor = SamaUtils.parseColor(f);
    }
    String rowValueField = pageProperties.getProperty(this, "rowValueField");

    String fHideMainText = pageProperties.getProperty(this, "hideMainText");
    boolean hideMainText = false;
    // Only the exact value "true" hides the text; anything else, including "TRUE" or a null value,
    // leaves it visible.
    if ( (fHideMainText != null) && (fHideMainText.length() > 0) ) {
        String f = dataSourceRegistry.find(fHideMainText).getValue();
        if ( (f != null) && (f.compareTo("true") == 0) ) {
            hideMainText = true;
        }
    }

    String fHideTranslateText = pageProperties.getProperty(this, "hideTranslateText");
    boolean hideTranslateText = false;
    if ( (fHideTranslateText != null) && (fHideTranslateText.length() > 0) ) {
        String f = dataSourceRegistry.find(fHideTranslateText).getValue();
        if ( (f != null) && (f.compareTo("true") == 0) ) {
            hideTranslateText = true;
        }
    }

    // Read once and passed to the adapter; it also decides the context menu setup near the end of
    // this method.
    boolean selectable = listPage.isSelectable();
    Bitmap annotationBitmap = null;
    String annotationImageStr = pageProperties.getProperty(this, "annotationImage");

    // The annotation image is optional, and without it the adapter receives a null bitmap.
    if ( (annotationImageStr != null) && (annotationImageStr.length() > 0) ) {
        annotationBitmap = BitmapLoader.loadBitmap(annotationImageStr, BitmapLoader.assets);
    }

    DataSource dataSource = dataSourceRegistry.find(ds).getDataSource();

    // The display and direction properties also name registry entries. Their values are the actual
    // field names and direction words used below.
    displayField = dataSourceRegistry.find(displayField).getValue();

    displayFieldTranslate = dataSourceRegistry.find(displayFieldTranslate).getValue();

    mainDirectionField = dataSourceRegistry.find(mainDirectionField).getValue();

    translateDirectionField = dataSourceRegistry.find(translateDirectionField).getValue();

    int idForDefaultSelection = 0;

    int displayFieldIndex = dataSource.indexOfField(displayField);

    /* Resolve the translate and main field */
    int displayFieldIndexTranslate = dataSource.indexOfField(displayFieldTranslate);

    /* Resolve the row value field */
    int valueField = dataSource.indexOfField(rowValueField);

    // Only the exact word "rtl" makes a text right-to-left; any other direction value leaves it
    // left-to-right.
    boolean mainRtl = (mainDirectionField.compareTo("rtl") == 0);
    boolean translateRtl = (translateDirectionField.compareTo("rtl") == 0);

    Enumeration rows = dataSource.enumerateRows();

    int i = 0;
    // Builds one ControlSpec per data row in enumeration order, so item i is the i-th row. The row
    // value field, parsed with Integer.valueOf, becomes c.id and must be numeric.
    while ( rows.hasMoreElements() )
    {
        ControlSpec c = new ControlSpec();
        Row row = (Row) rows.nextElement();

        c.id = Integer.valueOf( row.getValue(valueField));
        // The last row whose id equals either default id sets the position to select. For example,
        // ids 3, 7, 9 with defaultId 7 give position 1. When no row matches, the position stays 0.
        if ( (defaultId == c.id ) || (defaultTranslateId == c.id ) ) {
            idForDefaultSelection = i;
        }

        c.mainText =  row.getValue(displayFieldIndex);
        c.translateText = row.getValue(displayFieldIndexTranslate);

        c.mainBackground = mainFieldBackground;
        c.translateBackground = translateFieldBackground;
        c.alternativeBackground = itemAlternativeBackground;
        c.itemBackground = itemBackground;

        c.mainRtl = mainRtl;
        c.translateRtl = translateRtl;

        // resolveHighlights rescans the whole highlight source for each row. When it returns null,
        // neither highlight vector is assigned.
        Vector v[] = resolveHighlights( c.id );
        if ( (v != null) && (v[0] != null) )
            c.mainHighlights = v[0];

        if ( (v != null) && (v[1] != null) )
            c.translateHighlights = v[1];

        listPage.addItem(c);

        i++;
    }

    ListView listView = (ListView) listPage.findViewById(ViewIds.list);

    ExirMultiLanguageListPage page = listPage;
    Vector v = listPage.getItems();

    int backgroundColor = Theme.getInstance().getBackgroundColor();
    Typeface typeface = Theme.getInstance().loadFont(listPage.getAssets());

    // Both default positions share idForDefaultSelection, and each is used only when its own id is
    // positive; otherwise -1 is passed. For example, defaultId 7 found at position 1 with
    // defaultTranslateId -1 gives main 1 and translate -1.
    int selectedPositionForMain = -1;
    if ( defaultId > 0 ) {
        selectedPositionForMain = idForDefaultSelection;
    }

    int selectedPositionForTranslate = -1;
    if ( defaultTranslateId > 0 ) {
        selectedPositionForTranslate = idForDefaultSelection;
    }
    // Each listener holds the list page. The adapter receives them together with the page's
    // long-click listener and the optional annotation bitmap.
    PageTouchListener touchListener = new PageTouchListener( listPage );
    View.OnLongClickListener longTouchListener = listPage.getLongClickListener();
    AnnotationClickListener annotationClickListener = new AnnotationClickListener( listPage );
    PageGestureListener pageGestureListener = new PageGestureListener ( listPage );
    HighlightListAdapter adapter = new HighlightListAdapter( page, v, backgroundColor, typeface,
                                                                                selectedTextStart, selectedTextLength, selectedPositionForMain,
                                                                                selectedPositionForTranslate, selectedTextColor, mainFontSize, translateFontSize,
                                                                                selectable, touchListener, longTouchListener, annotationBitmap,
                                                                                annotationClickListener, pageGestureListener);
    // The visibility flags are set after construction, so they override whatever the adapter
    // starts with.
    adapter.showMainText = !hideMainText;
    adapter.showTranslateText = !hideTranslateText;

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(listPage);

    // Non-selectable lists get a context menu on the list, and their items do not take focus.
    if (!selectable) {
        listPage.registerForContextMenu(listView);
        listView.setItemsCanFocus(false);
    }

    // Uses single-choice mode, then moves to the default row, which is 0 when no default id
    // matched.
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listView.setSelection(idForDefaultSelection);

}

/**
 * collects the main and translate highlights of the row with the given id,
 * null when no highlight data source is set
 */
private Vector[] resolveHighlights(int rowId)
{
    Vector[] highlights = new Vector[2];
    String highlightDs = pageProperties.getProperty(null, "highlightDataSource");
    // A missing or empty highlightDataSource makes the method return null, which populateListView
    // treats as no highlights for the row.
    if ( (highlightDs != null) && (highlightDs.compareTo("") != 0) ) {
        DataSource highlightSource = dataSourceRegistry.find(highlightDs).getDataSource();
        String parentField = pageProperties.getProperty(this, "highlightParentField");
        String startField = pageProperties.getProperty(this, "highlightStartField");
        String endField = pageProperties.getProperty(this, "highlightEndField");
        String colorField = pageProperties.getProperty(this, "highlightColorField");
        String isHighlightField = pageProperties.getProperty(this, "isHighlightField");
        String startFieldTranslate = pageProperties.getProperty(this, "highlightStartFieldTranslate");
        String endFieldTranslate = pageProperties.getProperty(this, "highlightEndFieldTranslate");
        String colorFieldTranslate = pageProperties.getProperty(this, "highlightColorFieldTranslate");
        String textColorField = pageProperties.getProperty(this, "isHighlightTextColor");

        // isHighlightTextColor is optional, and when it is unset every text-color flag stays
        // false.
        int textColorIndex = -1;
        if ( (textColorField != null) && (textColorField.length() > 0) ) {
            textColorIndex = highlightSource.indexOfField(textColorField);
        }
        int isHighlightIndex = highlightSource.indexOfField(isHighlightField);
        int parentIndex = highlightSource.indexOfField(parentField);
        int startIndex = highlightSource.indexOfField(startField);
        int endIndex = highlightSource.indexOfField(endField);
        int colorIndex = highlightSource.indexOfField(colorField);
        int startIndexTranslate = highlightSource.indexOfField(startFieldTranslate);
        int endIndexTranslate = highlightSource.indexOfField(endFieldTranslate);
        int colorIndexTranslate = highlightSource.indexOfField(colorFieldTranslate);

        // Index 0 collects main-text highlights and index 1 translate highlights. Each matching
        // row adds one entry to both, so the two vectors stay parallel.
        highlights[0] = new Vector();
        highlights[1] = new Vector();

        Enumeration rows = highlightSource.enumerateRows();
        while ( rows.hasMoreElements() )
        {
            Row row = (Row) rows.nextElement();
            int parentId = SamaUtils.parseIntOrDefault(row.getValue(parentIndex), -1);
            int id = SamaUtils.parseIntOrDefault(row.getValue(-1), -1);
            int start = SamaUtils.parseIntOrDefault(row.getValue(startIndex), -1);
            int end = SamaUtils.parseIntOrDefault(row.getValue(endIndex), -1);
            String color = row.getValue(colorIndex);
            // A flag is true when its parsed value is positive, with 1 passed as the parse
            // fallback. The text-color flag follows the same rule, but only when its field is
            // configured.
            boolean isHighlight = SamaUtils.parseIntOrDefault(row.getValue(isHighlightIndex), 1) > 0;
            boolean isTextColor = false;
            if ( textColorIndex >= 0 ) {
                isTextColor = SamaUtils.parseIntOrDefault(row.getValue(textColorIndex), 1) > 0;
            }
            int startTranslate = SamaUtils.parseIntOrDefault(row.getValue(startIndexTranslate), -1);
            int endTranslate = SamaUtils.parseIntOrDefault(row.getValue(endIndexTranslate), -1);
            String colorTranslate = row.getValue(colorIndexTranslate);

            // Rows with a different parent id are skipped. A matching row gives both entries the
            // same id and flags, while the main and translate offsets and colors come from their
            // own columns.
            if ( rowId == parentId ) {
                Highlight highlight = new Highlight(parentId, id, start, end, color, isHighlight, isTextColor);
                highlights[0].addElement(highlight);
                Highlight translateHighlight = new Highlight(parentId, id, startTranslate, endTranslate, colorTranslate, isHighlight, isTextColor);
                highlights[1].addElement(translateHighlight);
            }
        }
    } else {
        highlights = null;
    }
    return highlights;
}

public final void restoreSelection() {
    // An index of -1 means there is nothing to restore; any other index is resent through
    // sendCommand.
    int oldIndex =  listPage.getIndex();
    if ( oldIndex != -1 )
        sendCommand(oldIndex);
}
}
