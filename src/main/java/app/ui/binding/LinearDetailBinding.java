/*
 * Holds a detail screen inside a LinearLayout with a panel, rows and a footer, and exposes the
 * logout, phone and caption texts and a back icon as fields. Views that have no field are reached
 * only through the tree under root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LinearDetailBinding implements ViewBinding {
    public final LinearLayout root;

    public final RelativeLayout panelLayout;
    public final TextView logoutText;
    public final ImageView backIcon;
    public final TextView phoneText;
    public final RelativeLayout rowLayout;
    public final TextView captionText;
    public final RelativeLayout footerLayout;

    /**
     * backgroundImage, headerText, leftImage and rightImage are accepted but not stored. Of the
     * four ImageView arguments only the third, backIcon, is kept. Of the four TextViews only
     * logoutText, phoneText and captionText are kept.
     */
    public LinearDetailBinding(LinearLayout rootView,
                               ImageView backgroundImage,
                               RelativeLayout panelLayout,
                               TextView headerText,
                               TextView logoutText,
                               ImageView leftImage,
                               ImageView backIcon,
                               ImageView rightImage,
                               TextView phoneText,
                               RelativeLayout rowLayout,
                               TextView captionText,
                               RelativeLayout footerLayout) {
        this.root = rootView;
        this.panelLayout = panelLayout;
        this.logoutText = logoutText;
        // backIcon is the seventh argument, and the ImageViews before and after it share its type,
        // so only the argument order keeps the right view in this field.
        this.backIcon = backIcon;
        this.phoneText = phoneText;
        this.rowLayout = rowLayout;
        this.captionText = captionText;
        this.footerLayout = footerLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
