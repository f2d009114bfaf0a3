/*
 * Video view that installs a process-wide default SSL socket factory from AppUtils before each URI
 * is loaded. It measures itself from a fixed 1920 by 1080 default size rather than from the
 * video's own dimensions.
 */
package com.dramevan.writing.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import app.util.AppUtils;

import javax.net.ssl.HttpsURLConnection;

public class CustomVideoView extends VideoView {

    public int videoWidth = 1920;
    public int videoHeight = 1080;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置全局 HTTPS 连接配置后再加载视频
     * @param uri
     */
    @Override
    public void setVideoURI(Uri uri) {
        try {
            // The factory becomes the default for every HttpsURLConnection in the process, not
            // only for this view; if creating it throws, the trace is printed and the URI still
            // loads.
            HttpsURLConnection.setDefaultSSLSocketFactory(AppUtils.createSslSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.setVideoURI(uri);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and the 1920 or 1080 field
        // only when the spec is unspecified, which replaces the size super computed.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        //保存测量结果
        setMeasuredDimension(width, height);
    }

}
