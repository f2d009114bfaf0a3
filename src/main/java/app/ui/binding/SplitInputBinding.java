package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.ui.view.SplitEditTextView;

/**
 * Holds the views of a split input dialog. The hintText parameter is accepted but not stored.
 */
public final class SplitInputBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView counterText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final SplitEditTextView splitInput;

    @NonNull
    public final TextView labelText;

    /**
     * counterText and splitInput come last in the parameter list, while the fields declare
     * counterText first.
     */
    public SplitInputBinding(@NonNull LinearLayout rootLayout, @NonNull TextView titleText,
            @NonNull ImageView closeButton, @NonNull TextView hintText,
            @NonNull TextView labelText, @NonNull TextView counterText,
            @NonNull SplitEditTextView splitInput) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.closeButton = closeButton;
        this.labelText = labelText;
        this.counterText = counterText;
        this.splitInput = splitInput;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
