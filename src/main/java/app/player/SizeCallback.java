package app.player;

/**
 * Receives the decoded video's frame size.
 */
public interface SizeCallback {
    void onVideoSizeChanged(int width, int height);
}
