/*
 * Holds the score share page's views, supplied positionally by a caller that has already found
 * them; getRoot returns the outer RelativeLayout.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.dramevan.writing.ui.view.RoundImageView;
import android.widget.TextView;
import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Views of the score share page (layout activity_share), in the order ShareActivity looks them up. The second image is the page icon.
 */
public final class ShareBinding implements ViewBinding {
    public final RelativeLayout root;
    public final ImageView shareImage;
    public final TextView textView;
    public final ImageView imageView;
    public final ImageView icon;
    public final RoundImageView avatar;
    public final TextView nickname;
    public final TextView cancel;
    /**
     * The letter labels take their views from differently named constructor arguments: labelE from
     * dingTalkLabel, and labelA to labelD from qqLabel, saveLabel, weChatLabel and momentsLabel in
     * that order.
     */
    public final TextView labelE;
    public final RelativeLayout shareLayout;
    public final LinearLayout linearLayout;
    public final TextView labelA;
    public final TextView labelB;
    public final TextView labelC;
    public final TextView labelD;
    public final TextView score;

    /**
     * Argument order is not field order: dingTalkLabel comes ninth, before shareLayout, while the
     * other four labels come after linearLayout. Sixteen arguments with long runs of TextViews and
     * ImageViews mean a swapped pair compiles and binds the wrong view.
     */
    public ShareBinding(RelativeLayout root, ImageView shareImage, TextView textView, ImageView imageView, ImageView secondImageView, RoundImageView avatar, TextView nickname, TextView cancel, TextView dingTalkLabel, RelativeLayout shareLayout, LinearLayout linearLayout, TextView qqLabel, TextView saveLabel, TextView weChatLabel, TextView momentsLabel, TextView score) {
        this.root = root;
        this.shareImage = shareImage;
        this.textView = textView;
        this.imageView = imageView;
        this.icon = secondImageView;
        this.avatar = avatar;
        this.nickname = nickname;
        this.cancel = cancel;
        this.labelE = dingTalkLabel;
        this.shareLayout = shareLayout;
        this.linearLayout = linearLayout;
        this.labelA = qqLabel;
        this.labelB = saveLabel;
        this.labelC = weChatLabel;
        this.labelD = momentsLabel;
        this.score = score;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
