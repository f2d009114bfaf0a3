/*
 * Fetches the update file's size with a blocking GET and passes it to an ApkDownloader. It writes
 * totalLength and progress on the downloader directly and posts the length to its handler as
 * message 503. If the downloader is already DOWNLOADING, it then calls download, so the Range
 * header carries the fetched length. fetchingLength is raised while the request runs.
 */
package app.update.download;

import common.helper.AppHelper;

import app.download.DownloadUtil;
import app.config.AppConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class ContentLengthFetcher implements Runnable {
    public final ApkDownloader downloader;
    public final String url;

    public ContentLengthFetcher(ApkDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    @Override
    public void run() {
        // 网络可用时获取文件大小
        if (AppHelper.isNetworkAvailable()) {
            downloader.fetchingLength = true;
            OkHttpClient client = DownloadUtil.getInstance().client;
            Request request = new Request.Builder().url(AppConfig.server(url)).build();
            try {
                // execute blocks until the response arrives, so run belongs on a background
                // thread; Android rejects network calls on the main thread.
                Response response = client.newCall(request).execute();
                if (response == null || !response.isSuccessful()) {
                    return;
                }
                // contentLength is -1 when the server sends no length, and only a positive value
                // updates the downloader; for example, 3000 bytes saved of 12000 gives progress
                // 0.25.
                long contentLength = response.body().contentLength();
                response.close();
                if (contentLength > 0) {
                    downloader.totalLength = contentLength;
                    downloader.progress = 1.0f * downloader.downloadedBytes / downloader.totalLength;
                }
                downloader.fetchingLength = false;
                // The length is posted even when it is not positive; the 503 case ignores such
                // values, and ignores every value unless state is NORMAL.
                downloader.handler.obtainMessage(503, contentLength).sendToTarget();

                // download reads totalLength for its Range header, so starting it after the update
                // above makes the request use the fetched length.
                if (downloader.state == ApkDownloader.DownloadState.DOWNLOADING) {
                    downloader.download(downloader.url, ApkDownloader.apkPath);
                }
            } catch (IOException e) {
                downloader.fetchingLength = false;
                e.printStackTrace();
            }
        }
    }
}
