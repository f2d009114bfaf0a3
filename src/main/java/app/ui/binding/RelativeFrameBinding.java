/*
 * Inflates a list screen with back, empty-state, help and popup views and exposes them under two
 * sets of names. The constructor stores six view arguments twice, for example list as both list
 * and recyclerView, so both names reach the same view object. root and closeIcon have one name
 * each, and helpTv is the only field filled from a TextView argument.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;

public final class RelativeFrameBinding implements ViewBinding {
    public final RelativeLayout root;
    public final RecyclerView list;
    public final ImageView avatar;
    public final LinearLayout body;
    public final ImageView thumbnail;
    public final Button actionButton;
    public final ImageView closeIcon;
    public final FrameLayout container;

    /**
     * The weak-words screen's names: the list, back, the empty state with its practice button, the
     * help text and image, and the help popup. Clicks are told apart by id: strong_help opens the
     * popup, strong_practice_button starts the camera, strong_popup closes the popup.
     */
    public final RecyclerView recyclerView;
    public final ImageView backImg;
    public final LinearLayout emptyLayout;
    public final ImageView helpImg;
    public final Button practiceBtn;
    public final TextView helpTv;
    public final FrameLayout popupLayout;

    public RelativeFrameBinding(RelativeLayout root, RecyclerView list, ImageView avatar, LinearLayout body, ImageView thumbnail, Button actionButton, TextView extraText, TextView extraText2, ImageView closeIcon, TextView extraText3, FrameLayout container, TextView extraText4, RelativeLayout extraLayout) {
        this.root = root;
        this.list = list;
        this.avatar = avatar;
        this.body = body;
        this.thumbnail = thumbnail;
        this.actionButton = actionButton;
        this.closeIcon = closeIcon;
        this.container = container;
        // The second names take the same argument objects as the first group, so a change made
        // through recyclerView shows through list, and likewise for the other pairs.
        this.recyclerView = list;
        this.backImg = avatar;
        this.emptyLayout = body;
        this.helpImg = thumbnail;
        this.practiceBtn = actionButton;
        // helpTv takes the seventh argument, which inflate fills from the strong_help view.
        this.helpTv = extraText;
        this.popupLayout = container;
    }

    /** Inflates the weak-words screen (activity_strong) without a parent. */
    public static RelativeFrameBinding inflate(LayoutInflater inflater) {
        // Inflating without a parent returns the activity_strong root itself, and the cast needs
        // that root to be a RelativeLayout.
        View root = inflater.inflate(R.layout.activity_strong, null, false);
        // findViewById is generic, so each result is cast to its parameter type. A view of another
        // class under an id throws ClassCastException, and an absent id passes null.
        return new RelativeFrameBinding((RelativeLayout) root, root.findViewById(R.id.recycler_view),
                root.findViewById(R.id.back_img), root.findViewById(R.id.empty_layout),
                root.findViewById(R.id.help_img), root.findViewById(R.id.strong_practice_button),
                root.findViewById(R.id.strong_help), root.findViewById(R.id.empty_text),
                root.findViewById(R.id.close_image), root.findViewById(R.id.popup_text),
                root.findViewById(R.id.strong_popup), root.findViewById(R.id.title_text),
                root.findViewById(R.id.title_layout));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
