/*
 * Binds a layout whose only kept view is its ConstraintLayout root. The constructor discards its
 * second ConstraintLayout argument, and getRoot returns the first.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class RootOnlyBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    public RootOnlyBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout ignored) {
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
