/*
 * Reacts to a click on an abort control, either by killing the app's own process or by recording
 * when the user aborted and closing the dialog.
 */
package app.update.download;

import android.app.Dialog;
import android.os.Process;
import android.view.View;

import app.prefs.PrefsHelper;

public final class AbortClickListener implements View.OnClickListener {
    public final int flags;
    public final Dialog dialog;

    public AbortClickListener(int f, Dialog dialog) {
        this.flags = f;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only bit 0x0002 is tested, so flags of 2 or 3 kill the process, while 0 or 1 record the
        // time and dismiss.
        if ((flags & 0x0002) == 2) {
            Process.killProcess(Process.myPid());
        } else {
            PrefsHelper.getInstance().putValue("last_abort_update_time", System.currentTimeMillis());
            dialog.dismiss();
        }
    }
}
