/*
 * Analyses camera frames while practice is active. It converts each frame to NV21 and posts the
 * same byte array to one background handler for pen detection and to another for posture
 * detection. It stores the frame size on the activity, and the preview scale once. Busy flags on
 * the activity keep each handler to one job at a time. Every frame is closed in the finally block,
 * whether it was used or not.
 */
package app.camera.callback;

import android.util.Log;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.dramevan.writing.ui.activity.AIPartnerActivity;

public class AIPartnerFrameAnalyzer implements ImageAnalysis.Analyzer {

    public final AIPartnerActivity activity;

    public AIPartnerFrameAnalyzer(AIPartnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void analyze(ImageProxy image) {
        try {
            if (!activity.isPracticing) return;

            final int width = image.getWidth();
            final int height = image.getHeight();

            activity.frameWidth = width;
            activity.frameHeight = height;
            if (activity.penScale == 0) {
                // This is computed only while the scale is still zero, as preview width over frame
                // height. For example, a 1080-pixel-wide preview over 480-pixel-tall frames gives
                // 2.25.
                activity.penScale = activity.binding.previewView.getWidth() * 1.0f / activity.frameHeight;
                Log.d(AIPartnerActivity.TAG, "scale ratio : " + activity.penScale
                        + ", w : " + activity.binding.previewView.getWidth()
                        + ", aw : " + activity.frameHeight
                );
            }

            final byte[] bytes = app.camera.ImageUtil.yuv_420_888toNv21(image);

            // pen detection
            if (activity.unusedCounter % 8 == 0 && !activity.isPenEnabled) {
                // Pen detection is dispatched only on frames where the counter is a multiple of 8
                // and no earlier pen job is running, so a busy multiple-of-8 frame is simply
                // skipped. The finally block clears the flag even if detection throws.
                activity.isPenEnabled = true;
                activity.penDetectionHandler.post(new Runnable() {
                    public void run() {
                        try {
                            AIPartnerActivity.detectPenFrame(activity, bytes, width, height);
                        } finally {
                            activity.isPenEnabled = false;
                        }
                    }
                });
            }
            activity.unusedCounter++;

            // Frames reach posture detection only while the count text view is selected.
            if (!activity.binding.countText.isSelected()) return;

            // posture detection: bursts of up to 12 frames, 2 seconds apart
            if (System.currentTimeMillis() - activity.lastTimestamp > 2000) {
                // Within 2 seconds of the last timestamp, the budget is reset to 12. After that,
                // each dispatched job spends one. At zero the timestamp is renewed, which starts
                // another 2-second wait.
                if (activity.maxWords <= 0) {
                    activity.lastTimestamp = System.currentTimeMillis();
                    return;
                }
                if (!activity.isDetecting) {
                    // The budget drops only when a job is actually posted, so frames arriving
                    // while detection is busy do not consume it.
                    activity.maxWords -= 1;
                    activity.isDetecting = true;
                    activity.handDetectionHandler.post(new Runnable() {
                        public void run() {
                            try {
                                AIPartnerActivity.detectPostureFrame(activity, bytes, width, height);
                            } finally {
                                activity.isDetecting = false;
                            }
                        }
                    });
                }
            } else {
                activity.maxWords = 12;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // CameraX delivers no further analysis frames until this one is closed, so closing
            // here covers the early returns and exceptions too.
            image.close();
        }
    }
}
