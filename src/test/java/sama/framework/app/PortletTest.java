/*
 * Robolectric tests that drive Portlet pages, the app's exit dialog and the launch helper through
 * real activity lifecycles. RecordingPortlet overrides the menu-choice and swipe hooks to capture
 * what the base class dispatches. Each test builds it with Robolectric.buildActivity(...).setup()
 * and asserts on the captured fields. The exit test must set the static AppViewer.mainActivity
 * before calling AppConfig. The launch test reads the started Intent back and builds the target
 * page from it, so extras travel the way Android delivers them.
 */
package sama.framework.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import com.garrinix.DefaultApp;

import common.Extra;
import sama.framework.state.EncodedText;

@RunWith(RobolectricTestRunner.class)
public class PortletTest {

	/** A page that records what reaches the Portlet hooks. */
	public static class RecordingPortlet extends Portlet {
		/**
		 * Last command handed to onMenuItemChosen; it stays null until a menu item is selected.
		 */
		EncodedText chosen;
		/**
		 * Starts empty so each recognised swipe appends its direction in order, letting one
		 * assertion check the whole sequence.
		 */
		String swipe = "";

		@Override
		public void onMenuItemChosen(EncodedText menuCommand) {
			chosen = menuCommand;
		}

		@Override
		protected void onSwipeLeft() {
			swipe += "left";
		}

		@Override
		protected void onSwipeRight() {
			swipe += "right";
		}
	}

	@Test
	public void optionsMenuComesFromItemsAndChoiceReachesPage() {
		RecordingPortlet page = Robolectric.buildActivity(RecordingPortlet.class).setup().get();
		page.addMenuItem(new EncodedText(4, "\u0628\u0627\u0632\u06af\u0634\u062a"), 0);
		page.addMenuItem(new EncodedText(9, "\u062c\u0633\u062a\u062c\u0648"), 1);
		EncodedText hidden = new EncodedText(11, "hidden");
		// Of the four items added, this hidden one and the table-entry one are expected to be left
		// out of the menu, which is why the menu size is 2.
		hidden.visible = false;
		page.addMenuItem(hidden, 1);
		// An item equal to entry 12 of the page factory's table is not added.
		page.addMenuItem(new EncodedText(12, sama.framework.text.PageFactory.table.read(12)), 1);

		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		assertEquals(2, menu.size());
		assertEquals("\u062c\u0633\u062a\u062c\u0648", menu.findItem(9).getTitle().toString());

		// Selecting the item whose id is 9 must route back through onMenuItemChosen with the same
		// code and text, so menu item ids follow the EncodedText codes.
		page.onOptionsItemSelected(menu.findItem(9));
		assertEquals(9, page.chosen.getCode());
		assertEquals("\u062c\u0633\u062a\u062c\u0648", page.chosen.toText().toString());
	}

	@Test
	public void swipeNeedsEightyPixelsMostlySideways() {
		RecordingPortlet page = Robolectric.buildActivity(RecordingPortlet.class).setup().get();
		// dx = -80 and dy = 30: exactly 80 px and more sideways than vertical, so this records
		// "left".
		page.onTouch(100, 200, MotionEvent.ACTION_DOWN);
		page.onTouch(20, 230, MotionEvent.ACTION_UP);
		// dx = 50 and dy = 100: too short sideways and mostly vertical, so nothing is recorded.
		page.onTouch(100, 200, MotionEvent.ACTION_DOWN);
		page.onTouch(150, 300, MotionEvent.ACTION_UP);
		// dx = 85 and dy = 50: far enough and mostly sideways, so this records "right", giving
		// "leftright" overall.
		page.onTouch(10, 10, MotionEvent.ACTION_DOWN);
		page.onTouch(95, 60, MotionEvent.ACTION_UP);
		assertEquals("leftright", page.swipe);
	}

	@Test
	public void exitDialogFinishesMainActivityOnlyOnConfirm() {
		DefaultApp main = Robolectric.buildActivity(DefaultApp.class).setup().get();
		// The exit dialog acts on AppViewer's static main activity, so it must point at this
		// activity before exit() is called.
		AppViewer.mainActivity = main;

		AppConfig.exit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs whatever the button click posted, so the finishing state is
		// settled before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		AppConfig.showExitDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void launchHandsObjectExtrasToTheStartedPageOnce() {
		DefaultApp from = Robolectric.buildActivity(DefaultApp.class).setup().get();
		Object request = new Object();
		Vector extras = new Vector();
		// The extras mix an arbitrary object, a string and an Integer. The string and the int are
		// read from the Intent, while the object is checked through the portlet context.
		extras.addElement(new Extra("lastPage", request));
		extras.addElement(new Extra("searchText", "\u0645\u0634\u0647\u062f"));
		extras.addElement(new Extra("count", Integer.valueOf(3)));

		AppViewer.launchWithExtras(RecordingPortlet.class, from, extras);

		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(RecordingPortlet.class.getName(), started.getComponent().getClassName());
		// The target is built from the started Intent, as Android would, so it receives the same
		// extras.
		RecordingPortlet to = Robolectric.buildActivity(RecordingPortlet.class, started).setup().get();
		assertEquals("\u0645\u0634\u0647\u062f", to.getLaunchParams().intent.getStringExtra("searchText"));
		assertEquals(3, started.getIntExtra("count", 0));
		// The object extra is handed out once: the first lookup returns the same instance and the
		// second returns null.
		assertSame(request, to.getPortletContext().getObject("lastPage"));
		assertNull(to.getPortletContext().getObject("lastPage"));
		assertSame(to, AppViewer.getInstance().getCurrentPortlet());
	}
}
