package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycler listener that does nothing when a view is recycled.
 */
public class CreationRecycleListener implements RecyclerView.u {

    public CreationRecycleListener(CreationFragment creationFragment) {}

    @Override
    public void a(RecyclerView.b0 holder) {

    }
}
