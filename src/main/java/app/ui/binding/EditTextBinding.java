package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.ui.view.ClearEditText;

/**
 * Stores the icon, label and input. The trailing text view is accepted but not kept.
 */
public final class EditTextBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView icon;
    public final TextView label;
    public final ClearEditText input;

    public EditTextBinding(LinearLayout root, ImageView icon, TextView label, ClearEditText input, TextView extraText) {
        this.root = root;
        this.icon = icon;
        this.label = label;
        this.input = input;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
