/*
 * Gives the camera screen typed access to its views: the constructor copies each argument into a
 * final field once, and getRoot returns the outer ConstraintLayout for whoever attaches the
 * layout.
 */
package app.core.main.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.FrameLayout;
import androidx.constraintlayout.widget.Guideline;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.camera.view.PreviewView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Views of the camera screen (layout activity_camera), in the order CameraActivity looks them up. The tip layout and tip image are the orientation tip and the touch guide.
 */
public final class ActivityCameraBinding implements ViewBinding {
    /**
     * The object getRoot returns on every call.
     */
    public final ConstraintLayout root;
    public final LinearLayout bottomBar;
    public final ImageView bottomImage;
    public final RelativeLayout previewContainer;
    public final ImageView examplesClose;
    public final FrameLayout examplesPanel;
    public final RelativeLayout examplesButton;
    /**
     * Three ConstraintLayout guidelines, declared first, second, third in the same order as their
     * constructor arguments.
     */
    public final Guideline firstGuideline;
    public final Guideline secondGuideline;
    public final Guideline thirdGuideline;
    public final TextView ratio1x1Text;
    public final TextView ratio16x9Text;
    public final TextView ratio3x4Text;
    public final ImageView ratioImage;
    public final RelativeLayout topBar;
    public final ImageView backButton;
    public final ImageView captureButton;
    public final TextView hintText;
    public final ImageView flashButton;
    public final ImageView cornerImage;
    public final ImageView touchGuide;
    public final TextView tipText;
    public final RelativeLayout orientationTip;
    public final PreviewView previewView;

    /**
     * Arguments are positional and many share a type: eight ImageViews, five TextViews and four
     * RelativeLayouts. Swapping two of one type still compiles but silently mixes up the views, so
     * keep the argument order aligned with the field order.
     */
    public ActivityCameraBinding(ConstraintLayout root, LinearLayout bottomBar, ImageView bottomImage, RelativeLayout previewContainer, ImageView examplesClose, FrameLayout examplesPanel, RelativeLayout examplesButton, Guideline firstGuideline, Guideline secondGuideline, Guideline thirdGuideline, TextView ratio1x1Text, TextView ratio16x9Text, TextView ratio3x4Text, ImageView ratioImage, RelativeLayout topBar, ImageView backButton, ImageView captureButton, TextView hintText, ImageView flashButton, ImageView cornerImage, ImageView tipImage, TextView tipText, RelativeLayout tipLayout, PreviewView previewView) {
        this.root = root;
        this.bottomBar = bottomBar;
        this.bottomImage = bottomImage;
        this.previewContainer = previewContainer;
        this.examplesClose = examplesClose;
        this.examplesPanel = examplesPanel;
        this.examplesButton = examplesButton;
        this.firstGuideline = firstGuideline;
        this.secondGuideline = secondGuideline;
        this.thirdGuideline = thirdGuideline;
        this.ratio1x1Text = ratio1x1Text;
        this.ratio16x9Text = ratio16x9Text;
        this.ratio3x4Text = ratio3x4Text;
        this.ratioImage = ratioImage;
        this.topBar = topBar;
        this.backButton = backButton;
        this.captureButton = captureButton;
        this.hintText = hintText;
        this.flashButton = flashButton;
        this.cornerImage = cornerImage;
        // Two fields are not named after their argument, this one and orientationTip below, so
        // searching for the argument name will not find the field.
        this.touchGuide = tipImage;
        this.tipText = tipText;
        this.orientationTip = tipLayout;
        // previewView is the CameraX PreviewView, the only camera-library type among these views.
        this.previewView = previewView;
    }

    @Override
    public View getRoot() {
        // Returns root itself, so the same ConstraintLayout comes back on each call.
        return root;
    }
}
