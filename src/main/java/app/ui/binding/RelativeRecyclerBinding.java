package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RelativeRecyclerBinding implements ViewBinding {
    public final RelativeLayout root;

    public final RecyclerView recyclerView;
    public final ImageView iconView;

    /**
     * listLayout is accepted but not stored. Only the root, recyclerView and iconView stay
     * reachable.
     */
    public RelativeRecyclerBinding(RelativeLayout rootView,
                                   RecyclerView recyclerView,
                                   RelativeLayout listLayout,
                                   ImageView iconView) {
        this.root = rootView;
        this.recyclerView = recyclerView;
        this.iconView = iconView;
    }

    /**
     * Returns the root RelativeLayout passed as rootView.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
