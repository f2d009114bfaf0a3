/*
 * Groups a FrameLayout root with a LinearLayout container, a title TextView and a RecyclerView, so
 * a screen that shows a titled list can reach each view directly; getRoot returns the frame.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FrameListBinding2 implements ViewBinding {
    public final FrameLayout root;
    public final LinearLayout container;
    public final TextView title;
    public final RecyclerView list;

    public FrameListBinding2(FrameLayout root, LinearLayout container, TextView title, RecyclerView list) {
        this.root = root;
        this.container = container;
        this.title = title;
        this.list = list;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
