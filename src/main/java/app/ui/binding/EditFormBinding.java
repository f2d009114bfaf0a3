/*
 * Holds a form inside a LinearLayout with a label, a button, a title, two ClearEditText inputs and
 * an image; getRoot returns the LinearLayout that contains them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.ui.view.ClearEditText;

public final class EditFormBinding implements ViewBinding {
    public final LinearLayout root;

    public final TextView labelText;
    public final Button button;
    public final TextView titleText;
    public final ClearEditText inputOne;
    public final ClearEditText inputTwo;
    public final ImageView imageView;

    /**
     * inputOne and inputTwo share a type and are matched by position, so swapping them compiles
     * but binds each field to the other input; labelText and titleText carry the same risk.
     */
    public EditFormBinding(LinearLayout rootView,
                           TextView labelText,
                           Button button,
                           TextView titleText,
                           ClearEditText inputOne,
                           ClearEditText inputTwo,
                           ImageView imageView,
                           TextView helperText) {
        this.root = rootView;
        this.labelText = labelText;
        this.button = button;
        this.titleText = titleText;
        this.inputOne = inputOne;
        this.inputTwo = inputTwo;
        this.imageView = imageView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
