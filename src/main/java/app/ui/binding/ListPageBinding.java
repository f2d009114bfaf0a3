/*
 * Keeps a RecyclerView list and an empty-state image from a ConstraintLayout page and returns that
 * root from getRoot. The constructor takes three guidelines but does not keep them, so only the
 * list and the image can be reached through this binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ListPageBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final ImageView emptyImage;

    public ListPageBinding(@NonNull ConstraintLayout rootLayout, @NonNull RecyclerView itemList,
            @NonNull Guideline guidelineTop, @NonNull Guideline guidelineLeft,
            @NonNull Guideline guidelineRight, @NonNull ImageView emptyImage) {
        this.rootLayout = rootLayout;
        this.itemList = itemList;
        this.emptyImage = emptyImage;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
