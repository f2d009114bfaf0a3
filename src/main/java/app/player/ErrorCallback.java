package app.player;

/**
 * Receives a playback failure: the engine's error type and its cause's message.
 */
public interface ErrorCallback {
    void reportError(int what, String description);
}
