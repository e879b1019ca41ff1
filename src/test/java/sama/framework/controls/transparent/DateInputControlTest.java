/*
 * Drives the date dialog of DateInputControl through its plus, minus, confirm and cancel buttons.
 * Each test builds a plain Portlet page, gives the control a date and clicks the control to open
 * the dialog. It then takes the newest dialog from ShadowDialog and reads the day, month and year
 * fields as text. Each button click idles the main looper, so any work the click posts has run
 * before a field is read.
 */
package sama.framework.controls.transparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dalvilia.SamaViewIds;

import sama.framework.app.Portlet;
import sama.framework.date.DateValue;

@RunWith(RobolectricTestRunner.class)
public class DateInputControlTest {

	private DateInputControl control;
	private Dialog dialog;

	/** A date control on a page, its dialog opened by clicking it, fields set to the date. */
	private void open(int year, int month, int day) {
		Portlet page = Robolectric.buildActivity(Portlet.class).setup().get();
		control = new DateInputControl(page);
		control.setValue(new DateValue(year, month, day));
		// The click opens the dialog, whose fields start from the value set just before.
		control.performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}

	private void click(int id) {
		dialog.findViewById(id).performClick();
		// Runs anything the click posted to the main looper before the test reads the fields.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String field(int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Writes a field directly, with no click; the next button click is expected to read what was
	 * typed.
	 */
	private void type(int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void plusAndMinusStepDayMonthAndYear() {
		open(1403, 6, 30);
		// From 1403/6/30, the three clicks give day 31, year 1404 and month 5, and the three after
		// the checks bring it back to 30, 6 and 1403. Each button therefore moves only its own
		// field, by one.
		click(SamaViewIds.day_up_button);
		click(SamaViewIds.year_up_button);
		click(SamaViewIds.month_down_button);
		assertEquals("31", field(SamaViewIds.day_input));
		assertEquals("5", field(SamaViewIds.month_input));
		assertEquals("1404", field(SamaViewIds.year_input));
		click(SamaViewIds.day_down_button);
		click(SamaViewIds.month_up_button);
		click(SamaViewIds.year_down_button);
		assertEquals("30", field(SamaViewIds.day_input));
		assertEquals("6", field(SamaViewIds.month_input));
		assertEquals("1403", field(SamaViewIds.year_input));
	}

	@Test
	public void stepsStopAtTheMonthAndDayBounds() {
		// months 1 to 6 have 31 days, 7 to 12 have 30
		open(1403, 6, 31);
		// 31 is the most days month 6 allows, so plus leaves the day at 31.
		click(SamaViewIds.day_up_button);
		assertEquals("31", field(SamaViewIds.day_input));
		type(SamaViewIds.month_input, "7");
		type(SamaViewIds.day_input, "30");
		// In month 7 the limit is 30, so the day stays at 30.
		click(SamaViewIds.day_up_button);
		assertEquals("30", field(SamaViewIds.day_input));

		type(SamaViewIds.month_input, "12");
		// Plus on month 12 leaves it at 12 instead of wrapping to 1.
		click(SamaViewIds.month_up_button);
		assertEquals("12", field(SamaViewIds.month_input));
		type(SamaViewIds.month_input, "1");
		type(SamaViewIds.day_input, "1");
		// At month 1 and day 1, minus changes neither field, because the lower bound of each is 1.
		click(SamaViewIds.month_down_button);
		click(SamaViewIds.day_down_button);
		assertEquals("1", field(SamaViewIds.month_input));
		assertEquals("1", field(SamaViewIds.day_input));
	}

	@Test
	public void invalidDateIsRefusedWithItsMessage() {
		open(1403, 7, 30);
		// Month 7 has only 30 days, so 1403/07/31 is refused on confirm.
		type(SamaViewIds.day_input, "31");
		click(SamaViewIds.confirm_button);

		// The refusal shows as a toast whose view is a TextView holding the expected message.
		TextView message = (TextView) ShadowToast.getLatestToast().getView();
		assertEquals("\u062a\u0627\u0631\u06cc\u062e \u0631\u0627 \u0645\u0639\u062a\u0628\u0631 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f",
				message.getText().toString());
		// After the refusal the dialog is still open and the control keeps 1403/07/30.
		assertTrue(dialog.isShowing());
		assertEquals("1403/07/30", control.getValue().toString());
	}

	@Test
	public void confirmStoresTheDateAndWritesItAsYearMonthDay() {
		Portlet page = Robolectric.buildActivity(Portlet.class).setup().get();
		control = new DateInputControl(page);
		// no default date: the fields keep today's date and the control holds no value
		control.setValue(new DateValue(""));
		assertFalse(control.hasValue());
		control.performClick();
		dialog = ShadowDialog.getLatestDialog();
		// With no value set, the year field starts from today's year as DateValue.today gives it.
		assertEquals(String.valueOf(DateValue.today().year), field(SamaViewIds.year_input));

		type(SamaViewIds.year_input, "1403");
		type(SamaViewIds.month_input, "1");
		type(SamaViewIds.day_input, "5");
		click(SamaViewIds.confirm_button);

		// Confirm writes the date zero-padded as year/month/day: typing 1403, 1 and 5 gives
		// 1403/01/05 in both the text and the value.
		assertEquals("1403/01/05", control.getText().toString());
		assertEquals("1403/01/05", control.getValue().toString());
		assertTrue(control.hasValue());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelKeepsThePreviousDate() {
		open(1403, 2, 10);
		// The day is stepped to 11 in the dialog, then cancel drops that change, so text and value
		// stay 1403/02/10.
		click(SamaViewIds.day_up_button);
		click(SamaViewIds.cancel_button);
		assertFalse(dialog.isShowing());
		assertEquals("1403/02/10", control.getText().toString());
		assertEquals("1403/02/10", control.getValue().toString());
	}
}
