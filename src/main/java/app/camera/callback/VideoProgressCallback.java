package app.camera.callback;

import com.dramevan.writing.ui.activity.VideoActivity;

import android.os.Message;

import app.player.callback.ProgressCallback;

import java.util.Map;

/**
 * Binds a ProgressCallback to one VideoActivity instance.
 */
public class VideoProgressCallback implements ProgressCallback {
    public final VideoActivity activity;

    public VideoProgressCallback(VideoActivity activity) {
        this.activity = activity;
    }

    /**
     * Cache progress (4) and completion (5) reach the screen's handler as SHOW_PROGRESS (32), with
     * the percent in arg1, until the video plays.
     */
    @Override
    public void onMessage(int msg, Map<String, Object> map) {
        if ((msg != 4 && msg != 5) || map == null || activity.handler == null || activity.isPlaying) {
            return;
        }
        Object percent = map.get("percent");
        if (percent instanceof Float) {
            Message message = activity.handler.obtainMessage(32);
            message.arg1 = (int) (float) (Float) percent;
            activity.handler.sendMessage(message);
        }
    }
}
