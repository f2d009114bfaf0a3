/*
 * Holds a LinearLayout with a RecyclerView and a title text, each stored as given; getRoot returns
 * the LinearLayout so callers can attach the whole list screen.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class LinearListBinding implements ViewBinding {
    public final LinearLayout root;

    public final RecyclerView recyclerView;
    public final TextView titleText;

    public LinearListBinding(LinearLayout rootView,
                             RecyclerView recyclerView,
                             TextView titleText) {
        this.root = rootView;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
