/*
 * Runs one character's writing lesson: a looping video streamed through an ExoPlayer wrapper onto
 * a TextureView, a stroke-order demo with tone-marked pinyin and a spoken reading, and a tracing
 * board whose finished writings are recorded. initView reads the intent extras and hands the word
 * to showWord. showWord picks the following word, loads stroke data asynchronously and restarts
 * the player when it already exists. The player itself is only built once the TextureView reports
 * an available surface. After that, the main-looper MessageHandler drives the seek bar, the time
 * labels and the loading cover, while practice counts and favourites are written to the "words"
 * table by word name.
 */
package com.dramevan.writing.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewbinding.ViewBinding;

import common.helper.AppHelper;

import com.dramevan.writing.R;

import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.base.BaseActivity;
import com.dramevan.writing.bean.CharacterManager;
import com.dramevan.writing.bean.PinyinVoiceManager;
import com.dramevan.writing.bean.WordBean;
import com.dramevan.writing.ui.view.CircleProgressBar;
import com.dramevan.writing.ui.view.DoodleView;
import com.dramevan.writing.ui.view.SeekBarView;
import com.dramevan.writing.ui.view.StrokeShowView;

import app.ui.binding.ActivityVideoBinding;
import app.database.WordDatabase;
import app.model.draft.DraftItem;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.download.DateUtils;
import app.camera.callback.VideoProgressCallback;
import app.camera.callback.VideoStateListener;
import app.config.AppConfig;
import app.player.CompletionCallback;
import app.player.SizeCallback;
import app.player.base.BasePlayer;
import app.player.base.ExoPlayerWrapper;
import app.player.model.PlayerFlags;

import com.google.android.exoplayer2.SeekParameters;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener; onClick dispatches on the same view ids that inflateBinding
 * looks up, so an id changed in one place must be changed in the other.
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = VideoActivity.class.getSimpleName();

    /**
     * initView reads the extras with these keys. Only the mode value "unit" changes behaviour,
     * making onBackPressed return RESULT_OK.
     */
    public static String MODE_KEY = "mode";
    public static String WORD_KEY = "word";
    public static String WORD_POSITION_KEY = "wordPosition";
    public static String WORD_LIST_KEY = "wordList";
    /** The same extras under the names the screens that open this one use. */
    public static final String KEY_MODE = "mode";
    public static final String KEY_WORD = "word";
    public static final String KEY_WORD_POSITION = "wordPosition";
    public static final String KEY_WORD_LIST = "wordList";

    /**
     * onConfigurationChanged updates this after a rotation. The fullscreen button and
     * onBackPressed read it to choose the next requested orientation.
     */
    public boolean isPortrait = true;

    public DraftItem currentWord;
    /**
     * Null when the current word is the last in wordList, or when no database row has a higher
     * _id. showControls enables the Next button only when it is non-null.
     */
    public DraftItem nextWord;
    public String wordName;
    public String videoUrl;
    public List<DraftItem> wordList;
    /**
     * Index into wordList. showWord pre-increments it when choosing nextWord, so it already points
     * at the following word. Example with three words starting at 0: the first showWord sets it to
     * 1 and nextWord to item 1. Pressing Next moves it to 2. At 2 (size - 1), nextWord becomes
     * null.
     */
    public int wordPosition;
    public String mode;
    public boolean isFavorite;
    public int screenWidth;
    public int screenHeight;
    /**
     * Created on the main looper in initCache and set to null in onDestroy.
     */
    public Handler handler = null;
    /**
     * isPlaying follows play-when-ready through updatePlayButton. isPaused is set when playback
     * reaches the end, and it makes the next play click re-prepare the player instead of calling
     * start.
     */
    public boolean isPlaying;
    public boolean isPaused;
    public int pendingIndex;
    public int lastOrientation;
    public boolean autoPlay = true;

    /**
     * Built from the TextureView's SurfaceTexture; replaced every time a new texture becomes
     * available.
     */
    public Surface surface;
    public ExoPlayerWrapper player;

    public List<String> audioPaths;
    /**
     * One player per entry of audioPaths, chained so they play back to back. playVoice and onStop
     * release them all before the list is cleared.
     */
    public List<MediaPlayer> mediaPlayers;
    public boolean isAudioPlaying;
    public int audioIndex;
    /**
     * Raw resource ids indexed by the remainder of a numeric audio path. Example: "5" gives 5 % 2
     * = 1, the second entry.
     */
    public int[] voiceResIds = new int[]{2131623955, 2131623956};

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater) {
        View root = inflater.inflate(2131427383, null, false);
        int id;
        missingId:
        {
            id = 2131230838;
            ImageView backButton = (ImageView) root.findViewById(id);
            if (backButton == null) {
                break missingId;
            }
            id = 2131230844;
            RelativeLayout boardLayout = (RelativeLayout) root.findViewById(id);
            if (boardLayout == null) {
                break missingId;
            }
            id = 2131230845;
            DoodleView doodleView = (DoodleView) root.findViewById(id);
            if (doodleView == null) {
                break missingId;
            }
            id = 2131230864;
            Button nextButton = (Button) root.findViewById(id);
            if (nextButton == null) {
                break missingId;
            }
            id = 2131230865;
            Button clearButton = (Button) root.findViewById(id);
            if (clearButton == null) {
                break missingId;
            }
            id = 2131230903;
            CircleProgressBar progressBar = (CircleProgressBar) root.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }
            id = 2131230931;
            LinearLayout controlLayout = (LinearLayout) root.findViewById(id);
            if (controlLayout == null) {
                break missingId;
            }
            id = 2131230950;
            TextView timeText = (TextView) root.findViewById(id);
            if (timeText == null) {
                break missingId;
            }
            id = 2131231022;
            ImageView favoriteButton = (ImageView) root.findViewById(id);
            if (favoriteButton == null) {
                break missingId;
            }
            id = 2131231059;
            LinearLayout toolLayout = (LinearLayout) root.findViewById(id);
            if (toolLayout == null) {
                break missingId;
            }
            id = 2131231060;
            RelativeLayout pinyinLayout = (RelativeLayout) root.findViewById(id);
            if (pinyinLayout == null) {
                break missingId;
            }
            id = 2131231061;
            TextView pinyinText = (TextView) root.findViewById(id);
            if (pinyinText == null) {
                break missingId;
            }
            id = 2131231216;
            SeekBarView seekBarView = (SeekBarView) root.findViewById(id);
            if (seekBarView == null) {
                break missingId;
            }
            id = 2131231272;
            TextView voiceText = (TextView) root.findViewById(id);
            if (voiceText == null) {
                break missingId;
            }
            id = 2131231273;
            ImageView voiceButton = (ImageView) root.findViewById(id);
            if (voiceButton == null) {
                break missingId;
            }
            id = 2131231282;
            ImageView playButton = (ImageView) root.findViewById(id);
            if (playButton == null) {
                break missingId;
            }
            id = 2131231283;
            SeekBar seekBar = (SeekBar) root.findViewById(id);
            if (seekBar == null) {
                break missingId;
            }
            id = 2131231342;
            ImageView screenButton = (ImageView) root.findViewById(id);
            if (screenButton == null) {
                break missingId;
            }
            id = 2131231448;
            ImageView coverImage = (ImageView) root.findViewById(id);
            if (coverImage == null) {
                break missingId;
            }
            id = 2131231449;
            RelativeLayout videoLayout = (RelativeLayout) root.findViewById(id);
            if (videoLayout == null) {
                break missingId;
            }
            id = 2131231450;
            TextureView textureView = (TextureView) root.findViewById(id);
            if (textureView == null) {
                break missingId;
            }
            id = R.id.title;
            TextView titleText = (TextView) root.findViewById(id);
            if (titleText == null) {
                break missingId;
            }
            id = 2131231505;
            RelativeLayout titleLayout = (RelativeLayout) root.findViewById(id);
            if (titleLayout == null) {
                break missingId;
            }
            id = 2131231507;
            TextView totalTimeText = (TextView) root.findViewById(id);
            if (totalTimeText == null) {
                break missingId;
            }
            id = 2131231567;
            TextView tipText = (TextView) root.findViewById(id);
            if (tipText == null) {
                break missingId;
            }
            // The root view itself is the RelativeLayout, so it needs a cast but no lookup.
            RelativeLayout rootLayout = (RelativeLayout) root;
            id = 2131231602;
            StrokeShowView strokeShowView = (StrokeShowView) root.findViewById(id);
            if (strokeShowView == null) {
                break missingId;
            }
            return new ActivityVideoBinding(rootLayout, backButton, boardLayout, doodleView, nextButton, clearButton,
                    progressBar, controlLayout, timeText, favoriteButton, toolLayout, pinyinLayout, pinyinText,
                    seekBarView, voiceText, voiceButton, playButton, seekBar, screenButton, coverImage, videoLayout,
                    textureView, titleText, titleLayout, totalTimeText, tipText, rootLayout, strokeShowView);
        }
        // Reached only through a break, so id names the first view that was not found; its
        // resource name goes into the exception text.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initCache() {
        // Uses the main looper so every message handled below may touch views directly.
        handler = new MessageHandler(getMainLooper());
        mediaPlayers = new ArrayList<>();
    }

    /**
     * Posted once stroke data has loaded. It starts the stroke animation, converts the shown word
     * to lowercase tone-marked pinyin, then fetches the spoken reading asynchronously and plays it
     * once.
     */
    public Runnable wordTask = new Runnable() {
        @Override
        public void run() {
            ((ActivityVideoBinding) binding).strokeShowView.startAnimation(false);
            // 设置一些输出格式
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
            // pinyin4j accepts tone marks only together with the Unicode ü form. Any other
            // combination throws, and the catch below would then hide the pinyin and voice views.
            format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            try {
                String py = PinyinHelper.toHanYuPinyinString(((ActivityVideoBinding) binding).strokeShowView.getWord(), format, " ", false);
                // A null or empty conversion hides both the pinyin text and the voice button.
                if (py != null && py.length() > 0) {
                    ((ActivityVideoBinding) binding).pinyinText.setVisibility(View.VISIBLE);
                    ((ActivityVideoBinding) binding).pinyinText.setText(py);
                    PinyinVoiceManager utils = new PinyinVoiceManager(((ActivityVideoBinding) binding).strokeShowView.getWord());
                    // Reading files are cached under the app's external files directory, in
                    // "word_voice".
                    utils.setCacheFilePath(getExternalFilesDir(null).getAbsolutePath() + "/word_voice");
                    utils.setListener(new PinyinVoiceManager.DataLoadListener() {
                        @Override
                        public void onComplete(final String path) {
                            // No reading found for the character: no voice.
                            if (path == null) {
                                onError("no pinyin");
                                return;
                            }
                            File audio = new File(path);
                            // When the returned file does not exist, nothing changes, and the
                            // voice button keeps the INVISIBLE state showWord gave it.
                            if (audio.exists()) {
                                // View changes go through runOnUiThread so they run on the main
                                // thread whichever thread delivers the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ActivityVideoBinding) binding).voiceButton.setVisibility(View.VISIBLE);
                                        ((ActivityVideoBinding) binding).voiceButton.setTag(2131231274, path);
                                        audioPaths = new ArrayList<>();
                                        audioPaths.add("file://" + path);
                                        playVoice();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // Any load error, including the "no pinyin" case above, removes the
                            // voice button from the layout.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((ActivityVideoBinding) binding).voiceButton.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                    utils.startLoad();
                } else {
                    ((ActivityVideoBinding) binding).pinyinText.setVisibility(View.GONE);
                    ((ActivityVideoBinding) binding).voiceButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ((ActivityVideoBinding) binding).pinyinText.setVisibility(View.GONE);
                ((ActivityVideoBinding) binding).voiceButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void setListeners() {
        ((ActivityVideoBinding) binding).backButton.setOnClickListener(this);
        ((ActivityVideoBinding) binding).playButton.setOnClickListener(this);
        ((ActivityVideoBinding) binding).favoriteButton.setOnClickListener(this);
        ((ActivityVideoBinding) binding).clearButton.setOnClickListener(this);
        ((ActivityVideoBinding) binding).nextButton.setOnClickListener(this);
        ((ActivityVideoBinding) binding).voiceButton.setOnClickListener(this);
        ((ActivityVideoBinding) binding).doodleView.setListener(new DoodleView.OnStrokeFinishListener() {
            @Override
            public void drawStrokeFinish(int tips) {
                // Each finished writing on the board is recorded along with the number of hints it
                // needed.
                recordWriting(tips);
            }

            @Override
            public void showHint(int tips) {
                ((ActivityVideoBinding) binding).hintText.setText("写错了，照提示再写一遍（提示 " + tips + " 次）");
                ((ActivityVideoBinding) binding).hintText.setVisibility(View.VISIBLE);
            }
        });
        ((ActivityVideoBinding) binding).controlLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Widens the seek bar's touch target. Touches within 200 px above or below the
                // bar, and inside its horizontal span, are forwarded to it. Example: bar top 1000
                // and bottom 1040 accept y from 800 to 1240, so y 1300 is ignored.
                Rect seekBarRect = new Rect();
                ((ActivityVideoBinding) binding).seekBar.getHitRect(seekBarRect);
                if (event.getY() < (seekBarRect.top - 200) || event.getY() > (seekBarRect.bottom + 200)) {
                    return false;
                }
                if (event.getX() < seekBarRect.left || event.getX() > seekBarRect.right) {
                    return false;
                }
                // The bar's left edge is subtracted from x, and y is pinned to the bar's vertical
                // centre. Example: bar left 40 and touch x 240 reach the bar as x 200.
                int x = (int) (seekBarRect.left);
                float y = seekBarRect.top + seekBarRect.height() / 2f;
                //从view的坐标系转换到seekBar的坐标系
                event = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX() - x, y, event.getMetaState());
                return ((ActivityVideoBinding) binding).seekBar.onTouchEvent(event);
            }
        });
        ((ActivityVideoBinding) binding).seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires both for user drags and for setProgress calls from the handler, so the
                // current-time label follows both.
                Log.d("vary", "onProgressChanged: " + i);
                if (binding == null || player == null) {
                    return;
                }
                // The bar's units are milliseconds, because the handler sets its max to the player
                // duration.
                setTimeText(((ActivityVideoBinding) binding).currentTimeText, i);
                // When the progress reaches player.getDuration(), the same value the seek handler stores as
                // duration, the activity shows the play icon and marks itself paused.
                if (player.getDuration() == i) {
                    ((ActivityVideoBinding) binding).playButton.setImageResource(2131492988);
                    isPlaying = false;
                    isPaused = true;

                    ((ActivityVideoBinding) binding).controlLayout.setVisibility(View.VISIBLE);
                    ((ActivityVideoBinding) binding).playButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 8 and 2 are CHANGE_SYSTEM_TIME and PROGRESS_CHANGED. Removing them stops handler
                // ticks from moving the thumb while the user drags it.
                handler.removeMessages(8);
                handler.removeMessages(2);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player == null || binding == null) {
                    return;
                }
                // CHANGE_SYSTEM_TIME is handled like PROGRESS_CHANGED, so this refreshes the
                // labels and the bar once after the drag.
                handler.sendEmptyMessage(8);
                long duration = player.getDuration();
                // When the duration is 0 or less, no seek is done; only the progress updates are
                // restarted.
                if (duration <= 0) {
                    handler.sendEmptyMessage(2);
                    return;
                }
                int progress = seekBar.getProgress();
                long position = progress;
                // The player re-aims its loading at the new position itself.
                player.exoPlayer.seekTo(position);
                // A drop at the very end schedules no further ticks; any other position restarts
                // them.
                if (position == duration) {
                    handler.removeMessages(2);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });


        ((ActivityVideoBinding) binding).fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests the rotation. isPortrait changes later, in onConfigurationChanged.
                if (isPortrait) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        ((ActivityVideoBinding) binding).textureView.setOnClickListener(new View.OnClickListener() {

            // Shows the controls and reschedules hideControlsTask for 3 s later. Removing it first
            // leaves a single pending hide, so repeated taps keep extending the timeout.
            @Override
            public void onClick(View arg0) {
                ((ActivityVideoBinding) binding).controlLayout.setVisibility(View.VISIBLE);
                ((ActivityVideoBinding) binding).playButton.setVisibility(View.VISIBLE);
                ((ActivityVideoBinding) binding).controlLayout.removeCallbacks(hideControlsTask);
                ((ActivityVideoBinding) binding).controlLayout.postDelayed(hideControlsTask, 3000);
            }
        });
        ((ActivityVideoBinding) binding).textureView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the view still handles the touch and the click listener above
                // still runs. ACTION_DOWN also posts a separate 5 s hide that runs whether or not
                // the video is playing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, " ACTION_DOWN ");
                        ((ActivityVideoBinding) binding).controlLayout.setVisibility(View.VISIBLE);
                        ((ActivityVideoBinding) binding).playButton.setVisibility(View.VISIBLE);
                        ((ActivityVideoBinding) binding).controlLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((ActivityVideoBinding) binding).controlLayout.setVisibility(View.GONE);
                                ((ActivityVideoBinding) binding).playButton.setVisibility(View.GONE);
                            }
                        }, 5000);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, " ACTION_UP ");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void initView() {
        Log.d(TAG, "initView");
        // The screen size is stored in pixels.
        Point point = AppUtils.getScreenSize(this);
        screenWidth = point.x;
        screenHeight = point.y;
        ((ActivityVideoBinding) binding).contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams doodleParams= (RelativeLayout.LayoutParams) ((ActivityVideoBinding) binding).doodleView.getLayoutParams();
                // The board is square, with a side equal to the panel width minus 16 dp margins on
                // both sides. Example: 1080 px at density 3 gives 1080 - 2 * 48 = 984 px. Below 10
                // px the panel is taken as not laid out yet, and the main layout width is used
                // instead.
                int doodleSize= ((ActivityVideoBinding) binding).writingPanel.getWidth() - AppUtils.dpToPx(16) * 2;
                if (doodleSize<10){
                    doodleSize =((ActivityVideoBinding) binding).mainLayout.getWidth() - AppUtils.dpToPx(16) * 2;
                }
                if (doodleParams==null){
                    doodleParams= new RelativeLayout.LayoutParams(doodleSize, doodleSize);
                    doodleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // The id is the one inflateBinding uses for pinyinText, so a newly created
                    // board is placed under the pinyin.
                    doodleParams.addRule(RelativeLayout.BELOW, 2131231061);
                    doodleParams.leftMargin = AppUtils.dpToPx(16);
                    doodleParams.rightMargin = AppUtils.dpToPx(16);
                }else {
                    // Returning when the size is unchanged matters. setLayoutParams triggers
                    // another layout pass, which would call this listener again without end.
                    if (doodleParams.width == doodleSize && doodleParams.height == doodleSize) return;
                    doodleParams.width=doodleSize;
                    doodleParams.height=doodleSize;
                }
                ((ActivityVideoBinding) binding).doodleView.setLayoutParams(doodleParams);
                // The board's toast position is 24 dp below the top of the board within the screen
                // layout, adding the board's top to the panel's top.
                int toastY = ((ActivityVideoBinding) binding).doodleView.getTop() + ((ActivityVideoBinding) binding).writingPanel.getTop() + AppUtils.dpToPx(24);
                ((ActivityVideoBinding) binding).doodleView.setToastVPosition(toastY);

            }
        });
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            mode = bundle.getString(MODE_KEY);
            wordPosition = bundle.getInt(WORD_POSITION_KEY, 0);
            wordList = bundle.getParcelableArrayList(WORD_LIST_KEY);
            // 需要查看详情的字
            DraftItem word = bundle.getParcelable(WORD_KEY);
            // Without a word, the activity shows a toast and closes.
            if (word == null) {
                AppUtils.showToast("没有发现生字");
                finish();
                return;
            }
            showWord(word);
        } else {      // 异常
            AppUtils.showToast("没有发现生字");
            finish();
        }
    }

    /**
     * Switches the screen to a new word. It chooses nextWord, resets the word's views, starts the
     * asynchronous stroke load for the first character, and restarts the video when the player
     * already exists. Next calls this again with nextWord.
     */
    public final void showWord(DraftItem word) {
        currentWord = word;
        if (wordList != null && wordList.size() > 0) {   // 切换下个字
            if (wordPosition == wordList.size() - 1) {        // 最后一个
                nextWord = null;
            } else {
                nextWord = wordList.get(++wordPosition);
            }
        } else {      // 查询下一个字。
            // With no list, the next word is the row with the smallest _id above the current one.
            // Example: current id 57 yields the first row whose _id is greater than 57.
            int currentId = currentWord.id;
            nextWord = null;
            WordDatabase db = new WordDatabase(WritingApp.context, "words");
            Cursor c = db.query(null, "_id > " + currentId, null, "_id asc  LIMIT 1");
            if (c != null) {
                // Column indexes are resolved once before the single row is read.
                int indexId = c.getColumnIndexOrThrow("_id");
                int indexWordName = c.getColumnIndexOrThrow("word_name");
                int indexBookVersion = c.getColumnIndexOrThrow("book_version");
                int indexBookGrade = c.getColumnIndexOrThrow("book_grade");
                int indexBookTerm = c.getColumnIndexOrThrow("book_term");
                int indexUnitName = c.getColumnIndexOrThrow("unit_name");
                int indexUnitNumber = c.getColumnIndexOrThrow("unit_number");
                int indexCourseName = c.getColumnIndexOrThrow("course_name");
                int indexVideoUrl = c.getColumnIndexOrThrow("video_url");
                int indexWordLabel = c.getColumnIndexOrThrow("word_label");
                int indexWordCover = c.getColumnIndexOrThrow("word_cover");
                int indexPracticeTime = c.getColumnIndexOrThrow("practice_time");
                int indexPracticeCount = c.getColumnIndexOrThrow("practice_count");
                int indexPracticeScore = c.getColumnIndexOrThrow("practice_score");
                int indexFavorite = c.getColumnIndexOrThrow("favorite");
                try {
                    // On a fresh cursor this moves to the first row. When no row exists, nextWord
                    // stays null and Next stays disabled.
                    if (c.moveToNext()) {
                        nextWord = new DraftItem();
                        nextWord.id = c.getInt(indexId);
                        nextWord.bookVersion = c.getString(indexBookVersion);
                        nextWord.bookGrade = c.getString(indexBookGrade);
                        nextWord.bookTerm = c.getString(indexBookTerm);
                        nextWord.unitName = c.getString(indexUnitName);
                        nextWord.unitNumber = c.getInt(indexUnitNumber);
                        nextWord.courseName = c.getString(indexCourseName);
                        nextWord.wordName = c.getString(indexWordName);
                        nextWord.videoUrl = c.getString(indexVideoUrl);
                        nextWord.wordLabel = c.getString(indexWordLabel);
                        nextWord.wordCover = c.getString(indexWordCover);
                        nextWord.practiceTime = c.getString(indexPracticeTime);
                        nextWord.practiceCount = c.getInt(indexPracticeCount);
                        nextWord.practiceScore = c.getString(indexPracticeScore);
                        nextWord.favorite = c.getInt(indexFavorite);
                    }
                } catch (Exception e) {
                    Log.e("ContentValues", "ContentValues", e);
                } finally {
                    c.close();
                    db.dbHelper.close();
                }
            }
        }
        ((ActivityVideoBinding) binding).placeholderLayout.setVisibility(View.GONE);
        ((ActivityVideoBinding) binding).strokeShowView.setVisibility(View.VISIBLE);
        ((ActivityVideoBinding) binding).hintText.setVisibility(View.GONE);
        ((ActivityVideoBinding) binding).pinyinText.setVisibility(View.VISIBLE);
        // Arms practice counting, so the video's next completion callback adds one practice.
        currentWord.countPractice = true;
        videoUrl = currentWord.videoUrl;
        wordName = currentWord.wordName;
        PrefsHelper.getInstance().putValue("sxs_word_name", wordName);
        // A favorite column value of 1 means favourite; any other value counts as not favourite.
        isFavorite = currentWord.favorite == 1;
        ((ActivityVideoBinding) binding).favoriteButton.setSelected(isFavorite);
        if (!isFavorite) {
            ((ActivityVideoBinding) binding).favoriteButton.setImageResource(2131492953);
        } else {
            ((ActivityVideoBinding) binding).favoriteButton.setImageResource(2131492954);
        }
        ((ActivityVideoBinding) binding).favoriteButton.setVisibility(View.GONE);
        ((ActivityVideoBinding) binding).voiceButton.setVisibility(View.INVISIBLE);
        ((ActivityVideoBinding) binding).voiceButton.setTag(2131231274, "");
        // Strokes, pinyin and voice come from the first character only. wordName must have at
        // least one character, because substring(0, 1) throws on an empty string.
        final String firstChar = wordName.substring(0, 1);
        // For a non-Chinese first character no stroke data is loaded, so showControls and wordTask
        // never run for this word.
        if (DateUtils.isChineseCharacter(firstChar)) {
            CharacterManager utils = new CharacterManager(firstChar);
            utils.setCacheFilePath(getExternalFilesDir(null).getAbsolutePath() + "/word");
            utils.setListener(new CharacterManager.DataLoadListener() {
                @Override
                public void onComplete(WordBean bean) {
                    ((ActivityVideoBinding) binding).backButton.post(new Runnable() {
                        @Override
                        public void run() {
                            showControls(VideoActivity.this);
                        }
                    });
                    ((ActivityVideoBinding) binding).doodleView.setSize(dpToPx(VideoActivity.this, 13));
                    DoodleView doodleView = ((ActivityVideoBinding) binding).doodleView;
                    com.dramevan.writing.bean.stroke.Character character;
                    // Both views are locked on themselves, as onClick and finish lock the stroke
                    // view. This way the stroke index, the parsed character and the reset change
                    // together.
                    synchronized (doodleView) {
                        doodleView.strokeIndex = 0;
                        doodleView.character = com.dramevan.writing.bean.stroke.Character.parseCharData(firstChar, bean);
                        doodleView.reset();
                        character = doodleView.character;
                    }
                    // The board's parsed character is shared with the stroke demo, so both show
                    // the same stroke data.
                    if (((ActivityVideoBinding) binding).strokeShowView.getVisibility() == View.VISIBLE) {
                        ((ActivityVideoBinding) binding).strokeShowView.setSize((int) (getResources().getDisplayMetrics().density * 4 + 0.5f));
                        StrokeShowView strokeShowView = ((ActivityVideoBinding) binding).strokeShowView;
                        synchronized (strokeShowView) {
                            strokeShowView.word = firstChar;
                            strokeShowView.character = character;
                            strokeShowView.reset();
                        }
                        ((ActivityVideoBinding) binding).backButton.removeCallbacks(wordTask);
                        ((ActivityVideoBinding) binding).backButton.post(wordTask);
                    }
                }

                @Override
                public void onError(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            utils.startLoad();
        }

        ((ActivityVideoBinding) binding).textureView.setSurfaceTextureListener(surfaceListener);  //异步调用
        // For later words the existing player is reused: play-when-ready is set, the loading cover
        // is shown, and the new source is loaded 1 s later.
        if (player != null && surface != null) {
            player.exoPlayer.setPlayWhenReady(true);
            // Cancels a pending fade so the loading cover stays up until the new video plays.
            handler.removeMessages(MSG_FADE_OUT_CACHE_TIP);
            ((ActivityVideoBinding) binding).loadingCover.setVisibility(View.VISIBLE);
            handler.removeCallbacks(prepareVideoTask);
            handler.postDelayed(prepareVideoTask, 1000);
        }
    }

    // 重新准备播放
    public Runnable prepareVideoTask = new Runnable() {
        @Override
        public void run() {
            try {
                player.setDataSource(VideoActivity.this, Uri.parse(AppConfig.server(videoUrl)), null);
            } catch (Exception e) {
                Toast.makeText(VideoActivity.this, "player setDataSource failed", Toast.LENGTH_LONG).show();
                return;
            }
            player.prepareAsync();
            ((ActivityVideoBinding) binding).progressBar.setVisibility(View.VISIBLE);
            ((ActivityVideoBinding) binding).textureView.postInvalidate();
        }
    };

    /**
     * Hides the controls only while playing, so a paused video keeps its controls on screen.
     */
    public Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying) {
                ((ActivityVideoBinding) binding).controlLayout.setVisibility(View.GONE);
                ((ActivityVideoBinding) binding).playButton.setVisibility(View.GONE);
            }
        }
    };

    public TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
            // Returning false means TextureView does not release the SurfaceTexture. That keeps
            // the surface created below valid for later words.
            return false;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1,
                                              int arg2) {
            // A Surface is created for each available texture. The previous Surface and player
            // are released first.
            if (surface != null) {
                surface.release();
            }
            surface = new Surface(arg0);
            if (player != null) {
                player.release();
            }
            player = new ExoPlayerWrapper(getApplicationContext());
            // CLOSEST_SYNC makes seeks land on the nearest sync frame rather than on the exact
            // position asked for.
            player.exoPlayer.setSeekParameters(SeekParameters.CLOSEST_SYNC);
            PlayerFlags proxyOptions = new PlayerFlags();
            proxyOptions.active = true;
            BasePlayer playerImpl = player;
            // The flags and all callbacks are attached before the source is set, so callbacks
            // fired during preparation reach this activity.
            playerImpl.flags = proxyOptions;
            playerImpl.completionListener = playerListener;
            playerImpl.sizeListener = playerCallback;
            playerImpl.errorListener = new VideoStateListener(VideoActivity.this);
            player.progressListener = new VideoProgressCallback(VideoActivity.this);
            // The surface is attached before prepareAsync, so frames render as soon as the video
            // is ready.
            player.exoPlayer.setVideoSurface(surface);
            try {
                player.setDataSource(VideoActivity.this, Uri.parse(AppConfig.server(videoUrl)), null);
            } catch (Exception e) {
                Toast.makeText(VideoActivity.this, "player setDataSource failed", Toast.LENGTH_LONG).show();
                ((ActivityVideoBinding) binding).progressBar.setVisibility(View.VISIBLE);
                return;
            }
            player.prepareAsync();
            ((ActivityVideoBinding) binding).progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
        }
    };


    private final static int MSG_FADE_OUT_CACHE_TIP = 4;


    /**
     * On each callback the screen refreshes progress and fades the loading cover 500 ms later if
     * it is showing. Playback then starts again. While countPractice is true, the callback adds
     * one practice to the current word and stamps the time in memory and in the database. When it
     * is false, the callback only sets it back to true, skipping that one count.
     */
    public CompletionCallback playerListener = new CompletionCallback() {

        @Override
        public void onCompletion() {
            if (isFinishing()) {
                return;
            }
            handler.sendEmptyMessage(PROGRESS_CHANGED);
            handler.removeMessages(MSG_FADE_OUT_CACHE_TIP);
            if (((ActivityVideoBinding) binding).loadingCover.getVisibility() == View.VISIBLE) {
                handler.sendEmptyMessageDelayed(MSG_FADE_OUT_CACHE_TIP, 500);
            }
            player.start();
            updatePlayButton();
            if (currentWord != null) {
                if (currentWord.countPractice) {
                    currentWord.practiceCount = currentWord.practiceCount + 1;// 每看一遍，掌握度+1
                    currentWord.practiceTime = DateUtils.format(new Date());
                    DraftItem word = currentWord;
                    ContentValues values = new ContentValues();
                    values.put("practice_time", word.practiceTime);
                    values.put("practice_count", word.practiceCount);
                    WordDatabase db = new WordDatabase(WritingApp.context, "words");
                    // The update matches on word_name, so every row with that name gets the new
                    // count and time.
                    db.update(values, "word_name=?", new String[]{word.wordName});
                    db.dbHelper.close();
                } else {
                    currentWord.countPractice = true;
                }
            }
        }
    };

    /**
     * The video keeps the size of its layout; the frame size is not used.
     */
    public SizeCallback playerCallback = new SizeCallback() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
        }
    };


    /**
     * Runs on the main looper and handles the message codes declared near the end of the class.
     */
    public class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both codes read the position and duration, update the two time labels and the
                // seek bar, and then tick again every 1000 ms until the position reaches the
                // duration.
                case PROGRESS_CHANGED:
                case CHANGE_SYSTEM_TIME:
                    if (binding == null || player == null)
                        break;
                    long position = player.exoPlayer.getCurrentPosition();
                    long duration = player.getDuration();

                    // update time
                    setTimeText(((ActivityVideoBinding) binding).currentTimeText, (int) position);
                    setTimeText(((ActivityVideoBinding) binding).durationText, (int) (duration));

                    // update progress
                    ((ActivityVideoBinding) binding).seekBar.setMax((int) duration);
                    ((ActivityVideoBinding) binding).seekBar.setProgress((int) position);

                    // Removing both codes before rescheduling leaves at most one pending tick.
                    removeMessages(PROGRESS_CHANGED);
                    removeMessages(CHANGE_SYSTEM_TIME);
                    // At or past the end, the activity switches to the paused state and shows the
                    // controls with the play icon. This is the same state the seek bar listener
                    // sets.
                    if (position >= duration) {
                        isPlaying = false;
                        isPaused = true;
                        ((ActivityVideoBinding) binding).playButton.setImageResource(2131492988);
                        ((ActivityVideoBinding) binding).controlLayout.setVisibility(View.VISIBLE);
                        ((ActivityVideoBinding) binding).playButton.setVisibility(View.VISIBLE);
                    } else {
                        sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
                    }


                    break;
                case HANDLE_TOAST:
                    Toast.makeText(VideoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case SHOW_PROGRESS:
                    ((ActivityVideoBinding) binding).progressBar.setVisibility(View.VISIBLE);
                    ((ActivityVideoBinding) binding).progressBar.setProgressValue((int) msg.arg1);
                    break;
                case MSG_FADE_OUT_CACHE_TIP:
                    // The cover is faded only while playing, so a stalled start keeps it visible.
                    if (isPlaying) {
                        ((ActivityVideoBinding) binding).progressBar.setVisibility(View.GONE);
                        ((ActivityVideoBinding) binding).loadingCover.setVisibility(View.GONE);
                    }
                    break;
                case MSG_PLAY_VOICE:
                    int curIndex = pendingIndex;
                    refreshLayout();
                    break;
            }
        }

    }


    /**
     * Releases the earlier voice players and builds one player per entry of audioPaths. The
     * players are chained with setNextMediaPlayer and the first is started. When the last one
     * completes, isAudioPlaying and audioIndex are reset. An empty or null list returns before
     * anything is released.
     */
    public final void playVoice() {
        if (audioPaths == null || audioPaths.size() == 0) {
            return;
        }
        for (MediaPlayer mp : mediaPlayers) {
            if (mp != null) {
                mp.release();
            }
        }
        mediaPlayers.clear();
        try {
            for (int i = 0; i < audioPaths.size(); i++) {
                if (!TextUtils.isEmpty(audioPaths.get(i))) {
                    if (audioPaths.get(i).startsWith("file://")) {
                        String path = audioPaths.get(i).substring(7);
                        try {
                            MediaPlayer mp = MediaPlayer.create(this, Uri.fromFile(new File(path)));
                            mediaPlayers.add(mp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int resId;
                        try {
                            resId = Integer.parseInt(audioPaths.get(i));
                            // Example: "3" gives 3 % 2 = 1. Text that is not a number is skipped.
                            resId = resId % voiceResIds.length;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            continue;
                        }
                        MediaPlayer mp = MediaPlayer.create(this, voiceResIds[resId]);
                        mediaPlayers.add(mp);
                    }
                }
            }
            // Links each player to its successor. Example with three players: 0 to 1 and 1 to 2;
            // the last has none.
            for (int i = 0; i < mediaPlayers.size() - 1; i++) {
                mediaPlayers.get(i).setNextMediaPlayer(mediaPlayers.get(i + 1));
            }
            // If no player was created, this get throws, and the outer catch only prints the
            // trace.
            mediaPlayers.get(mediaPlayers.size() - 1).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isAudioPlaying = false;
                    audioIndex = -1;
                }
            });
            mediaPlayers.get(0).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The clear button resets the board.
            case 2131230865:
                ((ActivityVideoBinding) binding).doodleView.reset();
                break;
            case 2131230838:
                Log.d(TAG, "back ");
                onBackPressed();
                break;
            // The Next button stops the stroke animation before showing the following word. It
            // empties the animator ids under the view's lock and clears running, so the old
            // animation does not keep drawing over the new word. With no next word, the click does
            // nothing.
            case 2131230864:
                if (nextWord != null) {
                    StrokeShowView strokeShowView = ((ActivityVideoBinding) binding).strokeShowView;
                    synchronized (strokeShowView) {
                        strokeShowView.animatorIds.clear();
                    }
                    strokeShowView.running = false;
                    showWord(nextWord);
                }
                break;
            case 2131231022:
                // When AppHelper.currentUser is null, only a toast is shown and the favourite is not stored.
                if (AppHelper.currentUser == null) {
                    Toast.makeText(VideoActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The icon and toast are chosen from the old state, then the flag flips, and the
                // new value is written to every row with this word name.
                if (isFavorite) {
                    ((ActivityVideoBinding) binding).favoriteButton.setImageResource(2131492953);
                    AppUtils.showToast("取消收藏");
                } else {
                    ((ActivityVideoBinding) binding).favoriteButton.setImageResource(2131492954);
                    AppUtils.showToast("收藏成功");
                }
                isFavorite = !isFavorite;
                currentWord.favorite = (isFavorite) ? 1 : 0;
                DraftItem word = currentWord;
                ContentValues values = new ContentValues();
                values.put("favorite", word.favorite);
                WordDatabase db = new WordDatabase(WritingApp.context, "words");
                db.update(values, "word_name=?", new String[]{word.wordName});
                db.dbHelper.close();
                break;
            // While playing, the play button pauses and stops the ticks. After playback reached
            // the end, it re-prepares the player with play-when-ready set and returns without
            // updatePlayButton. Otherwise it starts the player and the ticks. Both of the other
            // paths refresh the icon through updatePlayButton.
            case 2131231282:
                if (isPlaying) {
                    player.pause();
                    handler.removeMessages(PROGRESS_CHANGED);
                } else {
                    if (isPaused) {
                        player.exoPlayer.setPlayWhenReady(true);
                        player.prepareAsync();
                        isPaused = false;
                        return;
                    }

                    player.start();
                    handler.sendEmptyMessage(PROGRESS_CHANGED);
                }
                updatePlayButton();
                break;
            case 2131231273:
                // The voice button replays only while the pinyin is shown, and only when its tag
                // holds a path to an existing file.
                if (((ActivityVideoBinding) binding).pinyinText.getVisibility() != View.VISIBLE) {
                    return;
                }
                Object obj = view.getTag(2131231274);
                if (!(obj instanceof String)) {
                    return;
                }
                String path = (String) view.getTag(2131231274);
                if (new File(path).exists()) {
                    audioPaths = new ArrayList<>();
                    audioPaths.add("file://" + path);
                    playVoice();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The board's character is written through: the word is marked done, with this writing's hint
     * count (its stroke errors; more than 2 lists it among the weak words), and counted as a
     * practice now, for every row of that word.
     */
    public final void recordWriting(int tips) {
        ((ActivityVideoBinding) binding).hintText.setVisibility(View.GONE);
        // With no current word, the hint text is hidden but nothing is stored.
        if (currentWord == null) {
            return;
        }
        currentWord.practiceCount = currentWord.practiceCount + 1;
        currentWord.practiceTime = DateUtils.format(new Date());
        ContentValues values = new ContentValues();
        values.put("practice_done", 1);
        // The hint count is stored as text in reserve0.
        values.put("reserve0", String.valueOf(tips));
        values.put("practice_time", currentWord.practiceTime);
        // The count goes up in memory as well, so a later video completion builds on this value.
        values.put("practice_count", currentWord.practiceCount);
        WordDatabase db = new WordDatabase(WritingApp.context, "words");
        db.update(values, "word_name=?", new String[]{currentWord.wordName});
        db.dbHelper.close();
    }

    /**
     * isPlaying follows the player's play-when-ready state. This needs a non-null player.
     */
    public final void updatePlayButton() {
        if (player.exoPlayer.getPlayWhenReady()) {
            ((ActivityVideoBinding) binding).playButton.setImageResource(2131492990);
            isPlaying = true;
        } else {
            ((ActivityVideoBinding) binding).playButton.setImageResource(2131492988);
            isPlaying = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "videoPlayer_onStop");
        // The player is paused only if playing, which also stops the ticks. All voice players are
        // then released and the list emptied, so playVoice starts fresh after a restart.
        if (isPlaying) {
            player.pause();
            handler.removeMessages(PROGRESS_CHANGED);
            updatePlayButton();
        }
        for (MediaPlayer mp : mediaPlayers) {
            if (mp != null) {
                mp.release();
            }
        }
        isPlaying = false;
        mediaPlayers.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "videoPlayer_onDestroy");
        // Removing every pending message and callback also cancels a queued prepareVideoTask and
        // the progress ticks before the player is released.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void finish() {
        // The player is paused only when play-when-ready is set. The stroke animation is stopped
        // the same way as on Next, under the stroke view's lock.
        if (player != null && player.exoPlayer.getPlayWhenReady()) {
            player.pause();
        }
        StrokeShowView strokeShowView = ((ActivityVideoBinding) binding).strokeShowView;
        synchronized (strokeShowView) {
            strokeShowView.animatorIds.clear();
        }
        strokeShowView.running = false;
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        Log.d(TAG, "onConfigurationChanged: " + orientation);
        // Both orientations hide the controls. Landscape adds the fullscreen window flag, and
        // portrait swaps it back for the force-not-fullscreen flag.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            refreshLayout();
            ((ActivityVideoBinding) binding).controlLayout.setVisibility(View.GONE);
            ((ActivityVideoBinding) binding).playButton.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            isPortrait = true;
            getResources().getDimensionPixelSize(2131100081);
            refreshLayout();
            ((ActivityVideoBinding) binding).controlLayout.setVisibility(View.GONE);
            ((ActivityVideoBinding) binding).playButton.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    public final void refreshLayout() {
    }


    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: " + isPortrait);
        // In landscape, back only rotates to portrait. In portrait the activity closes, returning
        // RESULT_OK with an empty intent when mode is "unit".
        if (isPortrait) {
            if ("unit".equals(mode)) {
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                finish();
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Handler message codes. Together with MSG_FADE_OUT_CACHE_TIP = 4 they are all distinct, and
     * the seek bar listener uses 2 and 8 as literals for PROGRESS_CHANGED and CHANGE_SYSTEM_TIME.
     */
    private static final int SHOW_PROGRESS = 32;
    private static final int MSG_PLAY_VOICE = 1;
    private static final int PROGRESS_CHANGED = 2;
    private static final int HANDLE_TOAST = 3;
    private static final int CHANGE_SYSTEM_TIME = 8;

    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss once an hour is reached, dropping any fraction of
     * a second. Example: 3,725,000 ms is 3725 s, which shows as "01:02:05". 65,000 ms shows as
     * "01:05".
     */
    private void setTimeText(TextView textView, int time) {
        time = time / 1000;
        int hours, minutes, seconds;
        hours = time / 3600;
        minutes = (time % 3600) / 60;
        seconds = time % 60;
        String timeText;
        if (hours == 0) {
            timeText = String.format("%02d:%02d", minutes, seconds); // output with two number and with zero.
        } else {
            timeText = String.format("%02d:%02d:%02d", hours, minutes, seconds); // output with two number and with zero.
        }
        textView.setText(timeText);
    }

    /**
     * Runs after stroke data loads. It shows the board, the tool row and the favourite button, and
     * enables Next only when a following word exists.
     */
    public static void showControls(final VideoActivity activity) {
        ((ActivityVideoBinding) activity.binding).doodleView.setVisibility(View.VISIBLE);
        ((ActivityVideoBinding) activity.binding).toolLayout.setVisibility(View.VISIBLE);
        ((ActivityVideoBinding) activity.binding).favoriteButton.setVisibility(View.VISIBLE);
        if (activity.nextWord != null) {
            ((ActivityVideoBinding) activity.binding).nextButton.setEnabled(true);
        } else {
            ((ActivityVideoBinding) activity.binding).nextButton.setEnabled(false);
        }
    }

    /**
     * 单位转换
     */
    public static int dpToPx(VideoActivity activity, float dp) {
        // Rounds to the nearest pixel for positive values. Example: 13 dp at density 2.75 gives
        // 35.75 + 0.5 = 36.25, which becomes 36.
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
