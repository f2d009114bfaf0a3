/*
 * Holds the views of a tabbed screen under a RelativeLayout root: a TabLayout and a ViewPager2
 * with a header of titles and icons. Four views are stored twice, under general names and under
 * the book screen's names. ivBack is backButton, btnSelectBook is moreButton, tvBookName is
 * tabTitle and tvLessonCount is titleText.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView tabTitle;

    @NonNull
    public final ImageView moreButton;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView titleText;

    /** The book screen's names: back, the select-book button, the book's name and its lesson count. */
    public final ImageView ivBack;
    public final ImageView btnSelectBook;
    public final TextView tvBookName;
    public final TextView tvLessonCount;

    /**
     * The titleText parameter goes to tabTitle, while the titleText field takes actionTitle.
     * backButton is filled from actionIcon, and the backButton parameter is not stored. tabBar and
     * actionBar are also not kept.
     */
    public TabPagerBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView backButton,
            @NonNull RelativeLayout tabBar, @NonNull TextView titleText,
            @NonNull ImageView helpButton, @NonNull RelativeLayout actionBar,
            @NonNull TextView actionTitle, @NonNull ImageView actionIcon,
            @NonNull TabLayout tabLayout, @NonNull ViewPager2 contentPager) {
        this.rootLayout = rootLayout;
        this.tabTitle = titleText;
        this.moreButton = helpButton;
        this.titleText = actionTitle;
        this.backButton = actionIcon;
        this.tabLayout = tabLayout;
        this.viewPager = contentPager;
        this.ivBack = actionIcon;
        this.btnSelectBook = helpButton;
        this.tvBookName = titleText;
        this.tvLessonCount = actionTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
