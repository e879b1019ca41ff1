/*
 * Shows a date as the text of a button and, when clicked, offers a dialog with day, month and year
 * fields, each with up and down buttons. The constructor builds that dialog once, fills its fields
 * with today's date and hands this control to a listener for each button; the confirm, cancel and
 * show listeners also get the dialog. setValue copies a non-empty date into the fields and always
 * into the button text, and confirm only raises a flag. isValid checks the raw field text, not the
 * stored value.
 */
package sama.framework.controls.transparent;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;
import sama.framework.date.DateValue;
import sama.framework.display.SamaUtils;

public class DateInputControl extends Button {
    private String label;
    /**
     * Never null: it starts as a new DateValue and setValue ignores null.
     */
    DateValue value = new DateValue();
    private boolean confirmed;

    /**
     * Written by the constructor and setValue, read by isValid and increment callers.
     */
    EditText dayInput;
    EditText yearInput;
    EditText monthInput;
    
	private Button cancelButton;
	private Button confirmButton;
	private Button dayDownButton;
	private Button dayUpButton;
	private Button monthDownButton;
	private Button monthUpButton;
	private Button yearDownButton;
	private Button yearUpButton;

    public DateInputControl(Context context) {
        super(context);

        // The dialog is not kept in a field; only the listeners below receive it.
        Dialog dateDialog = new Dialog(getContext());
        dateDialog.setContentView(ResourceIds.date_dialog);

        cancelButton = (Button) dateDialog.findViewById(SamaViewIds.cancel_button);
        confirmButton = (Button) dateDialog.findViewById(SamaViewIds.confirm_button);

        dayDownButton = (Button) dateDialog.findViewById(SamaViewIds.day_down_button);
        dayUpButton = (Button) dateDialog.findViewById(SamaViewIds.day_up_button);

        monthDownButton = (Button) dateDialog.findViewById(SamaViewIds.month_down_button);
        monthUpButton = (Button) dateDialog.findViewById(SamaViewIds.month_up_button);

        yearDownButton = (Button) dateDialog.findViewById(SamaViewIds.year_down_button);
        yearUpButton = (Button) dateDialog.findViewById(SamaViewIds.year_up_button);

        dayInput = (EditText) dateDialog.findViewById(SamaViewIds.day_input);
        monthInput = (EditText) dateDialog.findViewById(SamaViewIds.month_input);
        yearInput = (EditText) dateDialog.findViewById(SamaViewIds.year_input);

        // Fields start at today so the dialog offers a usable date even before setValue is called.
        DateValue currentDate = DateValue.today();
        dayInput.setText(String.valueOf(currentDate.day));
        monthInput.setText(String.valueOf(currentDate.month));
        yearInput.setText(String.valueOf(currentDate.year));

        yearUpButton.setOnClickListener(new YearIncrementListener(this));

        yearDownButton.setOnClickListener(new YearDecrementListener(this));

        monthUpButton.setOnClickListener(new MonthIncrementListener(this));

        monthDownButton.setOnClickListener(new MonthDecrementListener(this));

        dayDownButton.setOnClickListener(new DayDecrementListener(this));

        dayUpButton.setOnClickListener(new DayIncrementListener(this));

        confirmButton.setOnClickListener(new DateConfirmListener(this, dateDialog));

        cancelButton.setOnClickListener(new DialogCancelListener(this, dateDialog));

        // Clicks on the control itself go to a listener that holds the dialog.
        setOnClickListener(new DialogShowListener(this, dateDialog));
    }

    /**
     * Adds the given amount to the number shown in the field.
     */
    static void increment(EditText field, int amount) {
        // Parses the text with SamaUtils.parseInt, adds amount and writes the sum back, e.g. "12"
        // with -1 gives "11"; there is no wrap or range check here, so bounds are left to isValid.
        field.setText(String.valueOf(SamaUtils.parseInt(field.getText().toString()) + amount));
    }

    public final void confirm() {
        // Only sets the flag; nothing in this class clears it again.
        confirmed = true;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setValue(DateValue value) {
        // Skipped when value is null or the day field was not found, so value, fields and button
        // text stay unchanged together.
        if (value != null && dayInput != null) {
            this.value = value;
            // The empty value (no date) leaves the fields at the date they show.
            if (hasValue()) {
                dayInput.setText(String.valueOf(this.value.day));
                monthInput.setText(String.valueOf(this.value.month));
                yearInput.setText(String.valueOf(this.value.year));
            }

            // The button text follows value.toString() even for an empty value, while the fields
            // change only for a non-empty one.
            setText(value.toString());
        }
    }

    public final boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Whether a date was given by setValue or stored by confirming the dialog.
     */
    public final boolean hasValue() {
        return !value.isEmpty();
    }

    public final DateValue getValue() {
        return value;
    }

    public final String getLabel() {
        return label;
    }
    
    /**
     * Day, month and year must be positive and the month at most 12;
     * the first six months allow up to 31 days, the others up to 30.
     */
    public final boolean isValid() {
    	// Worked case: day 31 with month 7 fails because months after 6 allow only 30, while day
    	// 31 with month 6 passes; any parsed result of zero or less fails the positive checks.
    	int day = SamaUtils.parseInt(dayInput.getText().toString());
    	int month = SamaUtils.parseInt(monthInput.getText().toString());
    	int year = SamaUtils.parseInt(yearInput.getText().toString());
    	
    	return day > 0 && (month > 6 || day <= 31) && (month <= 6 || day <= 30)
    			&& year > 0 && month > 0 && month <= 12;
    }
}
