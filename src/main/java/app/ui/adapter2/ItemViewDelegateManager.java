/*
 * Maps each int view type to the delegate that creates and binds it.
 */
package app.ui.adapter2;

import androidx.collection.SparseArrayCompat;

public class ItemViewDelegateManager<T>
{
  public SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>(10);
}
