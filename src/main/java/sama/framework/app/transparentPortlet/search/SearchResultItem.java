package sama.framework.app.transparentPortlet.search;

/**
 * One row of a search result list. The search page keeps the row the user picks and hands its
 * fields out through its getSelected methods.
 */
public class SearchResultItem {

	public int id;
	public int level;
	public int sortOrder;
	public String title;
	public String value;
	public String description;
}
