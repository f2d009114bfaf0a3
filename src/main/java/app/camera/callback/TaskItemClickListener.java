/*
 * When a task row is clicked, this opens the video screen in task mode for that draft item. The
 * item is passed as a parcelable extra, and the new screen slides up from the bottom.
 */
package app.camera.callback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dramevan.writing.R;
import com.dramevan.writing.ui.activity.TaskActivity;
import com.dramevan.writing.ui.activity.VideoActivity;

import app.model.draft.DraftItem;

public class TaskItemClickListener implements View.OnClickListener {
    public final DraftItem word;
    public final TaskActivity.TaskAdapter host;

    public TaskItemClickListener(TaskActivity.TaskAdapter host, DraftItem word) {
        this.host = host;
        this.word = word;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // If a VideoActivity is already in the back stack, the activities above it are cleared
        // rather than a second copy being pushed on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle extra = new Bundle();
        extra.putParcelable(VideoActivity.KEY_WORD, this.word);
        extra.putString(VideoActivity.KEY_MODE, "task");

        intent.putExtras(extra);
        intent.setClass(host.activity, VideoActivity.class);
        this.host.activity.startActivity(intent);
        // This is called right after startActivity so the bottom-in animation applies to this
        // transition while the old screen stays still.
        this.host.activity.overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_stay);
    }
}
