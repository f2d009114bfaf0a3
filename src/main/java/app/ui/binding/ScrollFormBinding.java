/*
 * Holds the views of a scrolling form screen under a RelativeLayout root, which getRoot returns.
 * The constructor takes twenty-two views and keeps thirteen.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ScrollFormBinding implements ViewBinding {

    @NonNull
    public final View dividerView;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final RelativeLayout cardLayout;

    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final RelativeLayout sectionLayout;

    @NonNull
    public final RelativeLayout actionRow;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final ImageView arrowImage;

    /**
     * The titleText and descriptionText parameters are not stored. The fields with those names
     * come from sectionTitle and itemDescription. Other renames: topArea becomes contentLayout,
     * bottomArea footerLayout, cardSection sectionLayout, previewImage coverImage, formCard
     * cardLayout, leftIcon arrowImage, listHeader actionRow, divider dividerView and submitButton
     * confirmButton. scrollLayout, rightIcon, itemTitle, itemContainer, scrollView, formContent
     * and bottomBar are dropped.
     */
    public ScrollFormBinding(@NonNull RelativeLayout rootLayout,
            @NonNull RelativeLayout headerLayout, @NonNull RelativeLayout topArea,
            @NonNull RelativeLayout bottomArea, @NonNull TextView titleText,
            @NonNull TextView descriptionText, @NonNull RelativeLayout cardSection,
            @NonNull LinearLayout scrollLayout, @NonNull ImageView previewImage,
            @NonNull RelativeLayout formCard, @NonNull ImageView leftIcon,
            @NonNull TextView sectionTitle, @NonNull ImageView rightIcon,
            @NonNull RelativeLayout listHeader, @NonNull TextView itemTitle,
            @NonNull LinearLayout itemContainer, @NonNull TextView itemDescription,
            @NonNull ScrollView scrollView, @NonNull RelativeLayout formContent,
            @NonNull View divider, @NonNull Button submitButton,
            @NonNull RelativeLayout bottomBar) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.contentLayout = topArea;
        this.footerLayout = bottomArea;
        this.sectionLayout = cardSection;
        this.coverImage = previewImage;
        this.cardLayout = formCard;
        this.arrowImage = leftIcon;
        this.titleText = sectionTitle;
        this.actionRow = listHeader;
        this.descriptionText = itemDescription;
        this.dividerView = divider;
        this.confirmButton = submitButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
