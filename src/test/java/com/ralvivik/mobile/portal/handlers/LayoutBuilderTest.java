/*
 * Opens form pages of a small service whose widgets are built from the signup profile rather than
 * the page XML. The first test ties two widget signals to flag variables. It clears the flags with
 * command 1, changes each widget in turn, and reads both widgets back into variables with command
 * 2. The second test changes the signup profile's style before the service starts and checks the
 * label colour that results.
 */
package com.ralvivik.mobile.portal.handlers;

import static com.ralvivik.mobile.portal.handlers.HandlerService.set;
import static com.ralvivik.mobile.portal.handlers.ListScreenTest.find;
import static exir.pageManager.PageService.command;
import static exir.pageManager.PageService.open;
import static exir.pageManager.PageService.pageCommand;
import static exir.pageManager.PageService.param;
import static exir.pageManager.PageService.var;
import static exir.pageManager.PageService.workflow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrinix.R;
import com.ralvivik.mobile.portal.widgets.CheckBoxWidget;
import com.ralvivik.mobile.portal.widgets.TextInputBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import exir.pageManager.ExirFormPage;
import exir.style.ProfileManager;
import exir.style.ProfileRegistry;

/**
 * A form page of a small service gets the ListPageController handler, which builds the form's
 * widgets from the service's profile: a widget's change raises its signal, and formGetElementValue
 * reads the widgets back into the script's variables.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutBuilderTest {

	@Before
	public void startApp() throws Exception {
		// Loads the profiles afresh, so the signup profile starts unchanged in each test.
		HandlerService.startApp();
	}

	/**
	 * Clearing the registry after each test drops the style the second test writes into the signup
	 * profile, so that change does not reach later tests.
	 */
	@After
	public void forgetProfiles() {
		// the profiles are shared by the whole process
		ProfileRegistry.instance = null;
	}

	@Test
	public void formWidgetsComeFromTheProfileSignalTheirChangesAndAreReadBack() throws Exception {
		// The form names only its text profile and two commands, 1 Reset and 2 Save; its Name
		// field and agreement check box come from the signup profile.
		String pages = "<form id='signup' caption='Sign up' textProfile='signup'><generic><commands>"
				+ "<command id='1' caption='Reset' position='right'/><command id='2' caption='Save' position='right'/>"
				+ "</commands></generic></form>";
		// Both flags start as "no"; var's second argument is the initial value.
		String globals = var("$name") + var("$agree") + var("$nameChanged", "no") + var("$agreeChanged", "no");
		// Each signal sets only its own flag. Command 1 resets both flags, and command 2 maps each
		// profile element to a variable: name to $name, agree to $agree.
		String states = "<showPage stateId='0' pageId='signup'><onSignals>"
				+ "<signal name='nameChanged'><doCommand>" + set("$nameChanged", "yes") + "</doCommand></signal>"
				+ "<signal name='agreeChanged'><doCommand>" + set("$agreeChanged", "yes") + "</doCommand></signal>"
				+ "</onSignals><onCommands>"
				+ command(1, set("$nameChanged", "no") + set("$agreeChanged", "no"))
				+ command(2, pageCommand("formGetElementValue", param("name", "$name") + param("agree", "$agree")))
				+ "</onCommands></showPage>";
		HandlerService service = new HandlerService(pages, workflow(globals, states), null).show();

		ExirFormPage form = (ExirFormPage) open(ExirFormPage.class);
		assertTrue(form.viewHandler instanceof ListPageController);
		View box = form.findViewById(R.id.LoginBoxLinearLayout);
		// Under the profile's default style, the Name label is drawn in 0xFF222222.
		assertEquals(0xFF222222, find(box, "Name").getCurrentTextColor());
		// findPage looks the input widget up by its profile element name.
		TextInputBase name = (TextInputBase) form.viewHandler.findPage("name");
		CheckBoxWidget agree = (CheckBoxWidget) find(box, "I agree");
		// Command 1 clears both flags before any change, so a later "yes" can only come from the
		// change that follows.
		form.getPage().sendCommand(1);

		name.setText("Sara");
		assertEquals("yes", service.value("$nameChanged"));
		// Typing into the name field raises nameChanged only.
		assertEquals("no", service.value("$agreeChanged"));
		agree.setChecked(true);
		assertEquals("yes", service.value("$agreeChanged"));

		form.getPage().sendCommand(2);
		assertEquals("Sara", service.value("$name"));
		// The checked box reads back as the text "true".
		assertEquals("true", service.value("$agree"));
	}

	@Test
	public void aStyledFormContainerGivesItsTextChildrenTheStyleTextColor() throws Exception {
		// as a profile <layout name="signup" style="header"> reads
		ProfileManager.getInstance().findByName("signup").style = "header";
		new HandlerService("<form id='signup' caption='Sign up' textProfile='signup'/>",
				workflow("", "<showPage stateId='0' pageId='signup'/>"), null).show();

		ExirFormPage form = (ExirFormPage) open(ExirFormPage.class);
		View box = form.findViewById(R.id.LoginBoxLinearLayout);
		// The same label that is 0xFF222222 in the other test becomes white under the header
		// style.
		assertEquals(0xFFFFFFFF, find(box, "I agree").getCurrentTextColor());
	}
}
