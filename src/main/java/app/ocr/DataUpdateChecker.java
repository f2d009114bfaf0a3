/*
 * Checks in the background whether a newer app build and newer word data exist, and reports the
 * app result through a listener. checkForUpdates ignores calls that come within five seconds of
 * the last accepted one, then queues two tasks on the shared executor. The first task fetches the
 * version descriptor once and caches it, then reports market visibility and, about a second later,
 * version status. The second task compares the server word-data version with the stored one,
 * clears cached word and pinyin files for each newer entry, and then stores the server version.
 * The listener is invoked from the executor thread without a null check, so it has to be set
 * before checkForUpdates runs.
 */
package app.ocr;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.ApkDataUpdateBean;
import com.dramevan.writing.bean.ApkDataUpdateInfo;
import com.dramevan.writing.bean.CharacterManager;
import com.dramevan.writing.bean.DownloadBean;
import com.dramevan.writing.bean.PinyinVoiceManager;

import app.util.AppUtils;
import app.config.AppConfig;
import app.prefs.PrefsHelper;
import app.download.DownloadUtil;
import app.util.UpdateHelper;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Objects;

public class DataUpdateChecker {

    /**
     * Epoch milliseconds of the last accepted check; starting at 0 lets the first call always pass
     * the throttle.
     */
    public long lastCheckTime = 0;

    /**
     * Filled by the first successful fetch and reused by later checks; a failed fetch leaves it
     * null, so the next check fetches again.
     */
    public DownloadBean downloadBean;

    public UpdateListener listener;

    public void checkForUpdates() {
        long currentTime = System.currentTimeMillis();
        // A call at 10000 ms following one at 13000 ms gives 13000 - 10000 = 3000, which is under
        // 5000, so that call returns without queuing any task.
        if (currentTime - lastCheckTime < 5 * 1000) {
            return;
        }
        lastCheckTime = currentTime;

        AppUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (downloadBean == null) {
                    downloadBean = getNetDownloadBean();
                }

                // Only the exact string "1" counts as market-enabled; a null bean or any other
                // value reports false.
                if (downloadBean != null && "1".equals(downloadBean.showmarket)) {
                    listener.onMarketChecked(true);
                } else {
                    listener.onMarketChecked(false);
                }

                try {
                    // This delays the version callback by about a second after the market callback
                    // on the same worker thread; an interrupt is only logged and the task
                    // continues.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A missing bean and a bean without a version are both reported as (false, null).
                if (downloadBean != null && downloadBean.getVersion() != null) {
                    boolean isForce = UpdateHelper.isForceUpdate(downloadBean);

                    listener.onVersionChecked(isForce, downloadBean);
                } else {
                    listener.onVersionChecked(false, null);
                }
            }
        });

        AppUtils.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                ApkDataUpdateBean updateBean = getNetApkDataUpdateBean();
                if (updateBean == null || updateBean.version == null) {
                    return;
                }

                // Defaults to 0 when nothing has been saved, so on first run any server version
                // above 0 counts as newer.
                int localVersion = PrefsHelper.getInstance().getValue("app_word_data_version", 0);
                int serverVersion = UpdateHelper.versionToInt(updateBean.version);

                Log.d("SXS", "local word data version:" + localVersion + " server version:" + serverVersion);
                // In both early exits the stored version is left unchanged, so the next check
                // compares against the same value.
                if (serverVersion <= localVersion || updateBean.data.size() == 0) {
                    return;
                }

                // With a stored version of 3 and entries at versions 2, 4 and 5, entry 2 is
                // skipped and entries 4 and 5 clear their cached files.
                for (ApkDataUpdateInfo updateInfo : updateBean.data) {
                    int updateVer = UpdateHelper.versionToInt(updateInfo.version);
                    if (updateVer <= localVersion) {
                        continue;
                    }

                    if (!TextUtils.isEmpty(updateInfo.words)) {
                        CharacterManager.deleteCacheFile(WritingApp.instance, updateInfo.words);
                    }

                    if (!TextUtils.isEmpty(updateInfo.pinyin)) {
                        // Pinyin entries are split on single spaces into separate keys before
                        // their cached voice files are deleted.
                        String[] pys = updateInfo.pinyin.split("\\ ");
                        PinyinVoiceManager.deleteCacheFile(WritingApp.instance, pys);
                    }
                }

                // This runs only after every newer entry has been processed, so later checks skip
                // those entries.
                PrefsHelper.getInstance().putValue("app_word_data_version", serverVersion);
            }
        });
    }

    // Fetches the app version info from the server; null on failure
    private DownloadBean getNetDownloadBean() {
        OkHttpClient client = DownloadUtil.getInstance().client;
        Request request = new Request.Builder()
                .url(AppConfig.server("https://www.app-server.example/app/writing/version.json"))
                .addHeader("Connection", "close")
                .get()
                .build();
        // Network errors, a missing body and JSON parse errors are all caught, and the method then
        // returns null.
        try {
            Call call = client.newCall(request);
            Response response = call.execute();
            if (response.isSuccessful()) {
                String json = Objects.requireNonNull(response.body()).string();
                return new Gson().fromJson(json, DownloadBean.class);
            }
            Log.e("SXS", "getDownloadBean response fail");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Fetches the word data update info from the server; null on failure
    private ApkDataUpdateBean getNetApkDataUpdateBean() {
        OkHttpClient client = DownloadUtil.getInstance().client;
        Request request = new Request.Builder()
                .url(AppConfig.server("https://www.app-server.example/app/writing/v1/server_data_update.json"))
                .addHeader("Connection", "close")
                .get()
                .build();
        try {
            Call call = client.newCall(request);
            Response response = call.execute();
            if (response.isSuccessful()) {
                String json = Objects.requireNonNull(response.body()).string();
                return new Gson().fromJson(json, ApkDataUpdateBean.class);
            }
            Log.e("SXS", "ApkDataUpdateBean response fail");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface UpdateListener {
        void onVersionChecked(boolean needUpdate, DownloadBean downloadBean);
        void onMarketChecked(boolean canUpdate);
    }
}
