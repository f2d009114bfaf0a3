/*
 * Binds a layout that keeps only its LinearLayout root. The second LinearLayout argument is
 * dropped, and getRoot returns the first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SingleRowBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    public SingleRowBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout ignored) {
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
