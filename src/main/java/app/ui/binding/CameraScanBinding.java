/*
 * Binds the AI partner screen. inflate builds activity_ai_partner with no parent, looks up each
 * view by id and hands them to the constructor, which stores them under its own field names.
 * getRoot returns the ConstraintLayout root. Ids do not match field names, so the argument order
 * in inflate alone decides which view each field gets.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;

/**
 * Holds the views of the camera scan layout. The constructor also takes three guidelines and the
 * tip text, but keeps none of them; the corner image is the posture tip.
 */
public final class CameraScanBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final RelativeLayout bottomBar;

    @NonNull
    public final ImageView shutterButton;

    @NonNull
    public final ImageView galleryButton;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ImageView flashButton;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final FrameLayout cameraContainer;

    @NonNull
    public final PreviewView previewView;

    @NonNull
    public final RecyclerView resultList;

    @NonNull
    public final SurfaceView surfaceView;

    @NonNull
    public final LinearLayout resultBar;

    /** Shown while a wrong sitting posture is reported. */
    @NonNull
    public final ImageView postureTipImage;

    /**
     * Only two kept views change name: cornerImage becomes postureTipImage and actionRow becomes
     * resultBar. Every other stored view keeps its parameter name.
     */
    public CameraScanBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ImageView backImage, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull FrameLayout cameraContainer,
            @NonNull TextView hintText, @NonNull TextView countText,
            @NonNull TextView statusText, @NonNull ImageView flashButton,
            @NonNull FrameLayout overlayFrame, @NonNull RelativeLayout bottomBar,
            @NonNull ImageView cornerImage, @NonNull Guideline guidelineTop,
            @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
            @NonNull ImageView shutterButton, @NonNull TextView tipText,
            @NonNull ImageView galleryButton,
            @NonNull PreviewView previewView, @NonNull RecyclerView resultList,
            @NonNull SurfaceView surfaceView, @NonNull LinearLayout actionRow) {
        this.rootLayout = rootLayout;
        this.backImage = backImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.cameraContainer = cameraContainer;
        this.hintText = hintText;
        this.countText = countText;
        this.statusText = statusText;
        this.flashButton = flashButton;
        this.overlayFrame = overlayFrame;
        this.bottomBar = bottomBar;
        this.shutterButton = shutterButton;
        this.galleryButton = galleryButton;
        this.previewView = previewView;
        this.resultList = resultList;
        this.surfaceView = surfaceView;
        this.resultBar = actionRow;
        this.postureTipImage = cornerImage;
    }

    /** Inflates activity_ai_partner (the AI partner screen); it has no guidelines. */
    public static CameraScanBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a parent and is not attached
        // here; the caller attaches it.
        View v = inflater.inflate(R.layout.activity_ai_partner, null, false);
        // Example of the positional mapping: partner_torch lands in titleText, partner_start in
        // subtitleText, iv_close in flashButton, partner_overlay_close in bottomBar and
        // partner_ratio_indicator in galleryButton. The four nulls fill the guideline slots and
        // tipText, which the constructor never stores. Each findViewById result is cast to its
        // parameter's type, so a view of another class throws ClassCastException here.
        return new CameraScanBinding((ConstraintLayout) v, v.findViewById(R.id.partner_back),
                v.findViewById(R.id.partner_torch), v.findViewById(R.id.partner_start),
                v.findViewById(R.id.partner_camera_container), v.findViewById(R.id.partner_explain),
                v.findViewById(R.id.partner_posture), v.findViewById(R.id.partner_ratio),
                v.findViewById(R.id.iv_close), v.findViewById(R.id.partner_overlay),
                v.findViewById(R.id.partner_overlay_close), v.findViewById(R.id.partner_posture_tip),
                null, null, null, v.findViewById(R.id.partner_practice), null,
                v.findViewById(R.id.partner_ratio_indicator), v.findViewById(R.id.partner_preview),
                v.findViewById(R.id.partner_result_list), v.findViewById(R.id.partner_surface),
                v.findViewById(R.id.partner_result_bar));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
