/*
 * Holds a RelativeLayout avatar block with a RoundImageView and two texts; DialogLottieBinding
 * carries one as includedPanel, so there these views are reached through that member.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.ui.view.RoundImageView;

public final class RoundAvatarBinding implements ViewBinding {
    public final RelativeLayout root;

    public final RoundImageView avatarView;
    public final TextView nameText;
    public final TextView subtitleText;

    /**
     * nameText and subtitleText share a type and are matched by position, so swapping them puts
     * the subtitle where callers write the name.
     */
    public RoundAvatarBinding(RelativeLayout rootView,
                              ImageView backgroundView,
                              RelativeLayout iconPanel,
                              RoundImageView avatarView,
                              TextView nameText,
                              TextView subtitleText) {
        this.root = rootView;
        this.avatarView = avatarView;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
