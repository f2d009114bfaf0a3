/*
 * Holds a row made of a LinearLayout root with a title TextView, an icon ImageView and a nested
 * RecyclerView. Each constructor argument goes to the field of the same name, and getRoot returns
 * the LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerRowBinding implements ViewBinding {

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconImage;

    public RecyclerRowBinding(@NonNull LinearLayout rootLayout, @NonNull TextView titleText,
            @NonNull ImageView iconImage, @NonNull RecyclerView itemList) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.itemList = itemList;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
