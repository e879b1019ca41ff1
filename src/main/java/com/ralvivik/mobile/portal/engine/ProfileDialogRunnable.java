/*
 * Each run reads five parameter strings, resolves them through the command runner, finds the
 * profile's ViewItem through ProfileManager and opens a MessageDialog for it on the current
 * portlet. Listeners go only on the ok and cancel elements found in that ViewItem; either one, or
 * both, may be absent.
 */
package com.ralvivik.mobile.portal.engine;

import android.widget.TextView;

import exir.command.CommandExecutor;
import exir.variables.VariableScope;
import exir.style.ProfileManager;
import exir.style.ViewItem;

import sama.framework.app.AppViewer;
import sama.framework.app.dialog.MessageDialog;

/**
 * Builds a MessageDialog for the profile named by the "profile" variable and wires the dialog's ok
 * and cancel elements to signals.
 */
final class ProfileDialogRunnable implements Runnable {
    private BasePortalEngine host;
    private final VariableScope params;
    private final CommandExecutor commandRunner;
    
    ProfileDialogRunnable(BasePortalEngine host, final VariableScope params, final CommandExecutor commandRunner) {
        this.host = host;
        this.params = params;
        this.commandRunner = commandRunner;
    }
    
    @Override
    public final void run() {
        BasePortalEngine host = this.host;
        final VariableScope params = this.params;
        final CommandExecutor commandRunner = this.commandRunner;
        
        // Each value is the variable's string passed through resolve, then the value of the
        // resolved result.
        String profileName = commandRunner.resolve(params.getVariable("profile").getStringValue()).getValue();
        // If no profile has the resolved name, viewSet is null and the findByName call below
        // throws a NullPointerException.
        ViewItem viewSet = (ViewItem)ProfileManager.getInstance().findByName(profileName);
        
        String cancelName = commandRunner.resolve(params.getVariable("cancelElement").getStringValue()).getValue();
        String okName = commandRunner.resolve(params.getVariable("okElement").getStringValue()).getValue();
        String okSignal = commandRunner.resolve(params.getVariable("okSignal").getStringValue()).getValue();
        String cancelSignal = commandRunner.resolve(params.getVariable("cancelSignal").getStringValue()).getValue();
        // The dialog gets the whole params scope as well as the profile name.
        MessageDialog dialog = new MessageDialog(AppViewer.getInstance().getCurrentPortlet(), profileName, params);
            
        ViewItem okElement = (ViewItem)viewSet.findByName(okName);
        if (okElement != null) {
            ((TextView)okElement.data).setOnClickListener(new DismissAndSignalListener(host, dialog, commandRunner, okSignal));
        }

        ViewItem cancelElement = (ViewItem)viewSet.findByName(cancelName);
        if (cancelElement != null) {
            ((TextView)cancelElement.data).setOnClickListener(new DismissAndSignalIfNotEmptyListener(host, dialog, cancelSignal, commandRunner));
        }
        
        // Shown only after both listeners are attached.
        dialog.show();
    }

}
