/*
 * Callback that receives the chosen BaseFragment or reports a cancellation.
 */
package app.ui.callback;

import app.ui.base.BaseFragment;

public interface SelectionListener {
    void onSelect(BaseFragment selected);
    void onCancel();
}
