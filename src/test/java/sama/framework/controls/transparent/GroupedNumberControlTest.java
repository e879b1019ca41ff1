/*
 * Checks how GroupedNumberControl rewrites typed text. The amount field groups digits by thousands
 * and clears text that is not a number or that starts with zero, while the code field, with
 * allowLeadingZero set, keeps 0123 as typed. The form adds both controls when its adapter is
 * ready, and the tests set text straight into each control's input.
 */
package sama.framework.controls.transparent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.controls.transparent.cotainer.ControlList;
import sama.framework.text.encoding.TextEncoder;

@RunWith(RobolectricTestRunner.class)
public class GroupedNumberControlTest {

	/** A form with a grouped amount field and a plain code field that may start with zero. */
	public static class AmountForm extends TransparentFormPortlet {
		GroupedNumberControl amount;
		GroupedNumberControl code;

		@Override
		protected void onAdapterReady(ControlList adapter) {
			amount = new GroupedNumberControl("amount", TextEncoder.getInstance().encode("\u0645\u0628\u0644\u063a"), new StringBuffer(), null, true);
			// Built with false as its last argument, where amount has true; with leading zeros
			// allowed, it is expected to return 0123 with no separator.
			code = new GroupedNumberControl("code", TextEncoder.getInstance().encode("\u06a9\u062f"), new StringBuffer(), null, false);
			code.allowLeadingZero = true;
			adapter.addControl(amount);
			adapter.addControl(code);
		}
	}

	private static String type(GroupedNumberControl control, String text) {
		// The control reacts to setText at once, so reading the text right afterwards gives its
		// rewritten form.
		control.input.setText(text);
		return control.input.getText().toString();
	}

	@Test
	public void groupsThousandsAndRefusesWhatIsNotANumber() {
		AmountForm form = Robolectric.buildActivity(AmountForm.class).setup().get();
		assertEquals("1\u060c234\u060c567", type(form.amount, "1234567"));
		assertEquals("12\u060c345", type(form.amount, "1\u060c2345"));
		assertEquals("999", type(form.amount, "999"));
		// A letter among the digits empties the field instead of keeping the digits.
		assertEquals("", type(form.amount, "12a4"));
	}

	@Test
	public void leadingZeroOnlyWhereAllowed() {
		AmountForm form = Robolectric.buildActivity(AmountForm.class).setup().get();
		assertEquals("", type(form.amount, "0123"));
		assertEquals("0123", type(form.code, "0123"));
	}
}
