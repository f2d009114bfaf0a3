/*
 * Abstract callback receiving a single string; subclasses implement onText.
 */
package app.ui.callback;

public abstract class TextCallback {

    public abstract void onText(String text);
}
