/*
 * Holds one OkHttpClient behind a lazily created shared instance, so callers reuse a single client
 * and its connection pool.
 */
package app.download;

import android.util.Log;

import okhttp3.OkHttpClient;

public class DownloadUtil {

    public static DownloadUtil instance;

    public static DownloadUtil getInstance() {
        if (instance == null) {
            Log.d("Robin", "DownloadUtil get new DownloadUtil");
            instance = new DownloadUtil();
        }
        return instance;
    }

    public final OkHttpClient client = new OkHttpClient();

}
