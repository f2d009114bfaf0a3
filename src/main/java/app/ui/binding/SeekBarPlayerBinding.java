/*
 * Holds the views of a playback screen under a ConstraintLayout root. These are a cover image, a
 * control bar with a title, a play icon, elapsed and total time texts, a SeekBar, a speed text,
 * and previous and next buttons. The constructor takes the full child list in a fixed order and
 * assigns eleven of these views to final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

public final class SeekBarPlayerBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView cover;
    public final RelativeLayout controlBar;
    public final TextView titleText;
    public final ImageView playIcon;
    public final TextView currentTime;
    public final TextView totalTime;
    public final SeekBar seekBar;
    public final TextView speedText;
    public final Button previousButton;
    public final Button nextButton;

    /**
     * Many of the twenty-eight arguments share a type, so the compiler cannot catch a swapped pair
     * of TextViews. currentTime is the fourteenth argument, totalTime the seventeenth and
     * speedText the twentieth; seekBar is the eighteenth.
     */
    public SeekBarPlayerBinding(ConstraintLayout root, ImageView cover, RelativeLayout controlBar, TextView titleText, TextView extraText, TextView extraText2, TextView extraText3, TextView extraText4, Guideline startGuideline, Guideline centerGuideline, Guideline endGuideline, ImageView playIcon, RelativeLayout extraLayout, TextView currentTime, TextView extraText5, TextView extraText6, TextView totalTime, SeekBar seekBar, TextView extraText7, TextView speedText, TextView extraText8, TextView extraText9, Button previousButton, TextView extraText10, TextView extraText11, Button nextButton, TextView extraText12, TextView extraText13) {
        this.root = root;
        this.cover = cover;
        this.controlBar = controlBar;
        this.titleText = titleText;
        this.playIcon = playIcon;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        this.seekBar = seekBar;
        this.speedText = speedText;
        this.previousButton = previousButton;
        this.nextButton = nextButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
