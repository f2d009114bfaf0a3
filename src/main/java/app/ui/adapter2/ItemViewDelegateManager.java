package app.ui.adapter2;

import c.f.i_2;

/**
 * One per adapter. BaseListAdapter registers into delegates, and ClickableAdapter reads from it
 * when creating and binding holders.
 */
public class ItemViewDelegateManager<T>
{
  public i_2<ItemViewDelegate<T>> delegates = new i_2<>(10);
}
