/*
 * Gives the screen direct typed access to its views. The constructor copies its arguments into
 * final fields once, renaming most of them from position-based names to role names, and getRoot
 * hands back the outer RelativeLayout for whoever attaches the layout.
 */
package app.ui.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.ui.view.CircleProgressBar;
import com.dramevan.writing.ui.view.DoodleView;
import com.dramevan.writing.ui.view.SeekBarView;
import com.dramevan.writing.ui.view.StrokeShowView;

/**
 * Root RelativeLayout holding a DoodleView, a TextureView, a StrokeShowView, a CircleProgressBar
 * and the surrounding buttons, rows, texts, images and panels.
 */
public final class ActivityVideoBinding implements ViewBinding {
    /**
     * Same object as contentLayout: both are assigned rootView, and being final they can never
     * point to different views.
     */
    public final RelativeLayout root;
    /** The root again, under the name the screen reads it by. */
    public final RelativeLayout contentLayout;

    public final ImageView backButton;
    public final RelativeLayout writingPanel;
    public final DoodleView doodleView;
    public final Button nextButton;
    public final Button clearButton;
    /**
     * The custom CircleProgressBar type from the ui.view package, not the platform ProgressBar.
     */
    public final CircleProgressBar progressBar;
    public final LinearLayout controlLayout;
    public final TextView currentTimeText;
    public final ImageView favoriteButton;
    public final LinearLayout toolLayout;
    public final TextView pinyinText;
    public final TextView thirdText;
    public final ImageView voiceButton;
    public final ImageView playButton;
    /**
     * A platform SeekBar, so listeners set on it use the standard SeekBar callbacks.
     */
    public final SeekBar seekBar;
    public final ImageView fullscreenButton;
    public final ImageView loadingCover;
    public final RelativeLayout secondPanel;
    public final TextureView textureView;
    public final RelativeLayout placeholderLayout;
    public final TextView durationText;
    public final TextView hintText;
    public final RelativeLayout mainLayout;
    public final StrokeShowView strokeShowView;

    /**
     * extraPanel, seekBarView and captionText are accepted but not stored. The stored seekBar is
     * the platform SeekBar argument, not the SeekBarView, so code reading seekBar never sees the
     * custom view. Six ImageViews and six TextViews are positional, so argument order alone
     * decides which field each one fills.
     */
    public ActivityVideoBinding(RelativeLayout rootView,
                               ImageView imageView,
                               RelativeLayout panel,
                               DoodleView doodleView,
                               Button firstButton,
                               Button secondButton,
                               CircleProgressBar progressBar,
                               LinearLayout firstRow,
                               TextView firstText,
                               ImageView firstImage,
                               LinearLayout secondRow,
                               RelativeLayout extraPanel,
                               TextView secondText,
                               SeekBarView seekBarView,
                               TextView thirdText,
                               ImageView secondImage,
                               ImageView thirdImage,
                               SeekBar seekBar,
                               ImageView fourthImage,
                               ImageView fifthImage,
                               RelativeLayout secondPanel,
                               TextureView textureView,
                               TextView captionText,
                               RelativeLayout thirdPanel,
                               TextView fourthText,
                               TextView fifthText,
                               RelativeLayout fourthPanel,
                               StrokeShowView strokeView) {
        this.root = rootView;
        this.contentLayout = rootView;
        // The first ImageView argument, passed as imageView, becomes the back button; firstImage
        // below is a different view.
        this.backButton = imageView;
        this.writingPanel = panel;
        this.doodleView = doodleView;
        // Button order matters: the first Button argument is stored as next, the second as clear.
        this.nextButton = firstButton;
        this.clearButton = secondButton;
        this.progressBar = progressBar;
        this.controlLayout = firstRow;
        // firstText becomes the current-time text and firstImage the favourite button.
        this.currentTimeText = firstText;
        this.favoriteButton = firstImage;
        this.toolLayout = secondRow;
        // pinyinText comes from secondText; thirdText keeps its argument name, so only that one
        // can be matched by name.
        this.pinyinText = secondText;
        this.thirdText = thirdText;
        // secondImage and thirdImage fill voice and play, and below, fourthImage and fifthImage
        // fill fullscreen and loading cover. Swapping any two at the call site compiles but
        // rewires the buttons.
        this.voiceButton = secondImage;
        this.playButton = thirdImage;
        this.seekBar = seekBar;
        this.fullscreenButton = fourthImage;
        this.loadingCover = fifthImage;
        this.secondPanel = secondPanel;
        this.textureView = textureView;
        // The panels also change names: thirdPanel becomes the placeholder and fourthPanel below
        // becomes mainLayout.
        this.placeholderLayout = thirdPanel;
        // fourthText and fifthText become the duration and hint texts.
        this.durationText = fourthText;
        this.hintText = fifthText;
        this.mainLayout = fourthPanel;
        // strokeView is stored under the longer name strokeShowView.
        this.strokeShowView = strokeView;
    }

    @Override
    public View getRoot() {
        // Returns the same root object on every call, identical to contentLayout.
        return root;
    }
}
