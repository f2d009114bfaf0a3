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

/**
 * Of thirteen views, eight are kept. Four text views and the trailing relative layout are accepted
 * only to fill argument positions.
 */
public final class RelativeFrameBinding implements ViewBinding {
    public final RelativeLayout root;
    public final RecyclerView list;
    public final ImageView avatar;
    public final LinearLayout body;
    public final ImageView thumbnail;
    public final Button actionButton;
    public final ImageView closeIcon;
    public final FrameLayout container;

    public RelativeFrameBinding(RelativeLayout root, RecyclerView list, ImageView avatar, LinearLayout body, ImageView thumbnail, Button actionButton, TextView extraText, TextView extraText2, ImageView closeIcon, TextView extraText3, FrameLayout container, TextView extraText4, RelativeLayout extraLayout) {
        this.root = root;
        this.list = list;
        this.avatar = avatar;
        this.body = body;
        this.thumbnail = thumbnail;
        this.actionButton = actionButton;
        this.closeIcon = closeIcon;
        this.container = container;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
