/*
 * Forwards a row long press to the adapter's itemClickListener with the holder's current adapter
 * position.
 */
package app.ui.adapter2;

import android.view.View;

public class ItemLongClickListener implements View.OnLongClickListener {
        public final WordViewHolder holder;
        public final ClickableAdapter adapter;

        //region Inits

        public ItemLongClickListener(ClickableAdapter adapter,WordViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        //endregion

        @Override
        public boolean onLongClick(View v) {
            if (adapter.itemClickListener != null) {
                int holderAdapterPosition = holder.getAdapterPosition();
                // The listener's result tells the view whether the long press was consumed;
                // returning false when there is no listener leaves it unhandled.
                return adapter.itemClickListener.onItemLongClick(v, holder, holderAdapterPosition);
            }
            return false;
        }
    }
