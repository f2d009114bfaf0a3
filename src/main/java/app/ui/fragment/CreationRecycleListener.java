/*
 * Recycler listener for the creation grid. It ignores the fragment it is given and does nothing on
 * recycle.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

public class CreationRecycleListener implements RecyclerView.RecyclerListener {

    public CreationRecycleListener(CreationFragment creationFragment) {}

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

    }
}
