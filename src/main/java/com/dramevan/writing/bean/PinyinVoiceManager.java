/*
 * Fetches and caches a pronunciation clip for the first character of a word. startLoad runs on
 * AppUtils.getExecutor(): it turns the character into toned pinyin with pinyin4j, reports a cached
 * cachePath/<pinyin>.bin when one is present, and otherwise downloads the mp3 with OkHttp, stores
 * it there and reports that path. Results reach the listener from that worker thread, so
 * setCacheFilePath and setListener should be called before startLoad. deleteCacheFile clears
 * entries from the word_voice folder under the app's external files dir.
 */
package com.dramevan.writing.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.config.AppConfig;
import app.util.AppUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PinyinVoiceManager {

    public static final String TAG = "PinyinVoiceManager";
    public String word;
    public String cachePath;
    public DataLoadListener mLoadListener;

    public interface DataLoadListener {
        void onComplete(String path);
        void onError(String error);
    }

    public void setCacheFilePath(String cachePath) {
        this.cachePath = cachePath;
    }

    /**
     * Does nothing when no names are given or the folder is absent; each name maps to <name>.bin
     * in that folder.
     */
    public static void deleteCacheFile(Context context,String[] words) {
        if(words == null || words.length == 0){
            return;
        }
        String path = context.getExternalFilesDir(null).getAbsolutePath() + "/" + "word_voice";
        File dest = new File(path);
        if (!dest.exists()) {
            return;
        }
        Log.d("APP_LOG","delete pinyin voice cache");
        // Locks on the interned string literal, so any code synchronizing on the same literal is
        // serialized with these deletions.
        synchronized ("word_voice") {
            for(String w:words){
                File file = new File(path, w + ".bin");
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }


    public PinyinVoiceManager(String word) {
        this.word = word;
    }

    public void setListener(DataLoadListener listener) {
        this.mLoadListener = listener;
    }

    private void writeToFile(byte[] data,File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
        } catch (IOException e) {
            Log.e("APP_LOG","File write failed: " + e.toString());
        }
    }

    public void startLoad() {
        AppUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // An empty word is reported as onComplete(null), not as an error; the same holds
                // below when no pinyin is found.
                if (TextUtils.isEmpty(word)) {
                    if (mLoadListener != null) {
                        mLoadListener.onComplete(null);
                    }
                    return;
                }
                String pinyin = "";
                try {
                    // Only the first character counts.
                    char charWord = word.charAt(0);
                    // pinyin4j's readings of the first character, with tone numbers ("zhong1")
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(charWord);
                    if (pinyinArray != null && pinyinArray.length > 0) {
                        // For characters with several readings, the first one is used; pinyin4j
                        // writes ü as u:, so lu:4 becomes lv4. A non-Chinese character yields no
                        // array, and the pinyin stays empty.
                        pinyin = pinyinArray[0].replaceAll("u:", "v");
                    }
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(pinyin)) {
                    if (mLoadListener != null) {
                        mLoadListener.onComplete(null);
                    }
                    return;
                }

                // Example: 中 gives zhong1, so the clip zhong1.mp3 is requested and cached as
                // zhong1.bin.
                String url = AppConfig.server("https://www.voice-host.example/mp3/phonetic_pronunciation/" + pinyin + ".mp3");
                File file = new File(cachePath,pinyin + ".bin");
                // Files of 5 bytes or less count as broken and are deleted below, which matches
                // the size check on downloads.
                if(file.exists() && file.isFile() && file.length() > 5){
                    if(mLoadListener != null){
                        mLoadListener.onComplete(file.getAbsolutePath());
                    }
                    return;
                }
                file.delete();//删除旧缓存
                // Creates the cache folder so the first write does not fail.
                file.getParentFile().mkdirs();

                OkHttpClient httpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(url);

                builder.header("Connection", "close");
                builder.get();
                Request request = builder.build();
                try {
                    Call call = httpClient.newCall(request);
                    // A blocking call, acceptable because this already runs off the calling
                    // thread.
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        byte[] bytes = Objects.requireNonNull(response.body()).bytes();
                        if(bytes != null && bytes.length > 5){
                            writeToFile(bytes,file);
                            if(mLoadListener != null){
                                mLoadListener.onComplete(file.getAbsolutePath());
                            }
                        }else{
                            if(mLoadListener != null){
                                mLoadListener.onError("word voice request fail");
                            }
                        }
                    } else {
                        Log.e("APP_LOG","word voice request fail");
                        if(mLoadListener != null){
                            mLoadListener.onError("word voice request fail");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if(mLoadListener != null){
                        mLoadListener.onError(ex.getMessage());
                    }
                }
            }
        });
    }
}
