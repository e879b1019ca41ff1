package com.ralvivik.mobile.portal.engine;

import android.widget.TextView;

import com.ralvivik.mobile.portal.books.HafezBook;
import com.ralvivik.mobile.portal.books.NahjBook;
import com.ralvivik.mobile.portal.books.SahifeSearcher;
import com.ralvivik.mobile.portal.citydb.CityDBMenuPage;
import com.ralvivik.mobile.portal.pages.Calendar.CalendarPage2;
import com.ralvivik.mobile.portal.pages.SoundPlayer;
import com.ralvivik.mobile.portal.pages.VideoPage;
import com.ralvivik.mobile.portal.utils.calendar.CalendarManager;
import com.ralvivik.mobile.portal.utils.chat.BluetoothChat;
import com.ralvivik.mobile.portal.utils.dialog.RadioChoiceDialog;
import com.ralvivik.mobile.portal.utils.dialog.SeekBarDialog;
import com.ralvivik.mobile.portal.utils.dialog.WheelPickerDialog;

import common.Extra;

import java.util.Enumeration;
import java.util.Vector;

import exir.command.CommandExecutor;
import exir.commands.ScriptCommandHandler;
import exir.context.AppContext;
import exir.data.DataSource;
import exir.data.Row;
import exir.style.Element;
import exir.style.ProfileManager;
import exir.style.ViewItem;
import exir.util.Logger;
import exir.variables.Variable;
import exir.variables.VariableScope;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.app.dialog.ChoiceOption;
import sama.framework.app.dialog.MessageDialog;
import sama.framework.d.download.Unzipper;
import sama.framework.display.SamaUtils;
import sama.framework.playback.PlaybackPlayer;
import utils.registry.ObjectRegistry;

/**
 * The portal's script commands: the systemCommand names the exir engine does not know reach it
 * through Workflow.sharedContext. PortalEngine and SignalRouter add their own commands in openPage
 * and hand every other name here. Dialogs are built from the service's profiles (their layout and
 * element names are arguments) and raise the script's signal with the chosen value; the pages
 * nothing else opens are started with the extras they read.
 */
public abstract class BasePortalEngine implements ScriptCommandHandler {

	@Override
	public final void execute(String command, VariableScope arguments, CommandExecutor executor, AppContext context) {
		openPage(command, arguments, executor, context);
	}

	/**
	 * Runs the command named name with the script's arguments. Output arguments are the script's
	 * variables themselves, so their names say where a result goes.
	 */
	public void openPage(String name, VariableScope arguments, CommandExecutor executor, AppContext context) {
		if (name.equals("showInputDialog")) {
			showInputDialog(arguments, executor);
		} else if (name.equals("showRadioChoice")) {
			showRadioChoice(arguments, executor);
		} else if (name.equals("showSeekBar")) {
			showSeekBar(arguments, executor);
		} else if (name.equals("showWheelPicker")) {
			showWheelPicker(arguments, executor);
		} else if (name.equals("showProfileDialog")) {
			currentPortlet().runOnUiThread(new ProfileDialogRunnable(this, arguments, executor));
		} else if (name.equals("unzipFile")) {
			unzipFile(arguments, executor);
		} else if (name.equals("playMedia")) {
			playMedia(arguments, executor);
		} else if (name.equals("showAutomationLogin")) {
			showAutomationLogin(arguments, executor);
		} else if (name.equals("showCalendar")) {
			startPage(CalendarPage2.class, null);
		} else if (name.equals("showHafezBook")) {
			startPage(HafezBook.class, null);
		} else if (name.equals("showNahjBook")) {
			startPage(NahjBook.class, null);
		} else if (name.equals("showSahifeSearch")) {
			startPage(SahifeSearcher.class, null);
		} else if (name.equals("showBluetoothChat")) {
			startPage(BluetoothChat.class, null);
		} else if (name.equals("showSoundPlayer")) {
			startPage(SoundPlayer.class, mediaExtras(arguments));
		} else if (name.equals("showVideoPage")) {
			startPage(VideoPage.class, mediaExtras(arguments));
		} else if (name.equals("setHijriMonths")) {
			CalendarManager.getInstance().setHijriMonths(value(arguments, "months"));
		} else if (name.equals("showCityDBMenu")) {
			startPage(CityDBMenuPage.class, null);
		} else if (name.equals("showAbout")) {
			showAbout(arguments);
		} else {
			Logger.log("unknown portal command: " + name);
		}
	}

	private static Portlet currentPortlet() {
		return AppViewer.getInstance().getCurrentPortlet();
	}

	private static String value(VariableScope arguments, String name) {
		return arguments.getVariable(name).getValue();
	}

	/**
	 * The number given as the argument, or defaultValue when the script leaves it out.
	 */
	private static int intValue(VariableScope arguments, String name, int defaultValue) {
		Variable argument = arguments.getVariable(name);
		return argument != null ? argument.getIntValue() : defaultValue;
	}

	/**
	 * The name of the script variable given as the argument: where a result is written.
	 */
	private static String variableName(VariableScope arguments, String name) {
		return arguments.getVariable(name).getName();
	}

	/**
	 * The view built for the element named elementName of the profile profileName.
	 */
	private static TextView elementView(String profileName, String elementName) {
		Element profile = ProfileManager.getInstance().findByName(profileName);
		return (TextView) profile.findByName(elementName).data;
	}

	/**
	 * Starts the page with the given extras (null: none); objects travel as ObjectRegistry ids.
	 */
	private static void startPage(Class page, Vector extras) {
		AppViewer.launchWithExtras(page, AppViewer.getInstance().getActivity(), extras);
	}

	/**
	 * The profile's text box named after the script variable variableName takes the text; its ok
	 * element stores it there and raises resultSignalName, its cancel element only closes.
	 */
	private void showInputDialog(VariableScope arguments, CommandExecutor executor) {
		String profile = value(arguments, "profile");
		MessageDialog dialog = new MessageDialog(currentPortlet(), profile, arguments);
		ViewItem controller = (ViewItem) ProfileManager.getInstance().findByName(profile);
		elementView(profile, value(arguments, "okElement")).setOnClickListener(new CheckInputListener(this, controller,
				variableName(arguments, "variableName"), executor, dialog, value(arguments, "resultSignalName")));
		elementView(profile, value(arguments, "cancelElement")).setOnClickListener(new DismissListener(this, dialog));
		currentPortlet().runOnUiThread(new ShowMessageDialogRunnable(this, dialog));
	}

	/**
	 * One radio button per row of the options data source: its labelKey column is the text, its
	 * valueKey column the value written to variableName on confirm. preselectedValue, the value
	 * checked at first, may be left out.
	 */
	private void showRadioChoice(VariableScope arguments, CommandExecutor executor) {
		DataSource data = arguments.getVariable("options").getDataSource();
		String labelKey = value(arguments, "labelKey");
		String valueKey = value(arguments, "valueKey");
		Vector options = new Vector();
		for (Enumeration rows = data.enumerateRows(); rows.hasMoreElements();) {
			Row row = (Row) rows.nextElement();
			ChoiceOption option = new ChoiceOption();
			option.text = row.getValue(labelKey);
			option.value = SamaUtils.parseIntOrDefault(row.getValue(valueKey), 0);
			options.addElement(option);
		}
		RadioChoiceDialog dialog = new RadioChoiceDialog(currentPortlet(), value(arguments, "layoutKey"), options, arguments,
				value(arguments, "contentKey"), value(arguments, "positiveKey"), value(arguments, "negativeKey"),
				value(arguments, "titleKey"), intValue(arguments, "preselectedValue", 0));
		dialog.listener = new CallbackConfirmListener(this, executor, variableName(arguments, "variableName"), dialog,
				value(arguments, "signalName"));
		currentPortlet().runOnUiThread(new ShowRadioChoiceDialogRunnable(this, dialog));
	}

	private void showSeekBar(VariableScope arguments, CommandExecutor executor) {
		SeekBarDialog dialog = new SeekBarDialog(currentPortlet(), value(arguments, "layoutKey"), arguments,
				arguments.getVariable("startProgress").getIntValue(), arguments.getVariable("maxProgress").getIntValue(),
				value(arguments, "containerKey"), value(arguments, "positiveKey"), value(arguments, "negativeKey"));
		dialog.listener = new CallbackConfirmNoteListener(this, executor, variableName(arguments, "variableName"), dialog,
				value(arguments, "signalName"));
		currentPortlet().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		});
	}

	/**
	 * Two wheels over the dataList rows (see WheelPickerDialog); the profile's positive element
	 * writes both positions and raises callSignallName, its negative element only closes.
	 * initialValue and initialIndex, the wheels' start positions, may be left out.
	 */
	private void showWheelPicker(VariableScope arguments, CommandExecutor executor) {
		String layoutKey = value(arguments, "layoutKey");
		WheelPickerDialog dialog = new WheelPickerDialog(currentPortlet(), arguments.getVariable("dataList").getDataSource(),
				layoutKey, value(arguments, "containerKey"), value(arguments, "valueKey"), value(arguments, "labelKey"),
				executor, arguments, intValue(arguments, "initialValue", -1), intValue(arguments, "initialIndex", -1));
		elementView(layoutKey, value(arguments, "positiveKey")).setOnClickListener(new ConfirmSelectionListener(this, dialog,
				executor, arguments));
		elementView(layoutKey, value(arguments, "negativeKey")).setOnClickListener(new CancelDismissListener(this, dialog));
		currentPortlet().runOnUiThread(new ShowDialogRunnable(this, dialog));
	}

	/**
	 * Extracts zipPath into destination ('!' paths are in the download folder) behind a progress
	 * dialog showing message, then writes the number of files to countVariable and raises
	 * resultSignalName.
	 */
	private void unzipFile(VariableScope arguments, CommandExecutor executor) {
		Unzipper unzipper = new Unzipper(new CountCallback(this, arguments, executor, value(arguments, "resultSignalName")));
		unzipper.unzipWithDialog(SamaUtils.resolveDownloadPath(value(arguments, "zipPath")),
				SamaUtils.resolveDownloadPath(value(arguments, "destination")), value(arguments, "message"));
	}

	/**
	 * Plays path (a file, '!' in the download folder, else an asset) from startPosition ms with the
	 * player's controls; each
	 * player event raises its signal (see ResultSignalListener). resultVariableName and
	 * startPosition may be left out.
	 */
	private void playMedia(VariableScope arguments, CommandExecutor executor) {
		Variable result = arguments.getVariable("resultVariableName");
		PlaybackPlayer player = PlaybackPlayer.getInstance();
		player.setListener(new ResultSignalListener(executor, value(arguments, "playCallSignalName"),
				value(arguments, "successCallSignalName"), result != null ? result.getName() : null,
				value(arguments, "cancelCallSignalName"), value(arguments, "stopCallSignalName"),
				value(arguments, "nextCallSignalName"), value(arguments, "previousCallSignalName"),
				value(arguments, "seekCallSignalName")));
		if (player.loadSource(SamaUtils.resolveDownloadPath(value(arguments, "path")))) {
			player.startPlayback(intValue(arguments, "startPosition", 0));
		}
	}

	private void showAutomationLogin(VariableScope arguments, CommandExecutor executor) {
		Vector extras = new Vector();
		extras.addElement(new Extra("resultStringVariable", variableName(arguments, "resultStringVariable")));
		extras.addElement(new Extra("resultCookieVariable", variableName(arguments, "resultCookieVariable")));
		extras.addElement(new Extra("resultUsernameVariable", variableName(arguments, "resultUsernameVariable")));
		extras.addElement(new Extra("resultPasswordVariable", variableName(arguments, "resultPasswordVariable")));
		extras.addElement(new Extra("automationUrl", value(arguments, "automationUrl")));
		extras.addElement(new Extra("doSignal", value(arguments, "doSignal")));
		extras.addElement(new Extra("commandRunner", executor));
		extras.addElement(new Extra("params", arguments));
		startPage(AutomationLoginPage.class, extras);
	}

	/**
	 * The extras the sound and video pages read: path ('!' in the download folder) and title.
	 */
	private static Vector mediaExtras(VariableScope arguments) {
		Vector extras = new Vector();
		extras.addElement(new Extra("path", SamaUtils.resolveDownloadPath(value(arguments, "path"))));
		extras.addElement(new Extra("title", value(arguments, "title")));
		return extras;
	}

	private void showAbout(VariableScope arguments) {
		AboutInfo info = new AboutInfo();
		info.title = value(arguments, "title");
		info.text = value(arguments, "text");
		Vector extras = new Vector();
		extras.addElement(new Extra("id", Integer.valueOf(ObjectRegistry.getInstance().store(info))));
		startPage(AboutShahrdar.class, extras);
	}
}
