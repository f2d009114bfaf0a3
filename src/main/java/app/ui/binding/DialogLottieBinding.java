/*
 * Holds a dialog layout that combines a nested avatar binding, header icons, a Lottie animation
 * and three buttons. includedPanel is itself a RoundAvatarBinding, so its avatar, name and
 * subtitle are reached as includedPanel.avatarView and so on, not as fields here. The constructor
 * keeps ten members besides the root; guidelines, layouts and texts without a field are reached
 * only by walking the tree from root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class DialogLottieBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ConstraintLayout contentLayout;
    public final RoundAvatarBinding includedPanel;
    public final RelativeLayout headerLayout;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final LottieAnimationView animationView;
    public final Button primaryButton;
    public final TextView titleText;
    public final Button secondaryButton;
    public final Button cancelButton;

    /**
     * The Button and ImageView slots are told apart only by position. subtitleText comes before
     * titleText, so passing the two TextViews in reading order would bind the subtitle as
     * titleText.
     */
    public DialogLottieBinding(ConstraintLayout rootView,
                               ConstraintLayout contentLayout,
                               RoundAvatarBinding includedPanel,
                               RelativeLayout headerLayout,
                               Guideline leftGuide,
                               Guideline rightGuide,
                               Guideline topGuide,
                               ImageView backgroundIcon,
                               ImageView leftIcon,
                               RelativeLayout iconLayout,
                               ImageView rightIcon,
                               LottieAnimationView animationView,
                               Button primaryButton,
                               LinearLayout buttonRow,
                               TextView subtitleText,
                               TextView titleText,
                               Button secondaryButton,
                               Button cancelButton,
                               RelativeLayout footerLayout) {
        this.root = rootView;
        this.contentLayout = contentLayout;
        this.includedPanel = includedPanel;
        this.headerLayout = headerLayout;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.animationView = animationView;
        this.primaryButton = primaryButton;
        this.titleText = titleText;
        this.secondaryButton = secondaryButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
