package app.camera.callback;

import com.dramevan.writing.ui.activity.VideoActivity;

import app.player.callback.PlayStateListener;

/**
 * Binds a PlayStateListener to one VideoActivity instance.
 */
public class VideoStateListener implements PlayStateListener {
    public final VideoActivity activity;

    public VideoStateListener(VideoActivity activity) {
        this.activity = activity;
    }
}
