/*
 * Runs built-in script commands by name. dispatch compares the key against a fixed set of command
 * names, reads the command's arguments as named variables from the VariableScope, and writes
 * results through the CommandExecutor into variables named by arguments such as "to". The commands
 * cover strings, dates, language settings, data sources, GPS, phone calls, SMS and file downloads.
 * Keys it does not recognise go to Workflow.sharedContext when that is set. SMS sending and
 * downloads finish later, so the static progressDialog and downloader fields keep the current
 * dialog and downloader where the receivers and download helpers in this package can close, cancel
 * or read them.
 */
package exir.commands;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;

import com.garrinix.DefaultApp;

import java.util.Vector;

import exir.context.AppContext;
import exir.data.DataSource;
import exir.data.Row;
import exir.command.CommandExecutor;
import exir.language.Language;
import exir.language.LanguageInfo;
import exir.util.Logger;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.workflow.Workflow;
import net.jalvovia.NetworkException;
import sama.framework.app.AppConfig;
import sama.framework.app.AppConstants;
import sama.framework.app.AppViewer;
import sama.framework.app.PageSource;
import sama.framework.app.Portlet;
import sama.framework.date.DateValue;
import sama.framework.download.FileDownloader;
import sama.framework.location.GpsTracker;
import sama.framework.state.SessionState;
import sama.framework.ui.StateViewer;
import sama.framework.display.Geometry;
import sama.framework.display.SamaUtils;
import sama.framework.d.text.TextUtils;

public final class BuiltinCommands implements PageSource {
    /**
     * Downloader of the most recent downloadWebAddress command; each new download replaces it.
     * DownloadCallback reads its fileName and DownloadCancelListener sets its cancelled flag.
     */
    static FileDownloader downloader;
    /**
     * Dialog shown while an SMS is being sent. SmsSentReceiver dismisses it when the sent report
     * is RESULT_OK, and a new SMSSend replaces it.
     */
    static ProgressDialog progressDialog;

    /**
     * Runs one command. Arguments are looked up by fixed names in variable, and outputs go to the
     * variable named by an argument: context.setStringValue(name) is called and its result is
     * given the value. Keys are matched exactly and case-sensitively with equals.
     */
    public static void dispatch(final String key, final VariableScope variable, final CommandExecutor context, final AppContext appContext) {
        if (key.equals("exit")) AppConfig.exit();
        else if (key.equals("getLength")) {
            // getLength writes the character count of the variable argument as decimal text, so
            // "hello" gives "5".
            final int length = variable.getVariable("variable").getValue().length();
            context.setStringValue(variable.getVariable("to").getName()).setValue(String.valueOf(length));
        } else if (key.equals("getApplication")) {
            String value;
            if (AppConfig.isAndroid) value = "Android";
            else
                value = "Java";
            context.setStringValue(variable.getVariable("to").getName()).setValue(value);
        } else {
            // s stays null throughout, and b is a scratch flag: striphtml uses it as the
            // inside-a-tag state and downloadWebAddress as the isExternal result. Each call
            // reaches only one of them, so both start false.
            String s = null;
            boolean b = false;
            if (key.equals("striphtml")) {
                final String html = variable.getVariable("from").getValue();
                String text;
                // Null or empty input yields an empty result.
                if (html == null) text = "";
                else {
                    final int length = html.length();
                    if (length <= 0) text = "";
                    else {
                        final char[] charArray = html.toCharArray();
                        // blank out every character from '<' up to and including '>'
                        for (int i = 0; i < length; ++i) {
                            // For "<b>Hi</b>" the loop gives "   Hi    ", which is trimmed to
                            // "Hi". A '>' outside any tag is also blanked, and an unclosed '<'
                            // blanks everything after it.
                            final char c = charArray[i];
                            // The flag is set before the blanking test at the end of the loop
                            // body, so the '<' itself is blanked.
                            if (c == '<') b = true;
                            // The '>' is blanked here explicitly because the flag is cleared
                            // before that final test.
                            if (c == '>') {
                                charArray[i] = ' ';
                                b = false;
                            }
                            if (b) charArray[i] = ' ';
                        }
                        text = new String(charArray);
                    }
                }
                // Blanks, rather than deletions, keep the words on either side of a tag apart;
                // trim removes only leading and trailing spaces.
                context.setStringValue(variable.getVariable("to").getName()).setValue(text.trim());
            } else if (key.equals("getToday")) {
                final DateValue today = DateValue.today();
                context.setStringValue(variable.getVariable("to").getName()).setValue(String.valueOf(today.toString()));
            } else if (key.equals("stringReplace")) {
                final String value3 = variable.getVariable("from").getValue();
                final String value4 = variable.getVariable("oldOne").getValue();
                final String value5 = variable.getVariable("newOne").getValue();
                // The replacement works on this buffer, and the result is read back from the same
                // buffer afterwards.
                final StringBuffer sb = new StringBuffer(value3);
                TextUtils.replaceAll(sb, value4, value5);
                context.setStringValue(variable.getVariable("to").getName()).setValue(sb.toString());
            } else if (key.equals("subString")) {
                final String value6 = variable.getVariable("fromVariable").getValue();
                final int intValue = variable.getVariable("start").getIntValue();
                final int intValue2 = variable.getVariable("end").getIntValue();
                // start is inclusive and end exclusive, so "abcdef" with 1 and 4 gives "bcd".
                // String.substring throws for out-of-range indices, and nothing here catches that.
                final String substring = value6.substring(intValue, intValue2);
                context.setStringValue(variable.getVariable("toVariable").getName()).setValue(substring);
            } else {
                // This check is not part of the else-if chain below, so a getKernelVersion key
                // also reaches the final branch and goes to Workflow.sharedContext when that is
                // set.
                if (key.equals("getKernelVersion")) {
                    try {
                        context.setStringValue(variable.getVariable("to").getName()).setValue(String.valueOf(AppConstants.kernelVersion));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (key.equals("jalali2GregorianDate")) {
                    final String value7 = variable.getVariable("fromJalali").getValue();
                    // jalali2GregorianDate parses the fromJalali text into a DateValue and stores
                    // its Gregorian form with surrounding spaces removed.
                    final String trim = new DateValue(value7).toGregorian().trim();
                    context.setStringValue(variable.getVariable("toGregorian").getName()).setValue(String.valueOf(trim));
                } else if (key.equals("gotoWebAddress")) {
                    // On Android the url is opened through an ACTION_VIEW intent started from the
                    // portlet. Elsewhere openWebAddress is called, and a NetworkException is only
                    // printed.
                    if (AppConfig.isAndroid) {
                        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(variable.getVariable("url").getValue()));
                        DefaultApp.portlet.startActivity(intent);
                    } else {
                        variable.getVariable("url").getValue();
                        try {
                            AppConfig.openWebAddress();
                        } catch (NetworkException networkException) {
                            networkException.printStackTrace();
                        }
                    }
                } else if (key.equals("saveDataSource")) {
                    final DataSource dataSource = context.setStringValue(variable.getVariable("dataSource").getName()).getDataSource();
                    // The persistent flag is true only for this one persist call and is set back
                    // to false afterwards.
                    dataSource.setPersistent(true);
                    dataSource.persist();
                    dataSource.setPersistent(false);
                } else if (key.equals("PhoneCall")) {
                    SamaUtils.dialNumber(variable.getVariable("phoneNumber").getValue());
                } else if (key.equals("toMD5")) {
                    final String value8 = variable.getVariable("from").getValue();
                    final String name = variable.getVariable("to").getName();
                    try {
                        // The hex digest goes to the to variable; any exception is printed and
                        // leaves that variable unchanged.
                        final String md5Hex = SamaUtils.md5Hex(value8);
                        context.setStringValue(name).setValue(md5Hex);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                } else if (key.equals("GpsConnect")) {
                    // GpsConnect only starts location updates; GpsGetMyLocation reads whatever
                    // values the tracker holds.
                    GpsTracker.getInstance().startUpdates();
                } else if (key.equals("GpsGetMyLocation")) {
                    final GpsTracker instance = GpsTracker.getInstance();
                    instance.refreshLastKnown();
                    // When the tracker is not enabled, both coordinates are forced to 0.0 on the
                    // shared tracker instance, so the outputs read "0.0".
                    if (!instance.enabled) instance.longitude = instance.latitude = 0.0;
                    context.setStringValue(variable.getVariable("latitude").getName()).setValue(String.valueOf(GpsTracker.getInstance().latitude));
                    context.setStringValue(variable.getVariable("longitude").getName()).setValue(String.valueOf(GpsTracker.getInstance().longitude));
                } else if (key.equals("SMSSend")) {
                    final String value9 = variable.getVariable("toPhone").getValue();
                    final String value10 = variable.getVariable("message").getValue();
                    // The dialog is stored in the static field before sending so that
                    // SmsSentReceiver can dismiss it later.
                    if (AppConfig.isAndroid) {
                        (BuiltinCommands.progressDialog = new ProgressDialog(AppViewer.getInstance().getContext())).setMessage("\u0644\u0637\u0641\u0627 \u06a9\u0645\u064a \u0635\u0628\u0631 \u06a9\u0646\u064a\u062f");
                        try {
                            // The receivers are registered for the same SMS_SENT and SMS_DELIVERED
                            // actions that the two PendingIntents below broadcast, so the sent and
                            // delivery reports reach them.
                            AppViewer.getInstance().getContext().registerReceiver(new SmsSentReceiver(), new IntentFilter("SMS_SENT"));
                            AppViewer.getInstance().getContext().registerReceiver(new SmsDeliveredReceiver(), new IntentFilter("SMS_DELIVERED"));
                            final SmsManager smsManager = SmsManager.getDefault();
                            smsManager.sendTextMessage(value9, null, value10, PendingIntent.getBroadcast(AppViewer.getInstance().getContext(), 0, new Intent("SMS_SENT"), 0), PendingIntent.getBroadcast(AppViewer.getInstance().getContext(), 0, new Intent("SMS_DELIVERED"), 0));
                            // The dialog is shown only after sendTextMessage returns. If any step
                            // throws, the exception is printed and no dialog appears.
                            BuiltinCommands.progressDialog.show();
                        } catch (Exception ex3) {
                            ex3.printStackTrace();
                        }
                    } else new Geometry();
                } else if (key.equals("LanguageSet")) {
                    // LanguageSet always stores the new index. The name, the enabled flag and the
                    // layout direction change only when the index names a known language.
                    final int intValue3 = variable.getVariable("languageIndex").getIntValue();
                    final LanguageInfo load = Language.getInstance().load();
                    Language.getInstance();
                    final LanguageInfo languageInfo = Language.getLanguageInfo(intValue3);
                    load.index = intValue3;
                    if (languageInfo != null) {
                        load.enabled = languageInfo.enabled;
                        load.name = languageInfo.name;
                        SessionState.responseHandler = null;
                        // The layout direction follows the enabled flag: 2 when it is false, 0
                        // when it is true.
                        if (!load.enabled) StateViewer.setLayoutDirection(2);
                        else
                            StateViewer.setLayoutDirection(0);
                    }
                    // The loaded record is saved even when the index matched no language, and in
                    // that case only its index changes.
                    Language.getInstance().save(load);
                } else if (key.equals("LanguageGet")) {
                    final String name2 = variable.getVariable("toVariable").getName();
                    final LanguageInfo load2 = Language.getInstance().load();
                    // LanguageGet writes the stored index as decimal text.
                    context.setStringValue(name2).setValue(String.valueOf(load2.index));
                } else if (key.equals("LanguageGetList")) {
                    final String name3 = variable.getVariable("toDataSource").getName();
                    Language.getInstance();
                    final Vector languages = Language.getLanguages();
                    final DataSource target = context.setStringValue(name3).getDataSource();
                    // One row per language, holding its name in column 0, is appended to the
                    // target; nothing here clears the target first.
                    int index = 0;
                    while (true) {
                        if (index >= languages.size()) break;
                        final Row row = new Row(target, target.createBindings());
                        row.setValue(0, ((LanguageInfo) languages.elementAt(index)).name);
                        target.appendRow(row);
                        index = index + 1;
                    }
                    // After persisting, the data source is assigned back to the same variable.
                    target.persist();
                    context.setStringValue(name3).setValue(target);
                } else if (key.equals("deallocateTable")) {
                    // Each argument is handled through the name of the variable it refers to.
                    // Names starting with "$" are data-source variables, which are reset in place
                    // when present. Any other name holds a table name, which the store
                    // deallocates.
                    final String[] variableNames = variable.getVariableNames();
                    if (variableNames != null) {
                        for (int i = 0; i < variableNames.length; ++i) {
                            final String name4 = variable.getVariable(variableNames[i]).getName();
                            Logger.log("variableName : " + name4);
                            if (!name4.startsWith("$")) {
                                final String value11 = context.setStringValue(name4).getValue();
                                appContext.getStore().deallocateTable(value11);
                            } else {
                                final DataSource dataSource3 = context.setStringValue(name4).getDataSource();
                                if (dataSource3 != null) dataSource3.reset();
                            }
                        }
                    }
                    // A garbage collection run follows, even when there were no arguments.
                    SamaUtils.runGc();
                } else if (key.equals("downloadWebAddress")) {
                    // Every '@' in the url argument becomes '&', so "page?a=1@b=2" becomes
                    // "page?a=1&b=2".
                    final String replace = variable.getVariable("url").getValue().replace('@', '&');
                    final String value12 = variable.getVariable("fileName").getValue();
                    String value13;
                    // Optional arguments have defaults: both signals default to "", cookies and
                    // resultPath to null, and isExternal to false unless its value is "true" in
                    // any letter case.
                    if (variable.getVariable("callDownloadedSignal") != null) value13 = variable.getVariable("callDownloadedSignal").getValue();
                    else value13 = "";
                    String value14;
                    if (variable.getVariable("callNoDownloadedSignal") != null) value14 = variable.getVariable("callNoDownloadedSignal").getValue();
                    else value14 = "";
                    String value15 = null;
                    if (variable.getVariable("cookies") != null) value15 = variable.getVariable("cookies").getValue();
                    final Variable variable2 = variable.getVariable("isExternal");
                    String value16 = s;
                    if (variable2 != null) value16 = variable2.getValue();
                    if (value16 != null && value16.toLowerCase().compareTo("true") == 0) b = true;
                    String value17;
                    if (variable.getVariable("resultPath") != null) value17 = variable.getVariable("resultPath").getValue();
                    else value17 = null;
                    // On Android the download runs as a DownloadTask posted to the UI thread,
                    // which builds its progress dialog. Elsewhere a message is shown and
                    // openWebAddress is called.
                    if (AppConfig.isAndroid) {
                        AppViewer.getInstance().getActivity().runOnUiThread(new DownloadTask(b, replace, value12, value15, value17, context, value13, value14));
                    } else {
                        ((Portlet) AppViewer.getInstance().getActivity()).showMessage("\u062c\u0647\u062a \u0646\u0635\u0628 \u0646\u0633\u062e\u0647 \u0628\u0639\u062f \u0627\u0632 \u062f\u0631\u06cc\u0627\u0641\u062a \u0648\u0627\u0631\u062f \u0634\u0627\u062e\u0647 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0634\u0648\u06cc\u062f");
                        try {
                            AppConfig.openWebAddress();
                        } catch (NetworkException ex4) {
                            ex4.printStackTrace();
                        }
                    }
                } else if (key.equals("LanguageReadFromcard")) {
                    // The path argument is read by name and resolved twice: the value of that
                    // variable names a second variable, and that variable's value becomes the
                    // language file path.
                    final String value18 = variable.getVariable("path").getName();
                    Language.filePath = context.setStringValue(context.setStringValue(value18).getValue()).getValue();
                    Language.entries = null;
                    Language.languageList = null;
                    // The tables are read by construction, and getInstance would keep the instance
                    // it holds, so a new one reads them again from the file.
                    new Language();
                } else if (Workflow.sharedContext != null) {
                    Workflow.sharedContext.execute(key, variable, context, appContext);
                }
            }
        }
    }
}
