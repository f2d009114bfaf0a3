/*
 * Base screen that owns one view binding of type VB. onCreate sets window flags, runs four setup
 * hooks, inflates the binding and shows its root, then calls the remaining hooks in a fixed order;
 * every hook is empty by default, so a subclass overrides only the ones it needs.
 */
package com.dramevan.writing.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: inflates the subclass's binding, shows its root, then runs the
 * hooks in order: extras, views, listeners, data.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    public VB binding;

    /**
     * Must return an instance of VB: the cast in onCreate is unchecked, so a wrong type is not
     * caught there but fails where binding is used as VB.
     */
    public abstract ViewBinding inflateBinding(LayoutInflater inflater);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this check has to stay ahead
        // of inflation; the default true leaves the title bar alone.
        if (!isTitleBarVisible()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (isFullScreen()) {
            // Content is laid out under a transparent status bar; screens pad it themselves.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // These four hooks run while binding is still null, so they must not touch views.
        readIntentExtras();
        initParams();
        initSdk();
        initCache();
        binding = (VB) inflateBinding(getLayoutInflater());
        setContentView(binding.getRoot());
        // From here on binding is set and its root is the content view.
        initThreads();
        initView();
        initViews();
        setupViews();
        initCameraProvider();
        initListeners();
        setListeners();
        setupListeners();
        initData();
        loadData();
        refreshData();
        onInitDone();
    }

    public boolean isTitleBarVisible() {
        return true;
    }

    public boolean isFullScreen() {
        return true;
    }

    public void readIntentExtras() {
    }

    public void initParams() {
    }

    public void initSdk() {
    }

    public void initCache() {
    }

    public void initThreads() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void setupViews() {
    }

    public void initCameraProvider() {
    }

    public void initListeners() {
    }

    public void setListeners() {
    }

    public void setupListeners() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void refreshData() {
    }

    public void onInitDone() {
    }

    public boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /**
     * The Object parameter makes this match every posted event, but it only receives them if a
     * subclass registers with the default EventBus; isRegistered lets it check first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
    }
}
