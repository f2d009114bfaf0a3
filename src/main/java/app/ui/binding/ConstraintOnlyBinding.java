/*
 * Wraps a ConstraintLayout as a ViewBinding, so code written against any binding can reach this
 * layout through getRoot.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintOnlyBinding implements ViewBinding {
    public final ConstraintLayout root;

    public ConstraintOnlyBinding(ConstraintLayout root, ConstraintLayout extraLayout) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
