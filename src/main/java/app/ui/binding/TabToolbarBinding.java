/*
 * Binds the fragment_mine profile page. inflate builds the layout, attaches it to parent itself
 * when asked, looks up each view by id and hands them to the constructor, which stores them under
 * its own field names. getRoot returns the LinearLayout root. Which view a field holds depends
 * only on argument position, not on matching names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.dramevan.writing.R;
import com.google.android.material.tabs.TabLayout;

public final class TabToolbarBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final RelativeLayout toolbar;

    @NonNull
    public final TextView tabTwoText;

    @NonNull
    public final ImageView menuImage;

    @NonNull
    public final TextView tabOneText;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final Button okButton;

    /**
     * Three fields take a differently named parameter: contentPanel becomes toolbar, noteText
     * becomes footerText and hintText becomes noteText. The toolbar and footerText parameters
     * themselves are not stored.
     */
    public TabToolbarBinding(@NonNull LinearLayout rootLayout, @NonNull Button okButton,
            @NonNull ImageView backImage, @NonNull ImageView menuImage,
            @NonNull RelativeLayout toolbar, @NonNull TextView titleText,
            @NonNull RelativeLayout contentPanel, @NonNull TextView footerText,
            @NonNull TabLayout tabLayout, @NonNull TextView tabOneText,
            @NonNull TextView tabTwoText, @NonNull ViewPager2 viewPager,
            @NonNull TextView noteText, @NonNull TextView hintText) {
        this.rootLayout = rootLayout;
        this.okButton = okButton;
        this.backImage = backImage;
        this.menuImage = menuImage;
        this.titleText = titleText;
        this.toolbar = contentPanel;
        this.tabLayout = tabLayout;
        this.tabOneText = tabOneText;
        this.tabTwoText = tabTwoText;
        this.viewPager = viewPager;
        this.footerText = noteText;
        this.noteText = hintText;
    }

    /**
     * Inflates fragment_mine: the profile header (avatar, name, menu, VIP button and note), the two
     * counters and the tabbed pages.
     */
    public static TabToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // inflate is called with false because with true it returns parent instead of the new
        // root, and the LinearLayout cast below would then apply to parent. parent is still passed
        // so the root gets layout params from it. parent may be null only when attachToParent is
        // false.
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Tracing the positions: mine_header goes to the dropped toolbar parameter, so the toolbar
        // field holds mine_vip_bar. mine_vip_text is dropped. mine_expire_text ends up in
        // footerText and note_text in noteText. mine_day_count and mine_word_count fill tabOneText
        // and tabTwoText.
        return new TabToolbarBinding((LinearLayout) root, root.findViewById(R.id.ok_button),
                root.findViewById(R.id.back_image), root.findViewById(R.id.menu_image),
                root.findViewById(R.id.mine_header), root.findViewById(R.id.title_text),
                root.findViewById(R.id.mine_vip_bar), root.findViewById(R.id.mine_vip_text),
                root.findViewById(R.id.mine_tab_layout), root.findViewById(R.id.mine_day_count),
                root.findViewById(R.id.mine_word_count), root.findViewById(R.id.mine_pager),
                root.findViewById(R.id.mine_expire_text), root.findViewById(R.id.note_text));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
