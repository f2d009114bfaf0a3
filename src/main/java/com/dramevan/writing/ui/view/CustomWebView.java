/*
 * WebView subclass whose constructors all lead to one setup. It takes focus, enables pinch zoom
 * without on-screen controls, enlarges text, and fits wide pages to the view. It also allows mixed
 * content, attaches a key listener, and turns on app cache, database and DOM storage kept in the
 * app's private directories.
 */
package com.dramevan.writing.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ui.listener.WebViewKeyListener;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.getSettings().setJavaScriptEnabled(false);

        this.requestFocus();
        this.setFocusableInTouchMode(true);
        this.setSelected(true);

        getSettings().setUserAgentString("");
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // Text is drawn at 220 percent of its normal size.
        getSettings().setTextZoom(220);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条覆盖在内容区域外侧
        // With a wide viewport and overview mode together, a page lays out at its declared width
        // and is then zoomed out to fit the view.
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        getSettings().setBlockNetworkImage(false);//加载网络图
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Key events go to a listener built with this view, so it can act on this WebView.
        this.setOnKeyListener(new WebViewKeyListener(this));

        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);//开启 DOM storage API 功能
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        getSettings().setAppCacheMaxSize(8*1024*1024);//设置缓存8M
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置WebView缓存的模式
        // getDir creates the directory if it is absent and returns it, and MODE_PRIVATE keeps it
        // inside the app's own storage.
        String appCacheDir = this.getContext().getDir("web_appcache",
                Context.MODE_PRIVATE).getPath();//getDir设置路径
        getSettings().setAppCachePath(appCacheDir);
        String databaseDir = this.getContext().getDir("web_databases", Context.MODE_PRIVATE).getPath();
        getSettings().setDatabasePath(databaseDir);
    }


}
