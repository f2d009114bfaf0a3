package app.player.callback;

/**
 * The player's progress (cache information) listener under the name the screen's callback uses.
 */
public interface ProgressCallback extends app.player.ProgressCallback {
}
