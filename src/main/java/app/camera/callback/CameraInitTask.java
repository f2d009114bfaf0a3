package app.camera.callback;

import android.util.Log;

import c.d.c.c_2;

import com.dramevan.writing.ui.activity.CameraActivity;

/**
 * Runs once the provider future completes; stores the provider before bindUseCases, which reads
 * it. Any failure is only logged, so no use cases get bound.
 */
public class CameraInitTask implements Runnable {

    public final CameraActivity activity;
    public final d.d.b.a.a.a future;

    public CameraInitTask(CameraActivity activity, d.d.b.a.a.a future) {
        this.activity = activity;
        this.future = future;
    }

    @Override
    public void run() {
        try {
            activity.cameraProvider = (c_2) future.get();
            CameraActivity.bindUseCases(activity);
        } catch (Exception e) {
            Log.d(CameraActivity.TAG, e.toString());
        }
    }
}
