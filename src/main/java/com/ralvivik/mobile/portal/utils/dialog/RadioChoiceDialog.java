/*
 * Builds a single-choice dialog from the profile layout named layoutKey, which the constructor
 * binds. onCreate finds the content, title and button views in that layout by key. It fills the
 * content with one RadioButton per ChoiceOption, styled like the title. The buttons sit in a plain
 * LinearLayout, so onClick keeps only one checked by hand. selectedIndex and selectedValue track
 * the choice, and the two button listeners report confirm or dismiss to listener.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;

import java.util.Vector;

import exir.style.ProfileManager;
import exir.style.ViewItem;

import sama.framework.app.Portlet;
import sama.framework.app.dialog.ChoiceOption;
import sama.framework.app.dialog.DialogListener;

public final class RadioChoiceDialog extends Dialog implements View.OnClickListener
{
    /**
     * Holds the value field of the checked ChoiceOption, not its index; set in onCreate and on
     * every radio click.
     */
    public int selectedValue;
    public DialogListener listener;
    private int selectedIndex;
    private final Vector options;
    private final Object data;
    private final String contentKey;
    private final String positiveKey;
    private final String negativeKey;
    private final String titleKey;
    private final String layoutKey;
    private final int preselectedValue;
    /**
     * Index-aligned with options: element i is the button for option i, which the tag set in
     * onCreate also records.
     */
    private Vector radioButtons = new Vector();
    private final Portlet portlet;

    public RadioChoiceDialog(final Portlet portlet, String layoutKey, final Vector options, final Object data, final String contentKey, final String positiveKey, final String negativeKey, final String titleKey, final int preselectedValue)
    {
        super(portlet);
        this.portlet = portlet;
        this.layoutKey = layoutKey;
        this.options = options;
        this.data = data;
        this.contentKey = contentKey;
        this.positiveKey = positiveKey;
        this.negativeKey = negativeKey;
        this.titleKey = titleKey;
        this.preselectedValue = preselectedValue;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(ResourceIds.radioChoiceDialog);
        // Runs in the constructor, before onCreate looks up views of the layout named layoutKey.
        portlet.viewHandler.bindItem(layoutKey, (LinearLayout) findViewById(SamaViewIds.radioChoiceRoot), data, null);
    }

    @Override
    public final void onClick(View view)
    {
        // The tag is the option's index, boxed as an Integer in onCreate.
        selectedIndex = (Integer) ((RadioButton) view).getTag();
        selectedValue = ((ChoiceOption) options.get(selectedIndex)).value;
        int radioCount = options.size();
        // Unchecks every other button; the clicked one stays checked, since a click on a
        // RadioButton only ever checks it.
        for (int i = 0; i < radioCount; i++)
        {
            if (i != selectedIndex)
            {
                ((RadioButton) radioButtons.elementAt(i)).setChecked(false);
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ViewItem dialogLayout = (ViewItem) ProfileManager.getInstance().findByName(layoutKey);
        ViewItem dialogInternal = (ViewItem) dialogLayout.findByName(contentKey);
        final LinearLayout mainLayout = (LinearLayout) dialogInternal.data;
        ViewItem positiveButton = (ViewItem) dialogLayout.findByName(positiveKey);
        ((TextView) positiveButton.data).setOnClickListener(new PrimaryButtonListener(this));
        ViewItem negativeButton = (ViewItem) dialogLayout.findByName(negativeKey);
        ((TextView) negativeButton.data).setOnClickListener(new SecondaryButtonListener(this));
        ViewItem dialogTitle = (ViewItem) dialogLayout.findByName(titleKey);
        // The title view is the style template: its padding, text size, typeface and colours are
        // copied to each radio button below.
        TextView textView = (TextView) dialogTitle.data;
        ScrollView sv = new ScrollView(portlet);
        sv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout layout = new LinearLayout(portlet);
        layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        sv.addView(layout);
        // -1 marks that nothing is preselected until the loop finds a match.
        selectedIndex = -1;
        mainLayout.addView(sv);
        mainLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        ChoiceOption option;
        for (int i = 0, counter = options.size(); i < counter; i++)
        {
            option = (ChoiceOption) options.get(i);
            LinearLayout.LayoutParams params_ = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            RadioButton rb = new RadioButton(portlet);
            radioButtons.add(rb);
            rb.setId(2);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            rb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            rb.setOnClickListener(this);
            rb.setTag(i);
            // Values of 0 or below mean no preselection. With duplicate values, every matching
            // button is checked and selectedIndex keeps the last one.
            if (preselectedValue > 0)
            {
                if (option.value == preselectedValue)
                {
                    selectedIndex = i;
                    rb.setChecked(true);
                }
            }

            rb.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
            // The size is copied in pixels because getTextSize returns pixels.
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
            rb.setTypeface(textView.getTypeface());
            rb.setTextColor(textView.getTextColors());
            rb.setText(option.text);
            layout.addView(rb);
        }

        // Falls back to the first option. With values 5, 7 and 9, a preselectedValue of 4 finds no
        // match, so index 0 and value 5 are used; a preselectedValue of 7 gives index 1 and value
        // 7.
        if (selectedIndex < 0)
        {
            selectedIndex = 0;
            if (radioButtons.size() > 0)
                ((RadioButton) radioButtons.elementAt(0)).setChecked(true);
        }
        // Needs at least one option: with an empty vector, get(0) throws
        // ArrayIndexOutOfBoundsException.
        selectedValue = ((ChoiceOption) options.get(selectedIndex)).value;
    }
}
