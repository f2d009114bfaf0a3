package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.ui.callback.SelectionListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base fragment that inflates its view binding once and keeps the root view, so the same view tree
 * is returned when the fragment's view is recreated.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends BaseFragment2 {
    public VB binding;
    public SelectionListener presenter;
    public View rootView;

    /**
     * 是否已注册EventBus
     */
    public boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    @Override
    public void E(@NonNull Context context) {
        super.E(context);
        Activity activity = (Activity) context;
    }

    @Override
    public void H(@Nullable Bundle savedInstanceState) {
        super.H(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // First creation only: setup, initView and initData run once per cached root view, not on
        // every onCreateView.
        if (rootView == null) {
            binding = inflateBinding(inflater,container,false);
            // A null binding gives a null root view, which is passed on to setupViews and returned
            // as is.
            rootView = binding==null?null:binding.getRoot();
            setupViews(rootView);
            initView();
            initData();
        } else {
            // 复用已创建的视图，先从原父布局中移除
            ViewGroup vvp = (ViewGroup) rootView.getParent();
            if (vvp != null) {
                // A view can have only one parent, so the cached root must leave its old container
                // before the fragment manager attaches it again.
                vvp.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void L() {
        // Clearing rootView here makes the next onCreateView inflate a fresh binding and rerun
        // initView and initData.
        D = true;
        firstLoad = true;
        resumeNeeded = true;
        dataLoaded = false;
        rootView = null;
    }


    @Override
    public void X() {
        D = true;
        // The root view is kept after clearBinding, so subclasses must not rely on the binding
        // being null once rootView is set.
        clearBinding();
    }


    public void setupViews(View fragmentView) {
    }

    public abstract VB inflateBinding(LayoutInflater inflater, ViewGroup container, boolean root);
    public abstract void clearBinding();
    public void initView() {
    }

    public void initData() {
    }

    public void onReady() {

    }

    @Subscribe
    public void onEventMainThread(Object event) {
    }

}
