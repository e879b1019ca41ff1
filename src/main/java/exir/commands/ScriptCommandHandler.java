/*
 * Declares how a named command is run, given its argument scope, the executor that receives
 * results and the app context. These are the same four values that BuiltinCommands.dispatch passes
 * on for keys it does not handle.
 */
package exir.commands;

import exir.context.AppContext;
import exir.command.CommandExecutor;
import exir.variables.VariableScope;

public interface ScriptCommandHandler {
    void execute(String command, VariableScope variable, CommandExecutor executor, AppContext context);
}
