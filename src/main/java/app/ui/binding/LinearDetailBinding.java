package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Root LinearLayout with a panel, a row, a footer and three kept TextViews.
 */
public final class LinearDetailBinding implements ViewBinding {
    public final LinearLayout root;

    public final RelativeLayout panelLayout;
    public final TextView titleText;
    public final ImageView imageView;
    public final TextView subtitleText;
    public final RelativeLayout rowLayout;
    public final TextView captionText;
    public final RelativeLayout footerLayout;

    /**
     * backgroundImage, headerText, leftImage and rightImage are accepted but not stored. Of the
     * four ImageView arguments only the third, imageView, is kept. Of the four TextViews only
     * titleText, subtitleText and captionText are kept.
     */
    public LinearDetailBinding(LinearLayout rootView,
                               ImageView backgroundImage,
                               RelativeLayout panelLayout,
                               TextView headerText,
                               TextView titleText,
                               ImageView leftImage,
                               ImageView imageView,
                               ImageView rightImage,
                               TextView subtitleText,
                               RelativeLayout rowLayout,
                               TextView captionText,
                               RelativeLayout footerLayout) {
        this.root = rootView;
        this.panelLayout = panelLayout;
        this.titleText = titleText;
        this.imageView = imageView;
        this.subtitleText = subtitleText;
        this.rowLayout = rowLayout;
        this.captionText = captionText;
        this.footerLayout = footerLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
