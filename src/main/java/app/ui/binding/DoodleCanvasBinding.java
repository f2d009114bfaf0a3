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
public final class DoodleCanvasBinding implements ViewBinding {
    public final RelativeLayout root;

    public final ImageView imageView;
    public final RelativeLayout panel;
    public final DoodleView doodleView;
    public final Button firstButton;
    public final Button secondButton;
    public final CircleProgressBar progressBar;
    public final LinearLayout firstRow;
    public final TextView firstText;
    public final ImageView firstImage;
    public final LinearLayout secondRow;
    public final TextView secondText;
    public final TextView thirdText;
    public final ImageView secondImage;
    public final ImageView thirdImage;
    public final SeekBar seekBar;
    public final ImageView fourthImage;
    public final ImageView fifthImage;
    public final RelativeLayout secondPanel;
    public final TextureView textureView;
    public final RelativeLayout thirdPanel;
    public final TextView fourthText;
    public final TextView fifthText;
    public final RelativeLayout fourthPanel;
    public final StrokeShowView strokeView;

    /**
     * extraPanel, seekBarView and captionText are accepted but not stored. The stored seekBar is
     * the platform SeekBar argument, not the SeekBarView, so code reading seekBar never sees the
     * custom view. Six ImageViews and six TextViews are positional, so argument order alone
     * decides which field each one fills.
     */
    public DoodleCanvasBinding(RelativeLayout rootView,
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
        this.imageView = imageView;
        this.panel = panel;
        this.doodleView = doodleView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.progressBar = progressBar;
        this.firstRow = firstRow;
        this.firstText = firstText;
        this.firstImage = firstImage;
        this.secondRow = secondRow;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.seekBar = seekBar;
        this.fourthImage = fourthImage;
        this.fifthImage = fifthImage;
        this.secondPanel = secondPanel;
        this.textureView = textureView;
        this.thirdPanel = thirdPanel;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.fourthPanel = fourthPanel;
        this.strokeView = strokeView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
