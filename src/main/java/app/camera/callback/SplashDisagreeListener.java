/*
 * When the user refuses the privacy policy, this closes the dialog, reports the denied grant to
 * Umeng, then kills the app's own process instead of going on to login.
 */
package app.camera.callback;

import android.os.Process;
import android.view.View;

import com.dramevan.writing.ui.activity.SplashActivity;
import com.umeng.commonsdk.UMConfigure;

public class SplashDisagreeListener implements View.OnClickListener {
    public final SplashActivity activity;

    public SplashDisagreeListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.privacyDialog.dismiss();

        UMConfigure.submitPolicyGrantResult(activity.getApplicationContext(), false);

        Process.killProcess(Process.myPid());
        this.activity.finish();
    }
}
