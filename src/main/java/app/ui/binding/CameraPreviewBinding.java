/*
 * Holds the views of a camera preview screen: a CameraX PreviewView inside a frame, a control bar,
 * three text views and four control images, with getRoot returning the ConstraintLayout root. The
 * constructor takes eighteen views and keeps twelve. The watermark image, the three guidelines,
 * the center image and the zoom text are dropped.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

public final class CameraPreviewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView flashToggle;

    @NonNull
    public final ImageView galleryButton;

    @NonNull
    public final RelativeLayout controlBar;

    @NonNull
    public final TextView timerText;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView modeText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final ImageView captureButton;

    @NonNull
    public final ImageView switchButton;

    @NonNull
    public final FrameLayout previewFrame;

    @NonNull
    public final PreviewView previewView;

    /**
     * Some kept views are renamed: controlIcon becomes closeButton, actionImage switchButton,
     * auxImage flashToggle, effectImage galleryButton and previewImage captureButton. All others
     * keep their parameter names.
     */
    public CameraPreviewBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ImageView watermarkImage,
            @NonNull ImageView controlIcon, @NonNull FrameLayout previewFrame,
            @NonNull RelativeLayout controlBar, @NonNull Guideline guidelineTop,
            @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
            @NonNull TextView timerText, @NonNull TextView modeText,
            @NonNull TextView hintText, @NonNull ImageView centerImage,
            @NonNull ImageView actionImage, @NonNull ImageView auxImage,
            @NonNull TextView zoomText, @NonNull ImageView effectImage,
            @NonNull ImageView previewImage, @NonNull PreviewView previewView) {
        this.rootLayout = rootLayout;
        this.closeButton = controlIcon;
        this.previewFrame = previewFrame;
        this.controlBar = controlBar;
        this.timerText = timerText;
        this.modeText = modeText;
        this.hintText = hintText;
        this.switchButton = actionImage;
        this.flashToggle = auxImage;
        this.galleryButton = effectImage;
        this.captureButton = previewImage;
        this.previewView = previewView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
