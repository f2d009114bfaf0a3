/*
 * Downloads an update APK with OkHttp into a file under the external "apk" folder, resumes it with
 * a Range request, checks it by MD5 and reports size, progress, success and failure to a
 * VersionInfoActivity. download runs the request asynchronously, and its callback thread reports
 * results only by posting numbered messages (503 to 507) to handler, which changes state and
 * updates the activity on the handler's thread. The state field drives resumption: message 507
 * moves a held call to PAUSE_BY_NO_NETWORK, and NetworkReceiver restarts download from
 * downloadedBytes when connectivity returns. A file whose checksum matches is renamed to
 * installVersion.apk, and downloadComplete may install it and then calls reset.
 */
package app.update.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import common.helper.AppHelper;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.DownloadBean;
import com.dramevan.writing.ui.activity.VersionInfoActivity;
import com.dramevan.writing.ui.activity.VersionInfoActivity.UpdateCallbackImpl;

import app.download.DownloadUtil;
import app.download.DownloadUtils;
import app.config.AppConfig;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 应用内升级
public class ApkDownloader {

    public static final String TAG = "c";

    /**
     * Computed once at class load from WritingApp.instance, so that instance must exist before
     * this class is first used; the constructor then recomputes both paths from the context it is
     * given.
     */
    public static String apkDir = WritingApp.instance.getExternalFilesDir("apk").getPath();
    public static String apkPath = apkDir + "/updateVersion.apk";

    public static ApkDownloader instance;
    /**
     * Fraction downloaded, downloadedBytes / totalLength; for example, 2048 of 8192 bytes gives
     * 0.25, which the 504 case rounds to 25 percent.
     */
    public float progress;
    public NetworkReceiver networkReceiver;
    /**
     * Compared with the finished file's checksum, ignoring case; while it is null no download can
     * pass the check, and each one ends in message 506.
     */
    public String apkMd5;
    public Context context;
    /**
     * The request in flight; message 507 cancels and clears it, and only changes state while it is
     * non-null.
     */
    public Call call;
    /**
     * This class only clears it, in reset.
     */
    public DownloadBean downloadBean;
    /**
     * 下载文件总大小，init 值 （-1）
     */
    public long totalLength = -1L;
    /**
     * 已下载文件大小，init 值 （0）
     */
    public long downloadedBytes = 0;

    /**
     * Declared as DownloadCallback, but every use here casts it to UpdateCallbackImpl to reach its
     * activity, so any other implementation would throw ClassCastException.
     */
    public DownloadCallback callback;

    /**
     * download does not store its argument here; NetworkReceiver and ContentLengthFetcher pass
     * this field to download when they restart it.
     */
    public String url;
    /**
     * Set and cleared by ContentLengthFetcher around its size request.
     */
    public boolean fetchingLength = false;

    /**
     * Only NORMAL lets a 503 size message through, only DOWNLOADING lets 504 progress reach the
     * activity, and only PAUSE_BY_NO_NETWORK lets NetworkReceiver resume.
     */
    public DownloadState state = DownloadState.NORMAL;

    /**
     * Built without a looper argument, so it runs on the looper of the thread that constructs the
     * downloader; the network callbacks reach state and the activity only through it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 下载进度 504
                case 504:
                    // 正在下载
                    if (state == DownloadState.DOWNLOADING) {
                        if (callback != null) {
                            // For example, progress 0.254 becomes 25.
                            int percent = Math.round(progress * 100);
                            VersionInfoActivity.updateDownloadProgress(((UpdateCallbackImpl) callback).activity, percent);
                        }
                    }
                    break;
                // 获取到文件大小 503
                case 503:
                    if (state == DownloadState.NORMAL) {
                        // msg.obj is the boxed Long from ContentLengthFetcher; zero or -1 (length
                        // unknown) leaves totalLength unchanged.
                        long totalLength = (long) msg.obj;
                        if (totalLength > 0) {
                            ApkDownloader.this.totalLength = totalLength;

                            if (callback != null) {
                                VersionInfoActivity activity = ((UpdateCallbackImpl) callback).activity;
                                activity.downloadedBytes = totalLength;

                                if (activity.downloadManager.state == DownloadState.NORMAL) {
                                    activity.showDownloadedSize(totalLength);
                                }
                            }
                        }
                    }
                    break;
                // 下载完成 505
                case 505:
                    downloadComplete();
                    break;
                // 失败
                case 506:
                    // reset runs first, so the activity is shown its own stored byte count rather
                    // than this downloader's, which reset has just set to zero.
                    reset();
                    if (callback != null) {
                        VersionInfoActivity activity = ((UpdateCallbackImpl) callback).activity;
                        activity.showDownloadedSize(activity.downloadedBytes);
                    }
                    break;
                // 暂停下载
                case 507:
                    // cancel() can make OkHttp report a failure that posts another 507; with call
                    // already null, that second message skips this block and no second toast
                    // appears.
                    if (call != null) {
                        state = DownloadState.PAUSE_BY_NO_NETWORK;
                        call.cancel();
                        call = null;
                        Toast.makeText(context, context.getString(R.string.download_interrupted), Toast.LENGTH_SHORT).show();
                    }
                    if (callback != null) {
                        // The activity is refreshed even when nothing was cancelled.
                        VersionInfoActivity.refreshProgress(((UpdateCallbackImpl) callback).activity);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /** The one downloader: it outlives the screen, so a download goes on after VersionInfoActivity closes. */
    public static synchronized ApkDownloader getInstance(Context context) {
        // Created lazily under the class lock; only the first caller's context reaches the
        // constructor, and later contexts are ignored.
        if (instance == null) {
            instance = new ApkDownloader(context);
        }
        return instance;
    }

    /**
     * Only the application context is kept, so the receiver registration and toasts are tied to
     * the application rather than to the caller's activity.
     */
    public ApkDownloader(Context context) {
        this.context = context.getApplicationContext();
        // The files live where installApk and VersionInfoActivity look: this context's "apk" folder.
        apkDir = this.context.getExternalFilesDir("apk").getPath();
        apkPath = apkDir + "/updateVersion.apk";

        networkReceiver = new NetworkReceiver();
        // Registered once, when the instance is built; NetworkReceiver below is what resumes
        // paused downloads.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(networkReceiver, filter);
    }

    /**
     * 删除旧的 apk 文件
     */
    public final void clearApkFile() {
        // Removes both the partial updateVersion.apk and the checked installVersion.apk from
        // apkDir; a file that does not exist is skipped.
        File updateApkFile = new File(apkPath);
        if (updateApkFile.exists()) {
            updateApkFile.delete();
        }
        File installApkFile = new File(apkDir, "installVersion.apk");
        if (installApkFile.exists()) {
            installApkFile.delete();
        }
    }

    /**
     * 下载
     */
    public void download(final String url, final String filePath) {
        OkHttpClient client = DownloadUtil.getInstance().client;
        // filePath must contain '/', because substring would throw with lastIndexOf returning -1;
        // the folder before the last slash is created if it does not exist.
        File parentFile = new File(filePath.substring(0, filePath.lastIndexOf("/")));
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        final File apkFile = new File(filePath);
        // installVersion.apk sits beside the download target, and a download whose checksum
        // matches is renamed to it.
        final File installFile = new File(parentFile + File.separator + "installVersion.apk");
        if (!apkFile.exists()) {
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // With 1000 bytes saved and a known length of 5000, this sends bytes=1000-5000; after
        // reset it sends bytes=0--1, and the 206 test in onResponse decides whether the reply is
        // appended or rewrites the file.
        Request request = new Request.Builder()
            .url(AppConfig.server(url))
            .addHeader("Connection", "close")
            .addHeader("RANGE", "bytes=" + downloadedBytes + "-" + totalLength)
            .build();
        this.call = client.newCall(request);
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, write
        // downloadedBytes and progress directly, and report everything else through handler
        // messages.
        this.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, " onFailure e =" + e);
                // Any network failure, including one caused by cancelling the call, is treated as
                // a pause (507) rather than a failed download.
                handler.obtainMessage(507).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // Counted locally from the saved offset, so a full response can restart at zero
                // before downloadedBytes is touched.
                long newDownloadedBytes = downloadedBytes;
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        // 下载中断，暂停
                        handler.obtainMessage(507).sendToTarget();
                        return;
                    }
                    // 206 means the server honoured the Range header; any other success code
                    // carries the whole file, so counting starts over.
                    boolean partial = response.code() == 206;
                    if (!partial) {
                        newDownloadedBytes = 0;
                    }
                    is = response.body().byteStream();
                    // Opened in append mode for a partial response so a resumed request continues
                    // the partial file instead of overwriting the bytes already saved; a full
                    // response rewrites the file from the start.
                    fos = new FileOutputStream(apkFile, partial);
                    // Each read of up to 2048 bytes is written before the counters move and posts
                    // one 504; for example, 2048 bytes read at offset 6144 with totalLength 8192
                    // give progress 1.0.
                    while ((len = is.read(buf)) != -1) {
                        newDownloadedBytes += len;
                        fos.write(buf, 0, len);
                        downloadedBytes = newDownloadedBytes;
                        progress = 1.0f * downloadedBytes / totalLength;
                        handler.obtainMessage(504).sendToTarget();
                    }
                    fos.flush();

                    // The whole file is hashed, including bytes saved by earlier partial requests.
                    String md5 = DownloadUtils.fileMd5(filePath);
                    if (md5.equalsIgnoreCase(apkMd5)) {
                        // Only a file whose checksum matched is renamed here, before 505 triggers
                        // installation.
                        apkFile.renameTo(installFile);
                        handler.obtainMessage(505).sendToTarget();
                    } else {
                        Log.i(TAG, "update download fail !! md5 = " + md5 + ",,,mApkMd5 = " + apkMd5);
                        // A mismatch deletes the file, but downloadedBytes keeps its count until
                        // 506 runs reset on the handler thread.
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                        // 失败
                        handler.obtainMessage(506).sendToTarget();
                    }
                } catch (IOException e) {
                    // A read or write error, including one raised mid-stream by a cancelled call,
                    // is treated like a network loss (507).
                    Log.e(TAG, "IOException E = " + e.toString());
                    // 下载中断，暂停
                    handler.obtainMessage(507).sendToTarget();
                } finally {
                    // Each stream is closed on every path, but only if it was opened.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        });
    }

    /**
     * 下载完成
     */
    private void downloadComplete() {
        Log.d(TAG, "update download completed !");
        // COMPLETED holds only for the length of this method, because reset at its end returns
        // state to NORMAL.
        state = DownloadState.COMPLETED;
        // Installation starts only while the app is in the foreground; otherwise the file stays as
        // installVersion.apk.
        if (!DownloadUtils.isAppInBackground(context)) {
            DownloadUtils.installApk(context);
        }
        if (callback != null) {
            VersionInfoActivity activity = ((UpdateCallbackImpl) callback).activity;
            activity.actionButton.setText(activity.getString(R.string.oppo_text3));
        }

        reset();
    }

    public void reset() {
        // Returns the starting values, so the next download requests from byte 0 with totalLength
        // -1 until ContentLengthFetcher supplies a length.
        state = DownloadState.NORMAL;
        totalLength = -1L;
        downloadedBytes = 0;
        progress = 0.0f;
        downloadBean = null;
    }

    public enum DownloadState {
        NORMAL,
        PAUSE,
        PAUSE_BY_NO_NETWORK,
        DOWNLOADING,
        COMPLETED;

        DownloadState() {
        }
    }

    public static interface DownloadCallback {
        void onDownloadProgress(float progress);

        void onDownloadLength(long value);

        void onDownloadCancel(float progress);

        void onDownloadStart(float progress);

        void onDownloadCancelByNoNetwork(float progress);

        void onDownloadFinish(File file);

        void onDownloadError(String message);
    }

    /**
     * Resumes a download paused by message 507 once an active mobile or Wi-Fi network is reported;
     * it continues from downloadedBytes because download builds its Range header from that field.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's own context is ignored, and the downloader's application context is
            // queried instead.
            if (ApkDownloader.this.context == null) {
                return;
            }
            ConnectivityManager manager = (ConnectivityManager) ApkDownloader.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                // Other network types, such as Ethernet, do not resume the download.
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ||
                    networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (state == DownloadState.PAUSE_BY_NO_NETWORK) {
                        // 网络可用时继续下载
                        if (AppHelper.isNetworkAvailable()) {
                            // State is set before the request, so a repeated broadcast finds
                            // DOWNLOADING and starts no second request.
                            state = DownloadState.DOWNLOADING;
                            download(url, apkPath);
                        }
                    }
                }
            }
        }
    }

}
