/*
 * Supplies per-item offsets for the creation list. outRect is reset to zero on each call and only
 * its top is ever set, using the creation_spacing dimension read through the owning fragment's
 * resources.
 */
package app.ui.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dramevan.writing.R;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final CreationFragment fragment;

    public SpacingDecoration(CreationFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.getViewLayoutPosition();
        outRect.set(0, 0, 0, 0);
        // getChildAdapterPosition returns NO_POSITION (-1) for a view without an adapter position;
        // that value falls into the else branch and gets the spacing.
        int pos = parent.getChildAdapterPosition(view);
        // The first three items get no top spacing.
        if (pos == 0 || pos == 1 || pos == 2) {
            outRect.top = 0;
        } else {
            outRect.top = fragment.getResources().getDimensionPixelOffset(R.dimen.creation_spacing);
        }
    }
}
