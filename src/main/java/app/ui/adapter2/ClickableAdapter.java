/*
 * Backs a RecyclerView with a list and a map of view-type delegates. onCreateViewHolder looks up a
 * delegate by view type, inflates its layout into a WordViewHolder and attaches click forwarders.
 * onBindViewHolder hands the item at the bound position to a delegate to fill the holder.
 * Delegates must be registered in delegateManager before the first holder is created.
 * itemClickListener may be set at any time, because the forwarders read it on each event.
 */
package app.ui.adapter2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Holds the data list and the delegates, and gives every created holder click and long-click
 * listeners that forward to itemClickListener.
 */
public class ClickableAdapter<T> extends RecyclerView.Adapter {
    //region Variables
    public Context context = null;
    public List<T> data = null;
    public ItemViewDelegateManager<T> delegateManager = null;
    public ItemClickListener itemClickListener = null;
    //endregion

    //region Normal functions

    /**
     * @param context     上下文对象，用于初始化LayoutInflater.
     * @param data        界面展示的数据源.
     */
    public ClickableAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        delegateManager = new ItemViewDelegateManager<T>();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d("devlog", "onBindViewHolder");
        WordViewHolder viewHolder = (WordViewHolder) holder;
        T t = data.get(position);
        Log.d("devlog", "MultiItemTypeAdapter_convert");
        // The holder's adapter position, not a view type, is what the delegate receives as its
        // position argument.
        int viewType = viewHolder.getAdapterPosition();
        int delegatesCount = delegateManager.delegates.size();
        Log.d("devlog", "ItemViewDelegateManager_convert: "+ delegatesCount);
        // Only the first registered delegate is used.
        for (int i = 0; i < delegatesCount; i++) {
            ItemViewDelegate<T> delegate = delegateManager.delegates.valueAt(i);
            {
                delegate.convert(viewHolder, t, viewType);
                return;
            }
        }
        // Reached only when no delegate has been registered.
        throw new IllegalArgumentException(
                "No ItemViewManager added that matches position=" + viewType + " in data source");
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("devlog", "onCreateViewHolder");

        // Without an override of getItemViewType the default type is 0, so this looks up the
        // delegate stored under key 0.
        ItemViewDelegate<T> delegate = delegateManager.delegates.get(viewType, null);
        int layoutId = delegate.getItemViewLayoutId();

        WordViewHolder holder = WordViewHolder.create(
                context,
                parent,
                layoutId);
        // Listeners are attached once per created holder and read its position at event time, so
        // recycled holders report the row they currently show.
        holder.itemView.setOnClickListener(new app.ui.adapter2.ItemClickListener(this, holder));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder));
        return holder;
    }

    //endregion

    //region Classes

    /**
     * view的点击事件,事件接口定义
     */
    public interface ItemClickListener {
        void onItemClick(View v, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position);
    }

    //endregion
}
