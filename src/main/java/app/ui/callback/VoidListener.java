/*
 * Callback with a single action method that takes no arguments.
 */
package app.ui.callback;

public interface VoidListener {

    void onAction();

}
