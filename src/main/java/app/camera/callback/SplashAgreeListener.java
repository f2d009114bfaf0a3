/*
 * Handles the user agreeing to the privacy policy on the splash screen. It records consent, starts
 * Umeng analytics and closes the dialog, then chooses the next step from stored login data. With
 * no stored access token it opens the login screen and finishes the splash. If the token was saved
 * more than one day ago, it asks LoginImpl to refresh it with the stored user id, or falls back to
 * login when that id is empty. Otherwise it fetches the user info.
 */
package app.camera.callback;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dramevan.writing.ui.activity.LoginActivity;
import com.dramevan.writing.ui.activity.SplashActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.download.DownloadUtils;
import app.util.AppUtils;
import app.login.impl.LoginImpl;
import app.prefs.AppConstants;
import app.prefs.PrefsHelper;

public class SplashAgreeListener implements View.OnClickListener {
    public final SplashActivity activity;

    public SplashAgreeListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DownloadUtils.setPrivacyAgreed(true);

        // The grant result is submitted before init, which is the order the Umeng SDK expects for
        // consent.
        UMConfigure.submitPolicyGrantResult(activity.getApplicationContext(), true);
        UMConfigure.init(this.activity.getApplicationContext(), AppUtils.getUmengAppKey(), "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setCatchUncaughtExceptions(false);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        activity.privacyDialog.dismiss();

        // The empty default makes a missing token look the same as never having logged in, so the
        // user is sent to LoginActivity.
        String sxsAccessToken = PrefsHelper.getInstance().getValue("sxs_access_token", "");
        if (!TextUtils.isEmpty(sxsAccessToken)) {

            // token expired: refresh it with the stored user id
            if (System.currentTimeMillis() - PrefsHelper.getInstance().getValue("sxs_access_token_time", 0L) > AppConstants.ONE_DAY_MILLIS) {
                String userId = PrefsHelper.getInstance().getValue("sxs_user_id", "");
                if (!TextUtils.isEmpty(userId)) {
                    LoginImpl.getInstance().updateToken(userId);
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                }
            } else {
                LoginImpl.getInstance().fetchUserInfo();
            }
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }
}
