/*
 * Pairs a RecyclerView with a TextView named for the empty state under a LinearLayout root. The
 * constructor stores all three as given, with no lookup or null check.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class LinearRecyclerBinding implements ViewBinding {
    public final LinearLayout root;
    public final RecyclerView list;
    public final TextView emptyText;

    public LinearRecyclerBinding(LinearLayout root, RecyclerView list, TextView emptyText) {
        this.root = root;
        this.list = list;
        this.emptyText = emptyText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
