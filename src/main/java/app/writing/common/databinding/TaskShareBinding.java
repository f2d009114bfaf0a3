package app.writing.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;

/** Views of the daily task share page (layout activity_task_share), as TaskShareActivity uses them. */
public final class TaskShareBinding implements ViewBinding {
    public final LinearLayout root;
    /** The card that is drawn into the saved or shared image. */
    public final LinearLayout shareContent;
    public final TextView nicknameText;
    public final ImageView avatarImage;
    /** Tapped to pick a photo from the gallery, which then shows here. */
    public final ImageView photoImage;
    public final TextView dayCountText;
    public final TextView wechatButton;
    /** The moments button. */
    public final TextView shareRow;
    public final TextView qqButton;
    public final TextView dingTalkButton;
    public final TextView saveButton;
    public final TextView closeButton;

    public TaskShareBinding(View view) {
        this.root = (LinearLayout) view;
        this.shareContent = view.findViewById(R.id.task_share_content);
        this.nicknameText = view.findViewById(R.id.task_share_nickname);
        this.avatarImage = view.findViewById(R.id.task_share_avatar);
        this.photoImage = view.findViewById(R.id.photo_image);
        this.dayCountText = view.findViewById(R.id.task_share_days);
        this.wechatButton = view.findViewById(R.id.wechat_btn);
        this.shareRow = view.findViewById(R.id.moments_btn);
        this.qqButton = view.findViewById(R.id.qq_btn);
        this.dingTalkButton = view.findViewById(R.id.dingtalk_btn);
        this.saveButton = view.findViewById(R.id.save_btn);
        this.closeButton = view.findViewById(R.id.close_btn);
    }

    public static TaskShareBinding inflate(LayoutInflater inflater) {
        return new TaskShareBinding(inflater.inflate(R.layout.activity_task_share, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
