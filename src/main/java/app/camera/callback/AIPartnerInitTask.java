package app.camera.callback;

import android.util.Log;

import c.d.c.c_2;

import com.dramevan.writing.ui.activity.AIPartnerActivity;

/**
 * Runs once the provider future completes; stores the provider before setupCamera, which reads it.
 * Any failure, including interruption, is only logged, leaving the camera unbound.
 */
public class AIPartnerInitTask implements Runnable {

    public final AIPartnerActivity activity;
    public final d.d.b.a.a.a future;

    public AIPartnerInitTask(AIPartnerActivity activity, d.d.b.a.a.a future) {
        this.activity = activity;
        this.future = future;
    }

    @Override
    public void run() {
        try {
            activity.cameraProvider = (c_2) future.get();
            AIPartnerActivity.setupCamera(activity);
        } catch (Exception e) {
            Log.d(AIPartnerActivity.TAG, e.toString());
        }
    }
}
