/*
 * Holds a ConstraintLayout with three text views and repeats all four under the names
 * ConfirmDialog reads; each pair is one object, so rootView is root, and title, subtitle and value
 * are firstText, secondText and thirdText.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintTextBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    /** The names ConfirmDialog reads: the root, title (dismiss), subtitle (confirm) and value (message). */
    public final ConstraintLayout rootView;
    public final TextView title;
    public final TextView subtitle;
    public final TextView value;

    /**
     * The three TextViews are matched by position: the first becomes title, the second subtitle
     * and the third value, so swapping two of them changes which one ConfirmDialog treats as its
     * message.
     */
    public ConstraintTextBinding(ConstraintLayout rootView,
                                 TextView firstText,
                                 TextView secondText,
                                 TextView thirdText,
                                 View extraView) {
        this.root = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.rootView = rootView;
        this.title = firstText;
        this.subtitle = secondText;
        this.value = thirdText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
