/*
 * Loads one character's stroke data on a background executor and hands it to a listener. A caller
 * creates it with the character, sets the cache folder and the listener, then calls startLoad. The
 * worker prefers the cached file and falls back to the network, writing what it fetched back to
 * the cache. Cache reads, writes and deleteCacheFile all lock the same interned "word" string, so
 * a delete never overlaps a read or write of a cache file. A cached file that will not parse, or
 * lacks strokes or medians, is deleted so that the next load fetches it again.
 */
package com.dramevan.writing.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.config.AppConfig;
import app.util.AppUtils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Supplies one character's stroke data (WordBean: outlines, medians, radical strokes), read from
 * its cache file <cachePath>/<char>.json, else fetched from the stroke-data server and cached.
 * Every result arrives through DataLoadListener, on the executor thread.
 */
public class CharacterManager {

    public static final String TAG = "CharacterManager";
    public String word;
    /**
     * Must be set before startLoad runs, since the worker builds its file from it.
     */
    public String cachePath;
    /**
     * Read only when the load ends; while null, both the result and the error are dropped.
     */
    public DataLoadListener mLoadListener;

    public interface DataLoadListener {
        void onComplete(WordBean bean);
        void onError(String error);
    }

    public CharacterManager(String word) {
        this.word = word;
    }

    public void setCacheFilePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setListener(DataLoadListener listener) {
        this.mLoadListener = listener;
    }

    /**
     * Deletes the cached stroke file of each character of words under the external "word" folder.
     */
    public static void deleteCacheFile(Context context, String words) {
        // A null or empty text deletes nothing.
        if (TextUtils.isEmpty(words)) {
            return;
        }
        String path = context.getExternalFilesDir(null).getAbsolutePath() + "/" + "word";
        if (!new File(path).exists()) {
            return;
        }
        Log.d("APP_LOG", "delete word stroke cache");
        // The same literal as in startLoad, so a delete waits for any cache read or write in
        // progress.
        synchronized ("word") {
            // Steps by code point, so a character made of a surrogate pair gives one file name and
            // is not split into two halves.
            for (int i = 0; i < words.length(); i = words.offsetByCodePoints(i, 1)) {
                String ch = words.substring(i, words.offsetByCodePoints(i, 1));
                File file = new File(path, ch + ".json");
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    public void startLoad() {
        AppUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(cachePath, word + ".json");
                try {
                    byte[] data = null;
                    synchronized ("word") {
                        // A zero-length file counts as missing and is fetched again.
                        if (file.isFile() && file.length() > 0) {
                            data = read(file);
                        }
                    }
                    // The fetch runs outside the lock, so a slow request does not hold up deletes
                    // or other cache access; only the write is locked.
                    if (data == null) {
                        data = fetch();
                        synchronized ("word") {
                            // Creates the cache folder on first use; if that fails, opening the
                            // stream throws and the error reaches onError.
                            file.getParentFile().mkdirs();
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                out.write(data);
                            }
                        }
                    }
                    WordBean bean;
                    try {
                        bean = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), WordBean.class);
                    } catch (RuntimeException e) {
                        // A reply that does not parse is removed from the cache before the error
                        // goes to onError.
                        file.delete();
                        throw e;
                    }
                    // Parsed data without strokes or medians is unusable for drawing, so it is
                    // removed and reported like a parse failure.
                    if (bean == null || bean.strokes == null || bean.medians == null) {
                        file.delete();
                        throw new IOException("no stroke data for " + word);
                    }
                    if (mLoadListener != null) {
                        mLoadListener.onComplete(bean);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "stroke data of " + word + ": " + e);
                    // Gets e.getMessage(), which is null for exceptions created without a message.
                    if (mLoadListener != null) {
                        mLoadListener.onError(e.getMessage());
                    }
                }
            }
        });
    }

    public static byte[] read(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop; it cannot return 0 here because
            // the buffer is not empty.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    public byte[] fetch() throws IOException {
        String url = AppConfig.server("https://www.stroke-data.example/word/" + word + ".json");
        // "Connection: close" asks the server to close the connection after this one reply; each
        // fetch also builds its own OkHttpClient.
        Request request = new Request.Builder().url(url).header("Connection", "close").get().build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Any status outside 2xx becomes an IOException carrying that status;
            // try-with-resources closes the response on every path.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("stroke data request fail: " + response.code());
            }
            return response.body().bytes();
        }
    }
}
