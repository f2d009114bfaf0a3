/*
 * Checks for an app update on a background executor. checkVersion ignores calls made within 5
 * seconds of the last one, then fetches the version JSON once and caches it in downloadBean. It
 * reports market visibility, waits one second and reports update status, all through callback,
 * which is used without a null check and must be set first.
 */
package app.ocr;

import android.util.Log;

import com.google.gson.Gson;
import com.dramevan.writing.bean.DownloadBean;

import app.download.DownloadUtil;
import app.download.DownloadUtils;
import app.util.AppUtils;
import app.config.AppConfig;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Objects;


public class VersionChecker {
    public long lastCheckTime = 0L;
    public DownloadBean downloadBean;
    public CheckCallback callback;

    public interface CheckCallback {
        void onVersionChecked(boolean hasUpdate, DownloadBean downloadBean);
        void onShowMarket(boolean show);
    }

    public void checkVersion() {
        long nowCheckTime = System.currentTimeMillis();
        // With checks at 0, 3000 and 6000 ms, the second is ignored and the third runs. The time
        // is recorded before the fetch, so a failed fetch also starts the 5-second window.
        if (nowCheckTime - lastCheckTime < 5000L) {
            return;
        }
        lastCheckTime = nowCheckTime;

        AppUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A cached bean is never refetched, but a failed fetch leaves null, so the next
                // check tries again.
                if (downloadBean == null) {
                    downloadBean = getDownloadBean();
                }

                // Only the string "1" shows the market. Any other value or a missing bean reports
                // false.
                if (downloadBean != null && "1".equals(downloadBean.showmarket)) {
                    callback.onShowMarket(true);
                } else {
                    callback.onShowMarket(false);
                }

                // Pauses the executor thread between the two callbacks. An interruption is printed
                // and the check goes on.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A missing bean or version reports (false, null). Otherwise the flag comes from
                // DownloadUtils.isForceUpdate.
                if (downloadBean != null && downloadBean.getVersion() != null) {
                    boolean needUpdate = DownloadUtils.isForceUpdate(downloadBean);
                    callback.onVersionChecked(needUpdate, downloadBean);
                } else {
                    callback.onVersionChecked(false, null);
                }
            }
        });
    }

    /**
     * Runs the request synchronously on the calling thread. It returns null on a non-success
     * status, a network error, a missing body or JSON that Gson cannot parse, since all of these
     * are caught.
     */
    private DownloadBean getDownloadBean() {
        DownloadBean bean = null;
        DownloadUtil downloadUtil = DownloadUtil.getInstance();
        OkHttpClient okHttpClient = downloadUtil.client;
        Request.Builder builder = new Request.Builder();
        String apiKey = DownloadUtils.apiKey;
        String url = "https://www.app-host.example/app/writing/version.json";

        builder.url(AppConfig.server(url));
        // Asks the server to close the connection after this response instead of keeping it alive.
        builder.addHeader("Connection", "close");
        builder.method("GET", null);
        Request request = builder.build();

        try {
            Call call = okHttpClient.newCall(request);
            Call realCall = call;
            Response response = realCall.execute();
            if (response.isSuccessful()) {
                String jsonStr = Objects.requireNonNull(response.body()).string();
                Gson gson = new Gson();
                bean = gson.fromJson(jsonStr, DownloadBean.class);
            } else {
                Log.e("SXS", "getDownloadBean response fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }
}
