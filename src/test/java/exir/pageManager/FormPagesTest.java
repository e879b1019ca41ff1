/*
 * Tests share one PAGES text that holds two menus and two forms, and each builds its own states
 * around the same GLOBALS through workflow. openProfileForm is the common path for the profile
 * form tests. It writes a cities table to a temporary d1.x and loads it into $cities when state 0
 * is entered. It also wires the two change signals and commands 5 and 6, and it keeps the service
 * in a field so later asserts can read variables. find and collect walk the view tree depth first,
 * so form controls come back in layout order and tests pick them by position.
 */
package exir.pageManager;

import static exir.pageManager.PageService.nextStarted;
import static exir.pageManager.PageService.open;
import static exir.pageManager.PageService.pageCommand;
import static exir.pageManager.PageService.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrinix.R;
import com.garrinix.ViewIds;

import java.io.File;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import exir.data.TableFileWriter;
import sama.framework.controls.transparent.DateInputControl;

/**
 * Menu and form pages opened from a small service made for the tests (PageService): its page
 * definitions and workflow are XML texts (as a service of source type 1 holds them), its data a
 * table file. The service starts as ContentItem.show() starts one, and each page activity is built
 * from the intent the engine started.
 */
@RunWith(RobolectricTestRunner.class)
public class FormPagesTest {

	/**
	 * Option ids 20 to 22 and 30 are the command ids a click sends. The profile form's required
	 * name, its age range of 1 to 120 and its default colour index 2 are what the tests below
	 * assert against.
	 */
	private static final String PAGES = "<pages>"
			+ "<menu id='home' caption='Home'><options>"
			+ "<option id='20' caption='News'/><option id='21' caption='More'/><option id='22' caption='Help'/>"
			+ "</options></menu>"
			+ "<menu id='more' caption='More'><options><option id='30' caption='Back'/></options></menu>"
			+ "<form id='profile' caption='Profile'><elements>"
			+ "<textbox name='name' caption='Name' defaultValue='Ali' required='true'/>"
			+ "<numberbox name='age' caption='Age' minimum='1' maximum='120'/>"
			+ "<datebox name='birth' caption='Birth date' defaultValue='1390/01/15'/>"
			+ "<combobox name='color' caption='Color' defaultValue='2' selectedChangeSignal='colorChosen'>"
			+ "<item title='Red'/><item title='Green'/><item title='Blue'/></combobox>"
			+ "<autoComplete name='city' caption='City' datasource='$cities' displayField='title'"
			+ " valueField='code' selectedChangeSignal='cityChosen'/>"
			+ "</elements><generic><commands defaultCommandId='5'>"
			+ "<command id='5' caption='Save' position='right'/><command id='6' caption='Fill' position='right'/>"
			+ "</commands></generic></form>"
			+ "<form id='login' caption='Login' pageStyle='stlogin'><generic><commands defaultCommandId='7'>"
			+ "<command id='7' caption='Enter' position='right'/></commands></generic></form>"
			+ "</pages>";

	/**
	 * $cityId starts at 12 so that formSetElementValue can pick a city by its code; $cities, of
	 * type 4, is the variable that dataSourceSelect fills with the cities rows.
	 */
	private static final String GLOBALS = "<globalVars>"
			+ "<var name='$choice'/><var name='$name'/><var name='$age'/><var name='$birth'/>"
			+ "<var name='$color'/><var name='$city'/><var name='$cityId' value='12'/><var name='$chosen'/>"
			+ "<var name='$user'/><var name='$pass'/><var name='$cities' type='4'/>"
			+ "</globalVars>";

	/**
	 * Each test passes only its own states; the globals are the same for every test.
	 */
	private static String workflow(String states) {
		return "<workflow>" + GLOBALS + "<workflowActions>" + states + "</workflowActions></workflow>";
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startApp() throws Exception {
		PageService.startApp();
	}

	/**
	 * This is a preorder walk: a parent is added before its children and siblings keep their
	 * layout order, which the tests rely on when they take element 0 or 1.
	 */
	private static void collect(View view, Class type, Vector found) {
		if (type.isInstance(view)) {
			found.addElement(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), type, found);
			}
		}
	}

	private static Vector find(View root, Class type) {
		Vector found = new Vector();
		collect(root, type, found);
		return found;
	}

	private ExirFormPage openProfileForm() throws Exception {
		// The file is named d1.x, after the d{id}.x pattern of table files.
		File tables = folder.newFile("d1.x");
		TableFileWriter writer = new TableFileWriter();
		writer.table("cities").column("System.Int32", "code").column("System.String", "title")
				.row(Integer.valueOf(11), "Tehran").row(Integer.valueOf(12), "Mashhad");
		writer.writeTables(tables);

		// Command 5 copies each element into its variable. Command 6 first sets $name and then
		// copies $name and $cityId back into the name box and the city field.
		String getValues = pageCommand("formGetElementValue", param("name", "$name") + param("age", "$age")
				+ param("birth", "$birth") + param("color", "$color") + param("city", "$city"));
		String setValues = pageCommand("formSetElementValue", param("name", "$name") + param("city", "$cityId"));
		PageService service = new PageService(PAGES, workflow("<showPage stateId='0' pageId='profile'>"
				+ "<doCommand><dataSourceSelect fromDataSourceName='cities' toDataSourceName='$cities'/></doCommand>"
				+ "<onSignals><signal name='cityChosen'><doCommand><set variable='$chosen' value='yes'/></doCommand>"
				+ "</signal><signal name='colorChosen'><doCommand><set variable='$chosen' value='color'/></doCommand>"
				+ "</signal></onSignals><onCommands>"
				+ "<command id='5'><doCommand>" + getValues + "</doCommand></command>"
				+ "<command id='6'><doCommand><set variable='$name' value='Reza'/>" + setValues + "</doCommand></command>"
				+ "</onCommands></showPage>"), tables);
		service.show();
		// The service is kept in a field so each test can read variables after the form is opened.
		this.service = service;
		return (ExirFormPage) open(ExirFormPage.class);
	}

	private PageService service;

	@Test
	public void menuListsItsOptionsAndAClickRunsTheOptionsCommands() {
		PageService service = new PageService(PAGES, workflow("<showPage stateId='0' pageId='home'><onCommands>"
				+ "<command id='20'><doCommand><set variable='$choice' value='news'/></doCommand></command>"
				+ "<command id='21'><doCommand><goto stateId='1'/></doCommand></command>"
				+ "</onCommands></showPage><showPage stateId='1' pageId='more'/>"), null);
		service.show();

		ExirMenuPage menu = (ExirMenuPage) open(ExirMenuPage.class);
		ListView list = (ListView) menu.findViewById(ViewIds.list);
		ListAdapter items = list.getAdapter();
		// There is one list row per option, in the order the options are declared.
		assertEquals(3, items.getCount());
		assertEquals("News", items.getItem(0).toString());
		assertEquals("Help", items.getItem(2).toString());

		// Option 20 sets $choice; option 21 goes to state 1, whose page is the 'more' menu.
		list.performItemClick(items.getView(0, null, list), 0, 0);
		assertEquals("news", service.value("$choice"));

		list.performItemClick(items.getView(1, null, list), 1, 1);
		// A second menu page is expected to be started for state 1.
		nextStarted(ExirMenuPage.class);
	}

	@Test
	public void formBuildsItsElementsAndTheNumberBoxKeepsToItsMaximum() throws Exception {
		ExirFormPage form = openProfileForm();
		View box = form.findViewById(R.id.LoginBoxLinearLayout);

		Vector edits = find(box, ExirEditText.class);
		// Only the textbox and the numberbox are ExirEditText; the datebox, combobox and
		// autoComplete use other controls.
		assertEquals(2, edits.size());
		ExirEditText name = (ExirEditText) edits.elementAt(0);
		ExirEditText age = (ExirEditText) edits.elementAt(1);
		assertEquals("Ali", name.getText().toString());
		// "500" is above the maximum of 120 and is cleared. "05" is cleared as well, even though 5
		// lies within range. "30" is kept.
		age.setText("500");
		assertEquals("", age.getText().toString());
		age.setText("05");
		assertEquals("", age.getText().toString());
		age.setText("30");
		assertEquals("30", age.getText().toString());

		DateInputControl birth = (DateInputControl) find(box, DateInputControl.class).elementAt(0);
		assertEquals("1390/01/15", birth.getValue().toString());

		ValueSpinner color = (ValueSpinner) find(box, ValueSpinner.class).elementAt(0);
		assertEquals(3, color.getAdapter().getCount());
		// defaultValue='2' selects position 2, which is the third item, Blue.
		assertEquals(2, color.getSelectedItemPosition());
		// the selection the form opens with raises no change signal; a pick does
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", service.value("$chosen"));
		// Picking item 0 raises colorChosen, whose handler sets $chosen to "color"; the looper is
		// idled so the selection listener runs before the check.
		color.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("color", service.value("$chosen"));

		AutoCompleteSearchField city = (AutoCompleteSearchField) find(box, AutoCompleteSearchField.class).elementAt(0);
		// The autoComplete's adapter holds the two cities rows read through $cities, each shown by
		// its title field.
		assertEquals(2, city.getAdapter().getCount());
		assertEquals("Mashhad", city.getAdapter().getItem(1).toString());
	}

	@Test
	public void formGetElementValueCopiesTheElementsIntoTheVariables() throws Exception {
		ExirFormPage form = openProfileForm();
		View box = form.findViewById(R.id.LoginBoxLinearLayout);
		((ExirEditText) find(box, ExirEditText.class).elementAt(1)).setText("30");

		// picking a city from the drop-down raises the field's change signal
		AutoCompleteSearchField city = (AutoCompleteSearchField) find(box, AutoCompleteSearchField.class).elementAt(0);
		// A throwaway ListView carries the field's adapter, so the item-click listener can be
		// called as if the drop-down row at position 1 were tapped.
		ListView dropDown = new ListView(form);
		dropDown.setAdapter(city.getAdapter());
		city.getOnItemClickListener().onItemClick(dropDown, null, 1, 1);
		assertEquals("yes", service.value("$chosen"));

		// clickMenuItem(5) runs the Save command, which copies every element into its variable.
		assertTrue(shadowOf(form).clickMenuItem(5));
		assertEquals("Ali", service.value("$name"));
		assertEquals("30", service.value("$age"));
		assertEquals("1390/01/15", service.value("$birth"));
		// The combobox gives its selected index, "2". The city field gives its valueField code,
		// not its title: the pick at position 1 is Mashhad, whose code is 12.
		assertEquals("2", service.value("$color"));
		assertEquals("12", service.value("$city"));
	}

	@Test
	public void formSetElementValueCopiesTheVariablesIntoTheElements() throws Exception {
		ExirFormPage form = openProfileForm();
		View box = form.findViewById(R.id.LoginBoxLinearLayout);

		// Command 6 sets $name before it runs formSetElementValue, so the name box shows the new
		// value.
		assertTrue(shadowOf(form).clickMenuItem(6));

		assertEquals("Reza", ((ExirEditText) find(box, ExirEditText.class).elementAt(0)).getText().toString());
		AutoCompleteSearchField city = (AutoCompleteSearchField) find(box, AutoCompleteSearchField.class).elementAt(0);
		// $cityId is 12, so the field selects the row whose code is 12.
		assertEquals(12, city.getSelectedItem().id);
	}

	@Test
	public void requiredTextBoxLeftEmptyStopsTheDefaultCommand() throws Exception {
		ExirFormPage form = openProfileForm();
		View box = form.findViewById(R.id.LoginBoxLinearLayout);
		((ExirEditText) find(box, ExirEditText.class).elementAt(0)).setText("");

		// Save is the default command; with the required name empty it does not run, so $name and
		// $color stay empty.
		shadowOf(form).clickMenuItem(5);
		assertEquals("", service.value("$name"));
		assertEquals("", service.value("$color"));
	}

	@Test
	public void loginStyleShowsTheLoginLayoutAndItsButtonSendsTheFields() {
		// pageStyle='stlogin' gives the login layout, whose username and password views are read
		// by formGetElementValue under those names.
		PageService service = new PageService(PAGES, workflow("<showPage stateId='0' pageId='login'><onCommands>"
				+ "<command id='7'><doCommand>"
				+ pageCommand("formGetElementValue", param("username", "$user") + param("password", "$pass"))
				+ "</doCommand></command></onCommands></showPage>"), null);
		service.show();

		ExirFormPage login = (ExirFormPage) open(ExirFormPage.class);
		assertNotNull(login.findViewById(R.id.LoginBox));
		((EditText) login.findViewById(R.id.username)).setText("reza");
		((EditText) login.findViewById(R.id.password)).setText("secret");
		// The login button runs command 7, which copies the two fields into $user and $pass.
		login.findViewById(R.id.loginBtn).performClick();

		assertEquals("reza", service.value("$user"));
		assertEquals("secret", service.value("$pass"));
	}
}
