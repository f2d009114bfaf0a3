/*
 * Keeps the views of a panel layout that has a button, three text views and three images, and
 * returns its ConstraintLayout root from getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ButtonPanelBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final ImageView thumbnailImage;

    @NonNull
    public final TextView rightText;

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * panelFrame is accepted but not stored.
     */
    public ButtonPanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull Button actionButton,
            @NonNull ImageView accessoryIcon, @NonNull ImageView primaryIcon,
            @NonNull ImageView secondaryIcon, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull TextView rightText,
            @NonNull View panelFrame) {
        // Several parameters go to fields with other names: primaryIcon becomes leftIcon,
        // secondaryIcon rightIcon, accessoryIcon thumbnailImage, titleText nameText and
        // subtitleText valueText.
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.leftIcon = primaryIcon;
        this.rightIcon = secondaryIcon;
        this.thumbnailImage = accessoryIcon;
        this.nameText = titleText;
        this.valueText = subtitleText;
        this.rightText = rightText;
        // rootView is a second name for the same root that rootLayout and getRoot give.
        this.rootView = rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
