/*
 * Holds a FrameLayout panel with text, icon and button rows plus two Lottie animations, and keeps
 * fifteen views besides the root as fields. animationView and loadingAnimation are separate fields
 * filled from separate arguments, so callers address each animation on its own. Rows and layouts
 * without a field, such as headerRow and overlayLayout, are reached only by walking the tree from
 * root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class PanelLottieBinding implements ViewBinding {
    public final FrameLayout root;

    public final LinearLayout container;
    public final TextView titleText;
    public final ImageView iconView;
    public final TextView subtitleText;
    public final Button actionButton;
    public final RelativeLayout rowLayout;
    public final ImageView statusIcon;
    public final LinearLayout contentRow;
    public final Button submitButton;
    public final LottieAnimationView animationView;
    public final LinearLayout footerLayout;
    public final TextView captionText;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final LottieAnimationView loadingAnimation;

    /**
     * Twenty arguments are matched by position. The two LottieAnimationView slots and the four
     * ImageView slots share types, so a swap compiles and could, for example, put the view meant
     * for loadingAnimation under animationView.
     */
    public PanelLottieBinding(FrameLayout rootView,
                              LinearLayout container,
                              TextView titleText,
                              LinearLayout headerRow,
                              ImageView iconView,
                              TextView subtitleText,
                              Button actionButton,
                              RelativeLayout rowLayout,
                              ImageView statusIcon,
                              LinearLayout middleRow,
                              LinearLayout contentRow,
                              Button submitButton,
                              LottieAnimationView animationView,
                              LinearLayout footerLayout,
                              RelativeLayout bottomPanel,
                              TextView captionText,
                              ImageView leftIcon,
                              ImageView rightIcon,
                              LottieAnimationView loadingAnimation,
                              RelativeLayout overlayLayout) {
        this.root = rootView;
        this.container = container;
        this.titleText = titleText;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.rowLayout = rowLayout;
        this.statusIcon = statusIcon;
        // contentRow is the second of two adjacent LinearLayout arguments, with middleRow just
        // before it, so the order of those two arguments decides which row is exposed here.
        this.contentRow = contentRow;
        this.submitButton = submitButton;
        this.animationView = animationView;
        this.footerLayout = footerLayout;
        this.captionText = captionText;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.loadingAnimation = loadingAnimation;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
