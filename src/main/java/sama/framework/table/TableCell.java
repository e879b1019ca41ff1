/*
 * Builds one table cell from an XML element and writes it back as an HTML td. The constructor
 * first takes colours as hex strings, then reads the text of the first child with tabs and line
 * breaks removed. It also reads the size, span, colour and multiLine attributes, and these
 * attributes override the arguments. During layout, addWidth and addHeight add up sizes,
 * setGridPosition keeps the first grid position it is given, and getTotalWidth and getTotalHeight
 * return the sums adjusted for spans.
 */
package sama.framework.table;

import sama.framework.display.SamaUtils;
import sama.framework.d.text.TextUtils;
import sama.framework.d.xml.XmlNode;

public final class TableCell {
	public String text = "";
	public int width = 0;
	public int height = 0;
	public int colspan = 1, rowspan = 1;
	/**
	 * toString writes a color only when it is zero or above, so the -2 default leaves the color out.
	 */
	public int backColor = -2;
	private int textColor = -2;
	private boolean multiLine = false;

	public int columnIndex = -1;
	public int rowIndex = -1;
	private int widthSum = 0;
	private int heightSum = 0;
	public boolean selected = false;
	public TableCell left = null;
	public TableCell right = null;

	private XmlNode source;

	public TableCell(XmlNode source, String bkColor, String textColor) {
		this.source = source;
		if (bkColor != null && bkColor.length() > 0) {
			// Parsed as base 16, so "FF0000" gives 16711680; a malformed string throws
			// NumberFormatException.
			this.backColor = Integer.parseInt(bkColor, 16);
		}
		if (textColor != null && textColor.length() > 0)
			this.textColor = Integer.parseInt(textColor, 16);
		if (source != null) {
			// Only the first child's text is used; when there are no children the text stays
			// empty.
			if (this.source.children != null)
				this.text = TextUtils.removeChar(TextUtils.removeChar(
						TextUtils.removeChar(((XmlNode) this.source.children.elementAt(0))
								.toString(), '\t'), '\n'), '\r');
			this.text = this.text.trim();

			String tmp = this.source.getAttribute("colspan");
			if (tmp != null)
				this.colspan = Integer.parseInt(tmp);

			tmp = this.source.getAttribute("width");
			if (tmp != null)
				this.width = Integer.parseInt(tmp);

			tmp = this.source.getAttribute("height");
			if (tmp != null)
				this.height = Integer.parseInt(tmp);

			tmp = this.source.getAttribute("rowspan");
			if (tmp != null)
				this.rowspan = Integer.parseInt(tmp);

			tmp = this.source.getAttribute("backColor");
			if (tmp != null)
				this.backColor = Integer.parseInt(tmp, 16);

			tmp = this.source.getAttribute("multiLine");
			// The comparison is case-sensitive, so only the exact string "true" sets multiLine.
			if (tmp != null && tmp.compareTo("true") == 0)
				this.multiLine = true;

			tmp = this.source.getAttribute("textColor");
			if (tmp != null)
				this.textColor = Integer.parseInt(tmp, 16);
		}
	}

	private static String padHex(String hex) {
		StringBuilder res = new StringBuilder();
		// Left-pads to six digits, so "ff" becomes "0000ff"; strings of six or more digits pass
		// unchanged.
		for (int i = 6 - hex.length(); i > 0; i--) {
			res.append('0');
		}
		res.append(hex);
		return res.toString();
	}

	public final int getTotalWidth() {
		// A cell spanning columns divides its sum by rowspan; for example, widthSum 300 with
		// rowspan 2 gives 150.
		return this.colspan > 1 ? widthSum / rowspan : widthSum;
	}

	public final void addWidth(int width) {
		// A cell that spans no columns keeps only the first width added; a spanning cell adds up
		// every width.
		if (this.widthSum == 0 || colspan > 1)
			this.widthSum += width;
	}

	public final void setGridPosition(int column, int row) {
		// Each index is set only while it is still negative, so later calls leave the first
		// position in place.
		if (this.columnIndex < 0) {
			this.columnIndex = column;
		}
		if (this.rowIndex < 0) {
			this.rowIndex = row;
		}
	}

	public final int getTotalHeight() {
		// For example, heightSum 80 with colspan 2 gives 40; a cell spanning no rows returns its
		// single stored height.
		return this.rowspan > 1 ? heightSum / colspan : heightSum;
	}

	public final void addHeight(int height) {
		// Like addWidth, a cell spanning no rows keeps only its first height, while a cell
		// spanning rows adds up every height.
		if (this.heightSum == 0 || rowspan > 1)
			this.heightSum += height;
	}

	@Override
	public final String toString() {
		StringBuilder res = new StringBuilder();
		res.append("<td dir='ltr' ");
		if (this.width > 0)
			res.append(" width='" + this.width + "px'");
		res.append(" style='text-align:center;");
		if (this.backColor >= 0)
			res.append(" background-color:#" + padHex(Integer.toHexString(backColor)));
		if (this.textColor >= 0)
			res.append(";color:#" + padHex(Integer.toHexString(textColor)));
		res.append("'");
		if (colspan > 1)
			res.append(" colspan='" + colspan + "'");
		if (rowspan > 1)
			res.append(" rowspan='" + rowspan + "'");
		res.append(">");
		// The text goes through SamaUtils.toPersianDigits and is written without any escaping.
		res.append(SamaUtils.toPersianDigits(text));
		res.append("</td>");
		return res.toString();
	}
}
