/*
 * Bundles a titled list screen's views: a FrameLayout root, a LinearLayout container, a title
 * TextView and a RecyclerView. The constructor sets each once into a final field, and getRoot
 * returns the frame.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FrameRecyclerBinding implements ViewBinding {
    public final FrameLayout root;
    public final LinearLayout container;
    public final TextView title;
    public final RecyclerView list;

    public FrameRecyclerBinding(FrameLayout root, LinearLayout container, TextView title, RecyclerView list) {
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
