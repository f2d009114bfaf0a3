package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Root ConstraintLayout with an image, a list and a title.
 */
public final class ConstraintListBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ImageView imageView;
    public final RecyclerView recyclerView;
    public final TextView titleText;

    /**
     * The three guidelines and countText are accepted but not stored, so none of them can be read
     * back from this binding.
     */
    public ConstraintListBinding(ConstraintLayout rootView,
                                 ImageView imageView,
                                 Guideline leftGuide,
                                 Guideline rightGuide,
                                 Guideline topGuide,
                                 RecyclerView recyclerView,
                                 TextView titleText,
                                 TextView countText) {
        this.root = rootView;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
