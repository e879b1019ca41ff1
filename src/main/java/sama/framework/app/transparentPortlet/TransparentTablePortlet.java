package sama.framework.app.transparentPortlet;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import sama.framework.table.TableStyle;

/**
 * Base of the table pages: the page's text, one row a line, in the colours of its TableStyle. The
 * first line is the header row; the rows after the first alternate their two backgrounds.
 */
public abstract class TransparentTablePortlet extends TransparentPortlet {

	protected LinearLayout rows;

	public TransparentTablePortlet() {
		super('\0');
	}

	/**
	 * Gives the page's colours; the style starts with black text on white rows.
	 */
	protected abstract void applyTableStyle(TableStyle style);

	protected abstract String getTitleText();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		TableStyle style = new TableStyle();
		style.textColor = 0xff000000;
		style.headerBackgroundColor = style.firstRowBackgroundColor = 0xffffffff;
		style.rowBackgroundColor = style.rowAlterBackgroundColor = 0xffffffff;
		applyTableStyle(style);

		rows = new LinearLayout(this);
		rows.setOrientation(LinearLayout.VERTICAL);
		String[] lines = getTitleText().split("\n");
		for (int i = 0; i < lines.length; i++) {
			TextView row = new TextView(this);
			row.setText(lines[i]);
			row.setTextColor(style.textColor);
			row.setPadding(8, 4, 8, 4);
			if (i == 0) {
				row.setBackgroundColor(style.headerBackgroundColor);
			} else if (i == 1) {
				row.setBackgroundColor(style.firstRowBackgroundColor);
			} else {
				row.setBackgroundColor(i % 2 == 0 ? style.rowBackgroundColor : style.rowAlterBackgroundColor);
			}
			rows.addView(row);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(rows);
		setContentView(scroll);
	}
}
