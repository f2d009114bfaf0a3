/*
 * Shows a page in a WebView, choosing between a remote address built by AppConfig.server and a
 * local fallback from the intent extras, with the title from the title extra. JavaScript is
 * disabled, the page callbacks add nothing, long presses are swallowed and the image view closes
 * the screen.
 */
package com.dramevan.writing.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewbinding.ViewBinding;

import common.helper.AppHelper;

import com.dramevan.writing.base.BaseActivity;

import app.ui.binding.WebViewBinding;
import app.download.DownloadUtils;
import app.config.AppConfig;

public class WebViewActivity extends BaseActivity<WebViewBinding> {

    public String url;
    public String localUrl;

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater) {
        return WebViewBinding.inflate(inflater);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        localUrl = intent.getStringExtra("local_url");
        String title = intent.getStringExtra("title");
        // The remote page loads only when checkConnection(false) passes, the network is available
        // and url is non-empty; every other case loads local_url.
        if (!DownloadUtils.checkConnection(false)) {
            binding.webView.loadUrl(localUrl);
        } else {
            if (AppHelper.isNetworkAvailable()) {
                if (!TextUtils.isEmpty(url)) {
                    binding.webView.loadUrl(AppConfig.server(url));
                } else {
                    binding.webView.loadUrl(localUrl);
                }
            } else
                binding.webView.loadUrl(localUrl);
        }
        binding.titleText.setText(title);
    }

    @Override
    public void initListeners() {
        // JavaScript stays off, so loaded pages run without scripts.
        binding.webView.getSettings().setJavaScriptEnabled(false);
        binding.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        binding.imageView.setOnClickListener(v -> finish());
    }

    @Override
    public void initViews() {
        binding.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling, such as text selection, does not start.
                return true;
            }
        });
    }
}
