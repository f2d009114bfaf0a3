/*
 * Holds the views of an image viewer screen built around a SubsamplingScaleImageView, with a back
 * button, a container and six text views, and returns the RelativeLayout root from getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public final class ImageViewerBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final RelativeLayout imageContainer;

    @NonNull
    public final SubsamplingScaleImageView imageView;

    @NonNull
    public final TextView pageText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView sizeText;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final TextView shareText;

    /**
     * Most fields take a parameter with another name: closeButton becomes backButton, headerBar
     * imageContainer, mediaImage imageView, titleText pageText, infoText nameText, statusText
     * dateText, valueText sizeText, auxText infoText and moreText shareText. The infoText
     * parameter and the infoText field are different views. overlayLayer, actionBar and statusRow
     * are not stored.
     */
    public ImageViewerBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView closeButton,
            @NonNull RelativeLayout headerBar, @NonNull SubsamplingScaleImageView mediaImage,
            @NonNull RelativeLayout overlayLayer, @NonNull RelativeLayout actionBar,
            @NonNull TextView titleText, @NonNull TextView infoText,
            @NonNull LinearLayout statusRow, @NonNull TextView statusText,
            @NonNull TextView valueText, @NonNull TextView auxText,
            @NonNull TextView moreText) {
        this.rootLayout = rootLayout;
        this.backButton = closeButton;
        this.imageContainer = headerBar;
        this.imageView = mediaImage;
        this.pageText = titleText;
        this.nameText = infoText;
        this.dateText = statusText;
        this.sizeText = valueText;
        this.infoText = auxText;
        this.shareText = moreText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
