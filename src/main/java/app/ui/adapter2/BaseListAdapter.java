/*
 * Adapts a single-layout list to the delegate scheme of ClickableAdapter, so a subclass only has
 * to supply convert. The constructor registers one ItemViewDelegate that returns layoutId and
 * forwards binding to the abstract convert. Because the manager starts empty, that delegate is
 * stored under key 0, which is the default view type RecyclerView asks for.
 */
package app.ui.adapter2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import java.util.List;

public abstract class BaseListAdapter<T> extends ClickableAdapter<T> {
    //region Variables

    public Context context2;
    public int layoutId;
    /**
     * Same list object as the base class's data, so changes made through it are what getItemCount
     * and onBindViewHolder see.
     */
    public List<T> data2;

    //endregion

    //region Inits

    public BaseListAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        this.context2 = context;
        LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.data2 = datas;

        Log.d("a", "CommonAdapter_init");
        ItemViewDelegate<T> delegate = new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                Log.d("a", "addItemViewDelegate_getItemViewLayoutId: ");
                return BaseListAdapter.this.layoutId;
            }

            @Override
            public void convert(WordViewHolder holder, T t, int position) {
                Log.d("a", "addItemViewDelegate_convert: ");
                BaseListAdapter.this.convert(holder, t, position);
            }
        };
        Log.d("devlog", "RecyclerViewAdapter_addItemViewDelegate: ");
        // The delegate is registered under the next free view type.
        int viewType = delegateManager.delegates.size();
        delegateManager.delegates.put(viewType, delegate);
        Log.d("devlog", "ItemViewManager_addDelegate: " + (viewType + 1));
    }



    //endregion

    //region Abstract functions

    public abstract void convert(WordViewHolder holder, T t, int position);
    //endregion

    //region Functions

    /**
     * 刷新数据.
     */
    public void setData(List<T> words) {
        // With a null list nothing happens; otherwise the contents are replaced in place and every
        // row is rebound.
        if (data2 != null) {
            data2.clear();
            data2.addAll(words);
            notifyDataSetChanged();
        }
    }

    //endregion
}
