/*
 * Binds frame_list: inflate creates the tree, optionally adds it to a parent, and passes the three
 * looked-up views to the constructor. The constructor stores them under general names and again
 * under the names the list screens use; list and itemList are both the same RecyclerView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;

public final class FrameListBinding implements ViewBinding {
    public final FrameLayout root;

    public final LinearLayout container;
    public final TextView title;
    public final RecyclerView recyclerView;
    // The same views under the names the creation and practice-record lists read.
    public final LinearLayout contentLayout;
    public final TextView emptyText;
    public final RecyclerView itemList;
    public final RecyclerView list;

    public FrameListBinding(FrameLayout rootView,
                            LinearLayout container,
                            TextView title,
                            RecyclerView recyclerView) {
        this.root = rootView;
        this.container = container;
        this.title = title;
        this.recyclerView = recyclerView;
        this.contentLayout = container;
        this.emptyText = title;
        this.itemList = recyclerView;
        this.list = recyclerView;
    }

    /**
     * Inflates frame_list: the empty-state box (contentLayout with emptyText) over the list.
     */
    public static FrameListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build the root's layout params
        // from the parent and leaves the attaching to the next step. parent must not be null when
        // attachToParent is true, since addView is then called on it.
        View root = inflater.inflate(R.layout.frame_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FrameListBinding((FrameLayout) root, root.findViewById(R.id.contentLayout),
                root.findViewById(R.id.emptyText), root.findViewById(R.id.itemList));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
