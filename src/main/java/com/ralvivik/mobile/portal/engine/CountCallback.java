/*
 * Ends an unzip step of a workflow: the count passed to onFinished goes into the "countVariable"
 * parameter, then the stored signal goes to the command runner's state holder.
 */
package com.ralvivik.mobile.portal.engine;

import exir.command.CommandExecutor;
import exir.variables.VariableScope;

import sama.framework.d.download.UnzipCallback;

final class CountCallback implements UnzipCallback {
    private BasePortalEngine host;
    private final VariableScope params;
    private final CommandExecutor commandRunner;
    private final String signal;
    
    CountCallback(BasePortalEngine host, final VariableScope params, final CommandExecutor commandRunner, final String signal) {
        this.host = host;
        this.params = params;
        this.commandRunner = commandRunner;
        this.signal = signal;
    }
    
    @Override
    public final void onFinished(int itemCount) {
        // Set before the signal, so whatever the signal triggers reads the new count.
        params.getVariable("countVariable").setValue(itemCount);
        commandRunner.getStateHolder().sendSignal(signal);
    }
}
