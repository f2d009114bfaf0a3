/*
 * Holds a FrameLayout with a container, a title text and a list, mirroring FrameListAltBinding
 * field for field; getRoot returns the FrameLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FrameListCopyBinding implements ViewBinding {
    public final FrameLayout root;

    public final LinearLayout container;
    public final TextView title;
    public final RecyclerView recyclerView;

    /**
     * The arguments map in order to container, title and recyclerView with no lookup or checks, so
     * a null argument becomes a null field.
     */
    public FrameListCopyBinding(FrameLayout rootView,
                                LinearLayout container,
                                TextView title,
                                RecyclerView recyclerView) {
        this.root = rootView;
        this.container = container;
        this.title = title;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
