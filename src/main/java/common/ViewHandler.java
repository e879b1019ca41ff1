package common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Vector;

import exir.pageManager.ExirView;
import sama.framework.app.MenuItem;
import sama.framework.app.Portlet;

/**
 * Look and behaviour of one page: a Portlet hands its page to it (attach), inflates its layout
 * into getRoot() and refreshes it with init(). A workflow state gets one for its page
 * (Workflow.createHandler) and hands it to the page controller, which copies the page's styles and
 * transition into it. The portal's handlers override what they build; the rest does nothing here.
 */
public abstract class ViewHandler {

	public Portlet portlet;
	public ViewGroup root;
	public String titleStyle;
	public String rootStyle;
	public String subtitleStyle;
	public String remoteName;
	// Set by the exir page controllers from their page definitions.
	public String animation;
	public String containerStyle;
	public String pageStyle;
	public String formStyle;

	public void attach(Portlet portlet) {
		this.portlet = portlet;
	}

	/**
	 * Runs after the page layout is in place.
	 */
	public void init() {
	}

	public ViewGroup getRoot() {
		return root;
	}

	public void setTitle(String title) {
	}

	/**
	 * The page's options-menu items, each an android.view.MenuItem.
	 */
	public void setItems(Vector items) {
	}

	public void addMenuEntry(MenuItem item) {
	}

	public ArrayAdapter createAdapter(ListView listView, Vector items, String titleProperty, String indexProperty,
			Object dataSource, Object scope, int highlightStart, int highlightEnd, int cellLayout, int highlightColor) {
		return null;
	}

	/**
	 * Builds the view profile named itemName into the view, over the data source.
	 */
	public void bindItem(String itemName, Object view, Object dataSource, View.OnClickListener clickListener) {
	}

	public void applyStyle(View view, String style) {
	}

	/**
	 * Gives the page command commandId the style named style (the changeCommandStyle event).
	 */
	public void setCommandStyle(String style, int commandId) {
	}

	public ExirView findPage(String name) {
		return null;
	}

	public void notifyItem(String itemName, int state) {
	}

	public void removeItem(int index) {
	}

	public void setFooterText(String html) {
	}

	public View getFooter() {
		return null;
	}

	public void stopAll() {
	}

	public void animateOut() {
	}

	/**
	 * Moves the page to the part named by id (tree view: its "head" after a new data source).
	 */
	public void jumpTo(String id) {
	}
}
