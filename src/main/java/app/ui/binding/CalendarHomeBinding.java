/*
 * Holds the views of the calendar home screen and builds them from the activity_main layout.
 * inflate inflates without attaching and adds the root to parent itself only when asked. It then
 * looks up each view by id and passes them in the constructor's parameter order. The constructor
 * keeps eighteen views; headerLabel, header, calendarPanel and weekView are taken but not stored.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.ui.view.BottomBarLayout;
import com.dramevan.writing.ui.view.CalendarView;
import com.dramevan.writing.ui.view.NoScrollViewPager;
import com.dramevan.writing.ui.view.WeekView;

/**
 * Some fields take differently named parameters. menuImage becomes avatarImage, topBar becomes
 * headerLayout, textPrevious becomes monthText, buttonDelete becomes deleteButton, buttonSave
 * becomes creationSaveButton and detailPanel becomes pager.
 */
public final class CalendarHomeBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final BottomBarLayout bottomBar;

    @NonNull
    public final ImageView cancelIcon;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final TextView selectedText;

    @NonNull
    public final ImageView prevButton;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final TextView monthText;

    @NonNull
    public final Button creationSaveButton;

    @NonNull
    public final TextView dayCountText;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final NoScrollViewPager pager;

    @NonNull
    public final RelativeLayout editBar;

    @NonNull
    public final RadioButton selectAllButton;

    @NonNull
    public final View dividerView;

    @NonNull
    public final ImageView nextButton;

    @NonNull
    public final CalendarView calendarView;

    /**
     * Arguments are bound by position. Many neighbouring parameters share a type (several
     * ImageViews, TextViews and Buttons), so passing two of them in swapped order still compiles
     * but puts the wrong view in each field.
     */
    public CalendarHomeBinding(@NonNull RelativeLayout rootLayout,
            @NonNull BottomBarLayout bottomBar, @NonNull ImageView menuImage,
            @NonNull View dividerView, @NonNull RelativeLayout topBar,
            @NonNull TextView headerLabel, @NonNull CalendarView calendarView,
            @NonNull ImageView imagePrevious,
            @NonNull ImageView imageNext, @NonNull TextView textPrevious,
            @NonNull TextView dayCountText, @NonNull TextView header,
            @NonNull Button buttonDelete, @NonNull RelativeLayout calendarPanel,
            @NonNull Button buttonSave, @NonNull ImageView cancelIcon,
            @NonNull RelativeLayout editBar, @NonNull TextView selectedText,
            @NonNull RadioButton selectAllButton, @NonNull Button saveButton,
            @NonNull NoScrollViewPager detailPanel, @NonNull WeekView weekView) {
        this.rootLayout = rootLayout;
        this.bottomBar = bottomBar;
        this.avatarImage = menuImage;
        this.dividerView = dividerView;
        this.headerLayout = topBar;
        this.calendarView = calendarView;
        this.prevButton = imagePrevious;
        this.nextButton = imageNext;
        this.monthText = textPrevious;
        this.dayCountText = dayCountText;
        this.deleteButton = buttonDelete;
        this.creationSaveButton = buttonSave;
        this.cancelIcon = cancelIcon;
        this.editBar = editBar;
        this.selectedText = selectedText;
        this.selectAllButton = selectAllButton;
        this.saveButton = saveButton;
        this.pager = detailPanel;
    }

    /**
     * Inflates activity_main: the page pager over the bottom bar, the creation edit bar and the
     * calendar header with its month controls.
     */
    public static CalendarHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, LayoutInflater.inflate would return parent rather than the new
        // root, and the RelativeLayout cast below would then apply to parent. Passing parent still
        // lets the root take layout params from it. parent may be null only when attachToParent is
        // false, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Ids do not follow field names. For example calendar_shade becomes dividerView,
        // calendar_header becomes headerLayout, calendar_month_text becomes monthText, and
        // homeSaveButton fills saveButton while creation_save_button fills creationSaveButton.
        // findViewById gives null for an id that is not in activity_main, and that field would
        // then be null.
        return new CalendarHomeBinding((RelativeLayout) root, root.findViewById(R.id.main_bottom_bar),
                root.findViewById(R.id.avatarImage), root.findViewById(R.id.calendar_shade),
                root.findViewById(R.id.calendar_header), root.findViewById(R.id.calendar_title),
                root.findViewById(R.id.calendar_view), root.findViewById(R.id.prevButton),
                root.findViewById(R.id.nextButton), root.findViewById(R.id.calendar_month_text),
                root.findViewById(R.id.calendar_day_count), root.findViewById(R.id.calendar_day_label),
                root.findViewById(R.id.creation_delete_button), root.findViewById(R.id.calendar_panel),
                root.findViewById(R.id.creation_save_button), root.findViewById(R.id.creation_cancel_button),
                root.findViewById(R.id.creation_edit_bar), root.findViewById(R.id.creation_selected_text),
                root.findViewById(R.id.creation_select_all), root.findViewById(R.id.homeSaveButton),
                root.findViewById(R.id.main_pager), root.findViewById(R.id.week_view));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
