package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a frame root with a container, a title and a list. Every view passed to the constructor is
 * kept.
 */
public final class FrameListBinding implements ViewBinding {
    public final FrameLayout root;

    public final LinearLayout container;
    public final TextView title;
    public final RecyclerView recyclerView;

    public FrameListBinding(FrameLayout rootView,
                            LinearLayout container,
                            TextView title,
                            RecyclerView recyclerView) {
        this.root = rootView;
        this.container = container;
        this.title = title;
        this.recyclerView = recyclerView;
    }

    /**
     * Returns the same root reference the constructor received. No null check is made here.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
