package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds title, subtitle and icon views. The row root, top row, arrow, label, trailing icon and
 * badge are accepted; the badge is kept as tvRoleInfo.
 */
public final class LinearRowBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView tvBtn;

    @NonNull
    public final TextView tvRoleInfo;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView ivClose;

    /**
     * rootLayout and rowRoot are separate parameters; getRoot returns only the first.
     */
    public LinearRowBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout rowRoot,
            @NonNull LinearLayout topRow, @NonNull TextView titleText, @NonNull ImageView arrowIcon,
            @NonNull TextView labelText, @NonNull ImageView iconImage,
            @NonNull TextView subtitleText, @NonNull ImageView trailingIcon,
            @NonNull TextView badgeText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.ivClose = iconImage;
        this.tvBtn = subtitleText;
        this.tvRoleInfo = badgeText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
