/*
 * Holds a LinearLayout panel with an icon, a list layout, three RelativeLayout rows, a label and a
 * footer, each stored as its own field; getRoot returns the LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ToolbarPanelBinding implements ViewBinding {
    public final LinearLayout root;

    public final ImageView iconView;
    public final LinearLayout listLayout;
    public final RelativeLayout topRow;
    public final RelativeLayout midRow;
    public final RelativeLayout bottomRow;
    public final TextView labelText;
    public final RelativeLayout footerLayout;

    /**
     * topRow, midRow and bottomRow are told apart only by position. secondIcon follows them and
     * has no field, so iconView always refers to the first ImageView argument.
     */
    public ToolbarPanelBinding(LinearLayout rootView,
                               ImageView iconView,
                               LinearLayout listLayout,
                               RelativeLayout topRow,
                               RelativeLayout midRow,
                               RelativeLayout bottomRow,
                               ImageView secondIcon,
                               TextView labelText,
                               RelativeLayout footerLayout) {
        this.root = rootView;
        this.iconView = iconView;
        this.listLayout = listLayout;
        this.topRow = topRow;
        this.midRow = midRow;
        this.bottomRow = bottomRow;
        this.labelText = labelText;
        this.footerLayout = footerLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
