/*
 * Handles a successful still capture. The frame is encoded to JPEG, decoded into a bitmap, turned
 * 90 degrees and stored in the shared capture state. The preview screen is then opened with the
 * activity's mode and word, and this camera screen finishes with a slide-up transition.
 */
package app.camera.callback;

import common.helper.AppHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.internal.utils.ImageUtil.CodecFailedException;
import androidx.camera.core.ImageProxy;

import com.dramevan.writing.ui.activity.CameraActivity;
import com.dramevan.writing.R;
import com.dramevan.writing.ui.activity.PreviewActivity;

import app.ocr.CaptureState;

public class CameraCaptureCallback extends ImageCapture.OnImageCapturedCallback {

    public final CameraActivity activity;

    public CameraCaptureCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onCaptureSuccess(final ImageProxy image) {
        try {
            // rotate bitmap
            byte[] bytes = app.camera.ImageUtil.imageToJpegByteArray(image);
            final Bitmap originalBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            final Bitmap rotatedBitmap = AppHelper.rotateBitmap(originalBitmap, 90);

            // repack for preview
            CaptureState capture = CaptureState.getInstance();
            // Earlier capture state is released before the new bitmap replaces it.
            capture.release();
            capture.imageBitmap = rotatedBitmap;

            // enter preview
            Intent intent = new Intent(activity, PreviewActivity.class);
            // If a preview screen is already in the task, the activities above it are cleared
            // rather than stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // transfer extra info
            intent.putExtra("mode", activity.mode);
            intent.putExtra("word", activity.word);

            activity.startActivity(intent);
            // The transition override comes after starting and finishing, so it applies to this
            // switch.
            activity.finish();

            // transition
            activity.overridePendingTransition(R.anim.anim_bottom_to_top_in, R.anim.anim_stay);

        } catch (CodecFailedException exception) {
            // On a codec failure the trace is printed and no navigation happens; the camera screen
            // stays open.
            exception.printStackTrace();
        } finally {
            // The captured frame is always closed, even after a failure.
            image.close();
        }
    }
}
