/*
 * Holds typed references to a frame-rooted card: a container with title, icon, subtitle and action
 * button, a row with an image, and a footer with a button, badge and caption. bind looks each
 * child up by id in a view that is already inflated and passes them to the constructor. The
 * constructor stores twelve of them in final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;

public final class FrameFormBinding implements ViewBinding {
    public final FrameLayout root;
    public final LinearLayout container;
    public final TextView title;
    public final ImageView icon;
    public final TextView subtitle;
    public final Button actionButton;
    public final RelativeLayout row;
    public final ImageView rowIcon;
    public final RelativeLayout footer;
    public final Button footerButton;
    public final ImageView badge;
    public final TextView caption;

    public FrameFormBinding(FrameLayout root, LinearLayout container, TextView title, LinearLayout extraLayout, ImageView icon, TextView subtitle, Button actionButton, RelativeLayout row, ImageView rowIcon, LinearLayout extraLayout2, RelativeLayout footer, Button footerButton, RelativeLayout extraLayout3, ImageView badge, TextView caption) {
        this.root = root;
        this.container = container;
        this.title = title;
        this.icon = icon;
        this.subtitle = subtitle;
        this.actionButton = actionButton;
        this.row = row;
        this.rowIcon = rowIcon;
        this.footer = footer;
        this.footerButton = footerButton;
        this.badge = badge;
        this.caption = caption;
    }

    /** Binds the result card (layout dialog_waiting). */
    public static FrameFormBinding bind(View view) {
        // Each lookup is cast to its field type, so a view of another class under an id throws
        // ClassCastException, and a missing id leaves the field null. The three nulls fill the
        // LinearLayout and RelativeLayout slots that are not looked up here. The view passed in
        // must itself be a FrameLayout.
        return new FrameFormBinding((FrameLayout) view, (LinearLayout) view.findViewById(R.id.result_container),
                (TextView) view.findViewById(R.id.result_title), null, (ImageView) view.findViewById(R.id.iv_back_preview),
                (TextView) view.findViewById(R.id.result_subtitle), (Button) view.findViewById(R.id.tv_ok_submit_header_preview),
                (RelativeLayout) view.findViewById(R.id.result_row), (ImageView) view.findViewById(R.id.result_image), null,
                (RelativeLayout) view.findViewById(R.id.result_footer), (Button) view.findViewById(R.id.btn_action), null,
                (ImageView) view.findViewById(R.id.result_badge), (TextView) view.findViewById(R.id.result_caption));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
