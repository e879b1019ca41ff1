/*
 * Builds a form from the "elements" child of the page's XmlNode and checks its input, in one of
 * two modes chosen by AppConfig.useNativeViews. In native mode, setupView and addComponents create
 * Android views: labels, spinners, auto-complete fields, edit texts, date inputs and list views.
 * In the other mode, createControls creates TransparentControl objects inside a ControlList. Both
 * modes store each element in elementViews under its name. handleEvent reads that map on
 * "formGetElementValue" to copy values into workflow variables, and on "formSetElementValue" to
 * push variable values back into the views. canClose walks the same map to enforce required,
 * length and range rules. formPage must be set, through initLayout or bindPortlet, before any view
 * is built, because every new view uses it as its Context.
 */
package exir.pageManager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrinix.DefaultApp;
import com.garrinix.R;

import bitmap.drawable.SafeBitmapDrawable;
import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.data.DataSource;
import exir.data.DataSourceStub;
import exir.data.Row;
import exir.language.Language;
import exir.util.Logger;
import exir.strings.TextResolver;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sama.framework.app.AppConfig;
import sama.framework.app.transparentPortlet.TransparentPortlet;
import sama.framework.controls.widget.MenuItem2;
import sama.framework.controls.transparent.DateInputControl;
import sama.framework.controls.transparent.TransparentControl;
import sama.framework.controls.transparent.cotainer.ControlList;
import sama.framework.controls.transparent.cotainer.SelectableListView;
import sama.framework.date.DateValue;
import sama.framework.date.TimeValue;
import sama.framework.assets.BitmapLoader;
import sama.framework.text.PageFactory;
import sama.framework.display.SamaUtils;
import sama.framework.display.VectorAdapter;
import sama.framework.d.text.TextUtils;
import common.ViewHandler;
import utils.Theme;
import utils.registry.ObjectRegistry;
import utils.controls.ChoiceControl;
import utils.controls.EditControl;
import utils.controls.IconControl;
import utils.controls.ImageControl;
import utils.controls.ListControl;
import utils.controls.TextControl;
import utils.controls.ToggleControl;

public class ExirFormPortlet extends CommandPage {
	/**
	 * The hosting page. It is the Context for each created view, the target of findViewById
	 * lookups and the sink for validation messages; initLayout and bindPortlet assign it.
	 */
	ExirFormPage formPage;
	/**
	 * Maps element name to its view or TransparentControl. It is rebuilt by setupView and
	 * createControls. When the form comes from a textProfile it stays empty, and the get and set
	 * events then look views up through formPage.viewHandler instead.
	 */
	private Hashtable elementViews;
	/**
	 * Login-layout inputs. They are assigned only in setupView's fixed-layout branch, and
	 * formGetElementValue reads them for the "username" and "password" names.
	 */
	private EditText usernameField;
	private EditText passwordField;
	private Button loginButton;
	protected boolean visible = true;
	/**
	 * While set, the next selection of a spinner with a change signal raises no signal;
	 * SuppressibleSelectionListener clears it on that selection.
	 */
	boolean suppressSelection;

	// ************************************************************************
	// constructors
	// ************************************************************************
	public ExirFormPortlet(XmlNode node, WorkflowState ownerState,
			VariableScope globalVariables, ViewHandler translator,
			AppContext appContext) {
		// All arguments go to CommandPage unchanged, and no state of this class is set here.
		// formPage and elementViews stay null until initLayout or bindPortlet and setupView or
		// createControls run.
		super(node, ownerState, globalVariables, translator, appContext);
	}
	
	/**
	 * Builds an OptionListAdapter-backed AutoCompleteSearchField. Its options come from child item
	 * nodes when present, otherwise from the datasource variable through buildDatasetOptions, so
	 * option ids are real item ids. A label is added first, the field is registered for its change
	 * signal, and it is appended to layout. The caption doubles as the search text and the
	 * required flag is expressed by lockSelection; canClose relies on both.
	 */
	private View addDropDown(XmlNode node, LinearLayout layout ) {
		String caption = addColon(node.getAttribute(this, "caption"));

		String defaultValue = node.getAttribute(this, "defaultValue");
		// The default is parsed once as an id. It is then matched against each item id below to
		// turn it into a position.
		int defaultId = SamaUtils.parseInt(defaultValue);

		// With no defaultValue the first option is the start position. Otherwise the parsed id
		// serves as the position unless an item id matches it.
		int selectedIndex = (defaultValue == null ? 0 : defaultId);

		Vector<MenuItem2> options = null;
		int count = 0;
		// Child items take precedence: a datasource attribute is only consulted when the node has
		// no children.
		if (node.children.size() > 0) {
			count = node.children.size();
			options = new Vector<MenuItem2>();
			for (int i = 0; i < count; i++) {
				XmlNode item = (XmlNode) node.children.elementAt(i);
				String title = item.getAttribute(this, "title");
				String itemId = item.getAttribute(this, "id");
				// Item ids are parsed as ints. For example, items with ids 10, 20 and 30 and
				// defaultValue "20" give selectedIndex 1. If no id matches, say defaultValue "2",
				// the parsed value 2 itself stays as the index.
				MenuItem2 op = new MenuItem2(SamaUtils
						.parseInt(itemId), title);

				// check for default value...
				if (defaultId == SamaUtils.parseInt(itemId))
					selectedIndex = i;
				options.addElement(op);

			}
		} else {

			// datasource specified...
			String sourceName = node.getAttribute(null, "datasource");
			// The variable named by the datasource attribute must exist and carry a data source.
			// Its displayField and valueField columns become the captions and ids.
			Variable var = variables.lookup(sourceName);
			DataSource ds = var.getDataSource();
			options = buildDatasetOptions(node,ds);

		}

		// The label is placed in the layout before the field, so it precedes it in layout order.
		addLabel(layout, caption);

		String style = node.getAttribute(this, "style");
		String dropDownStyle = node.getAttribute(this,
				"dropdownStyle");
		String changeSignal = node.getAttribute(this, "selectedChangeSignal");
		AutoCompleteSearchField spinner = new OptionListAdapter(this,formPage, options, style,
				changeSignal);
		spinner.setLayoutParams(new
		  LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,
		  LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Position 0 is skipped because a freshly built spinner already sits on its first item.
		if (defaultValue != null && selectedIndex > 0)
		  spinner.setSelection(selectedIndex);
		 

		// bind signal...
		if (changeSignal != null && changeSignal.length() > 0) {
			spinner.setOnItemSelectedListener(createItemSelectedListener(changeSignal));
		}

		((AutoCompleteSearchField)spinner).setSearchText(caption);

		// Only the exact string "true" marks the field required. lockSelection is the flag, and
		// canClose tests it with isSelectionLocked.
		String req = node.getAttribute(this, "required");
		if (req != null && req.compareTo("true") == 0) {
			((AutoCompleteSearchField)spinner).lockSelection();
		}

		layout.addView(spinner);

		return spinner;
	}

	/**
	 * Creates a ValueSpinner over v with a DropDownAdapter that applies style and dropDownStyle.
	 * It preselects selectedIndex when a default exists and the index is above 0. It also binds
	 * the change signal. It is shared by the combobox branch of addComponents and by
	 * addLookupDropDown.
	 */
	private ValueSpinner createSpinner(String defaultValue,
			int selectedIndex, Vector v, String style,
			String changeSignal, String dropDownStyle) {

		ValueSpinner spinner = new ValueSpinner(formPage,v);
		DropDownAdapter spinnerAdapter = new DropDownAdapter(this,formPage, v, style, dropDownStyle);
		spinner.setAdapter(spinnerAdapter);
		// Index 0 needs no call because a new spinner starts on the first item.
		if (defaultValue != null && selectedIndex > 0)
			spinner.setSelection(selectedIndex);

		// bind signal...
		if (changeSignal != null && changeSignal.length() > 0) {
			// the first layout selects the initial item, which is no change
			suppressSelection = true;
			spinner
					.setOnItemSelectedListener(createItemSelectedListener(changeSignal));
		}
		return spinner;
	}

	/**
	 * Turns each data source row into a MenuItem2. The id is the valueField column parsed as an
	 * int and the caption is the displayField column, so the order follows enumerateRows. For
	 * example, a row with value "7" and display "Red" becomes MenuItem2(7, "Red").
	 */
	private Vector buildDatasetOptions(XmlNode node, DataSource dataSource) {
		Vector options = new Vector();

		String display = node
				.getAttribute(this, "displayField");
		String value = node.getAttribute(this,
				"valueField");

		// indexOfField resolves the attribute names to column positions once, and every row is
		// then read at those positions.
		int displayIndx = dataSource.indexOfField(display);
		int valueIndx = dataSource.indexOfField(value);

		Enumeration rowEnum = dataSource.enumerateRows();

		while (rowEnum.hasMoreElements()) {
			Row curRow = (Row) rowEnum.nextElement();
			// Integer.valueOf throws NumberFormatException when the value text is not an integer,
			// and the exception propagates to the caller.
			int optionId = Integer.valueOf(curRow.getValue(valueIndx));
			String caption = curRow.getValue(displayIndx);

			MenuItem2 curOption = new MenuItem2(optionId, caption);
			options.addElement(curOption);
		}
		return options;
	}

	/**
	 * TransparentControl counterpart of a combobox. Options are char-code arrays of the titles, or
	 * of the displayField column of each row, and defaultIndex is a position. The built
	 * ListControl is added to controls and returned.
	 */
	private ListControl addComboboxList(XmlNode node,
			ControlList controls, SafeBitmapDrawable iconResource) {
		String caption = node.getAttribute(this, "caption");
		caption = addColon(caption);
		String iconCode = node.getAttribute(this,
				"iconResourceName");
		// The path array handed to ListControl is built from the caption text, not from iconCode.
		short iconResourcePath[] = PageFactory.toCharCodes(caption);
		String defaultValue = node.getAttribute(this, "defaultValue");
		int defaultIndex = (defaultValue == null ? 0 : SamaUtils
				.parseInt(defaultValue));
		// Negative defaults are clamped, so defaultValue "-3" yields position 0.
		defaultIndex = (defaultIndex < 0 ? 0 : defaultIndex);
		Vector options = new Vector();
		if (node.children.size() > 0) {
			int count = node.children.size();
			for (int i = 0; i < count; i++) {
				XmlNode item = (XmlNode) node.children.elementAt(i);
				String title = item.getAttribute(this, "title");
				options.addElement(PageFactory.toCharCodes(title));
			}
		} else {

			// datasource specified...
			String sourceName = node.getAttribute(null, "datasource");
			String displayField = node.getAttribute(this, "displayField");

			Variable var = variables.lookup(sourceName);
			DataSource ds = var.getDataSource();

			// Only the display column is used here. The row's position becomes the option's place
			// in the list.
			int dpIndx = ds.indexOfField(displayField);
			Enumeration rowsEnum = ds.enumerateRows();

			while (rowsEnum.hasMoreElements()) {
				Row r = (Row) rowsEnum.nextElement();
				options.addElement(PageFactory.toCharCodes(r.getValue(dpIndx)));
			}

		}

		ListControl listControl = new ListControl(iconCode, iconResourcePath,
				options, defaultIndex, iconResource);
		controls.addControl(listControl);
		return listControl;
	}

	/**
	 * Builds a ChoiceControl whose options are MenuItem2 entries with real ids, from child items
	 * or through buildDatasetOptions. The default is passed straight through as an index and is
	 * not matched against item ids.
	 */
	private ChoiceControl addLookupList(XmlNode node,
			ControlList controls) {
		String caption = node.getAttribute(this, "caption");
		caption = addColon(caption);
		String iconCode = node.getAttribute(this,
				"iconResourceName");
		short iconResourcePath[] = PageFactory.toCharCodes(caption);
		String defaultValue = node.getAttribute(this, "defaultValue");
		// Unlike addComboboxList, an absent default becomes -1 rather than 0, and nothing clamps
		// it.
		int defaultIndex = (defaultValue == null ? -1 : SamaUtils
				.parseInt(defaultValue));
		Vector options = new Vector();

		if (node.children.size() > 0) {
			int count = node.children.size();
			for (int i = 0; i < count; i++) {

				XmlNode item = (XmlNode) node.children.elementAt(i);

				int id = SamaUtils.parseInt(item
						.getAttribute(this, "id"));
				String title = item.getAttribute(this, "title");
				MenuItem2 opt = new MenuItem2(id, title);

				options.addElement(opt);
			}
		} else {

			// datasource specified...
			String sourceName = node.getAttribute(null, "datasource");
			options = buildDatasetOptions(node,variables.lookup(sourceName).getDataSource());

		}

		ChoiceControl choiceControl = new ChoiceControl(iconCode,
				iconResourcePath, options, defaultIndex);
		controls.addControl(choiceControl);

		return choiceControl;
	}

	/**
	 * Walks each child of node, builds the view named by its tag and appends it to layout. Each
	 * built view is then styled and recorded in elementViews. An unrecognised tag leaves
	 * currentComp null; the element is reported through a printed stack trace and skipped, so it
	 * never reaches elementViews.
	 */
	private void addComponents(LinearLayout layout, XmlNode node) {
		int childCount = node.children.size();
		View currentComp = null;
		for (int i = 0; i < childCount; i++) {
			XmlNode elem = (XmlNode) node.children.elementAt(i);
			String tagName = elem.tag;
			if ("listview".equals(tagName)) {
				String caption = elem.getAttribute(this,
						"caption");
				addLabel(layout, addColon(caption));
				String heightStr = elem
						.getAttribute(this, "height");
				// Without a height attribute the list fills its parent. A given height is read as
				// dp and converted to pixels, for example "200" becomes 200 dp.
				int height = LinearLayout.LayoutParams.FILL_PARENT;
				if (heightStr != null && heightStr.length() > 0) {
					height = SamaUtils.dpToPx(SamaUtils.parseInt(heightStr));
				}
				HighlightItemListView listView = new HighlightItemListView(this,formPage);
				currentComp = listView;
				listView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, height));

				listView.setFastScrollEnabled(false);
				// On a transparent list, a cache color hint of 0 together with a disabled
				// scrolling cache keeps rows from being drawn over an opaque cached background
				// while scrolling.
				listView.setBackgroundColor(Color.TRANSPARENT);
				listView.setCacheColorHint(0);
				listView.setScrollingCacheEnabled(false);

				listView.setOnTouchListener(new ParentInterceptTouchListener(
						this));

				layout.addView(currentComp);

				// The datasource is optional. A missing name or an unknown variable leaves ds
				// null, and loadListItems then does nothing until formSetElementValue supplies
				// data.
				String sourceName = elem.getAttribute(
						(TextResolver) null, "datasource");
				DataSource ds = null;
				if (sourceName != null && sourceName.length() > 0) {
					Variable var = variables.lookup(sourceName);

					if (var != null) {
						ds = var.getDataSource();
					}
				}

				// The node is kept as the tag so setFormValues can reload the list later with the
				// same display, value and highlight attributes.
				listView.setTag(elem);

				loadListItems(ds, elem, listView);

			} else if ("lookupList".equals(tagName)) {

				currentComp = addLookupDropDown(
						elem, layout);

			} else if ("autoComplete".equals(tagName)) {

				currentComp = addDropDown(elem, layout);

			} else if ("combobox".equals(tagName)) {
				String defaultValue = elem.getAttribute(this,
						"defaultValue");
				// For a combobox the default is a position, because buildOptions numbers the
				// options 0, 1, 2 and so on.
				int defaultIndex = (defaultValue == null ? 0 : SamaUtils
						.parseInt(defaultValue));

				String caption = elem.getAttribute(this,
						"caption");
				caption = addColon(caption);
				String icon = elem.getAttribute(this,
						"iconResourceName");

				String sourceName = elem.getAttribute(
						(TextResolver) null, "datasource");
				Variable var = variables.lookup(sourceName);
				DataSource ds = null;
				// An unknown datasource variable leaves ds null. buildOptions only needs it when
				// the node has no child items.
				if (var != null) {
					ds = var.getDataSource();
				}
				Vector opts = buildOptions(elem, ds);

				addLabel(layout, caption);

				String style = elem.getAttribute(this, "style");
				String dropDownStyle = elem.getAttribute(this,
						"dropdownStyle");
				String changeSignal = elem.getAttribute(this,
						"selectedChangeSignal");

				ValueSpinner spinner = createSpinner(defaultValue,
						defaultIndex, opts, style, changeSignal, dropDownStyle);

				// selected = true marks positional options. setFormValues uses it to rebuild the
				// spinner through buildOptions rather than buildDatasetOptions.
				spinner.selected = true;
				spinner.setLabel(caption);
				spinner.setTag(elem);

				String req = elem.getAttribute(this, "required");
				if (req != null && req.compareTo("true") == 0) {
					spinner.markRequired();
				}

				layout.addView(spinner);
				currentComp = spinner;

			} else if ("textbox".equals(tagName)) {
				ExirEditText currentEdit = null;
				String caption = elem.getAttribute(this,
						"caption");
				caption = addColon(caption);
				String iconCode = elem
						.getAttribute(this, "iconResourceName");
				String defaultValue = elem.getAttribute(this,
						"defaultValue");
				defaultValue = (defaultValue == null ? "" : defaultValue);
				String isPassword = elem.getAttribute(this,
						"isPassword");
				String lang = elem.getAttribute(this, "language");

				// Absent limits default to no effective maximum (Integer.MAX_VALUE) and a minimum
				// of 0.
				int maxLen = SamaUtils.parseIntOrDefault(elem.getAttribute(this, "maxLength"), Integer.MAX_VALUE);
				int minLen = SamaUtils.parseIntOrDefault(elem.getAttribute(this, "minLength"), 0);
				addLabel(layout, caption);
				currentEdit = new ExirEditText(formPage);
				currentEdit.setMaxLength(maxLen);
				// The minimum length is stored through setSelectedIndex, and canClose reads it
				// back with getSelectedIndex as the shortest accepted text. For example, minLength
				// 3 rejects "ab" but accepts empty text unless required.
				currentEdit.setSelectedIndex(minLen);
				currentEdit.setLabel(caption);

				currentEdit.setText(defaultValue);

				String req = elem.getAttribute(this, "required");
				if (req != null && req.compareTo("true") == 0) {
					// markFinished is the required flag for edit texts; canClose checks it with
					// isFinished.
					currentEdit.markFinished();
				}

				if (isPassword != null && isPassword.compareTo("true") == 0) {
					currentEdit
							.setTransformationMethod(new PasswordTransformationMethod());
				}

				layout.addView(currentEdit);

				currentComp = currentEdit;
			} else if ("numberbox".equals(tagName)) {

				ExirEditText currentEdit = null;
				String caption = elem.getAttribute(this,
						"caption");
				caption = addColon(caption);
				String iconCode = elem
						.getAttribute(this, "iconResourceName");
				String defaultValue = elem.getAttribute(this,
						"defaultValue");
				defaultValue = (defaultValue == null ? "" : defaultValue);
				String isPassword = elem.getAttribute(this,
						"isPassword");
				String lang = elem.getAttribute(this, "language");
				
				// Absent limits default to the full long range, so neither bound check can fail on
				// a parsable number.
				long maxVal = SamaUtils.parseLongOrDefault(elem.getAttribute(this, "maximum"), Long.MAX_VALUE);
				long minVal = SamaUtils.parseLongOrDefault(elem.getAttribute(this, "minimum"), Long.MIN_VALUE);

				addLabel(layout, caption);
				currentEdit = new ExirEditText(formPage);
			
				// The parsed maximum goes into minValue and the parsed minimum into maxValue.
				// canClose compares against them in that same arrangement. For example, minimum 5
				// and maximum 100 give maxValue 5 and minValue 100, so "3" and "150" are rejected
				// and "50" passes.
				currentEdit.minValue = maxVal;
				// The filter gets the maximum and is the only InputFilter installed, which
				// replaces any filters the view had before.
				MaxValueFilter maxValueFilter = new MaxValueFilter(maxVal);
				currentEdit.setFilters(new InputFilter[] { maxValueFilter });
				currentEdit.maxValue = minVal;
				
				currentEdit.setLabel(caption);

				String req = elem.getAttribute(this, "required");
				if (req != null && req.compareTo("true") == 0) {
					currentEdit.markFinished();
				}
				
				String supportZeroFirstStyle = elem.getAttribute(this, "supportZeroFirst");
				boolean supportZeroFirst = supportZeroFirstStyle == null ? false : supportZeroFirstStyle.equals("true");
				if (supportZeroFirst)
				currentEdit.wasSet = true;
				// The leading-zero option reaches the filter through wasSet, which is true only
				// for supportZeroFirst="true".
				maxValueFilter.supportZeroFirst = currentEdit.wasSet;
			
				
				// On Android, setText runs the installed InputFilters, so the default value also
				// passes through MaxValueFilter.
				currentEdit.setText(defaultValue);
				currentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

				layout.addView(currentEdit);
				currentComp = currentEdit;
			} else if ("datebox".equals(tagName)) {
				
					String caption = elem.getAttribute(this,
							"caption");
					caption = addColon(caption);
					String iconCode = elem
							.getAttribute(this, "iconResourceName");
					String defaultValue = elem.getAttribute(this,
							"defaultValue");
					defaultValue = (defaultValue == null ? "" : defaultValue);
					
					String lang = elem.getAttribute(this, "language");
					addLabel(layout, caption);
					// An absent default becomes an empty DateValue. For a required date, confirm()
					// is the flag that canClose checks with isConfirmed.
					DateInputControl dic = new DateInputControl(formPage);
					currentComp = dic;
					dic.setValue(new DateValue(defaultValue));
					dic.setLabel(caption);
					
					String req = elem.getAttribute(this, "required");
					if (req != null && req.compareTo("true") == 0) {
						dic.confirm();
					}
					
					layout.addView(currentComp);
							
			} else if ("timebox".equals(tagName)) {

				ExirEditText currentEdit = null;
				String caption = elem.getAttribute(this,
						"caption");
				caption = addColon(caption);
				String iconCode = elem
						.getAttribute(this, "iconResourceName");
				String defaultValue = elem.getAttribute(this,
						"defaultValue");
				defaultValue = (defaultValue == null ? "" : defaultValue);
				String isPassword = elem.getAttribute(this,
						"isPassword");
				String lang = elem.getAttribute(this, "language");

				addLabel(layout, caption);

				// A time box is a plain ExirEditText holding the default text; only its input type
				// and focus listener set it apart from a textbox.
				currentEdit = new ExirEditText(formPage);
				currentEdit.setText(defaultValue);
				currentEdit.setLabel(caption);

				String timeBoxReq = elem.getAttribute(this, "required");
				if (timeBoxReq != null && timeBoxReq.compareTo("true") == 0) {
					currentEdit.markFinished();
				}
				
				currentEdit.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
				
				// The listener gets both this portlet and the edit text and is invoked on every
				// focus change.
				currentEdit.setOnFocusChangeListener(new FormatOnBlurListener(this,currentEdit));

				layout.addView(currentEdit);

				currentComp = currentEdit;

			} else if ("filePathSelector".equals(tagName)) {
				
				// The path selector shows a fixed text in an edit box and is registered like any
				// other element.
				ExirEditText edit = new ExirEditText(formPage);
				edit.setText("FilePathSelector not implemented...");
				layout.addView(edit);
				currentComp = edit;

			} else {
				currentComp = null;
			}
			// The exception is created only for its printed stack trace. `continue` then skips
			// registration, so the tag never appears in elementViews.
			if (currentComp == null) {
				try {
					throw new Exception("component name is invalid: " + tagName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				continue;
			}
			// if textView, apply style...
			if (TextView.class.isAssignableFrom(currentComp.getClass())) {
				if (formPage.viewHandler != null) {
					String style = elem.getAttribute(this, "style");
					if ( style != null && style.length() > 0) {
						formPage.viewHandler.applyStyle(currentComp,style);
					}
				}
			}
			
			// The key is the name attribute, or the id when there is no name. Hashtable rejects
			// null keys, so an element with neither attribute throws here. A duplicate name
			// replaces the earlier view in the map.
			String elemName = elem.getAttribute(this,"name");
			if (elemName == null)
			elemName = elem.getAttribute(this,"id");
			
			elementViews.put(elemName, currentComp);

		}
	}

	/**
	 * Adds a caption TextView in front of a control; a null or empty caption adds nothing. Besides
	 * the label, it aligns the whole layout to the same side, right when
	 * Language.getInstance().isEnabled() and left otherwise.
	 */
	private void addLabel(LinearLayout layout, String caption) {
		// add a label....
		if (caption != null && caption.length() > 0) {
			TextView label = new TextView(formPage);
			LinearLayout.LayoutParams params2;
			params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			int gravity = Language.getInstance().isEnabled() ? Gravity.RIGHT : Gravity.LEFT;
			
			label.setGravity(gravity);
			params2.gravity = gravity;
			((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity = gravity;
			layout.setGravity(gravity);
			
			
			label.setLayoutParams(params2);

			label.setPadding(0, 0, 5, 10);
			label.setText(caption);
			// The label colour is taken from the theme's background colour and its font from the
			// theme's asset font.
			label.setTextColor(Theme.getInstance().getBackgroundColor());

			label.setTypeface(Theme.getInstance().loadFont(formPage.getAssets()));
			layout.addView(label);
		}
	}

	/**
	 * Lookup variant of a drop-down. Options keep real item ids, the default id is resolved to a
	 * position and the result is built by createSpinner. selected = false makes setFormValues
	 * refill it through buildDatasetOptions so ids survive the reload.
	 */
	private View addLookupDropDown(XmlNode node, LinearLayout layout) {
		String caption = node.getAttribute(this, "caption");
		caption = addColon(caption);
		String iconCode = node.getAttribute(this, "iconResourceName");
		short iconResourcePath[] = PageFactory.toCharCodes(caption);
		String defaultValue = node.getAttribute(this, "defaultValue");
		// The parsed value starts as the position; it changes only when an item id equals it.
		int defaultIndex = defaultValue == null ? 0 : SamaUtils
				.parseInt(defaultValue);

		Vector options = null;
		int count = 0;
		if (node.children.size() > 0) {
			count = node.children.size();
			options = new Vector();
			for (int i = 0; i < count; i++) {
				XmlNode item = (XmlNode) node.children.elementAt(i);
				String title = item.getAttribute(this, "title");
				String caption2 = item.getAttribute(this, "id");
				MenuItem2 op = new MenuItem2(SamaUtils.parseInt(caption2),title);

				// check for default value...
				if (SamaUtils.parseInt(defaultValue) == SamaUtils
						.parseInt(caption2))
					defaultIndex = i;
				options.addElement(op);

			}
		} else {

			// datasource specified...
			String sourceName = node.getAttribute(null, "datasource");
			options = buildDatasetOptions(node,variables.lookup(sourceName).getDataSource());

		}

		addLabel(layout, caption);

		String style = node.getAttribute(this, "style");
		String dropDownStyle = node.getAttribute(this,
				"dropdownStyle");
		String changeSignal = node.getAttribute(this, "selectedChangeSignal");
		ValueSpinner spinner = createSpinner(defaultValue,
				defaultIndex, options, style, changeSignal, dropDownStyle);
		spinner.selected = false;
		spinner.setLabel(caption);
		spinner.setTag(node);

		String req = node.getAttribute(this, "required");
		if (req != null && req.compareTo("true") == 0) {
			spinner.markRequired();
		}

		layout.addView(spinner);
		return spinner;
	}

	/**
	 * Builds MenuItem2 entries whose ids are their positions, 0 to n-1, either from child titles
	 * or from the displayField column of each row. A spinner fed by this list reports the same
	 * value as its id and as its position. dataSource is only dereferenced when the node has no
	 * children, and then it must not be null.
	 */
	private Vector buildOptions(XmlNode node, DataSource dataSource) {
		Vector options = new Vector();
		if (node.children.size() > 0) {
			int count = node.children.size();
			options = new Vector();
			for (int i = 0; i < count; i++) {
				XmlNode item = (XmlNode) node.children.elementAt(i);
				String title = item.getAttribute(this, "title");
				MenuItem2 op = new MenuItem2(i,title);
				options.addElement(op);
			}
			return options;
		} else {

			options = new Vector();
			String displayField = node.getAttribute(this,
					"displayField");

			// datasource specified...
			int displayFieldIndx = dataSource.indexOfField(displayField);

			Enumeration rowsEnum = dataSource.enumerateRows();

			int indx = 0;
			while (rowsEnum.hasMoreElements()) {
				Row r = (Row) rowsEnum.nextElement();
				String caption = r.getValue(displayFieldIndx);
				MenuItem2 op = new MenuItem2(indx,caption);
				options.addElement(op);
				indx++;
			}

			return options;
		}
	}

	/**
	 * Handles formSetElementValue. Each scope name is an element name whose entry text names a
	 * workflow variable, and that variable's value or data source is pushed into the matching
	 * view. Every element runs in its own try block, so a missing variable or view is logged and
	 * the loop continues with the next name.
	 */
	private void setFormValues(CommandExecutor executor, VariableScope scope) {
		String[] elements = scope.getNames();
		for (int i = 0; i < elements.length; i++) {
			try {
				String elemenName = elements[i];
			  	// check for element and value validity...
				String variableName = scope.getEntry(elemenName).getText();
			  	Variable var = executor.getVariable(variableName);
			  	
			  	if (var == null)
					throw new Exception("element variable not defined: "
							+ variableName);

				
				// A non-empty map means the form was built from elements. An empty map means it
				// came from a textProfile and views are found through viewHandler.
				if (elementViews != null && elementViews.size() > 0) {
					View elem = (View) elementViews.get(elemenName);
					
					if (elem == null)
						throw new Exception("form element name not found: " + elemenName);
					  
					
					if (elem.getClass() == ExirEditText.class) {
						((ExirEditText)elem).setText(var.getValue());
					} else if (elem.getClass() == ValueSpinner.class) {
						ValueSpinner spinner = ((ValueSpinner)elem);
						// a spinner that had no items selects its first one when filled
						if (spinner.getOnItemSelectedListener() != null && spinner.getSelectedItemPosition() < 0)
							suppressSelection = true;
						((VectorAdapter)spinner.getAdapter()).setItems(spinner.selected ? buildOptions((XmlNode)spinner.getTag(),var.getDataSource()) : buildDatasetOptions((XmlNode)spinner.getTag(),var.getDataSource()));
						
					} else if (AutoCompleteSearchField.class.isAssignableFrom(elem.getClass())) {
						String val = var.getValue();
						
						AutoCompleteSearchField spinner = ((AutoCompleteSearchField)elem);
						// An empty or null value clears the field's text instead of selecting an
						// option. Otherwise the value is read as an int id.
						if (val != null && val.length() > 0)
							spinner.selectById(var.getIntValue());
						else
							spinner.setText("");
					} else if (elem.getClass() == DateInputControl.class) {
						((DateInputControl)elem).setText(var.getValue());
					} else if (SelectableListView.class.isAssignableFrom(elem.getClass())) {
						SelectableListView listView = (SelectableListView)elem;
						loadListItems(var.getDataSource(),(XmlNode)listView.getTag(),listView);
					} 
				} else {
					
					if (formPage.viewHandler != null) {
						// In textProfile mode the variable's data source, when present, is
						// preferred over its plain value.
						ExirView view = formPage.viewHandler.findPage(elemenName);
						DataSource ds = var.getDataSource();
						if (ds != null) 
							view.setTextObject(ds);
						else view.setTextObject((Object) var.getValue());
					}
				}
			} catch (Exception ex) {
				// The nested try keeps the logging itself from throwing when the element is absent
				// from the map.
				try {
					Logger.log("component class:"
							+ (elementViews.get(elements[i])).getClass()
									.toString());
				} catch (Exception exx) {
				}
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reads display, value, style and highlight attributes from listNode and posts a
	 * PopulateListTask to fill listView on the UI thread. A null data source does nothing and
	 * leaves the current items in place. Absent highlight start and length default to -1.
	 */
	private void loadListItems(DataSource dataSource, XmlNode listNode,
			SelectableListView listView) {

		if (dataSource != null) {
			String displayField = listNode
					.getAttribute(this, "displayField");
			String valueField = listNode.getAttribute(this,
					"valueField");
			String titleStyle = listNode.getAttribute(this, "textProfile");
			String selectedTitleStyle = listNode.getAttribute(this,
					"textProfileAlter");

			int highlightIndex = SamaUtils.parseIntOrDefault(listNode.getAttribute(this,
					"selectedTextStart"), -1);
			int highlightLength = SamaUtils.parseIntOrDefault(listNode.getAttribute(this,
					"selectedTextLength"), -1);
			int highlightColor = SamaUtils.parseColor(listNode.getAttribute(this,
					"selectedTextColor"));

			// runOnUiThread runs the task at once when called on the UI thread, otherwise it
			// queues it. The list may therefore still be empty when this method returns.
			formPage.runOnUiThread(new PopulateListTask(this,
					dataSource, displayField, valueField, titleStyle, listView,
					selectedTitleStyle, highlightIndex, highlightLength,
					highlightColor, listNode));
		}
	}

	private void showValidationError(StringBuffer varCaption) {
		// Colons in the caption are replaced with spaces before the message is shown. For example,
		// "Name:" becomes "Name ".
		TextUtils.replaceAll(varCaption, ":", " ");
		formPage.showMessage("وارد کردن  " + varCaption.toString() + "الزامی است .");

	}

	private void showControlValidationError(TransparentControl control) {
		StringBuffer varCaption = new StringBuffer(control.getTitle());
		showValidationError(varCaption);

	}

	/**
	 * Trims the caption and appends a colon unless it already ends with one. An empty caption
	 * stays empty, and a null caption throws NullPointerException from trim. For example, " Age "
	 * becomes "Age:" and "Age:" is unchanged.
	 */
	private static String addColon(String caption) {
		String result = caption.trim();
		if (result.length() <= 0) {
			result = "";
		} else if (result.charAt(result.length() - 1) != ':') {
			result = result + ":";
		}
		return result;
	}

	private AdapterView.OnItemSelectedListener createItemSelectedListener(String selectSignal) {
		// Each listener keeps a reference to this portlet, so all listeners share the single
		// suppressSelection flag.
		return new SuppressibleSelectionListener(this,selectSignal);
	}

	@Override
	protected void initLayout() {
		// The new page also serves as the portlet, so both fields refer to the same object from
		// here on.
		formPage = new ExirFormPage(this);
		portlet = formPage;

	}

	@Override
	protected void applyNodeData(XmlNode node) {

	}

	public void attachPortlet(TransparentPortlet transparentPortlet) {
		// The page is bound first, so the caption and commands set up afterwards can use it.
		bindPortlet(transparentPortlet);
		
		this.showCaption();
		this.initCommands();
	}

	/**
	 * Non-native counterpart of setupView. It resets elementViews, builds one TransparentControl
	 * per element of pageData, adds it to controls and keys it by the name attribute only, with no
	 * id fallback. The required flag is copied onto the control afterwards, where canClose reads
	 * it. Unrecognised tags are reported and skipped like in addComponents.
	 */
	public final void createControls(ControlList controls,
			SafeBitmapDrawable iconResource) {
		elementViews = new Hashtable();
		XmlNode elements = pageData.getChild("elements");
		int count = elements.children.size();
		for (int i = 0; i < count; i++) {
			XmlNode elem = (XmlNode) elements.children.elementAt(i);
			String tagName = elem.tag;
			TransparentControl control = null;
			if ("lookupList".equals(tagName)) {
				
				control = addLookupList(elem, controls);
			} else if ("combobox".equals(tagName)) {
				control =  addComboboxList(elem, controls, iconResource);
			} else if ("textbox".equals(tagName)) {

				String caption = elem.getAttribute(this,
						"caption");
				caption = addColon(caption);
				String iconCode = elem
						.getAttribute(this, "iconResourceName");
				short iconResourcePath[] = PageFactory.toCharCodes(caption);
				String defaultValue = elem.getAttribute(this,
						"defaultValue");
				defaultValue = (defaultValue == null ? "" : defaultValue);
				String isPassword = elem.getAttribute(this,
						"isPassword");
				String lang = elem.getAttribute(this, "language");

				int maxLen = SamaUtils.parseIntOrDefault(elem.getAttribute(this, "maxLength"), Integer.MAX_VALUE);
				int minLen = SamaUtils.parseIntOrDefault(elem.getAttribute(this, "minLength"), 0);

				EditControl textControl = null;
				// Without a language attribute the EditControl gets the extra byte argument 0.
				// With any language it uses the four-argument constructor.
				if (lang == null) {
					StringBuffer sb = new StringBuffer(defaultValue);
					textControl = new EditControl(iconCode, iconResourcePath,
							sb, iconResource, (byte) 0);
				} else {
					if ("farsi".compareTo(lang) != 0
							&& "arabic".compareTo(lang) != 0) {
						"english".compareTo(lang);
					}
					StringBuffer sb = new StringBuffer(defaultValue);
					textControl = new EditControl(iconCode, iconResourcePath,
							sb, iconResource);
				}

				textControl.setMaxLength(maxLen);
				textControl.setMinLength(minLen);

				boolean isPassw = "true".equals(isPassword);
				controls.addControl(textControl);
				control = textControl;

			} else if ("numberbox".equals(tagName)) {
				String caption = elem.getAttribute(this,
						"caption");
				caption = addColon(caption);
				String iconCode = elem
						.getAttribute(this, "iconResourceName");
				short iconResourcePath[] = PageFactory.toCharCodes(caption);

				String defaultValue = elem.getAttribute(this,
						"defaultValue");
				String displayAsMoneyValue = elem.getAttribute(this, "displayAsMoney");
				boolean displayAsMoney = displayAsMoneyValue == null ? false : displayAsMoneyValue.equals("true");
				
				String supportZeroFirstValue = elem.getAttribute(this, "supportZeroFirst");
				boolean supportZeroFirst = supportZeroFirstValue == null ? false : supportZeroFirstValue.equals("true");
								defaultValue = (defaultValue == null ? "" : defaultValue);
				long maxValue = SamaUtils.parseLongOrDefault(elem.getAttribute(this, "maximum"), Long.MAX_VALUE);
				long minValue = SamaUtils.parseLongOrDefault(elem.getAttribute(this, "minimum"), Long.MIN_VALUE);
				ToggleControl numberControl = null;
				StringBuffer sb = new StringBuffer(defaultValue);
				// ToggleControl takes the maximum and minimum directly, without the arrangement
				// used for ExirEditText. displayAsMoney is true only for the exact string "true".
				numberControl = new ToggleControl(
						iconCode, iconResourcePath, sb, iconResource,displayAsMoney);
				
				if (supportZeroFirst == true) {
					numberControl.allowLeadingZero = true;
				}
				
				numberControl.maximum = maxValue;
				numberControl.minimum = minValue;
				
				controls.addControl(numberControl);
				control = numberControl;

			} else if ("datebox".equals(tagName)) {

				String caption = elem.getAttribute(this,
						"caption");
				caption = addColon(caption);
				String iconCode = elem
						.getAttribute(this, "iconResourceName");
				short iconResourcePath[] = PageFactory.toCharCodes(caption);
				String defaultValue = elem.getAttribute(this,
						"defaultValue");
				defaultValue = (defaultValue == null ? "" : defaultValue);

				// An absent default becomes an empty DateValue, which canClose later checks with
				// DateValue.isValid.
				DateValue curDate = new DateValue(defaultValue);
				TextControl textControl = new TextControl(iconCode,
						iconResourcePath, curDate, iconResource);
				controls.addControl(textControl);
				control = textControl;

			} else if ("timebox".equals(tagName)) {

				String caption = elem.getAttribute(this,
						"caption");
				caption = addColon(caption);
				String iconCode = elem
						.getAttribute(this, "iconResourceName");
				short iconResourcePath[] = PageFactory.toCharCodes(caption);
				String defaultValue = elem.getAttribute(this,
						"defaultValue");
				defaultValue = (defaultValue == null ? "" : defaultValue);

				TimeValue time = new TimeValue(defaultValue);

				// ImageControl receives only the caption codes.
				ImageControl imageControl = new ImageControl(iconResourcePath);
				controls.addControl(imageControl);
				control = imageControl;

			} else if ("filePathSelector".equals(tagName)) {

				String caption = elem.getAttribute(this,
						"caption");
				caption = addColon(caption);
				String iconCode = elem
						.getAttribute(this, "iconResourceName");
				short iconResourcePath[] = PageFactory.toCharCodes(caption);
				String defaultValue = elem.getAttribute(this,
						"defaultValue");

				IconControl iconControl = new IconControl(iconCode,
						iconResourcePath);
				controls.addControl(iconControl);
				control = iconControl;
			}

			if (control == null) {
				try {
					throw new Exception("component name is invalid: " + tagName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				continue;
			}
			// required is set on the base TransparentControl for all control types. canClose reads
			// it per type.
			String req = elem.getAttribute(this, "required");
			if (req != null && req.compareTo("true") == 0) {
				control.required = true;
			}
			
			String elemName = elem.getAttribute(this,"name");
			elementViews.put(elemName, control);

		}
	}

	/**
	 * Events go to CommandPage first, and a true result from it ends handling. Every event handled
	 * here falls through to return false.
	 */
	@Override
	public boolean handleEvent(CommandExecutor executor, String event,
			VariableScope scope) {
		if ( super.handleEvent(executor, event, scope) == true) {
			return true;
		} else if ("formGetElementValue".equals(event)) {
			if (AppConfig.useNativeViews) { 
				String[] elements = scope.getNames();
				for (int i = 0; i < elements.length; i++) {
					try {
						String elemenName = elements[i];
						String strValue = "";
						DataSourceStub dss = null;
						
						// The fixed login layout is the one without LoginBoxLinearLayout. There
						// only the names "username" and "password" yield text; any other name
						// yields "" and leaves its variable unchanged.
						if (formPage.findViewById(R.id.LoginBoxLinearLayout) == null) {
							// login layout: values come from the fixed fields
							if (elemenName.equals("username")) {
								strValue = usernameField.getText().toString();
							}
							
							if (elemenName.equals("password")) {
								strValue = passwordField.getText().toString();
							}
							
						} else {
						
						Object[] elementDataValue = null;
						// check for element and value validity...
						if (elementViews != null && elementViews.size() > 0) {
							View elem = (View) elementViews.get(elemenName);

							if (elem == null)
								throw new Exception(
										"form element name not found: "
												+ elemenName);
							
							// Values are read by exact view class, except AutoCompleteSearchField
							// and SelectableListView, which match subclasses too.
							if (elem.getClass() == ExirEditText.class) {
								strValue = ((ExirEditText)elem).getText().toString();			
							} else if (elem.getClass() == ValueSpinner.class) {
								// For a combobox spinner the id equals the position because of
								// buildOptions; a lookup spinner's options carry their real ids.
								long id = ((ValueSpinner)elem).getSelectedItemId();
								strValue = String.valueOf(id);
							} else if (AutoCompleteSearchField.class.isAssignableFrom(elem.getClass())) {
								int id =((AutoCompleteSearchField)elem).getSelectedItem().id;
								strValue = String.valueOf(id);
							} else if (elem.getClass() == DateInputControl.class) {
								DateValue dateValue = ((DateInputControl)elem).getValue();
								
								strValue = dateValue.toString();
							} else if (SelectableListView.class.isAssignableFrom(elem.getClass())) {
								strValue = String.valueOf(((SelectableListView)elem).selectedId);
							}
						} else {
					
							if (this.formPage.viewHandler != null) {
								ExirView exirView = this.formPage.viewHandler.findPage(elemenName);
								
								if (exirView == null) {
									Logger.log("form element name not found: "
											+ elemenName);
								} else {
									strValue = exirView.getTextContent();
								}
							}


						}
					
						
						// The pair holds the text and a null data source, so dss stays null and
						// only setValue runs below.
						elementDataValue =  new Object[] {strValue,null};

						strValue = (String) elementDataValue[0];
						dss = (DataSourceStub) elementDataValue[1];
						}
						
						// check for element and value validity...
						String variableName = scope.getEntry(elemenName).getText();
						Variable var = executor.getVariable(variableName);
						if (var == null)
							throw new Exception(
									"element variable not defined: "
											+ variableName);

						// An empty value never overwrites the variable, so clearing a field keeps
						// the variable's previous value.
						if (strValue != null && strValue.length() > 0)
							var.setValue(strValue);
						if (dss != null)
							var.setDataSource(dss);

					} catch (Exception ex) {
						try {
							Logger.log("component class:"
									+ (elementViews.get(elements[i])).getClass()
											.toString());
						} catch (Exception exx) {
						}
						ex.printStackTrace();
					}

				}
			} else {

				// Non-native path. List and choice controls report their selected position rather
				// than an option id. Unlike the native path, an empty string is written to the
				// variable as well.
				String[] elements = scope.getNames();
				for (int i = 0; i < elements.length; i++) {
					try {
						String elemenName = elements[i];
						TransparentControl elem = (TransparentControl) elementViews
								.get(elemenName);
						if (elem == null)
							throw new Exception(
									"form element name not found: "
											+ elemenName);
						String strValue = "";
						if (elem.getClass() == EditControl.class) {
							strValue = ((EditControl) elem).getText().toString();
						} else if (elem.getClass() == ListControl.class) {
							int id = ((ListControl) elem).spinner
									.getSelectedItemPosition();
							strValue = String.valueOf(id);
						} else if (elem.getClass() == ChoiceControl.class) {
							int id = ((ChoiceControl) elem).spinner.getSelectedItemPosition();
							strValue = String.valueOf(id);
						} else if (elem.getClass() == ToggleControl.class) {
							strValue = ((ToggleControl) elem).getText().toString();
						}else if (elem.getClass() == TextControl.class) {
							strValue = ((TextControl) elem).getText().toString();
						} else if (elem.getClass() == IconControl.class) {
							Logger.log("--SabaFilePathSelector not set");
							// The path selector always reports this fixed text.
							strValue = "salam";
						}

						// check for element and value validity...
						String variableName = scope.getEntry(elemenName).getText();
						Variable var = executor.getVariable(variableName);
						if (var == null)
							throw new Exception(
									"element variable not defined: "
											+ variableName);

						var.setValue(strValue);

					} catch (Exception ex) {
						try {
							Logger.log("component class:"
									+ (elementViews.get(elements[i])).getClass()
											.toString());
						} catch (Exception exx) {
						}
						ex.printStackTrace();
					}

				}
			}
		} else if ("changeCommandStyle".equals(event)) {
			// Both scope entries name variables, one holding the style name and the other the
			// command id. The style is applied only when a transition exists.
			String styleName = executor.getVariable(
					scope.getEntry("styleName").getText()).getValue();
			int commandId = executor.getVariable(
					scope.getEntry("commandId").getText()).getIntValue();
			if (transition != null ) {
				transition.setCommandStyle(styleName, commandId);
			}
		} else if ("formSetElementValue".equals(event)) {
			if (AppConfig.useNativeViews) {
				// In non-native mode this event is accepted but changes nothing.
				setFormValues(executor, scope);
			}
		}
		
		return false;
	}

	@Override
	protected void createContent() {
		Intent i = new Intent(DefaultApp.appContext,
				ExirFormPage.class);
		
		// storing this element in the object registry...
		i.putExtra("holder", ObjectRegistry.getInstance().store(this));

		openIntent(i);
	}

	/**
	 * The cast requires transparentPortlet to be an ExirFormPage. Afterwards portlet and formPage
	 * refer to the same object.
	 */
	protected void bindPortlet(TransparentPortlet transparentPortlet) {
		portlet = transparentPortlet;
		formPage = (ExirFormPage) portlet;
	}

	@Override
	public final boolean canClose() {
		if (AppConfig.useNativeViews) {
			
			// The first failing element shows its message and returns false. Hashtable enumeration
			// order is unspecified, so which failing element is reported first does not follow
			// form order.
			Enumeration viewsEnum = elementViews.elements(); 
			
			while (viewsEnum.hasMoreElements()) {
				
				View elem = (View) viewsEnum.nextElement();
				if (elem.getClass() == ExirEditText.class) {
					ExirEditText editText = (ExirEditText)elem;
					String value = editText.getText().toString();
			 
					// The checks run in order: required but empty, shorter than the stored minimum
					// length, below maxValue, above minValue, then the date check. Unparsable text
					// is treated as Long.MIN_VALUE for the lower check and Long.MAX_VALUE for the
					// upper one.
					if (value.length() <= 0 && editText.isFinished()) {
						showValidationError(new StringBuffer(editText.getLabel()));
						return false;
					} else if (value.length() > 0 && value.length() < editText.getSelectedIndex()) {
					
						StringBuffer caption = new StringBuffer(editText.getLabel());
						TextUtils.replaceAll(caption, ":", " ");		
						formPage.showMessage("حد اقل طول برای " + caption.toString() + " " + editText.getSelectedIndex() + " است ");
						return false;
					}  else if (value.length() > 0 && SamaUtils.parseLongOrDefault(value, Long.MIN_VALUE) < editText.maxValue) {
							
						StringBuffer caption = new StringBuffer(editText.getLabel());
						TextUtils.replaceAll(caption, ":", " ");		
						formPage.showMessage("حد اقل مقدار برای " + caption.toString() + " " + editText.maxValue + " است ");
						return false;
					}  else  if (value.length() > 0 && (SamaUtils.parseLongOrDefault(value, Long.MAX_VALUE) > editText.minValue)) {
						
						StringBuffer caption = new StringBuffer(editText.getLabel());
						TextUtils.replaceAll(caption, ":", " ");		
						formPage.showMessage("حد اکثر مقدار برای " + caption.toString() + " " + editText.minValue + " است ");
						return false;
					}    else  if (editText.getInputType() == InputType.TYPE_CLASS_DATETIME && !DateValue.isValid(value)) {
						
						StringBuffer caption = new StringBuffer(editText.getLabel());
						TextUtils.replaceAll(caption, ":", " ");		
						formPage.showMessage(caption.toString() + "را معتبر وارد کنید .");
						return false;
					}
					
					
				}  else if (elem.getClass() == ValueSpinner.class) {
					ValueSpinner spinner = (ValueSpinner)elem;
					int id = spinner.getSelectedItemPosition();
					// A position below 0 means nothing is selected. Only spinners flagged with
					// markRequired fail on it.
					if (id < 0 && spinner.isRequired()) {
						StringBuffer caption = new StringBuffer(spinner.getLabel());
						showValidationError(caption);
						return false;
					}
				} else if (AutoCompleteSearchField.class.isAssignableFrom(elem.getClass())) {
					AutoCompleteSearchField spinner = (AutoCompleteSearchField)elem;
					int id = spinner.getSelectedItem().id;
					// lockSelection is how a required field is flagged, and its label is kept as
					// the search text.
					if (id < 0 && spinner.isSelectionLocked()) {
						StringBuffer caption = new StringBuffer(spinner.getSearchText());
						showValidationError(caption);
						return false;
					}
				}  else if (elem.getClass() == DateInputControl.class) {
					DateInputControl spinner = (DateInputControl)elem;
					boolean hasValue = spinner.hasValue();
					// An unset date fails only when the control was confirmed, the flag set for
					// required date boxes.
					if (!hasValue && spinner.isConfirmed()) {
						StringBuffer caption = new StringBuffer(spinner.getLabel());
						showValidationError(caption);
						return false;
					}
				}
				
				
			}
			return true;
		} else {
			
			// Non-native mode stores only TransparentControl values, so this typed enumeration is
			// sound there.
			Enumeration<TransparentControl> elements = elementViews.elements();
			while (elements.hasMoreElements()) {
				TransparentControl elem = elements.nextElement();
				if (elem.getClass() == EditControl.class) {
					EditControl editControl = (EditControl) elem;
					String varValue = editControl.getText().toString();

					if (varValue.length() <= 0 && editControl.required) {
						showControlValidationError(editControl);
						return false;
					} else if (varValue.length() < editControl.minLength) {
						StringBuffer caption = new StringBuffer(editControl.getTitle());
						TextUtils.replaceAll(caption, ":", " ");
						formPage.showMessage("حد اقل طول برای " + caption.toString() + " "
								+ editControl.minLength + " است ");
						return false;
					} else if (varValue.length() > editControl.maxLength) {
						StringBuffer caption = new StringBuffer(editControl.getTitle());
						TextUtils.replaceAll(caption, ":", " ");
						formPage.showMessage("حد اکثر طول برای " + caption.toString() + " "
								+ editControl.maxLength + " است ");
						return false;
					}
				} else if (elem.getClass() == ListControl.class) {
					ListControl listControl = (ListControl) elem;
					int id = listControl.spinner.getSelectedItemPosition();
					if (id < 0 && listControl.required) {
						showControlValidationError(listControl);
						return false;
					}

				} else if (elem.getClass() == ChoiceControl.class) {
					ChoiceControl choiceControl = (ChoiceControl) elem;
					int id = choiceControl.spinner.getSelectedItemPosition();
					if (id < 0 && choiceControl.required) {
						showControlValidationError(choiceControl);
						return false;
					}
				} else if (elem.getClass() == ToggleControl.class) {
					ToggleControl numberControl = (ToggleControl) elem;
					StringBuffer varValue = numberControl.getText();
					if (varValue == null) {
						varValue = new StringBuffer("");
					}

					if (varValue.length() <= 0 && numberControl.required) {
						showControlValidationError(numberControl);
						return false;
					}
					
					long varValueNumber = 0;
					
					// Text that is not numeric leaves the number at 0 for the range checks. For
					// example, minimum 5 rejects "abc" because 0 < 5.
					String varVal = numberControl.getText().toString();
					if (TextUtils.isNumeric(varVal)) {
						// strip the digit grouping separator before parsing
						String removeComma = TextUtils.removeChar(varVal,TextUtils.formatNumber(PageFactory.getNumberPattern()).charAt(0));
						long tempNumber =  Long.parseLong(removeComma);
						varValueNumber = tempNumber;
					}
					
					// The range checks run only on non-empty text, so an empty optional number
					// passes.
					if (varValue.length() > 0 && varValueNumber < numberControl.minimum) {
						StringBuffer caption = new StringBuffer(numberControl.getTitle());
						TextUtils.replaceAll(caption, ":", " ");		
						formPage.showMessage("حد اقل مقدار برای " + caption.toString() + " " + numberControl.minimum + " است ");
						return false;
					} else if (varValue.length() > 0 && (varValueNumber > numberControl.maximum)) {
						StringBuffer caption = new StringBuffer(numberControl.getTitle());
						TextUtils.replaceAll(caption, ":", " ");		
						formPage.showMessage("حد اکثر مقدار برای " + caption.toString() + " " + numberControl.maximum + " است ");
						return false;
					}
					
				} else if (elem.getClass() == TextControl.class) {
					TextControl textControl = (TextControl) elem;
					DateValue varValue = textControl.getValue();
					// A required date with no value fails here. Otherwise the date text must pass
					// DateValue.isValid.
					if (textControl.required && varValue == null) {
						showControlValidationError(textControl);
						return false;
					} else {
						if (!DateValue.isValid(varValue.toString())) {
							StringBuffer caption = new StringBuffer(
									textControl.getTitle());
							TextUtils.replaceAll(caption, ":", " ");
							formPage.showMessage(caption.toString() + " "
									+ "را معتبر وارد کنید ");
							return false;
						}
					}
				} else if (elem.getClass() == IconControl.class) {
					// The path selector is validated against the same fixed text that the get
					// event reports.
					IconControl iconControl = (IconControl) elem;
					Logger.log("--SabaFilePathSelector not set");
					String varValue = "salam";
					if (iconControl.required && varValue.length() <= 0) {
						showControlValidationError(iconControl);
						return false;
					}
				}
			}
		}

		return true;
	}
	
	/**
	 * Native-mode builder; it resets elementViews so later events see only this build. With
	 * LoginBoxLinearLayout present, the form is built into it either from a textProfile through
	 * viewHandler or from the elements node, and then completeLayout runs. Without it, the fixed
	 * login screen is styled and its username, password and button views are kept for the get
	 * event.
	 */
	public final void setupView() {
		elementViews = new Hashtable();

		if (formPage.findViewById(R.id.LoginBoxLinearLayout) != null) {
			// use the old fashion dynamic layout...
			LinearLayout layout = (LinearLayout)formPage.findViewById(R.id.LoginBoxLinearLayout);
			
			String textProfile = pageData.getAttribute(this, "textProfile");
			
			if (textProfile != null && textProfile.length() > 0) {
				// A profile-built form leaves elementViews empty, which sends the get and set
				// events to viewHandler.findPage.
				formPage.viewHandler.bindItem(textProfile, layout , variables, null);
			} else {
				XmlNode elements = pageData.getChild("elements");
				// With no elements node the method returns before completeLayout is called.
				if (elements == null)
					return;

				addComponents(layout, elements);
			}
			formPage.completeLayout();
		} else {
			RelativeLayout mainLayout = (RelativeLayout) formPage.findViewById(R.id.form_page_layout);
			// Background images are loaded from assets, and the paddings are taken as percentages
			// of the page height.
			mainLayout.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.loadBitmap("background_Login.jpg", BitmapLoader.assets)));
			mainLayout.setPadding(0,SamaUtils.heightPercent(formPage,40),0,SamaUtils.heightPercent(formPage,10));
			
			RelativeLayout loginBoxLayout = (RelativeLayout) formPage.findViewById(R.id.LoginBox);
			loginBoxLayout.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.loadBitmap("login-box.png", BitmapLoader.assets)));
			
			// The login box is sized relative to the screen, 39% of its height and 85% of its
			// width, and the image rows get 8% of its height each.
			ViewGroup.LayoutParams layoutParams = loginBoxLayout.getLayoutParams();
			layoutParams.height = SamaUtils.heightPercent(formPage,39);
			layoutParams.width = SamaUtils.widthPercent(formPage,85);
			 
			 LinearLayout userImg = (LinearLayout) formPage.findViewById(R.id.imageView_layout);
			 ViewGroup.LayoutParams userImgLayout = userImg.getLayoutParams();
			 userImgLayout.height = SamaUtils.heightPercent(formPage,8);
			 
			 LinearLayout passwordImg = (LinearLayout) formPage.findViewById(R.id.passwordField_layout);
			 ViewGroup.LayoutParams passwordImgLayout = passwordImg.getLayoutParams();
			 passwordImgLayout.height = SamaUtils.heightPercent(formPage,8);
			 
			usernameField = ( EditText)formPage.findViewById(R.id.username);
			passwordField = ( EditText)formPage.findViewById(R.id.password);
			 
			loginButton = (Button) formPage.findViewById(R.id.loginBtn);
			loginButton.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.loadBitmap("btn.png", BitmapLoader.assets)));
			// The login button's clicks go through a CommandClickListener bound to this portlet.
			loginButton.setOnClickListener(new CommandClickListener(this));
		}

	}

}
