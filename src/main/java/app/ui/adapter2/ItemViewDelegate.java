/*
 * Supplies the layout a row type inflates and binds one item into its holder.
 */
package app.ui.adapter2;

public interface ItemViewDelegate<T> {
    public abstract int getItemViewLayoutId();

    public abstract void convert(WordViewHolder holder, T t, int position);
}
