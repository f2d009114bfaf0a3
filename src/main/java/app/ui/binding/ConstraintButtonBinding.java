/*
 * Holds references to the views of one constraint-based layout so callers reach them as fields
 * rather than by lookup; the root, a label and a button are kept, and getRoot hands back the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

public final class ConstraintButtonBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final TextView textLabel;
    public final Button button;

    /**
     * Arguments are matched by position, not by id, so two views of the same type passed in
     * swapped order still compile but bind to the wrong field.
     */
    public ConstraintButtonBinding(ConstraintLayout rootView,
                                   EditText userNameInRmmineInfoView,
                                   TextView textLabel,
                                   Guideline leftGuide,
                                   Guideline rightGuide,
                                   Guideline topGuide,
                                   ImageView backImage,
                                   Button button) {
        this.root = rootView;
        this.textLabel = textLabel;
        this.button = button;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
