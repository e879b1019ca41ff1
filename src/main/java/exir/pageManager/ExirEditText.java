/*
 * An EditText that implements ExirView by routing each interface call to the matching Android
 * method. It also keeps extra per-field state (label, description, a selected index, a finished
 * flag and a maximum length) that the widget itself never reads.
 */
package exir.pageManager;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ExirEditText extends EditText implements ExirView
{
	public long			minValue	= Long.MAX_VALUE, maxValue = Long.MIN_VALUE;
	public boolean		wasSet;
	private boolean	finished;
	private String		label;
	private String		description;
	private int			selectedIndex	= 0;
	private int			maxLength		= Integer.MAX_VALUE;

	public ExirEditText(Context context)
	{
		super(context);
	}

	public final int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Stores the limit and installs a LengthFilter as the only input filter, replacing any filters
	 * set earlier; typed or pasted text beyond the limit is cut off.
	 */
	public final void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
		this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	@Override
	public final void setClickAction(OnClickListener action)
	{
		super.setOnClickListener(action);
	}

	@Override
	public final void setLayout(LinearLayout.LayoutParams layout)
	{
		this.setLayoutParams(layout);
	}

	@Override
	public final void setTagValue(Object value)
	{
		this.setTag(value);
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * One-way flag: nothing in this class clears it once it is set.
	 */
	public final void markFinished()
	{
		finished = true;
	}

	public final void setSelectedIndex(int value)
	{
		selectedIndex = value;
	}

	/**
	 * The value must be a String or null; any other type throws ClassCastException.
	 */
	@Override
	public final void setTextObject(Object value)
	{
		super.setText((String) value);
	}

	@Override
	public final void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public final void setTextContent(String value)
	{
		this.setText(value);
	}

	public final boolean isFinished()
	{
		return finished;
	}

	@Override
	public final String getDescription()
	{
		return description;
	}

	@Override
	public final View asView()
	{
		return this;
	}

	@Override
	public final String getTextContent()
	{
		return this.getText().toString();
	}

	public final String getLabel()
	{
		return label;
	}

}
