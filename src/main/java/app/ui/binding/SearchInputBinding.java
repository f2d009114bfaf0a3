package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.ui.view.ClearEditText;

/**
 * Root LinearLayout with an icon, a title and a ClearEditText input.
 */
public final class SearchInputBinding implements ViewBinding {
    public final LinearLayout root;

    public final ImageView iconView;
    public final TextView titleText;
    public final ClearEditText inputField;

    /**
     * summary is accepted but not stored, so that TextView is not reachable from this binding.
     */
    public SearchInputBinding(LinearLayout rootView,
                              ImageView iconView,
                              TextView titleText,
                              ClearEditText inputField,
                              TextView summary) {
        this.root = rootView;
        this.iconView = iconView;
        this.titleText = titleText;
        this.inputField = inputField;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
