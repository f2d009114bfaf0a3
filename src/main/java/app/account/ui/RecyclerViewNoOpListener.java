package app.account.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Does nothing when a view is recycled.
 */
public class RecyclerViewNoOpListener implements RecyclerView.RecyclerListener {

    /**
     * The fragment argument is not kept, because recycled views need no cleanup here.
     */
    public RecyclerViewNoOpListener(MineCreationFragment mineCreationFragment)
    {
    }
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }
}
