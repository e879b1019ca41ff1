/*
 * Declares a single reload() call that takes no arguments and returns nothing.
 */
package exir.commands;

public interface Reloadable {
    void reload();
}
