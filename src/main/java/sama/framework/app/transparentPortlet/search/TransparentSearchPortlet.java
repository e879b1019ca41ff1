/*
 * Builds and drives an abstract search screen. setContentView finds the views, hooks up the search
 * button and calls buildLayout, which fills resultsContainer with up to three recent searches, a
 * search-range header, subclass controls from decorateLayout and an exact-match row. A click goes
 * through SearchClickListener, which reads getNormalizedQuery, the overridable target hooks and
 * the check box, then installs a new adapter that postResults feeds. Font names and sizes are
 * static, so applyThemeSettings changes them for every instance.
 */
package sama.framework.app.transparentPortlet.search;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilia.DrawableIds;
import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;

import exir.pageManager.WrappedTextAdapter;

import java.io.IOException;
import java.util.Vector;

import sama.framework.app.transparentPortlet.TransparentPortlet;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;
import sama.framework.display.ThemeConfig;

public abstract class TransparentSearchPortlet extends TransparentPortlet {


	/**
	 * These four settings are static: applyThemeSettings overwrites them from the theme for all
	 * instances, and views built afterwards read them.
	 */
	public static String boldFontFileName = "BMitraBd.ttf";
	private static int titleTextSize = 22;
	public static int textSize = 18;
	private static String fontFileName = "tradbdo.ttf";

	public LinearLayout resultsContainer;
	protected ImageButton searchButton;
	protected ListView resultsList;
	/**
	 * Replaced by SearchClickListener on each search and read by SearchResultPoster; null until
	 * the first search.
	 */
	WrappedTextAdapter resultAdapter;

	/**
	 * Recreated by buildLayout and checked by default; its state is passed into each new
	 * WrappedTextAdapter.
	 */
	public CheckBox exactMatchCheckBox;
	public EditText queryInput;

	protected String precisionLabel;

	protected Typeface boldTypeface;
	public Typeface defaultTypeface;
	protected String shortQueryMessage; // shown when the query is too short
	public String searchInLabel;
	public String notFoundMessage;
	protected String wholeWordHint;
	protected String recentSearchesTitle;
	public ProgressDialog progressDialog;
	protected String emptyQueryMessage;
	/**
	 * Stored as portletKey on each saved SearchRecord; buildLayout shows only recent records whose
	 * portletKey is null or equal to this.
	 */
	public String filterKey;
	public boolean resultsPending = false;

	public static int paddingPx = 15;

	protected abstract void onSearchExecuted();

	/**
	 * Values joined with commas into the saved record's subtitle; this default yields none, so the
	 * subtitle is empty.
	 */
	protected Vector getFilterValues() {
		return new Vector();
	}

	/**
	 * Only tested for emptiness before a search; with this default every click stops at
	 * emptyQueryMessage, so a subclass must return at least one element.
	 */
	protected Vector getSearchTargets() {
		return new Vector();
	}

	/**
	 * Called by buildLayout between the search-range header and the precision header, so views
	 * added here appear under that header.
	 */
	protected void decorateLayout(LinearLayout container) {
	}

	public TransparentSearchPortlet() {
		super('\0');
		// Default texts: buildLayout reads the labels when it builds, while the two messages are
		// read only when the button is clicked, so subclasses may replace either before then.
		this.emptyQueryMessage = "\u0644\u0637\u0641\u0627 \u064a\u06a9 \u062c\u0633\u062a\u062c\u0648 \u062f\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u064a\u062f.";
		this.shortQueryMessage = "\u062d\u062f \u0627\u0642\u0644 \u0637\u0648\u0644 \u0639\u0628\u0627\u0631\u062a \u062c\u0633\u062a\u062c\u0648 2 \u0627\u0633\u062a.";
		this.notFoundMessage = "\u0645\u0648\u0631\u062f\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f";
		this.wholeWordHint = "\u062d\u0633\u0627\u0633 \u0628\u0647 \u062a\u0645\u0627\u0645 \u06a9\u0644\u0645\u0647";
		this.recentSearchesTitle = "\u0622\u062e\u0631\u064a\u0646 \u062c\u0633\u062a\u062c\u0648\u064a \u067e\u064a\u0634\u064a\u0646";
		this.precisionLabel = "\u062f\u0642\u062a \u062c\u0633\u062a\u062c\u0648";
		this.searchInLabel = "\u062c\u0633\u062a\u062c\u0648 \u062f\u0631";
	}

	/**
	 * Builds a header-style label that fills its parent both ways, with paddingPx passed through
	 * dpToPx on each side; recent-search rows later shrink its height through this same params
	 * object.
	 */
	private TextView createLabel(String text) {
		TextView result = new TextView(this);
		result.setText(text);

		result.setPadding(SamaUtils.dpToPx(paddingPx), 0, SamaUtils.dpToPx(paddingPx), 0);

		result.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = 0;
		params.topMargin = 0;
		params.rightMargin = 0;
		params.bottomMargin = 0;
		result.setLayoutParams(params);

		return result;
	}

	private TextView exactMatchLabel;
	/**
	 * Header font, loaded once by styleTextView and kept for this instance even if fontFileName
	 * changes later; the query box reuses it.
	 */
	private Typeface typeface;

	private void styleTextView(TextView tv) {

		if (ThemeConfig.getInstance().searchHeadBackground != null
				&& ThemeConfig.getInstance().searchHeadBackground.length() > 0) {
			tv.setBackgroundDrawable(BitmapLoader.loadDrawable(
					ThemeConfig.getInstance().searchHeadBackground, getAssets()));
		} else {
			tv.setBackgroundResource(DrawableIds.headerBackground);
		}

		tv.setTextColor(SamaUtils.parseColorOrDefault(
				ThemeConfig.getInstance().searchHeadFontColor, 0xffbe5f14));

		if (typeface == null) {
			typeface = SamaUtils.loadTypeface(getAssets(), fontFileName);
		}

		tv.setTypeface(typeface);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
	}

	/**
	 * Loads the bold font on first call and reuses it afterwards; buildLayout calls it before each
	 * bold label.
	 */
	private void loadBoldTypeface() {
		if (boldTypeface == null) {
			boldTypeface = SamaUtils.loadTypeface(getAssets(), boldFontFileName);
		}
	}

	/**
	 * Copies non-empty theme values over the static sizes and font names. It must run before
	 * buildLayout, since sizes are read as views are built and fonts are cached once loaded. Null
	 * or empty theme entries leave the defaults, so textSize stays 18.
	 */
	protected final void applyThemeSettings() {

		if (ThemeConfig.getInstance().searchHeadFontSize != null
				&& ThemeConfig.getInstance().searchHeadFontSize.length() > 0) {
			titleTextSize = SamaUtils.parseInt(ThemeConfig.getInstance().searchHeadFontSize);
		}
		if (ThemeConfig.getInstance().searchTextFontSize != null
				&& ThemeConfig.getInstance().searchTextFontSize.length() > 0) {
			textSize = SamaUtils.parseInt(ThemeConfig.getInstance().searchTextFontSize);
		}

		if (ThemeConfig.getInstance().searchTextFont != null
				&& ThemeConfig.getInstance().searchTextFont.length() > 0) {
			boldFontFileName = ThemeConfig.getInstance().searchTextFont;
		}

		if (ThemeConfig.getInstance().searchHeadFont != null
				&& ThemeConfig.getInstance().searchHeadFont.length() > 0) {
			fontFileName = ThemeConfig.getInstance().searchHeadFont;
		}

		// Any failure is swallowed, leaving defaultTypeface as it was (null at first), and
		// SearchClickListener still hands it to the adapter.
		try {
			defaultTypeface = SamaUtils.loadTypefaceWithFallback(getAssets(),
					ThemeConfig.getInstance().defaultFont, "BMitra.ttf");
		} catch (Exception e) {
		}

	}

	// Posts to the UI thread
	public final void postResults(String filter, String hint, String alphabet,
			int min, int max, String formal, String tussle, int talar,
			String rosuly) {
		// Arguments go to SearchResultPoster by position: filter becomes its query, hint its
		// filter, and so on through rosuly as its sourceName.
		runOnUiThread(new SearchResultPoster(this, filter, hint, alphabet, min,
				max, formal, tussle, talar, rosuly));
	}

	// Posts to the UI thread
	public final void refreshSearchButton() {
		runOnUiThread(new SearchButtonStyler(this));
	}

	/**
	 * Appends, in order: a recent-search header and rows when any records exist, the search-range
	 * header, decorateLayout's views, the precision header and the check-box row. A second call
	 * would append all of them again.
	 */
	protected final void buildLayout() {
		// Show recent searches
		Vector items = LastSearchStore.getInstance().toVector();

		int itemCount = items.size();

		if (itemCount > 0) {
			// Add label:
			TextView label = createLabel(recentSearchesTitle);
			styleTextView(label);

			resultsContainer.addView(label);

			View.OnClickListener lastSearchClickListener = createRecentClickListener();

			NinePatchDrawable npDrawable = BitmapLoader.loadNinePatch(
					ThemeConfig.getInstance().searchBlueSearch, getAssets(),
					ThemeConfig.getInstance().searchBlueSearchData);

			// displayed counts records visited, not rows shown, because it rises before the
			// portletKey check. Only the last three records in the vector are examined. With five
			// records where the fifth has another portletKey, only records four and three appear.
			int displayed = 0;
			for (int i = itemCount - 1; i >= 0; i--) {
				displayed++;
				if (displayed > 3)
					break;

				SearchRecord record = (SearchRecord) items.elementAt(i);

				if (record.portletKey != null
						&& record.portletKey.compareTo(filterKey) != 0)
					continue;

				LinearLayout block = new LinearLayout(this);
				if(npDrawable != null){
					block.setBackgroundDrawable(npDrawable);
				}else{
					block.setBackgroundResource(DrawableIds.itemBackground);
				}
				block.setOrientation(LinearLayout.VERTICAL);

				TextView topLabel = createLabel(record.title);
				ViewGroup.LayoutParams layoutParams = topLabel.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
				// Both labels carry the record as tag, so tapping either one fills the query box
				// with its title.
				topLabel.setTag(record);
				topLabel.setOnClickListener(lastSearchClickListener);

				topLabel.setTextColor(SamaUtils.parseColorOrDefault(
						ThemeConfig.getInstance().searchItemTopTextColor, 0xffcccccc));

				loadBoldTypeface();

				topLabel.setTypeface(boldTypeface);
				topLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				block.addView(topLabel);

				TextView bottomLabel = createLabel(record.subtitle);
				layoutParams = bottomLabel.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
				bottomLabel.setTag(record);
				bottomLabel.setOnClickListener(lastSearchClickListener);

				bottomLabel.setTextColor(SamaUtils.parseColorOrDefault(
						ThemeConfig.getInstance().searchItemDownTextColor, 0xff5a9b93));

				loadBoldTypeface();

				bottomLabel.setTypeface(boldTypeface);
				bottomLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				block.addView(bottomLabel);

				// A new view has no layout params until addView gives it the container's defaults,
				// so they can only be resized after this call.
				resultsContainer.addView(block);
				layoutParams = block.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
			}
		}

		// Add search range label:
		TextView label = createLabel(searchInLabel);
		styleTextView(label);
		resultsContainer.addView(label);

		// Decorate Layout
		decorateLayout(resultsContainer);

		// Add Precision label:
		label = createLabel(precisionLabel);
		styleTextView(label);
		resultsContainer.addView(label);

		RelativeLayout precisionLayout = new RelativeLayout(this);
		precisionLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Add checkbox:
		exactMatchCheckBox = new CheckBox(this);
		exactMatchCheckBox
				.setButtonDrawable(DrawableIds.checkBox);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins(SamaUtils.dpToPx(paddingPx), 0,
				SamaUtils.dpToPx(paddingPx), 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		exactMatchCheckBox.setLayoutParams(layoutParams);

		exactMatchCheckBox.setChecked(true);
		precisionLayout.addView(exactMatchCheckBox);

		// Add precision setting text
		exactMatchLabel = new TextView(this);
		exactMatchLabel.setOnClickListener(new CheckBoxToggleListener(this));

		exactMatchLabel.setPadding(SamaUtils.dpToPx(paddingPx), 0,
				SamaUtils.dpToPx(paddingPx), 0);
		exactMatchLabel.setText(wholeWordHint);
		exactMatchLabel.setTextColor(SamaUtils.parseColorOrDefault(ThemeConfig.getInstance().searchSensitiveTextColor, 0xff677734));

		loadBoldTypeface();

		exactMatchLabel.setTypeface(boldTypeface);
		exactMatchLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		exactMatchLabel.setLayoutParams(layoutParams);

		// A theme image is resolved and used as a nine-patch when chunk data exists, otherwise as
		// a plain drawable; if that load throws, the row is left without a background.
		if (ThemeConfig.getInstance().searchBlueSearch != null
				&& ThemeConfig.getInstance().searchBlueSearch.length() > 0) {
			String path = SamaUtils.resolveDownloadPath(
					ThemeConfig.getInstance().searchBlueSearch);
			if (ThemeConfig.getInstance().searchBlueSearchData != null
					&& ThemeConfig.getInstance().searchBlueSearchData.length() > 0) {
				NinePatchDrawable drawable = BitmapLoader.loadNinePatch(path,
						getAssets(), ThemeConfig
								.getInstance().searchBlueSearchData);
				precisionLayout.setBackgroundDrawable(drawable);
			} else {
				Drawable drawable;

				try {
					drawable = BitmapLoader.createDrawable(path, getAssets());
					precisionLayout.setBackgroundDrawable(drawable);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		} else {
			precisionLayout.setBackgroundResource(DrawableIds.itemBackground);
		}
		precisionLayout.addView(exactMatchLabel);

		resultsContainer.addView(precisionLayout);

		// styleTextView has already run for the search-range header, so typeface holds the header
		// font here unless loading it returned null.
		queryInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		queryInput.setTypeface(typeface);
	}

	protected View.OnClickListener createRecentClickListener() {
		return new RecentSearchClickListener(this);
	}

	/**
	 * Returns the trimmed text, so "  ab " gives "ab", or an empty string when the box is empty;
	 * setContentView must have found queryInput first.
	 */
	public final String getNormalizedQuery() {
		String query = "";
		if (queryInput.getText() != null) {
			query = queryInput.getText().toString().trim();
		}
		// the input shows the normalized text; the trimmed query is returned
		queryInput.setText(SamaUtils.normalizeText(SamaUtils.stripDiacritics(query)));
		return query;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the parent already sees it during its own creation.
		this.useDefaultLayout = false;
		super.onCreate(savedInstanceState);
		super.setContentView(ResourceIds.transparentSearch);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		resultsContainer = (LinearLayout) findViewById(SamaViewIds.resultsContainer);
		resultsList = (ListView) findViewById(SamaViewIds.resultsList);
		searchButton = (ImageButton) findViewById(SamaViewIds.searchButton);
		searchButton.setClickable(true);
		searchButton.setOnClickListener(new SearchClickListener(this));
		queryInput = (EditText) findViewById(SamaViewIds.queryInput);

		queryInput.setTextColor(SamaUtils
				.parseColorOrDefault(ThemeConfig.getInstance().searchBoxTextColor, 0xff222222));

		buildLayout();

		LinearLayout backLayout = (LinearLayout) findViewById(SamaViewIds.searchBoxLayout);
		if (ThemeConfig.getInstance().textboxSearchBack != null
				&& ThemeConfig.getInstance().textboxSearchBack.length() > 0) {

			backLayout.setBackgroundDrawable(BitmapLoader
					.loadNinePatch(ThemeConfig.getInstance().textboxSearchBack,
							getAssets(), ThemeConfig.getInstance().textboxSearchBackData));

		}

	}
}
