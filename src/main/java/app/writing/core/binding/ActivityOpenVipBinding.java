/*
 * Holds the VIP purchase screen's views as non-null final fields, taken positionally from a caller
 * that has already found them; the class does no lookups, and getRoot returns the outer
 * RelativeLayout. Each of the three plans is a LinearLayout tab followed by its name and price
 * TextViews, so tabN, confNName and confNPrice belong together.
 */
package app.writing.core.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.ui.view.RoundImageView;

/**
 * Views of the VIP purchase screen (layout activity_open_vip), in OpenVipActivity's argument
 * order. Each plan tab holds the plan's name and its price.
 */
public final class ActivityOpenVipBinding implements ViewBinding {
    @NonNull public final RelativeLayout rootView;
    @NonNull public final RoundImageView avatar;
    @NonNull public final TextView payButton;
    @NonNull public final RelativeLayout topLayout;
    @NonNull public final ImageView topImage;
    @NonNull public final TextView topText;
    @NonNull public final ImageView closeButton;
    @NonNull public final TextView infoText;
    @NonNull public final RelativeLayout contentLayout;
    /**
     * Plan 1's tab; plans 2 and 3 repeat the same three-field shape, and code that picks a plan by
     * index must keep one plan's tab, name and price together.
     */
    @NonNull public final LinearLayout tab1;
    @NonNull public final TextView conf1Name;
    @NonNull public final TextView conf1Price;
    @NonNull public final LinearLayout tab2;
    @NonNull public final TextView conf2Name;
    @NonNull public final TextView conf2Price;
    @NonNull public final LinearLayout tab3;
    @NonNull public final TextView conf3Name;
    @NonNull public final TextView conf3Price;
    @NonNull public final ImageView iconImage;
    @NonNull public final TextView iconText;
    @NonNull public final TextView agreementLink;
    @NonNull public final TextView expireText;
    @NonNull public final ImageView badgeImage;
    @NonNull public final TextView nicknameText;

    public ActivityOpenVipBinding(@NonNull RelativeLayout rootView, @NonNull RoundImageView avatar,
            @NonNull TextView payButton, @NonNull RelativeLayout topLayout, @NonNull ImageView topImage,
            @NonNull TextView topText, @NonNull ImageView closeButton, @NonNull TextView infoText,
            @NonNull RelativeLayout contentLayout, @NonNull LinearLayout tab1, @NonNull TextView conf1Name,
            @NonNull TextView conf1Price, @NonNull LinearLayout tab2, @NonNull TextView conf2Name,
            @NonNull TextView conf2Price, @NonNull LinearLayout tab3, @NonNull TextView conf3Name,
            @NonNull TextView conf3Price, @NonNull ImageView iconImage, @NonNull TextView iconText,
            @NonNull TextView agreementLink, @NonNull TextView expireText, @NonNull ImageView badgeImage,
            @NonNull TextView nicknameText) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.payButton = payButton;
        this.topLayout = topLayout;
        this.topImage = topImage;
        this.topText = topText;
        this.closeButton = closeButton;
        this.infoText = infoText;
        this.contentLayout = contentLayout;
        this.tab1 = tab1;
        this.conf1Name = conf1Name;
        this.conf1Price = conf1Price;
        this.tab2 = tab2;
        this.conf2Name = conf2Name;
        this.conf2Price = conf2Price;
        this.tab3 = tab3;
        this.conf3Name = conf3Name;
        this.conf3Price = conf3Price;
        this.iconImage = iconImage;
        this.iconText = iconText;
        this.agreementLink = agreementLink;
        this.expireText = expireText;
        this.badgeImage = badgeImage;
        this.nicknameText = nicknameText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
