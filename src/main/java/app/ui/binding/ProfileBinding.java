/*
 * Binds the profile page: inflate builds the layout, optionally adds it to a parent, then finds
 * each child by id and passes them to the constructor in field order. getRoot returns the outer
 * LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.ui.view.RoundImageView;

/**
 * Views of the profile page (fragment_profile): back icon, avatar row with the avatar, and the
 * nickname row with the name.
 */
public final class ProfileBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView badgeImage;
    public final RelativeLayout headerRow;
    public final RoundImageView avatarImage;
    public final RelativeLayout footerRow;
    public final TextView nameText;

    public ProfileBinding(LinearLayout root, ImageView badgeImage, RelativeLayout headerRow,
            RoundImageView avatarImage, RelativeLayout footerRow, TextView nameText) {
        this.root = root;
        this.badgeImage = badgeImage;
        this.headerRow = headerRow;
        this.avatarImage = avatarImage;
        this.footerRow = footerRow;
        this.nameText = nameText;
    }

    /**
     * Inflating with the parent but attachToRoot false lets the parent supply layout params for
     * the root without adding it; the view is added afterwards only when attachToParent is true,
     * so parent must be non-null in that case.
     */
    public static ProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // badgeImage is found by the profile_back_icon id, headerRow by the avatar row id and
        // footerRow by the name row id; the cast throws if the layout's root is not a
        // LinearLayout.
        return new ProfileBinding((LinearLayout) view, view.findViewById(R.id.profile_back_icon),
                view.findViewById(R.id.profile_avatar_row), view.findViewById(R.id.profile_avatar_image),
                view.findViewById(R.id.profile_name_row), view.findViewById(R.id.profile_name_text));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
