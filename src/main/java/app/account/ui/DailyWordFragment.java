/*
 * Lets the user pick a per-day word count for a book and then return to the main screen.
 * inflateBinding builds the view binding by hand and fails fast on any missing view. initViews
 * then fills the book header, either from wordInfo or from the book number stored in preferences,
 * and restores the seek bar from preferences. Seek bar changes only update the progress field.
 * Preferences are written only when the confirm button is clicked, which saves progress, resets
 * the finished count to zero and leaves for MainActivity. Every handler casts binding to
 * ConstraintSeekBinding, so the binding must come from inflateBinding.
 */
package app.account.ui;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.ui.activity.BookActivity;
import com.dramevan.writing.ui.activity.MainActivity;

import app.ui.base.BaseFragment;
import app.database.WordDao;
import app.model.draft.BookInfo;
import app.prefs.PrefsHelper;
import app.ui.binding.ConstraintSeekBinding;

/**
 * The fragment itself is the click listener for the five views registered in initViews, and
 * onClick tells them apart by view id.
 */
public class DailyWordFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = DailyWordFragment.class.getSimpleName();

    /**
     * Book to show in the header. When it is null, initViews falls back to the stored book number.
     * Nothing in this class assigns it, so a caller must set it before initViews runs for it to
     * take effect.
     */
    public BookInfo wordInfo;
    /**
     * Current seek bar value. initViews loads it from preferences, onProgressChanged updates it on
     * every change, and it is written back only by the confirm button.
     */
    public int progress;

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // The view is inflated without attaching it, so it can be checked and cast first. When
        // attachToRoot is set, it is added to the container by hand below.
        View root = inflater.inflate(R.layout.fragment_daily_word, container, false);
        if (attachToRoot) {
            container.addView(root);
        }
        // Remembers the id being looked up, so a missing view can be reported by name
        int missingId = R.id.book_image;
        // Each lookup sits inside the previous one's null check, so the first missing view ends
        // the chain with missingId still holding its id. For example, if seek_bar is absent,
        // control reaches the throw with missingId equal to R.id.seek_bar, and none of the later
        // lookups run.
        ImageView bookImage = root.findViewById(R.id.book_image);
        if (bookImage != null) {
            missingId = R.id.panel_layout;
            RelativeLayout panelLayout = root.findViewById(R.id.panel_layout);
            if (panelLayout != null) {
                missingId = R.id.title_text;
                TextView titleText = root.findViewById(R.id.title_text);
                if (titleText != null) {
                    missingId = R.id.panel_title_text;
                    TextView panelTitleText = root.findViewById(R.id.panel_title_text);
                    if (panelTitleText != null) {
                        missingId = R.id.daily_hint_text;
                        TextView dailyHintText = root.findViewById(R.id.daily_hint_text);
                        if (dailyHintText != null) {
                            missingId = R.id.goal_text;
                            TextView goalText = root.findViewById(R.id.goal_text);
                            if (goalText != null) {
                                missingId = R.id.goal_unit_text;
                                TextView goalUnitText = root.findViewById(R.id.goal_unit_text);
                                if (goalUnitText != null) {
                                    missingId = R.id.guideline_start;
                                    Guideline guidelineStart = root.findViewById(R.id.guideline_start);
                                    if (guidelineStart != null) {
                                        missingId = R.id.guideline_end;
                                        Guideline guidelineEnd = root.findViewById(R.id.guideline_end);
                                        if (guidelineEnd != null) {
                                            missingId = R.id.guideline_top;
                                            Guideline guidelineTop = root.findViewById(R.id.guideline_top);
                                            if (guidelineTop != null) {
                                                missingId = R.id.right_img;
                                                ImageView backImage = root.findViewById(R.id.right_img);
                                                if (backImage != null) {
                                                    missingId = R.id.book_layout;
                                                    RelativeLayout bookLayout = root.findViewById(R.id.book_layout);
                                                    if (bookLayout != null) {
                                                        missingId = R.id.change_text;
                                                        TextView changeText = root.findViewById(R.id.change_text);
                                                        if (changeText != null) {
                                                            missingId = R.id.info_text;
                                                            TextView infoText = root.findViewById(R.id.info_text);
                                                            if (infoText != null) {
                                                                missingId = R.id.max_text;
                                                                TextView maxText = root.findViewById(R.id.max_text);
                                                                if (maxText != null) {
                                                                    missingId = R.id.min_text;
                                                                    TextView minText = root.findViewById(R.id.min_text);
                                                                    if (minText != null) {
                                                                        missingId = R.id.seek_bar;
                                                                        SeekBar seekBar = root.findViewById(R.id.seek_bar);
                                                                        if (seekBar != null) {
                                                                            missingId = R.id.seek_value_text;
                                                                            TextView seekValueText = root.findViewById(R.id.seek_value_text);
                                                                            if (seekValueText != null) {
                                                                                missingId = R.id.seek_title_text;
                                                                                TextView seekTitleText = root.findViewById(R.id.seek_title_text);
                                                                                if (seekTitleText != null) {
                                                                                    missingId = R.id.subtitle_text;
                                                                                    TextView subtitleText = root.findViewById(R.id.subtitle_text);
                                                                                    if (subtitleText != null) {
                                                                                        missingId = R.id.summary_text;
                                                                                        TextView summaryText = root.findViewById(R.id.summary_text);
                                                                                        if (summaryText != null) {
                                                                                            missingId = R.id.class_button;
                                                                                            Button classButton = root.findViewById(R.id.class_button);
                                                                                            if (classButton != null) {
                                                                                                missingId = R.id.start_hint_text;
                                                                                                TextView startHintText = root.findViewById(R.id.start_hint_text);
                                                                                                if (startHintText != null) {
                                                                                                    missingId = R.id.start_title_text;
                                                                                                    TextView startTitleText = root.findViewById(R.id.start_title_text);
                                                                                                    if (startTitleText != null) {
                                                                                                        missingId = R.id.confirm_button;
                                                                                                        Button confirmButton = root.findViewById(R.id.confirm_button);
                                                                                                        if (confirmButton != null) {
                                                                                                            missingId = R.id.tip_text;
                                                                                                            TextView tipText = root.findViewById(R.id.tip_text);
                                                                                                            if (tipText != null) {
                                                                                                                missingId = R.id.word_count_text;
                                                                                                                TextView wordCountText = root.findViewById(R.id.word_count_text);
                                                                                                                if (wordCountText != null) {
                                                                                                                    // This is reached only when all 27 lookups returned
                                                                                                                    // a view. The cast requires the layout's top element
                                                                                                                    // to be a ConstraintLayout; if it is not, a
                                                                                                                    // ClassCastException is thrown instead of the
                                                                                                                    // missing-view error.
                                                                                                                    return new ConstraintSeekBinding((ConstraintLayout) root, bookImage,
                                                                                                                            panelLayout, titleText, panelTitleText, dailyHintText, goalText,
                                                                                                                            goalUnitText, guidelineStart, guidelineEnd,
                                                                                                                            guidelineTop, backImage, bookLayout, changeText,
                                                                                                                            infoText, maxText, minText, seekBar, seekValueText,
                                                                                                                            seekTitleText, subtitleText, summaryText, classButton, startHintText,
                                                                                                                            startTitleText, confirmButton, tipText, wordCountText);
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The id is turned into its package-qualified resource name, so the exception message
        // names the view rather than a bare number.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Registers the click listeners, fills the book header and restores the seek bar, in that
     * order. The seek bar listener is attached last, after its starting value is set.
     */
    @Override
    public void initViews() {
        ((ConstraintSeekBinding) binding).classButton.setOnClickListener(this);
        ((ConstraintSeekBinding) binding).backImage.setOnClickListener(this);
        ((ConstraintSeekBinding) binding).changeText.setOnClickListener(this);
        ((ConstraintSeekBinding) binding).titleText.setOnClickListener(this);
        ((ConstraintSeekBinding) binding).confirmButton.setOnClickListener(this);

        // A supplied wordInfo takes precedence over preferences. Its number picks the cover
        // through getLevelLayoutRes, and its courseCount fills the lesson count text.
        if (wordInfo != null) {
            ((ConstraintSeekBinding) binding).iconView.setImageResource(getLevelLayoutRes(wordInfo.number));
            ((ConstraintSeekBinding) binding).bookNameText.setText(wordInfo.version + wordInfo.grade + wordInfo.term);
            ((ConstraintSeekBinding) binding).lessonCountText.setText("共" + wordInfo.courseCount + "课");
        } else {
            // 0 is both the default for an unset key and the value that selects the first book in
            // the database. Any other number is looked up with findBookByNumber.
            int bookId = PrefsHelper.getInstance().getValue("sxs_book_num", 0);
            BookInfo book = null;
            if (bookId == 0) {
                book = WordDao.SingletonHolder.instance.getFirstBook();
            } else {
                book = WordDao.SingletonHolder.instance.findBookByNumber(bookId);
            }
            // If neither lookup finds a book, the header views keep whatever the layout defines,
            // and no error is raised.
            if (book != null) {
                ((ConstraintSeekBinding) binding).iconView.setImageResource(getLevelLayoutRes(book.number));
                ((ConstraintSeekBinding) binding).bookNameText.setText(book.version + " " + book.grade + " " + book.term);
                ((ConstraintSeekBinding) binding).lessonCountText.setText("共" + book.courseCount + "课");
            }
        }

        // Defaults to 1 when no count was stored. setProgress runs before the listener is
        // attached, so restoring the value does not pass through onProgressChanged.
        progress = PrefsHelper.getInstance().getValue("sxs_oneday_word_num", 1);
        Log.d(TAG, " mProcess: " + progress);
        ((ConstraintSeekBinding) binding).seekBar.setProgress(progress);
        ((ConstraintSeekBinding) binding).seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Records every change, whether from the user or from code, so confirm saves the
                // bar's last position.
                progress = i;
                Log.d(TAG, "onProgressChanged: " + i + " mProcess: " + progress);
            }

            // Only value changes matter here, so the touch start and stop callbacks need no work.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Starts MainActivity with CLEAR_TOP, which removes any activities above an existing
     * MainActivity instance, then finishes the host activity. The transition override follows
     * finish so it applies to this exit. getActivity must still return the host here, or these
     * calls throw.
     */
    public final void jumpToMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.anim_wait_short_time, R.anim.anim_top_out);
    }

    /**
     * Maps a book number to its cover image. Numbers 2 to 6 give primary 2 to 6, 7 to 9 give
     * middle 1 to 3, and 10 to 12 give senior 1 to 3. Number 1, and any value outside 2 to 12 such
     * as 0 or 13, keeps the initial primary 1 image. For example, 8 returns book_study_middle_2.
     */
    public final int getLevelLayoutRes(int level) {
        int resId = R.mipmap.book_study_primary_1;
        switch (level) {
            case 2:
                resId = R.mipmap.book_study_primary_2;
                break;
            case 3:
                resId = R.mipmap.book_study_primary_3;
                break;
            case 4:
                resId = R.mipmap.book_study_primary_4;
                break;
            case 5:
                resId = R.mipmap.book_study_primary_5;
                break;
            case 6:
                resId = R.mipmap.book_study_primary_6;
                break;
            case 7:
                resId = R.mipmap.book_study_middle_1;
                break;
            case 8:
                resId = R.mipmap.book_study_middle_2;
                break;
            case 9:
                resId = R.mipmap.book_study_middle_3;
                break;
            case 10:
                resId = R.mipmap.book_study_senior_1;
                break;
            case 11:
                resId = R.mipmap.book_study_senior_2;
                break;
            case 12:
                resId = R.mipmap.book_study_senior_3;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Setup work lives in initViews, so this method and loadData are left empty.
     */
    @Override
    public void setupViews(View view) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Only the five ids below are handled; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.right_img:
                // Tells the selection listener the choice was abandoned, then leaves without
                // writing the seek bar value.
                selectionListener.onCancel();
                jumpToMain();
                break;
            // change_text shows the panel and title_text hides it again. Only visibility changes
            // here; no data is reloaded.
            case R.id.change_text:
                ((ConstraintSeekBinding) binding).panelLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.title_text:
                ((ConstraintSeekBinding) binding).panelLayout.setVisibility(View.GONE);
                break;
            case R.id.class_button: {
                // Notifies the listener first, then opens BookActivity with CLEAR_TOP and finishes
                // the host activity with a bottom-in transition.
                selectionListener.onCancel();

                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(getContext(), BookActivity.class);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_stay);
                break;
            }
            case R.id.confirm_button:
                // Saves the chosen count and sets the finished count to 0. Both writes happen
                // before jumpToMain, so MainActivity starts with the new values already stored.
                PrefsHelper.getInstance().putValue("sxs_oneday_word_num", progress);
                PrefsHelper.getInstance().putValue("sxs_oneday_word_finish_num", 0);
                jumpToMain();
                break;
        }
    }
}
