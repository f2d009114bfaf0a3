/*
 * Keeps the title and body text views of a card layout and returns its ConstraintLayout root,
 * which rootView also names. The constructor takes the cover image, footer and header texts and
 * the action row too, but does not store them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ContentCardBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final TextView titleText;

    public ContentCardBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleText,
            @NonNull TextView bodyText, @NonNull ImageView coverImage,
            @NonNull TextView footerText,
            @NonNull TextView headerText, @NonNull View actionRow) {
        this.rootLayout = rootLayout;
        this.rootView = rootLayout;
        this.bodyText = bodyText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
