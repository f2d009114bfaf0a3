package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintImageBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ImageView imageView;

    /**
     * Two ImageViews are passed in. Only the second, imageView, is stored, and previewView is
     * dropped.
     */
    public ConstraintImageBinding(ConstraintLayout rootView,
                                  ImageView previewView,
                                  ImageView imageView) {
        this.root = rootView;
        this.imageView = imageView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
