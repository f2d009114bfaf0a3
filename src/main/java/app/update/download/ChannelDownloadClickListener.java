/*
 * Opens the update link for the app's distribution channel when clicked: it finds the matching
 * ApkInfo entry in the DownloadBean and, if that entry has a URL, opens it and stores the time
 * under the key AbortClickListener also writes.
 */
package app.update.download;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.dramevan.writing.bean.ApkInfo;
import com.dramevan.writing.bean.DownloadBean;

import app.download.DownloadUtils;
import app.util.AppUtils;
import app.prefs.PrefsHelper;

public final class ChannelDownloadClickListener implements View.OnClickListener {
    public final Activity activity;
    public final DownloadBean bean;

    public ChannelDownloadClickListener(Activity context, DownloadBean bean) {
        this.activity = context;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        String channel = AppUtils.getChannel(activity);
        String installUrl = "";
        // The first entry whose channel matches the app's, ignoring case, is used; channel must
        // not be null, and if no entry matches, installUrl stays empty.
        for (ApkInfo info : bean.apk) {
            if (channel.equalsIgnoreCase(info.channel)) {
                installUrl = info.url;
                break;
            }
        }

        // An empty or null URL makes the click do nothing, not even record the time.
        if (!TextUtils.isEmpty(installUrl)) {
            DownloadUtils.openDownloadUrl(activity, installUrl);
            PrefsHelper.getInstance().putValue("last_abort_update_time", System.currentTimeMillis());
        }
    }
}
