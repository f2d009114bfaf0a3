package app.player;

/**
 * Called once a prepared video is ready to play (the player's first ready state after preparing).
 */
public interface CompletionCallback {
    void onCompletion();
}
