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

    /**
     * A playback error reaches the screen's handler as HANDLE_TOAST (3), its text in obj.
     */
    @Override
    public void reportError(int what, String description) {
        if (activity.handler != null) {
            activity.handler.obtainMessage(3, "视频播放失败(" + what + ")：" + description).sendToTarget();
        }
    }
}
