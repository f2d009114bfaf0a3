/*
 * Callback reporting a selected item by its position and text.
 */
package app.ui.callback;

public interface IndexedTextListener {

    void onItemSelected(int position, String text);

}
