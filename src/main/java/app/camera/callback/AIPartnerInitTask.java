/*
 * Runs when the camera-provider future is ready. It stores the resolved ProcessCameraProvider on
 * the activity before asking the activity to set up the camera. Any exception from the get, the
 * cast or the setup is only logged.
 */
package app.camera.callback;

import android.util.Log;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.dramevan.writing.ui.activity.AIPartnerActivity;

public class AIPartnerInitTask implements Runnable {

    public final AIPartnerActivity activity;
    public final com.google.common.util.concurrent.ListenableFuture future;

    public AIPartnerInitTask(AIPartnerActivity activity, com.google.common.util.concurrent.ListenableFuture future) {
        this.activity = activity;
        this.future = future;
    }

    @Override
    public void run() {
        try {
            activity.cameraProvider = (ProcessCameraProvider) future.get();
            AIPartnerActivity.setupCamera(activity);
        } catch (Exception e) {
            Log.d(AIPartnerActivity.TAG, e.toString());
        }
    }
}
