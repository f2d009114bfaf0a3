package app.player.callback;

import app.player.ErrorCallback;

/**
 * The player's error listener under the name the screen's callback uses.
 */
public interface PlayStateListener extends ErrorCallback {
}
