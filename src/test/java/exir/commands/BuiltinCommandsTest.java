/*
 * Runs systemCommand nodes through a CommandExecutor over a scope owned by the test, then checks
 * the variables, Android shadows and statics they change. setUp points the AppViewer statics at
 * the Robolectric application and a new activity, and clears the SqliteStore and Language
 * singletons. tearDown resets the Workflow and Language statics the tests touch. command writes
 * parameters as systemCommand XML, and var declares text variables that serve both as inputs and
 * as the targets the commands fill. The tests cover text and date helpers, a language table read
 * from a file, phone calls, SMS, GPS and commands handed to Workflow.sharedContext.
 */
package exir.commands;

import static exir.data.TableFileWriter.writeInt;
import static exir.data.TableFileWriter.writeString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.data.DataSource;
import exir.data.FieldDef;
import exir.language.Language;
import exir.util.XmlUtils;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.workflow.Workflow;
import exir.xml.XmlNode;
import sama.framework.app.AppViewer;
import sama.framework.date.DateValue;
import sama.framework.store.Record;
import sama.framework.store.SqliteStore;

@RunWith(RobolectricTestRunner.class)
public class BuiltinCommandsTest {

	/** The engine context of a service, as the portal's ContentItem fills it; nothing loaded. */
	static class TestContext extends AppContext {
		/**
		 * Every lookup answers null: no other context, no workflow and no stored record.
		 */
		@Override
		public AppContext getContextFor(int id, String key) {
			return null;
		}

		@Override
		public Workflow getWorkflow() {
			return null;
		}

		@Override
		public Record read(DataInputStream dis) {
			return null;
		}

		@Override
		public void write(DataOutputStream dos) {
		}
	}

	/**
	 * Gives each test its own directory, removed afterwards, for the L.bin file.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test method, so scope and ctx start empty in every test.
	 */
	private final VariableScope scope = new VariableScope();
	private final TestContext ctx = new TestContext();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppViewer.appContext = app;
		// setup() takes the activity through create, start and resume, so a command that starts an
		// activity or shows a dialog has a live window.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppViewer.mainActivity = activity;
		AppViewer.currentPortlet = null;
		// Each test gets a new AppViewer instance, so no state of an earlier test's viewer carries
		// over.
		AppViewer.setInstance(new AppViewer());
		// a fresh database for this test's application, as at a first start
		clearStatic(SqliteStore.class, "instance");
		// With the Language instance cleared, the next getInstance builds a new one.
		clearStatic(Language.class, "instance");
	}

	@After
	public void tearDown() {
		// Resets the statics a test may set, so a shared handler or a loaded language table does
		// not reach the next test.
		Workflow.sharedContext = null;
		Language.filePath = "";
		Language.entries = null;
		Language.languageList = null;
	}

	private static void clearStatic(Class<?> owner, String field) throws Exception {
		// The value is set with a null target, so this works only for static fields; setAccessible
		// lets it reach private ones.
		Field f = owner.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** A text variable of the caller's scope. */
	private Variable var(String name, String value) {
		// Type 1 is the text kind; the variable is put into the test's scope and returned so the
		// test can read what a command writes into it.
		Variable v = new Variable(1);
		v.setValue(value);
		scope.put(name, v);
		return v;
	}

	/** One systemCommand node; params are name, value pairs. */
	private static String command(String name, String... params) {
		// params must come in pairs, name then value; an odd count makes params[i + 1] run past
		// the array. Values go into the XML as they are, so a quote or & in one would break
		// parsing.
		StringBuilder xml = new StringBuilder("<systemCommand commandName=\"" + name + "\"><outputParams>");
		for (int i = 0; i < params.length; i += 2) {
			xml.append("<param name=\"" + params[i] + "\" value=\"" + params[i + 1] + "\"/>");
		}
		return xml.append("</outputParams></systemCommand>").toString();
	}

	/** Runs the commands as one doCommand of a state, over the test's scope. */
	private void run(String... commands) {
		StringBuilder xml = new StringBuilder("<doCommand>");
		for (String c : commands) {
			xml.append(c);
		}
		XmlNode node = XmlUtils.parseReader(new StringReader(xml.append("</doCommand>").toString()));
		// All the given commands share one executor over scope, so a later command sees what an
		// earlier one wrote.
		new CommandExecutor(node, scope, null, ctx).executeCommands();
	}

	@Test
	public void textCommandsWriteIntoTheCallersVariables() {
		var("$text", "<b>\u0633\u0644\u0627\u0645</b> there");
		Variable length = var("$length", "");
		Variable plain = var("$plain", "");
		Variable replaced = var("$replaced", "");
		Variable part = var("$part", "");
		Variable md5 = var("$md5", "");
		var("$abc", "abc");
		run(command("getLength", "variable", "$text", "to", "$length"),
				command("striphtml", "from", "$text", "to", "$plain"),
				command("stringReplace", "from", "$text", "oldOne", "b>", "newOne", "i>", "to", "$replaced"),
				command("subString", "fromVariable", "$plain", "start", "0", "end", "4", "toVariable", "$part"),
				command("toMD5", "from", "$abc", "to", "$md5"));
		// The length counts characters: 3 for <b>, 4 for the word, 4 for </b> and 6 for " there"
		// make 17.
		assertEquals("17", length.getValue());
		// striphtml leaves five spaces between the word and there.
		assertEquals("\u0633\u0644\u0627\u0645     there", plain.getValue());
		// Every occurrence of b> is replaced, turning <b> and </b> into <i> and </i>.
		assertEquals("<i>\u0633\u0644\u0627\u0645</i> there", replaced.getValue());
		// subString from 0 to 4 of the stripped text gives its first four characters, so the end
		// index is exclusive.
		assertEquals("\u0633\u0644\u0627\u0645", part.getValue());
		// The expected value is the lowercase hex MD5 digest of abc.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.getValue());
	}

	@Test
	public void datesAreJalaliAndConvertToGregorian() {
		Variable today = var("$today", "");
		var("$jalali", "1403/01/01");
		Variable gregorian = var("$gregorian", "");
		run(command("getToday", "to", "$today"),
				command("jalali2GregorianDate", "fromJalali", "$jalali", "toGregorian", "$gregorian"));
		// getToday writes today's date in DateValue's own string form.
		assertEquals(DateValue.today().toString(), today.getValue());
		// 1403/01/01 in the Jalali calendar is 2024/03/20 in the Gregorian one, in the same
		// year/month/day layout.
		assertEquals("2024/03/20", gregorian.getValue());
	}

	/** Writes a language table in the L.bin format that Language reads. */
	private File writeLanguages(String[] names, boolean[] rightToLeft, String[][] entries) throws IOException {
		// The layout is an int count of languages, then for each language its name and one byte, 1
		// for right to left. Then comes an int count of entries and each entry's strings in order,
		// key first and one text per language. Entries carry no length of their own, so each must
		// hold exactly names.length + 1 strings.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writeInt(bytes, names.length);
		for (int i = 0; i < names.length; i++) {
			writeString(bytes, names[i]);
			bytes.write(rightToLeft[i] ? 1 : 0);
		}
		writeInt(bytes, entries.length);
		for (String[] entry : entries) {
			for (String text : entry) {
				writeString(bytes, text);
			}
		}
		// Saved as L.bin in the test's temporary folder.
		File file = new File(folder.getRoot(), "L.bin");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bytes.writeTo(out);
		}
		return file;
	}

	@Test
	public void languageTableIsReadListedChosenAndKept() throws Exception {
		File file = writeLanguages(new String[] { "\u0641\u0627\u0631\u0633\u06cc", "Eng^lish" },
				new boolean[] { true, false },
				new String[][] { { "hello", "\u0633\u0644\u0627\u0645", "Hello" }, { "^title^", "\u0639\u0646\u0648\u0627\u0646", "Title" } });
		// the path param names a variable whose text names the variable that holds the path
		var("$card", "$cardPath");
		var("$cardPath", file.getPath());
		// An empty data source with the single field name, which LanguageGetList fills with one
		// row per language.
		DataSource list = new DataSource("languages", false, 0, "1", null);
		list.addField(new FieldDef("name", 0, ""));
		Variable languages = var("$languages", "");
		// The variable holds the data source object itself, so the command writes its rows into
		// list.
		languages.setValue(list);
		Variable chosen = var("$chosen", "");
		// the language store is already in use when the card's table is read
		Language.getInstance();

		// LanguageSet takes a zero-based index, so 1 picks the second language, the left-to-right
		// one.
		run(command("LanguageReadFromcard", "path", "$card"),
				command("LanguageGetList", "toDataSource", "$languages"),
				command("LanguageSet", "languageIndex", "1"),
				command("LanguageGet", "toVariable", "$chosen"));
		assertEquals(2, list.getRowCount());
		assertEquals("\u0641\u0627\u0631\u0633\u06cc", list.getRow(0).getValue(0));
		// The ^ in a language name is dropped when the list is built.
		assertEquals("English", list.getRow(1).getValue(0));
		assertEquals("1", chosen.getValue());
		// Lookup ignores case, so HELLO finds hello, and the key written as ^title^ answers to
		// title; both give the text of language 1.
		assertEquals("Hello", Language.translate("HELLO"));
		assertEquals("Title", Language.translate("title"));
		// With the left-to-right language chosen, isEnabled is false and the activity's decor view
		// is laid out left to right.
		assertFalse(Language.getInstance().isEnabled());
		assertEquals(View.LAYOUT_DIRECTION_LTR, activity.getWindow().getDecorView().getLayoutDirection());

		// the choice is stored: a new start reads it back
		clearStatic(Language.class, "instance");
		// LanguageGet now builds a new store, which still answers 1 and translates with the table
		// read earlier, so both the choice and the table outlive the instance.
		run(command("LanguageGet", "toVariable", "$chosen"));
		assertEquals("1", chosen.getValue());
		assertEquals("Hello", Language.translate("hello"));
	}

	@Test
	public void phoneCallDialsTheNumber() {
		var("$phone", " 09121234567 ");
		run(command("PhoneCall", "phoneNumber", "$phone"));
		// The spaces around the number are trimmed, and the call is placed directly with
		// ACTION_CALL.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:09121234567", call.getDataString());
	}

	@Test
	public void smsIsSentAndItsReportShown() {
		var("$message", "\u0633\u0644\u0627\u0645");
		run(command("SMSSend", "toPhone", "09121234567", "message", "$message"));
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertEquals("09121234567", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("\u0633\u0644\u0627\u0645", sms.getLastSentTextMessageParams().getText());
		// The progress dialog stays up until the sent report arrives.
		assertTrue(BuiltinCommands.progressDialog.isShowing());

		// the radio reports the message sent
		activity.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		// Broadcast receivers run on the main looper, so it is idled before the toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals("\u067e\u064a\u0627\u0645 \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u064a\u062f", ShadowToast.getTextOfLatestToast());
		// The sent report shows the sent toast and dismisses the dialog; the delivered report then
		// shows SMS delivered.
		assertFalse(BuiltinCommands.progressDialog.isShowing());
		activity.sendOrderedBroadcast(new Intent("SMS_DELIVERED"), null, null, null, Activity.RESULT_OK, null, null);
		ShadowLooper.idleMainLooper();
		assertEquals("SMS delivered", ShadowToast.getTextOfLatestToast());
	}

	private static Location at(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void gpsGivesLatitudeAndLongitude() {
		LocationManager manager = (LocationManager) AppViewer.appContext.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager gps = shadowOf(manager);
		// The provider is enabled and given a last known fix before GpsConnect, so the first read
		// can answer from that fix.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(36.297, 59.606));
		Variable latitude = var("$lat", "");
		Variable longitude = var("$long", "");
		run(command("GpsConnect"), command("GpsGetMyLocation", "latitude", "$lat", "longitude", "$long"));
		// Coordinates come back as plain decimal text.
		assertEquals("36.297", latitude.getValue());
		assertEquals("59.606", longitude.getValue());

		// Once the simulated fix has been handled on the main looper, GpsGetMyLocation returns it
		// instead of the last known one.
		gps.simulateLocation(at(32.866, 59.221));
		ShadowLooper.idleMainLooper();
		run(command("GpsGetMyLocation", "latitude", "$lat", "longitude", "$long"));
		assertEquals("32.866", latitude.getValue());
		assertEquals("59.221", longitude.getValue());
	}

	@Test
	public void unknownCommandsGoToTheSharedHandler() {
		final Object[] seen = new Object[4];
		// A command name the built-in set does not handle reaches this handler with its name, its
		// params as a scope, the executor and the context.
		Workflow.sharedContext = (key, params, executor, context) -> {
			seen[0] = key;
			seen[1] = params.getVariable("cityId").getValue();
			seen[2] = executor;
			seen[3] = context;
		};
		var("$city", "12");
		run(command("showCityDB", "cityId", "$city"));
		assertEquals("showCityDB", seen[0]);
		assertEquals("12", seen[1]);
		assertTrue(seen[2] instanceof CommandExecutor);
		assertSame(ctx, seen[3]);

		// With no handler set, the same command runs without error and nothing is recorded.
		Workflow.sharedContext = null;
		seen[0] = null;
		run(command("showCityDB", "cityId", "$city"));
		assertNull(seen[0]);
	}
}
