/*
 * Runs when the camera-provider future is ready. It stores the resolved ProcessCameraProvider on
 * the camera activity, then has that activity bind the camera. Any exception from the get, the
 * cast or the binding is only logged.
 */
package app.camera.callback;

import android.util.Log;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.dramevan.writing.ui.activity.CameraActivity;

public class CameraInitTask implements Runnable {

    public final CameraActivity activity;
    public final com.google.common.util.concurrent.ListenableFuture future;

    public CameraInitTask(CameraActivity activity, com.google.common.util.concurrent.ListenableFuture future) {
        this.activity = activity;
        this.future = future;
    }

    @Override
    public void run() {
        try {
            activity.cameraProvider = (ProcessCameraProvider) future.get();
            CameraActivity.bindCamera(activity);
        } catch (Exception e) {
            Log.d(CameraActivity.TAG, e.toString());
        }
    }
}
