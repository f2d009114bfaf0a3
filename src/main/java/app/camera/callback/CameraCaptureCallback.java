package app.camera.callback;

import common.helper.AppHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import c.d.b.e2;
import c.d.b.g3.m.a;
import c.d.b.m2;

import com.dramevan.writing.ui.activity.CameraActivity;
import com.dramevan.writing.ui.activity.PreviewActivity;

import app.data.CaptureState;

/**
 * Takes the captured image, stores it rotated 90° in the shared CaptureState and hands over to the
 * preview screen.
 */
public class CameraCaptureCallback extends e2.i_2 {

    public final CameraActivity activity;

    public CameraCaptureCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void a(final m2 image) {
        try {
            // rotate bitmap
            byte[] bytes = c.b.a.m.i_2.h0(image);
            final Bitmap originalBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            final Bitmap rotatedBitmap = AppHelper.rotateBitmap(originalBitmap, 90);

            // repack for preview
            CaptureState capture = CaptureState.getInstance();
            // Reset first so nothing left from an earlier capture reaches the preview.
            capture.reset();
            capture.bitmap = rotatedBitmap;

            // enter preview
            Intent intent = new Intent(activity, PreviewActivity.class);
            // Mode and word travel as extras because only the bitmap goes through CaptureState.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // transfer extra info
            intent.putExtra("mode", activity.mode);
            intent.putExtra("word", activity.word);

            activity.startActivity(intent);
            // Finishing here takes the camera screen off the back stack.
            activity.finish();

            // transition
            activity.overridePendingTransition(2130772014, 2130772013);

        } catch (a exception) {
            exception.printStackTrace();
        } finally {
            // Closed on every path, including decode failure, so the capture pipeline is released.
            image.close();
        }
    }
}
