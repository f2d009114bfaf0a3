/*
 * Binds the select-book screen: inflate looks up the book list, the layout around it and the back
 * image by id. The constructor keeps the list twice, as recyclerView and list, and the image
 * twice, as iconView and image; each pair is one view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;

public final class RelativeRecyclerBinding implements ViewBinding {
    public final RelativeLayout root;

    public final RecyclerView recyclerView;
    public final ImageView iconView;

    /** The select-book screen's names: image returns the current book, list shows the books. */
    public final ImageView image;
    public final RecyclerView list;

    public RelativeRecyclerBinding(RelativeLayout rootView,
                                   RecyclerView recyclerView,
                                   RelativeLayout listLayout,
                                   ImageView iconView) {
        this.root = rootView;
        this.recyclerView = recyclerView;
        this.iconView = iconView;
        this.image = iconView;
        this.list = recyclerView;
    }

    /** Inflates the select-book screen (activity_select_book) without a parent. */
    public static RelativeRecyclerBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_select_book, null, false);
        // The argument order here follows the constructor, with the list first and the image last;
        // the list_layout view fills the listLayout slot, which has no field.
        return new RelativeRecyclerBinding((RelativeLayout) root, root.findViewById(R.id.book_list),
                root.findViewById(R.id.list_layout), root.findViewById(R.id.back_image));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
