/*
 * Holds the views of the card share page, found once by id from an inflated root so callers can
 * reach them as final fields. inflate builds the view tree with no parent and hands it to the
 * constructor, which does every lookup; getRoot gives back that same root for setContentView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;

/** Views of the practice card share page (layout activity_card_share), as CardShareActivity uses them. */
public final class CardShareBinding implements ViewBinding {
    public final LinearLayout root;
    /** The card that is drawn into the saved or shared image. */
    public final LinearLayout cardLayout;
    public final TextView nicknameText;
    public final ImageView avatarImage;
    public final TextView practiceDaysText;
    public final TextView wechatText;
    public final TextView momentsText;
    public final TextView qqText;
    public final TextView dingTalkText;
    public final TextView saveImageText;
    public final TextView cancelText;

    /**
     * The view must be a LinearLayout or the cast throws; any id not found in this tree leaves its
     * field null.
     */
    public CardShareBinding(View view) {
        this.root = (LinearLayout) view;
        this.cardLayout = view.findViewById(R.id.card_share_card);
        this.nicknameText = view.findViewById(R.id.card_share_nickname);
        this.avatarImage = view.findViewById(R.id.card_share_avatar);
        this.practiceDaysText = view.findViewById(R.id.card_share_days);
        // wechatText and momentsText are found by the group1 and group2 ids, and cancelText by the
        // tv_share_cancle id as spelled.
        this.wechatText = view.findViewById(R.id.tv_share_word_group1);
        this.momentsText = view.findViewById(R.id.tv_share_word_group2);
        this.qqText = view.findViewById(R.id.tv_share_word_qq);
        this.dingTalkText = view.findViewById(R.id.tv_share_word_dd);
        this.saveImageText = view.findViewById(R.id.tv_share_img);
        this.cancelText = view.findViewById(R.id.tv_share_cancle);
    }

    public static CardShareBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the layout's root are not applied; the caller
        // attaches the root, for example through setContentView.
        return new CardShareBinding(inflater.inflate(R.layout.activity_card_share, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
