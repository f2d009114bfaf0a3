/*
 * Lets the user choose a daily word count on a seek bar while showing the selected book's cover,
 * name and lesson count. setupViews routes clicks on five views to onClick and fills the header
 * from the assigned book or, if none is assigned, from the book number saved in preferences. It
 * then starts the seek bar at the saved daily count. The progress field follows the seek bar but
 * is only written back to preferences by the next button. The previous and play buttons stop the
 * inherited audioPlayer and leave without saving.
 */
package app.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dramevan.writing.R;
import com.dramevan.writing.ui.activity.ClassActivity;
import com.dramevan.writing.ui.activity.MainActivity;

import app.ui.base.BaseFragment;
import app.database.WordDao;
import app.ui.binding.SeekBarPlayerBinding;
import app.model.draft.BookInfo;
import app.prefs.PrefsHelper;

public class OneDayWordFragment extends BaseFragment<SeekBarPlayerBinding> implements View.OnClickListener  {

    public static final String TAG = OneDayWordFragment.class.getSimpleName();

    /**
     * Book to display; it must be set before setupViews runs, and when it is null the book is
     * looked up from preferences instead.
     */
    public BookInfo book;
    /**
     * Daily word count, read from preferences with a default of 1 and then updated by every seek
     * bar change.
     */
    public int progress;

    @Override
    public SeekBarPlayerBinding inflateBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return SeekBarPlayerBinding.inflate(inflater, parent, attachToParent);
    }

    @Override
    public void onBindView(View view) {

    }

    @Override
    public void setupViews() {
        binding.previousButton.setOnClickListener(this);
        binding.playIcon.setOnClickListener(this);
        binding.currentTime.setOnClickListener(this);
        binding.titleText.setOnClickListener(this);
        binding.nextButton.setOnClickListener(this);
        if(book != null){
            binding.cover.setImageResource(getLevelIcon(book.level ));
            binding.speedText.setText(book.edition + book.grade + book.volume);
            binding.totalTime.setText("共"+book.lessonCount+"课");
        }else {
            // A stored book number of 0 means none has been saved yet, so the first book is used
            // in that case.
            int id = PrefsHelper.getInstance().getValue("sxs_book_num", 0);
            BookInfo bookInfo = null;
            if(id == 0){// nothing saved yet: fall back to the first book
                bookInfo = WordDao.INSTANCE.getFirstBook();
            }else {
                bookInfo = WordDao.INSTANCE.findBookByNumber(id);
            }
            // If neither lookup finds a book, the cover and text views keep whatever the layout
            // gives them.
            if(bookInfo != null){
                binding.cover.setImageResource(getLevelIcon(bookInfo.level ));
                binding.speedText.setText(bookInfo.edition + " " + bookInfo.grade + " " + bookInfo.volume);
                binding.totalTime.setText("共"+bookInfo.lessonCount+"课");
            }
        }

        // On a first run with nothing stored, the count is 1 and the seek bar starts there.
        progress = PrefsHelper.getInstance().getValue("sxs_oneday_word_num", 1);

        Log.d(TAG, " mProcess: " + progress);
        binding.seekBar.setProgress(progress);
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The callback parameter shadows the field, so the field is written through the
                // outer reference. fromUser is ignored, so changes made in code update the field
                // too.
                OneDayWordFragment.this.progress = progress;
                Log.d(TAG, "onProgressChanged: " + progress + " mProcess: " + OneDayWordFragment.this.progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void onPageShown() {

    }

    /**
     * Each level from 1 to 12 maps to its own fixed drawable id. Any other level, for example 0 or
     * 13, gets the same id as level 1.
     */
    public final int getLevelIcon(int level){
        switch (level){
            case 1:
                return 2131492901;
            case 2:
                return 2131492905;
            case 3:
                return 2131492906;
            case 4:
                return 2131492907;
            case 5:
                return 2131492908;
            case 6:
                return 2131492909;
            case 7:
                return 2131492910;
            case 8:
                return 2131492911;
            case 9:
                return 2131492912;
            case 10:
                return 2131492902;
            case 11:
                return 2131492903;
            case 12:
                return 2131492904;
            default:
                return 2131492901;
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Views with any other id fall through, so their clicks do nothing.
        switch (view.getId()){
            case R.id.previousButton:
                audioPlayer.stop();
                returnToMain();
                break;
            case R.id.currentTime:
                // currentTime shows the control bar and titleText hides it again.
                binding.controlBar.setVisibility(View.VISIBLE);
                break;
            case R.id.titleText:
                binding.controlBar.setVisibility(View.GONE);
                break;
            case R.id.nextButton:
                // Saves the chosen count and resets the stored finished count to 0 before going
                // back. Leaving any other way drops the seek bar change.
                PrefsHelper.getInstance().putValue("sxs_oneday_word_num", progress);
                PrefsHelper.getInstance().putValue("sxs_oneday_word_finish_num", 0);
                returnToMain();
                break;
            case R.id.playIcon:
                audioPlayer.stop();
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(getContext(), ClassActivity.class);
                startActivity(intent);
                // The host activity is finished so that Back does not return to this screen.
                getActivity().finish();
                getActivity().overridePendingTransition(2130772014, 2130772013);
                break;
        }
    }

    /**
     * Starts MainActivity with CLEAR_TOP, so an existing MainActivity instance in the task comes
     * forward and the activities above it are cleared. It then finishes the host activity and
     * applies the exit transition.
     */
    public final void returnToMain(){
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
        getActivity().overridePendingTransition(2130772012, 2130772015);
    }
}
