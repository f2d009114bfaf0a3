/*
 * Row holder that inflates a layout and caches child lookups by view ID, with chainable setters
 * for text and images.
 */
package app.ui.adapter2;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class WordViewHolder extends RecyclerView.ViewHolder {
    //region Variables
    public SparseArray<View> views;
    public View itemView;

    //endregion

    //region Inits
    public WordViewHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    public static WordViewHolder create(final Context context, ViewGroup parent, int layoutId) {
        View mView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new WordViewHolder(context, mView);
    }

    //endregion

    //region Functions

    /**
     * 通过viewId获取控件.
     */
    public <T extends View> T getView(int viewId) {
        // A miss falls back to findViewById; a null result is stored but reads back as a miss, so
        // an absent ID is searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    /**
     * 给TextView设置字符串显示.
     */
    public WordViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        // Returns the holder so calls chain, e.g. holder.setText(a, s).setImageResource(b, r).
        return this;
    }

    public WordViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    //endregion
}
