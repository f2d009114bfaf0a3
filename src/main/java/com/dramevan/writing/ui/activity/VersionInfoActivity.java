/*
 * Shows an available app update (installed and new version, changelog) and drives a shared
 * ApkDownloader from one action button whose label and progress bar follow the downloader's state.
 * onCreate reads the DownloadBean from the intent, installs downloadListener as the downloader's
 * callback and sets the initial label from the current state; clickListener then starts, pauses,
 * resumes or installs. The callbacks read downloadManager.progress, multiply it by 100 and
 * truncate it to an int percent, e.g. 0.456 becomes 45. The callback is detached in onDestroy, so
 * the downloader can outlive the screen without calling back into it.
 */
package com.dramevan.writing.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import common.helper.AppHelper;

import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.ApkInfo;
import com.dramevan.writing.bean.DownloadBean;
import com.dramevan.writing.ui.view.ProgressView;
import com.dramevan.writing.R;

import app.camera.callback.VersionInfoCloseListener;
import app.update.download.ApkDownloader;
import app.update.download.ContentLengthFetcher;
import app.download.DownloadUtils;
import app.util.AppUtils;
import app.prefs.PrefsHelper;

import okhttp3.Call;

import java.io.File;

public class VersionInfoActivity extends AppCompatActivity {

    public TextView versionText;
    public TextView versionNameText;
    public TextView changelogText;
    /**
     * Update on offer; its version is compared with the installed version and with the saved
     * key_update_version.
     */
    public DownloadBean downloadBean;
    public ProgressView progressView;
    public TextView actionButton;
    /**
     * Downloader from ApkDownloader.getInstance; this class reads and writes its state, progress,
     * url, call and length fields directly.
     */
    public ApkDownloader downloadManager;
    /**
     * Size for the button label, set from the downloader's totalLength in onCreate and from
     * onDownloadLength; it is separate from the downloader's own downloadedBytes.
     */
    public long downloadedBytes = 0;

    /**
     * Each callback reads the downloader's current progress instead of its float argument and
     * updates the button through this activity's helpers.
     */
    public ApkDownloader.DownloadCallback downloadListener = new UpdateCallbackImpl(this) {

        @Override
        public void onDownloadProgress(float progress) {
            VersionInfoActivity.updateDownloadProgress(VersionInfoActivity.this,
                    (int) (VersionInfoActivity.this.downloadManager.progress * 100.0f));
        }

        @Override
        public void onDownloadLength(long value) {
            // Lengths of zero or less, such as an unknown size, are ignored so the button keeps
            // its previous label.
            if (value > 0) {
                VersionInfoActivity.this.downloadedBytes = value;
                VersionInfoActivity.this.showDownloadedSize(value);
            }
        }

        @Override
        public void onDownloadCancel(float progress) {
            // A user cancel shows the paused label with the current percentage, the same as the
            // no-network cancel below.
            VersionInfoActivity.this.showDownloadProgress();
        }

        @Override
        public void onDownloadStart(float progress) {
            VersionInfoActivity.this
                    .setDownloadingProgress((int) (VersionInfoActivity.this.downloadManager.progress * 100.0f));
        }

        @Override
        public void onDownloadCancelByNoNetwork(float progress) {
            VersionInfoActivity.this.showDownloadProgress();
        }

        @Override
        public void onDownloadFinish(File file) {
            // On finish the bar is pinned at 100 and installation starts immediately.
            int fullProgress = 100;
            VersionInfoActivity.this.progressView.setProgress(fullProgress);
            VersionInfoActivity.this.actionButton.setText(VersionInfoActivity.this.getString(2131689554));
            DownloadUtils.installApk(VersionInfoActivity.this.getApplicationContext());
        }

        @Override
        public void onDownloadError(String message) {
            // An error leaves the downloading label showing the last percentage.
            VersionInfoActivity.this.setDownloadingProgress((int) (VersionInfoActivity.this.downloadManager.progress * 100.0f));
        }
    };

    /**
     * Only the action button's id is handled. The order of checks matters: an already downloaded
     * APK installs whatever the state; NORMAL starts a download; DOWNLOADING pauses; PAUSE or
     * PAUSE_BY_NO_NETWORK resumes; any other state does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ApkDownloader.DownloadState pauseState = ApkDownloader.DownloadState.PAUSE;
            ApkDownloader.DownloadState downloadingState = ApkDownloader.DownloadState.DOWNLOADING;
            if (view.getId() != 2131230981) {
                return;
            }

            VersionInfoActivity activity = VersionInfoActivity.this;
            ApkDownloader.DownloadState state = activity.downloadManager.state;
            if (activity.isApkDownloaded(activity.downloadBean)) {
                activity.actionButton.setText(activity.getString(2131689554));
                DownloadUtils.installApk(activity.getApplicationContext());
            } else if (state == ApkDownloader.DownloadState.NORMAL) {
                if (AppHelper.isNetworkAvailable()) {
                    activity.setDownloadingProgress(0);
                    ApkDownloader downloader = activity.downloadManager;
                    DownloadBean bean = activity.downloadBean;
                    if (bean != null && AppHelper.isNetworkAvailable()) {
                        DownloadBean current = downloader.downloadBean;
                        // Only restart when a different version is requested
                        if (current == null || !current.getVersion().equals(bean.getVersion())) {
                            // Any in-flight call is cancelled and cleared before the downloader is
                            // reset and pointed at the new bean.
                            Call call = downloader.call;
                            if (call != null) {
                                call.cancel();
                                downloader.call = null;
                            }
                            downloader.reset();
                            downloader.downloadBean = bean;
                            // The first APK entry whose channel equals the app's channel, ignoring
                            // case, supplies url and md5; when none matches, neither field is set
                            // here.
                            for (ApkInfo info : bean.getApk()) {
                                if (AppUtils.getChannel().equalsIgnoreCase(info.getChannel())) {
                                    downloader.url = info.getUrl();
                                    downloader.apkMd5 = info.getMd5();
                                    break;
                                }
                            }
                            // With no bytes downloaded, any existing APK file is cleared before
                            // starting.
                            if (downloader.downloadedBytes == 0L) {
                                downloader.clearApkFile();
                            }
                            // key_update_version records which version the partial file belongs
                            // to; when it differs, the new version is stored and the byte count
                            // and file are discarded, so a new version never resumes an old file.
                            if (!PrefsHelper.getInstance().getValue("key_update_version", "")
                                    .equalsIgnoreCase(bean.getVersion())) {
                                PrefsHelper.getInstance().putValue("key_update_version", bean.getVersion());
                                downloader.downloadedBytes = 0L;
                                downloader.clearApkFile();
                            }
                            downloader.state = downloadingState;
                            if (downloader.totalLength <= 0L) {
                                // The apk size is not known yet, fetch it first
                                String url = downloader.url;
                                // fetchingLength stops a second fetch while one is running; in
                                // both branches this click returns without calling download.
                                if (downloader.fetchingLength) {
                                    return;
                                }
                                AppUtils.getExecutor().execute(new ContentLengthFetcher(downloader, url));
                                return;
                            }
                            downloader.download(downloader.url, ApkDownloader.apkPath);
                        }
                    }
                } else {
                    // Without network only a toast is shown and no state changes.
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getApplicationContext().getString(2131689646), Toast.LENGTH_SHORT).show();
                }
            } else if (state != pauseState && state != ApkDownloader.DownloadState.PAUSE_BY_NO_NETWORK) {
                // Tapping while downloading pauses: the paused label is shown, the state becomes
                // PAUSE and the running call is cancelled and cleared.
                if (state == downloadingState) {
                    activity.showDownloadProgress();
                    ApkDownloader downloader = activity.downloadManager;
                    downloader.state = pauseState;
                    Call call = downloader.call;
                    if (call != null) {
                        call.cancel();
                        downloader.call = null;
                    }
                }
            } else {
                if (AppHelper.isNetworkAvailable()) {
                    // Resuming shows the current percentage and calls download again with the url
                    // set by the earlier start.
                    activity.setDownloadingProgress((int) (activity.downloadManager.progress * 100.0f));
                    ApkDownloader downloader = activity.downloadManager;
                    if (AppHelper.isNetworkAvailable()) {
                        downloader.state = downloadingState;
                        downloader.download(downloader.url, ApkDownloader.apkPath);
                    }
                } else {
                    // Without network a paused download stays paused and only a toast is shown.
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getApplicationContext().getString(2131689646), Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    /**
     * Static forwarder that hands a percentage to setDownloadingProgress.
     */
    public static void updateDownloadProgress(VersionInfoActivity activity, int progress) {
        activity.setDownloadingProgress(progress);
    }

    public static void refreshProgress(VersionInfoActivity activity) {
        activity.showDownloadProgress();
    }

    /**
     * True only when the bean's version is newer than the installed one, installVersion.apk exists
     * in the app's external apk directory and the saved key_update_version equals the bean's
     * version ignoring case, so a file left from another version does not count.
     */
    public final boolean isApkDownloaded(DownloadBean bean) {
        boolean isNewVersion = DownloadUtils.isNewerVersion(bean.getVersion());
        String savedVersion = PrefsHelper.getInstance().getValue("key_update_version", "");
        if (isNewVersion) {
            String apkDir = this.getApplicationContext()
                    .getExternalFilesDir("apk")
                    .getAbsolutePath();
            File apkFile = new File(apkDir, "installVersion.apk");
            if (apkFile.exists() && savedVersion.equalsIgnoreCase(bean.getVersion())) {
                return true;
            }
        }

        return false;
    }

    public final void showDownloadedSize(long length) {
        // Integer division by 1048576 truncates to whole mebibytes; e.g. 15,728,640 bytes shows
        // 15M and anything under 1 MiB shows 0M.
        String size = (int) (length / 1048576L) + "M";
        this.actionButton.setText(this.getString(2131689694) + "(" + size + ")");
    }

    public final void showDownloadProgress() {
        // Used for paused states: the bar and the label both show the truncated percentage.
        int progress = (int) (this.downloadManager.progress * 100.0f);
        this.progressView.setProgress(progress);
        this.actionButton.setText(getString(2131689530) + "(" + progress + "%)");
    }

    public final void setDownloadingProgress(int progress) {
        // While downloading, the button background is cleared and the percentage shows on both the
        // bar and the label.
        this.actionButton.setBackgroundColor(this.getColor(android.R.color.transparent));
        this.progressView.setProgress(progress);
        this.actionButton.setText(getString(2131689692) + "(" + progress + "%)");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131427438);
        // update_data must be present, because the version and changelog reads below dereference
        // it.
        this.downloadBean = (DownloadBean) this.getIntent().getParcelableExtra("update_data");
        ((TextView) this.findViewById(R.id.title)).setText(2131689698);
        this.findViewById(2131230837).setOnClickListener(new VersionInfoCloseListener(this));
        // Setting the callback here lets a download already running in the shared downloader
        // report to this new screen.
        this.downloadManager = ApkDownloader.getInstance(this);
        this.downloadManager.callback = this.downloadListener;
        FrameLayout container = (FrameLayout) this.findViewById(2131231136);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(this).inflate(2131427523, null, false);
        this.versionText = (TextView) contentView.findViewById(2131231543);
        String currentVersion = AppUtils.getVersionName(WritingApp.instance);
        this.versionText.setText(String.format(this.getString(2131689701), currentVersion, this.downloadBean.getVersion()));
        this.versionNameText = (TextView) contentView.findViewById(2131231544);
        this.versionNameText.setText(String.format(this.getString(2131689702), this.downloadBean.getVersion()));
        this.changelogText = (TextView) contentView.findViewById(2131231545);
        this.changelogText.setText(this.downloadBean.getVesioninfo().getCn());
        this.progressView = (ProgressView) contentView.findViewById(2131231284);
        this.progressView.setType(0);
        this.progressView.setMax(100.0f);
        this.progressView.setStrokeSize(69904);
        this.progressView.setHasAnimation(true);
        // The value 20 remains only when none of the state branches below sets a progress.
        this.progressView.setProgress(20.0f);
        this.progressView.setAutoStart(true);
        this.actionButton = (TextView) contentView.findViewById(2131230981);
        ApkDownloader.DownloadState state = this.downloadManager.state;
        // The initial label mirrors the click logic: install text when downloaded, size or a
        // length fetch when NORMAL, live percentage when downloading, paused percentage when
        // paused.
        if (isApkDownloaded(this.downloadBean)) {
            this.actionButton.setText(this.getString(2131689554));
        } else if (state == ApkDownloader.DownloadState.NORMAL) {
            long totalLength = this.downloadManager.totalLength;
            this.downloadedBytes = totalLength;
            if (totalLength <= 0L) {
                this.actionButton.setText(this.getString(2131689694));
                // If no channel matches, the length fetch runs with this empty url.
                String apkUrl = "";
                for (ApkInfo info : this.downloadBean.getApk()) {
                    if (AppUtils.getChannel().equalsIgnoreCase(info.getChannel())) {
                        apkUrl = info.getUrl();
                        break;
                    }
                }
                ApkDownloader downloader = this.downloadManager;
                if (!downloader.fetchingLength) {
                    AppUtils.getExecutor().execute(new ContentLengthFetcher(downloader, apkUrl));
                }
            } else {
                this.showDownloadedSize(totalLength);
            }
        } else if (state != ApkDownloader.DownloadState.PAUSE && state != ApkDownloader.DownloadState.PAUSE_BY_NO_NETWORK) {
            if (state == ApkDownloader.DownloadState.DOWNLOADING) {
                this.setDownloadingProgress((int) (this.downloadManager.progress * 100.0f));
            }
        } else {
            this.showDownloadProgress();
        }

        this.actionButton.setOnClickListener(this.clickListener);
        container.addView(contentView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback stops the shared downloader from updating views of this destroyed
        // activity.
        this.downloadManager.callback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** The downloader's callback, through which it reaches this screen (ApkDownloader's handler). */
    public abstract static class UpdateCallbackImpl implements ApkDownloader.DownloadCallback {
        /**
         * Activity passed in at construction.
         */
        public final VersionInfoActivity activity;

        public UpdateCallbackImpl(VersionInfoActivity activity) {
            this.activity = activity;
        }
    }
}
