/*
 * Each test builds a ScriptHost with variables, one systemCommand and signal handlers that set
 * $done, then runs it against PortalEngine. It then works the resulting dialog through the views
 * ProfileManager keeps for each profile element and checks the script's variables. start() gives
 * every test a started app, a fresh profile registry, the home page and a shown text-page service.
 * forget() clears the registry and the shared context, so no profiles or engine carry over to the
 * next test.
 */
package com.ralvivik.mobile.portal.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvilia.SamaViewIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.books.HafezBook;
import com.ralvivik.mobile.portal.books.NahjBook;
import com.ralvivik.mobile.portal.citydb.CityDBMenuPage;
import com.ralvivik.mobile.portal.pages.FirstPage;
import com.ralvivik.mobile.portal.pages.Calendar.CalendarPage2;
import com.ralvivik.mobile.portal.services.ContentItem;
import com.ralvivik.mobile.portal.utils.dialog.SeekBarDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import exir.data.DataSource;
import exir.data.FieldDef;
import exir.data.Row;
import exir.pageManager.ExirMultiContentPage;
import exir.style.Element;
import exir.style.ProfileManager;
import exir.style.ProfileRegistry;
import exir.workflow.Workflow;
import sama.framework.app.Portlet;
import sama.framework.display.SamaUtils;
import sama.framework.playback.PlaybackPlayer;

/**
 * The portal's script commands (BasePortalEngine, reached through Workflow.sharedContext as
 * FirstPage installs it): each dialog is built from the service's profiles, and its confirm writes
 * the chosen value into the script and raises the script's signal while cancel only closes; each
 * page command starts its page (showAbout and showAutomationLogin are in AboutShahrdarTest and
 * AutomationLoginTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PortalCommandsTest {

	/**
	 * The text page the service opens; the playMedia test looks up the player's view in it.
	 */
	private Portlet page;

	@Before
	public void start() throws Exception {
		ScriptHost.startApp();
		// Dropping the static registry before the home page is built means the profiles come from
		// this test's screen and service, not a previous test's.
		ProfileRegistry.instance = null;
		// the home page, which takes the screen's size for the profiles' layouts
		Robolectric.buildActivity(FirstPage.class).setup();
		// the page on screen: a service's text page, whose view handler builds the dialogs' profiles
		ContentItem service = new ContentItem();
		service.sourceType = 1;
		// A one-page process whose workflow shows page 'home' at state 0, so show() starts an
		// ExirMultiContentPage.
		service.processPath = "<pages><textPage id='home' caption='Home'><content><textPart value='hello'/></content>"
				+ "</textPage></pages>";
		service.workflowPath = "<workflow><workflowActions><showPage stateId='0' pageId='home'/></workflowActions>"
				+ "</workflow>";
		service.dataPath = "";
		service.show();
		page = ScriptHost.open(ExirMultiContentPage.class);
	}

	@After
	public void forget() {
		ProfileRegistry.instance = null;
		Workflow.sharedContext = null;
	}

	private static String command(String name, String... params) {
		StringBuilder xml = new StringBuilder("<systemCommand commandName='" + name + "'><outputParams>");
		// Params alternate name and value, inserted unescaped inside single quotes. command("x",
		// "a", "1") gives <systemCommand commandName='x'><outputParams><param name='a'
		// value='1'/></outputParams></systemCommand>.
		for (int i = 0; i < params.length; i += 2) {
			xml.append("<param name='" + params[i] + "' value='" + params[i + 1] + "'/>");
		}
		return xml.append("</outputParams></systemCommand>").toString();
	}

	/** The view built for an element of a profile. */
	private static View element(String profile, String name) {
		// Each profile element keeps the View built for it in its data field.
		return (View) ProfileManager.getInstance().findByName(profile).findByName(name).data;
	}

	/** A data source of two columns, one row per pair. */
	private static DataSource table(String first, String second, String... values) {
		DataSource table = new DataSource("t", false, 0, "1", null);
		table.addField(new FieldDef(first, 0, ""));
		table.addField(new FieldDef(second, 0, ""));
		for (int i = 0; i < values.length; i += 2) {
			// Values are taken two at a time, one row per pair: ("Small", "1", "Medium", "2")
			// gives two rows.
			Row row = new Row(table);
			row.setValues(new String[] {values[i], values[i + 1]});
			table.appendRow(row);
		}
		return table;
	}

	/** Each view, once its window is laid out, has a size and lies inside the screen. */
	static void assertOnScreen(View... views) {
		// Idling first lets the pending layout pass run, so sizes and screen locations are set
		// before they are checked.
		ShadowLooper.idleMainLooper();
		for (View view : views) {
			DisplayMetrics screen = view.getResources().getDisplayMetrics();
			int[] at = new int[2];
			view.getLocationOnScreen(at);
			assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
			// Both edges are checked against the display metrics, so a view that is partly off
			// screen fails.
			assertTrue(at[0] >= 0 && at[0] + view.getWidth() <= screen.widthPixels);
			assertTrue(at[1] >= 0 && at[1] + view.getHeight() <= screen.heightPixels);
		}
	}

	@Test
	public void inputDialogStoresTheTypedTextAndRaisesTheSignal() {
		// onSignal adds a handler that sets $done to the given value when the signal fires; until
		// then $done reads "no", as the cancel tests show.
		ScriptHost script = new ScriptHost("<var name='$name'/>", command("showInputDialog", "profile", "askName",
				"variableName", "$name", "okElement", "ok", "cancelElement", "cancel", "resultSignalName", "named"),
				ScriptHost.onSignal("named", "yes")).run(PortalEngine.getInstance());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The text box is the profile element named after the variable, $name.
		assertOnScreen(element("askName", "$name"), element("askName", "ok"), element("askName", "cancel"));

		((EditText) element("askName", "$name")).setText("Sara");
		element("askName", "ok").performClick();
		assertEquals("Sara", script.value("$name"));
		assertEquals("yes", script.value("$done"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void inputDialogWithNothingTypedStoresEmptyTextAndCancelOnlyCloses() {
		ScriptHost script = new ScriptHost("<var name='$name' value='old'/>", command("showInputDialog", "profile", "askName",
				"variableName", "$name", "okElement", "ok", "cancelElement", "cancel", "resultSignalName", "named"),
				ScriptHost.onSignal("named", "yes")).run(PortalEngine.getInstance());
		element("askName", "cancel").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cancel keeps the old value and raises no signal.
		assertEquals("old", script.value("$name"));
		assertEquals("no", script.value("$done"));

		// Running the same script again shows a new dialog whose box is empty.
		script.run(PortalEngine.getInstance());
		// CheckInputListener takes an empty box as empty text; it does not keep the dialog open
		element("askName", "ok").performClick();
		assertEquals("", script.value("$name"));
		assertEquals("yes", script.value("$done"));
	}

	@Test
	public void radioChoiceWritesTheChosenOptionsValue() {
		ScriptHost script = new ScriptHost("<var name='$sizes' type='4'/><var name='$size'/>", command("showRadioChoice",
				"layoutKey", "choose", "options", "$sizes", "labelKey", "label", "valueKey", "value", "contentKey", "choices",
				"positiveKey", "ok", "negativeKey", "cancel", "titleKey", "title", "preselectedValue", "2",
				"variableName", "$size", "signalName", "chosen"), ScriptHost.onSignal("chosen", "yes"));
		// The options table is set on the variable before run, because the command reads it when
		// it builds the radio buttons.
		script.getCurrentState().getResolver().getVariable("$sizes").setValue(table("label", "value", "Small", "1", "Medium", "2", "Large", "3"));
		script.run(PortalEngine.getInstance());
		Dialog dialog = ShadowDialog.getLatestDialog();

		ViewGroup choices = (ViewGroup) element("choose", "choices");
		// the dialog's scroll view of buttons comes after the profile's own child
		ViewGroup buttons = (ViewGroup) ((ViewGroup) choices.getChildAt(choices.getChildCount() - 1)).getChildAt(0);
		assertEquals(3, buttons.getChildCount());
		assertEquals("Large", ((RadioButton) buttons.getChildAt(2)).getText().toString());
		// preselectedValue 2 checks the row whose value is 2, Medium, at index 1.
		assertTrue(((RadioButton) buttons.getChildAt(1)).isChecked());
		assertOnScreen(element("choose", "title"), buttons.getChildAt(0), buttons.getChildAt(2), element("choose", "ok"),
				element("choose", "cancel"));
		buttons.getChildAt(2).performClick();
		element("choose", "ok").performClick();
		// The value column of the tapped row, Large, is "3".
		assertEquals("3", script.value("$size"));
		assertEquals("yes", script.value("$done"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void seekBarWritesItsValue() {
		ScriptHost script = new ScriptHost("<var name='$level'/>", command("showSeekBar", "layoutKey", "slide",
				"startProgress", "3", "maxProgress", "10", "containerKey", "bar", "positiveKey", "ok", "negativeKey", "cancel",
				"variableName", "$level", "signalName", "set"), ScriptHost.onSignal("set", "yes")).run(PortalEngine.getInstance());
		SeekBarDialog dialog = (SeekBarDialog) ShadowDialog.getLatestDialog();
		// startProgress and maxProgress become the seek bar's progress and max.
		assertEquals(10, dialog.seekBar.getMax());
		assertEquals(3, dialog.seekBar.getProgress());
		assertOnScreen(element("slide", "hint"), dialog.seekBar, element("slide", "ok"), element("slide", "cancel"));

		dialog.seekBar.setProgress(7);
		element("slide", "ok").performClick();
		// The stored value is the progress as text.
		assertEquals("7", script.value("$level"));
		assertEquals("yes", script.value("$done"));
		assertFalse(dialog.isShowing());
	}

	/** A finger drawn up (negative dy) over the wheel, far enough to reach its last item. */
	private static void dragUp(View wheel) {
		long now = SystemClock.uptimeMillis();
		// The down event is at y 3000, and the move and up events are at y 0, 50 ms and 100 ms
		// later, all sharing one down time.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 3000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 0, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 0, 0));
	}

	@Test
	public void wheelPickerWritesBothWheelsPositions() {
		ScriptHost script = new ScriptHost("<var name='$rooms' type='4'/><var name='$room'/><var name='$seat'/>",
				command("showWheelPicker", "dataList", "$rooms", "layoutKey", "wheels", "containerKey", "columns",
						"labelKey", "name", "valueKey", "seats", "positiveKey", "ok", "negativeKey", "cancel",
						"selectedIndex", "$room", "selectedCountIndex", "$seat", "callSignallName", "picked"),
				ScriptHost.onSignal("picked", "yes"));
		script.getCurrentState().getResolver().getVariable("$rooms").setValue(table("name", "seats", "A", "2", "B", "3", "C", "5"));
		script.run(PortalEngine.getInstance());
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView rooms = (WheelView) dialog.findViewById(ViewIds.firstColumn);
		WheelView seats = (WheelView) dialog.findViewById(ViewIds.secondColumn);
		// no start position given: the first wheel starts on its second row, whose 3 seats fill the second
		assertEquals(1, rooms.getCurrentItem());
		assertOnScreen(element("wheels", "title"), rooms, seats, element("wheels", "ok"), element("wheels", "cancel"));

		dragUp(rooms);
		// Three rooms give indexes 0 to 2; the drag ends on C, which has 5 seats.
		assertEquals(2, rooms.getCurrentItem());
		dragUp(seats);
		// C's 5 seats give the second wheel indexes 0 to 4.
		assertEquals(4, seats.getCurrentItem());
		element("wheels", "ok").performClick();
		// The variables get the wheels' index positions, not labels or seat counts.
		assertEquals("2", script.value("$room"));
		assertEquals("4", script.value("$seat"));
		assertEquals("yes", script.value("$done"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void wheelPickerCancelOnlyCloses() {
		ScriptHost script = new ScriptHost("<var name='$rooms' type='4'/><var name='$room'/><var name='$seat'/>",
				command("showWheelPicker", "dataList", "$rooms", "layoutKey", "wheels", "containerKey", "columns",
						"labelKey", "name", "valueKey", "seats", "positiveKey", "ok", "negativeKey", "cancel",
						"selectedIndex", "$room", "selectedCountIndex", "$seat", "callSignallName", "picked",
						"initialValue", "0"),
				ScriptHost.onSignal("picked", "yes"));
		script.getCurrentState().getResolver().getVariable("$rooms").setValue(table("name", "seats", "A", "2", "B", "3"));
		script.run(PortalEngine.getInstance());
		element("wheels", "cancel").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("no", script.value("$done"));
		// Cancel leaves $room empty and raises no signal.
		assertEquals("", script.value("$room"));
	}

	@Test
	public void profileDialogRaisesTheSignalOfTheElementTapped() {
		String vars = "<var name='$p' value='confirm'/><var name='$yes' value='yes'/><var name='$no' value='no'/>"
				+ "<var name='$agreed' value='agreed'/><var name='$refused' value='refused'/>";
		// Profile, element and signal names are passed as variables, so the command resolves them:
		// profile 'confirm', elements 'yes' and 'no', signals 'agreed' and 'refused'.
		String run = command("showProfileDialog", "profile", "$p", "okElement", "$yes", "cancelElement", "$no",
				"okSignal", "$agreed", "cancelSignal", "$refused");
		String signals = ScriptHost.onSignal("agreed", "agreed") + ScriptHost.onSignal("refused", "refused");
		ScriptHost script = new ScriptHost(vars, run, signals).run(PortalEngine.getInstance());
		element("confirm", "yes").performClick();
		assertEquals("agreed", script.value("$done"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Running again shows the dialog anew, so its cancel element can be tested.
		script.run(PortalEngine.getInstance());
		element("confirm", "no").performClick();
		assertEquals("refused", script.value("$done"));
	}

	@Test
	public void unzipFileCountsTheFilesItWrote() throws Exception {
		// The zip is written through the same resolveDownloadPath the command uses, so '!pack.zip'
		// names the same file.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(SamaUtils.resolveDownloadPath("!pack.zip")));
		for (String name : new String[] {"pics/a.png", "pics/b.png", "readme.txt"}) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(name.getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.close();
		ScriptHost script = new ScriptHost("<var name='$count'/>", command("unzipFile", "zipPath", "!pack.zip",
				"destination", "!pack/", "message", "...", "countVariable", "$count", "resultSignalName", "unzipped"),
				ScriptHost.onSignal("unzipped", "yes")).run(PortalEngine.getInstance());
		// The unzip finishes asynchronously, so the test waits for the signal before checking.
		ScriptHost.waitFor(() -> "yes".equals(script.value("$done")));
		// Three entries give a count of 3, and the pics/ folder is created for the nested entries.
		assertEquals("3", script.value("$count"));
		assertTrue(new File(SamaUtils.resolveDownloadPath("!pack/pics/b.png")).exists());
	}

	@Test
	public void playMediaRaisesTheSignalOfEachPlayerEvent() throws Exception {
		// Every source reports a 60000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		FileOutputStream audio = new FileOutputStream(SamaUtils.resolveDownloadPath("!talk.mp3"));
		// The bytes do not matter; the shadow player takes the duration from the provider above.
		audio.write(new byte[64]);
		audio.close();
		String signals = ScriptHost.onSignal("playing", "playing") + ScriptHost.onSignal("paused", "paused")
				+ ScriptHost.onSignal("next", "next");
		ScriptHost script = new ScriptHost("<var name='$position'/>", command("playMedia", "path", "!talk.mp3",
				"startPosition", "1500", "resultVariableName", "$position", "playCallSignalName", "stop",
				"successCallSignalName", "playing", "cancelCallSignalName", "paused", "stopCallSignalName", "stopped",
				"nextCallSignalName", "next", "previousCallSignalName", "previous", "seekCallSignalName", "seek"),
				signals).run(PortalEngine.getInstance());
		// Waits for the playing signal and for the view with that id to exist on the page.
		ScriptHost.waitFor(() -> "playing".equals(script.value("$done")) && page.findViewById(SamaViewIds.B) != null);
		assertTrue(page.findViewById(SamaViewIds.B).isShown());

		PlaybackPlayer.getInstance().pause();
		assertEquals("paused", script.value("$done"));
		// the position it paused at: playing started at 1500 ms
		assertTrue(Integer.parseInt(script.value("$position")) >= 1500);
		PlaybackPlayer.getInstance().next();
		assertEquals("next", script.value("$done"));
	}

	@Test
	public void pageCommandsStartTheirPages() throws Exception {
		String[] commands = {"showCalendar", "showHafezBook", "showNahjBook", "showCityDBMenu"};
		Class[] pages = {CalendarPage2.class, HafezBook.class, NahjBook.class, CityDBMenuPage.class};
		for (int i = 0; i < commands.length; i++) {
			// Empty variables and signals; nextStarted checks the class of the page each command
			// started.
			new ScriptHost("", command(commands[i]), "").run(PortalEngine.getInstance());
			ScriptHost.nextStarted(pages[i]);
		}
	}
}
