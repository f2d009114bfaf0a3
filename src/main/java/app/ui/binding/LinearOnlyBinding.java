/*
 * Gives a layout with a LinearLayout root a ViewBinding whose only field is that root, which
 * getRoot returns as is.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LinearOnlyBinding implements ViewBinding {
    public final LinearLayout root;

    public LinearOnlyBinding(LinearLayout rootView, LinearLayout contentLayout) {
        this.root = rootView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
