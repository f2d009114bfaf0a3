/*
 * Inflates a preview screen and keeps typed references to its parts. These are a header binding
 * with avatar, nickname and score; a panel with an image, icon and badge; a Lottie animation view;
 * a message; and three buttons. inflate builds the tree with no parent and looks each child up by
 * id. It nests a RoundAvatarBinding2 built from the header's children, so callers use
 * header.avatar and similar fields instead of repeated lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;

import com.dramevan.writing.R;
import com.dramevan.writing.ui.view.RoundImageView;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieAnimationBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout content;
    public final RoundAvatarBinding2 header;
    public final RelativeLayout panel;
    /** The scanned photo, shown in the scan frame. */
    public final ImageView frame;
    public final ImageView icon;
    public final ImageView badge;
    public final LottieAnimationView animation;
    public final Button primaryButton;
    public final TextView message;
    public final Button secondaryButton;
    public final Button tertiaryButton;

    public LottieAnimationBinding(ConstraintLayout root, ConstraintLayout content, RoundAvatarBinding2 header, RelativeLayout panel, Guideline startGuideline, Guideline centerGuideline, Guideline endGuideline, ImageView extraImage, ImageView icon, ImageView badge, LottieAnimationView animation, Button primaryButton, LinearLayout extraLayout, TextView extraText, TextView message, Button secondaryButton, Button tertiaryButton, RelativeLayout extraPanel) {
        this.root = root;
        this.content = content;
        this.header = header;
        this.panel = panel;
        // frame is filled from the extraImage argument, which inflate supplies from preview_frame.
        this.frame = extraImage;
        this.icon = icon;
        this.badge = badge;
        this.animation = animation;
        this.primaryButton = primaryButton;
        this.message = message;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
    }

    public static LottieAnimationBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into LayoutParams
        // during inflation. The cast below needs the root to be a ConstraintLayout.
        View view = inflater.inflate(R.layout.activity_preview, null, false);
        // The header binding is built from children of the same tree, so its views are also
        // reachable through root. The nulls fill the guideline, layout and text slots that are not
        // looked up. A missing id gives a null field, and a view of another class gives a
        // ClassCastException.
        return new LottieAnimationBinding((ConstraintLayout) view, (ConstraintLayout) view.findViewById(R.id.cl_preview_root),
                new RoundAvatarBinding2((RelativeLayout) view.findViewById(R.id.preview_header), null, null,
                        (RoundImageView) view.findViewById(R.id.preview_avatar), (TextView) view.findViewById(R.id.preview_nickname),
                        (TextView) view.findViewById(R.id.preview_score)),
                (RelativeLayout) view.findViewById(R.id.preview_panel), null, null, null,
                (ImageView) view.findViewById(R.id.preview_frame), (ImageView) view.findViewById(R.id.iv_back_preview),
                (ImageView) view.findViewById(R.id.preview_badge), (LottieAnimationView) view.findViewById(R.id.preview_animation),
                (Button) view.findViewById(R.id.iv_camera), null, null, (TextView) view.findViewById(R.id.preview_message),
                (Button) view.findViewById(R.id.secondary_button), (Button) view.findViewById(R.id.tertiary_button), null);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
