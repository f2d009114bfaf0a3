/*
 * Hides the video screen's size label if it is still visible, reaching the view through the
 * listener's activity and its binding. A label that is already invisible or gone is left as it is.
 */
package app.camera.callback;

import android.view.View;

import com.dramevan.writing.ui.activity.VideoActivity;

public class DelayedShowRunnable implements Runnable{
    public final VideoActivity.VideoActivityListener host;

    public DelayedShowRunnable(VideoActivity.VideoActivityListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (this.host.activity.binding.sizeLabel.getVisibility() == View.VISIBLE) {
            this.host.activity.binding.sizeLabel.setVisibility(View.INVISIBLE);
        }
    }
}
