package com.dramevan.writing.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.prefs.PrefsHelper;
import app.util.AppUtils;

/**
 * The Application: one app Context, read by callers as instance, context, appContext and a, and a
 * main-thread handler. It opens the prefs store and counts today's use of the app.
 */
public class WritingApp extends Application {
    public static WritingApp instance;
    public static Context context;
    public static Context appContext;
    public static Context a;
    public static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        appContext = this;
        a = this;
        handler = new Handler(Looper.getMainLooper());
        PrefsHelper.getInstance().init(this);
        AppUtils.recordDayUsage();
    }
}
