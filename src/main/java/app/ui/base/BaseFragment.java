/*
 * Base for view-binding screens: it builds the view once and keeps it until the fragment itself is
 * destroyed. On the first onCreateView, the subclass inflates the binding, then a fixed sequence
 * of empty hooks runs for subclasses to override. Later calls return the same root view.
 * Visibility changes are forwarded to onPageShown and onFragmentHidden after LazyLoadFragment has
 * handled them.
 */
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

public abstract class BaseFragment<VB extends ViewBinding> extends LazyLoadFragment {
    public VB binding;
    public SelectionListener selectionListener;
    public View rootView;

    /**
     * 是否已注册EventBus
     */
    public boolean isRegistered(Object subscriber) {
        // EventBus throws when a subscriber registers twice, so subclasses can check here before
        // registering or unregistering.
        return EventBus.getDefault().isRegistered(subscriber);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;
        onAttach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Passes false so the binding is not attached to the container. A null binding leaves
            // rootView null, and every hook then receives null.
            binding = inflateBinding(inflater,container,false);
            rootView = binding==null?null:binding.getRoot();
            // The hooks run once per root view in exactly this order, e.g. initObserver before
            // loadData. onViewCreated(View) is a separate overload from Fragment's
            // onViewCreated(View, Bundle), which the framework calls afterwards with rootView.
            initContext();
            initVariables();
            setupViews(rootView);
            onViewCreated(rootView);
            fillViews(rootView);
            onBindView(rootView);
            initView(rootView);
            initView();
            setupViews();
            initViews();
            initListeners();
            setListeners();
            setupListeners();
            bindListeners();
            onBindListeners();
            initData();
            onInitData();
            initObserver();
            loadData();
            onDataReady();
        } else {
            // 复用已创建的视图，先从原父布局中移除
            ViewGroup vvp = (ViewGroup) rootView.getParent();
            if (vvp != null) {
                vvp.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        firstLoad = true;
        resumeNeeded = true;
        dataLoaded = false;
        // Clearing rootView makes the next onCreateView inflate afresh.
        rootView = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only clearBinding runs here, while rootView stays, so a new view requested before
        // onDestroy gets the old root back.
        clearBinding();
    }


    public void setupViews(View fragmentView) {
    }

    public abstract VB inflateBinding(LayoutInflater inflater, ViewGroup container, boolean root);
    public void clearBinding() {
    }

    public void initView() {
    }

    public void onAttach() {
    }

    public void initContext() {
    }

    public void initVariables() {
    }

    public void onViewCreated(View view) {
    }

    public void fillViews(View view) {
    }

    public void onBindView(View view) {
    }

    public void initView(View view) {
    }

    public void setupViews() {
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    public void setListeners() {
    }

    public void setupListeners() {
    }

    public void bindListeners() {
    }

    public void onBindListeners() {
    }

    public void onInitData() {
    }

    public void initObserver() {
    }

    public void loadData() {
    }

    public void onDataReady() {
    }

    public void onPageShown() {
    }

    public void onFragmentHidden() {
    }

    /** Shows or hides the market entries after MainActivity stored the "sp_key_show_market" flag. */
    public void updateMarketVisibility() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // These callbacks run even before any view exists, unlike lazyLoad.
        if (isVisibleToUser) {
            onPageShown();
        } else {
            onFragmentHidden();
        }
    }

    public void initData() {
    }

    public void onReady() {

    }

    /**
     * Subscribed to Object, so once registered the fragment receives every posted event; by
     * default it does nothing with them.
     */
    @Subscribe
    public void onEventMainThread(Object event) {
    }

}
