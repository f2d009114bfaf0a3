/*
 * Binds the task screen: inflate finds each view by id and hands the views to the constructor in
 * parameter order. The constructor stores the back image, the list and the title under general
 * names and again under the task screen's names. Each alias pair is one view instance, so a change
 * made through backImg shows through imageView, and likewise for headerTv and titleText.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;

public final class ConstraintListBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ImageView imageView;
    public final RecyclerView recyclerView;
    public final TextView titleText;

    /** The task screen's names: back (id 0x7f080075, its click case) and the header over the list. */
    public final ImageView backImg;
    public final TextView headerTv;

    /**
     * Views are matched by position, so a reordering of the three Guideline arguments in inflate
     * would still compile and mix them up silently.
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
        this.backImg = imageView;
        this.headerTv = titleText;
    }

    /** Inflates the task screen (activity_task) without a parent. */
    public static ConstraintListBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_task, null, false);
        // Each id must exist in activity_task, since a missing id makes findViewById return null
        // and the matching field then holds null.
        return new ConstraintListBinding((ConstraintLayout) root, root.findViewById(R.id.back_img),
                root.findViewById(R.id.guideline_start), root.findViewById(R.id.guideline_end),
                root.findViewById(R.id.guideline_top), root.findViewById(R.id.recycler_view),
                root.findViewById(R.id.title_text), root.findViewById(R.id.count_text));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
