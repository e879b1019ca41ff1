package sama.framework.table;

/**
 * Colours of a table page: text, header row, first row, and the two alternating row backgrounds.
 */
public final class TableStyle {
	public int textColor;
	public int headerBackgroundColor;
	public int firstRowBackgroundColor;
	public int rowBackgroundColor;
	public int rowAlterBackgroundColor;
}
