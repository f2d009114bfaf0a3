/*
 * Inflates a nickname form and keeps typed references to its LinearLayout root, icon, label and
 * ClearEditText input. Callers can then use these views without repeated lookups; inflate builds
 * the tree and passes the found children to the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.ui.view.ClearEditText;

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

    /** Inflates fragment_edit_info (the nickname page): back icon, save label, nickname input. */
    public static EditTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false keeps the inflated root as the returned view; with
        // true, inflate would return parent instead. parent must be non-null when attachToParent
        // is true, or addView throws.
        View view = inflater.inflate(R.layout.fragment_edit_info, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The cast needs the layout's root to be a LinearLayout, and any id that is not found
        // leaves its field null.
        return new EditTextBinding((LinearLayout) view, view.findViewById(R.id.edit_back_icon),
                view.findViewById(R.id.edit_save_text), view.findViewById(R.id.edit_nickname_input),
                view.findViewById(R.id.edit_hint_text));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
