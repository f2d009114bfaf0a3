package app.camera.callback;

import com.dramevan.writing.ui.activity.VideoActivity;

import app.player.callback.ProgressCallback;

/**
 * Binds a ProgressCallback to one VideoActivity instance.
 */
public class VideoProgressCallback implements ProgressCallback {
    public final VideoActivity activity;

    public VideoProgressCallback(VideoActivity activity) {
        this.activity = activity;
    }
}
