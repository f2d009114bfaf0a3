/*
 * Closes the version info screen on click by finishing the activity it was built with, which
 * returns to the screen beneath it.
 */
package app.camera.callback;

import android.view.View;

import com.dramevan.writing.ui.activity.VersionInfoActivity;

public class VersionInfoCloseListener implements View.OnClickListener {
    public final VersionInfoActivity activity;

    public VersionInfoCloseListener(VersionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
