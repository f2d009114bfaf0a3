/*
 * Holds the views of a constraint-based screen built around a seek bar, panels and two buttons,
 * and exposes six of them a second time under the daily plan's names. Four second names are the
 * same instances as general fields: backImage is pictureView, changeText is firstInfoText, and
 * classButton and confirmButton are firstButton and secondButton. bookNameText and lessonCountText
 * have no general twin; they are filled from the seventh and eighth labels.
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

public final class ConstraintSeekBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ImageView iconView;
    public final RelativeLayout panelLayout;
    public final TextView titleText;
    public final ImageView pictureView;
    public final TextView firstInfoText;
    public final TextView secondInfoText;
    public final SeekBar seekBar;
    public final TextView thirdInfoText;
    public final Button firstButton;
    public final Button secondButton;

    /** The daily plan's names: back (right_img), change book, the two buttons, the book's name and lesson count. */
    public final ImageView backImage;
    public final TextView changeText;
    public final Button classButton;
    public final Button confirmButton;
    public final TextView bookNameText;
    public final TextView lessonCountText;

    /**
     * All twenty-eight arguments are matched by position, and many neighbouring slots are
     * TextViews. A label passed one place late still compiles but puts the wrong view into a
     * field, for example into bookNameText.
     */
    public ConstraintSeekBinding(ConstraintLayout rootView,
                                 ImageView iconView,
                                 RelativeLayout panelLayout,
                                 TextView titleText,
                                 TextView headerLabel,
                                 TextView firstLabel,
                                 TextView secondLabel,
                                 TextView thirdLabel,
                                 Guideline leftGuide,
                                 Guideline rightGuide,
                                 Guideline topGuide,
                                 ImageView pictureView,
                                 RelativeLayout pictureLayout,
                                 TextView firstInfoText,
                                 TextView fourthLabel,
                                 TextView fifthLabel,
                                 TextView secondInfoText,
                                 SeekBar seekBar,
                                 TextView sixthLabel,
                                 TextView thirdInfoText,
                                 TextView seventhLabel,
                                 TextView eighthLabel,
                                 Button firstButton,
                                 TextView ninthLabel,
                                 TextView tenthLabel,
                                 Button secondButton,
                                 TextView eleventhLabel,
                                 TextView twelfthLabel) {
        this.root = rootView;
        this.iconView = iconView;
        this.panelLayout = panelLayout;
        this.titleText = titleText;
        this.pictureView = pictureView;
        this.firstInfoText = firstInfoText;
        this.secondInfoText = secondInfoText;
        this.seekBar = seekBar;
        this.thirdInfoText = thirdInfoText;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        // The aliases are assigned from the same arguments as the general fields, not from those
        // fields, so the order of these assignments relative to the ones above does not matter.
        this.backImage = pictureView;
        this.changeText = firstInfoText;
        this.classButton = firstButton;
        this.confirmButton = secondButton;
        this.bookNameText = seventhLabel;
        this.lessonCountText = eighthLabel;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
