/*
 * Forwards a row click to the adapter's itemClickListener together with the holder and its current
 * adapter position, and does nothing while no listener is set.
 */
package app.ui.adapter2;

import android.util.Log;
import android.view.View;

/**
     * 配置给子项目[holder.itemView]的[OnClickListener]
     */
    public class ItemClickListener implements View.OnClickListener {
        public final WordViewHolder holder;
        public final ClickableAdapter adapter;

        //region Init

        public ItemClickListener(ClickableAdapter adapter, WordViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        //endregion

        @Override
        public void onClick(View v) {
            if (adapter.itemClickListener != null) {
                // Read at click time so it tracks moves; it is passed on unchecked, so it can be
                // RecyclerView.NO_POSITION during a pending layout.
                int holderAdapterPosition = holder.getAdapterPosition();
                Log.d("devlog", "MultiItemTypeAdapter_setOnClickListener: " + holderAdapterPosition);
                adapter.itemClickListener.onItemClick(
                        v,
                        holder,
                        holderAdapterPosition);
            }
        }
    }
