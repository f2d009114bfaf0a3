/*
 * Gives a layout with a ConstraintLayout root a ViewBinding whose only field is that root, which
 * getRoot returns unchanged.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintRootBinding implements ViewBinding {
    public final ConstraintLayout root;

    public ConstraintRootBinding(ConstraintLayout rootView, ConstraintLayout contentLayout) {
        this.root = rootView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
