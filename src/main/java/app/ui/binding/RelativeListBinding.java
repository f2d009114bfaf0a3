/*
 * Holds a RelativeLayout screen with a list, three icons, a content layout, an action button and a
 * frame, and exposes eight of its views, the root included, as fields. The labels and the hint
 * text have no field, so code that sets their text has to go through the tree from root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RelativeListBinding implements ViewBinding {
    public final RelativeLayout root;

    public final RecyclerView recyclerView;
    public final ImageView iconView;
    public final LinearLayout contentLayout;
    public final ImageView secondIcon;
    public final Button actionButton;
    public final ImageView thirdIcon;
    public final FrameLayout frameLayout;

    /**
     * The three ImageView slots are interleaved with other types: iconView is second, secondIcon
     * follows contentLayout, and thirdIcon follows two labels. Each image must therefore be passed
     * exactly at its place.
     */
    public RelativeListBinding(RelativeLayout rootView,
                               RecyclerView recyclerView,
                               ImageView iconView,
                               LinearLayout contentLayout,
                               ImageView secondIcon,
                               Button actionButton,
                               TextView firstLabel,
                               TextView secondLabel,
                               ImageView thirdIcon,
                               TextView thirdLabel,
                               FrameLayout frameLayout,
                               TextView hintView,
                               RelativeLayout overlayLayout) {
        this.root = rootView;
        this.recyclerView = recyclerView;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.secondIcon = secondIcon;
        this.actionButton = actionButton;
        this.thirdIcon = thirdIcon;
        this.frameLayout = frameLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
