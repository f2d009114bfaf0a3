/*
 * Wraps the splash layout: inflate looks up its two images by id, and the constructor keeps the
 * root and the channel image as fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;

public final class ConstraintImageBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ImageView imageView;

    public ConstraintImageBinding(ConstraintLayout rootView,
                                  ImageView previewView,
                                  ImageView imageView) {
        this.root = rootView;
        this.imageView = imageView;
    }

    /** Inflates activity_splash: a background image and the channel image. */
    public static ConstraintImageBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the inflater does not apply the root's layout attributes; the
        // cast needs the layout's root element to be a ConstraintLayout.
        View view = inflater.inflate(R.layout.activity_splash, null, false);
        return new ConstraintImageBinding((ConstraintLayout) view, view.findViewById(R.id.splash_background),
                view.findViewById(R.id.splash_channel_image));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
