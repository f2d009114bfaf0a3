/*
 * Keeps typed references to a LinearLayout screen made of a title, an icon, a body layout, three
 * RelativeLayout panels, a subtitle and a footer.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LinearTextBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView title;
    public final ImageView icon;
    public final LinearLayout body;
    public final RelativeLayout leftPanel;
    public final RelativeLayout centerPanel;
    public final RelativeLayout rightPanel;
    public final TextView subtitle;
    public final RelativeLayout footer;

    /**
     * Every field is final and set only here, so a binding always points at the views it was built
     * with. To target another view tree, build a new binding.
     */
    public LinearTextBinding(LinearLayout root, TextView title, ImageView icon, LinearLayout body, RelativeLayout leftPanel, RelativeLayout centerPanel, RelativeLayout rightPanel, ImageView extraImage, TextView subtitle, RelativeLayout footer) {
        this.root = root;
        this.title = title;
        this.icon = icon;
        this.body = body;
        this.leftPanel = leftPanel;
        this.centerPanel = centerPanel;
        this.rightPanel = rightPanel;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
