/*
 * Holds a header row: a RelativeLayout root with a RoundImageView avatar and name and description
 * texts.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.ui.view.RoundImageView;

public final class RoundAvatarBinding2 implements ViewBinding {
    public final RelativeLayout root;
    public final RoundImageView avatar;
    public final TextView name;
    public final TextView description;

    /**
     * LottieAnimationBinding.inflate builds one from preview_header, preview_avatar,
     * preview_nickname and preview_score, with null in the two middle slots.
     */
    public RoundAvatarBinding2(RelativeLayout root, ImageView extraImage, RelativeLayout extraLayout, RoundImageView avatar, TextView name, TextView description) {
        this.root = root;
        this.avatar = avatar;
        this.name = name;
        this.description = description;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
