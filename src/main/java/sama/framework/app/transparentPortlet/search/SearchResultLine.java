package sama.framework.app.transparentPortlet.search;

/**
 * One match shown by the result adapter: title is the searched text, the match lies at
 * globalPosition in it and is length chars long, and the two highlight texts are shown before and
 * after the snippet. It is the item the search page picks when the row is tapped.
 */
public class SearchResultLine extends SearchResultItem {

	public String entity;
	public String equipments;
	public String category;
	public String textBeforeHighlight;
	public String textAfterHighlight;
	public int globalPosition;
	public int length;
}
