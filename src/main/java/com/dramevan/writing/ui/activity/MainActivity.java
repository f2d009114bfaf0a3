/*
 * Hosts the app's main screen: a calendar header above a two-page pager with a bottom bar.
 * inflateBinding refreshes course data and builds the layout. initView asks for user info when
 * needed, draws the content under a transparent status bar and resets the per-day finish counter
 * on a new day. It also creates the home and mine fragments and wires the calendar buttons.
 * initData uses those fragments, so it needs initView to run first; it then sets up per-user
 * preferences and the pager, and starts an update check whose listener stores the market flag and
 * may show an update dialog.
 */
package com.dramevan.writing.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import common.helper.AppHelper;

import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;
import com.dramevan.writing.bean.DownloadBean;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.view.BottomBarLayout;
import com.dramevan.writing.ui.view.CalendarView;

import app.ui.base.BaseFragment;
import app.ui.callback.PagerChangeListener;
import app.ui.binding.CalendarHomeBinding;
import app.download.AssetCopier;
import app.download.DownloadUtils;
import app.login.impl.LoginImpl;
import app.ui.adapter.DateFragmentPagerAdapter;
import app.ui.fragment.HomeFragment;
import app.ui.fragment.MineFragment;
import app.ocr.DataUpdateChecker;
import app.prefs.AppConstants;
import app.prefs.PrefsHelper;
import app.prefs.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    public DateFragmentPagerAdapter pagerAdapter;
    public List<BaseFragment> fragments;
    /**
     * Created in initData; its callbacks arrive through updateListener below.
     */
    public DataUpdateChecker updateManager;
    public long lastUpdateTime;
    /**
     * Holds the last result of onVersionChecked, which may be null when there is no update info.
     */
    public DownloadBean downloadBean;

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater) {
        // Runs before any view exists, each time the activity builds its binding.
        AssetCopier.updateCourseDb();
        return CalendarHomeBinding.inflate(inflater, null, false);
    }

    @Override
    public void initView() {
        User currentUser = AppHelper.currentUser;

        // User info is fetched when there is no user or the id is empty. With extras present, only
        // a skiplogin value of "1" suppresses it, and a missing key falls back to "0" and still
        // fetches. Without extras the fetch always runs.
        if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId())) {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                String skip = intent.getExtras().getString("skiplogin", "0");
                Log.d(TAG, "in main get intent :" + skip);
                if (!"1".equals(skip)) {
                    LoginImpl.getInstance().fetchUserInfo();
                }
            } else {
                Log.d(TAG, "in main get no user");
                LoginImpl.getInstance().fetchUserInfo();
            }
        }

        CalendarHomeBinding mainBinding = ((CalendarHomeBinding) binding);

        View container = mainBinding.pager;
        Window window = getWindow();
//        防止系统栏隐藏时内容区域大小发生变化
        window.setStatusBarColor(Color.TRANSPARENT);
        View _decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why a spacer view and
        // a top margin follow.
        _decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        // An existing spacer is reused by its id, so repeated calls never add a second one;
        // otherwise a transparent view of status bar height is created and added to the content
        // root.
        View view = parent.findViewById(R.id.view_immersive_status_bar);
        if (view != null) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
            view.setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else {
            view = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppHelper.getStatusBarHeight(this));
            view.setLayoutParams(lp);
            view.setBackgroundColor(Color.argb(0, 0, 0, 0));
            view.setId(R.id.view_immersive_status_bar);
            parent.addView(view);
        }

        if (container != null) {
            // Tag key -123 marks the pager as already shifted. Without it every call would add the
            // status bar height again: a top margin of 0 with a 72px bar becomes 72 once and stays
            // 72.
            Object marginSet = container.getTag(-123);
            if (marginSet == null || (boolean) marginSet == false) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                mlp.setMargins(mlp.leftMargin, mlp.topMargin + AppHelper.getStatusBarHeight(this), mlp.rightMargin, mlp.bottomMargin);
                container.setTag(-123, true);
            }
        }
        // The stored day is year, 1-based month and day joined by underscores, unpadded.
        String currentDay = PrefsHelper.getInstance().getValue("sxs_day", "");
        Calendar cal = Calendar.getInstance();
        int nowYear = cal.get(Calendar.YEAR);
        int nowMonth = cal.get(Calendar.MONTH) + 1;
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);
        int cacheYear = 0;
        int cacheMonth = 0;
        int cacheDay = 0;
        boolean isSameDay = true;
        // A parse error is swallowed, leaving any field not yet parsed at 0. An empty or malformed
        // value therefore makes the check below treat today as a new day.
        if (!TextUtils.isEmpty(currentDay)) {
            try {
                String[] times = currentDay.split("_");
                cacheYear = Integer.parseInt(times[0]);
                cacheMonth = Integer.parseInt(times[1]);
                cacheDay = Integer.parseInt(times[2]);
            } catch (Exception e) {
            }
        }

        // Any field larger than the cached one counts as a new day; only when all three match is
        // the stored day kept. A cache of 0_0_0 always passes.
        if (nowYear > cacheYear || nowMonth > cacheMonth || nowDay > cacheDay) {
            isSameDay = false;
            //存储当前日记录
            PrefsHelper.getInstance().putValue("sxs_day", nowYear + "_" + nowMonth + "_" + nowDay);
        }
        // Runs at most once per new day, so the counter restarts from 0.
        if (!isSameDay) {
            //重置首页完成次数
            PrefsHelper.getInstance().putValue("sxs_oneday_word_finish_num", 0);
        }
        // List order fixes pager positions: index 0 is home and 1 is mine.
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new MineFragment());
        // Test hook: a marker file shortens the token lifetime
        if (new File(this.getExternalFilesDir(null), "login_token_test").exists()) {
            Log.e("SXS", "Force Write token expired to 10S");
            // ONE_DAY_MILLIS is a shared static, so the new value holds for every reader until the
            // process ends.
            AppConstants.ONE_DAY_MILLIS = 10*4000L;
        }

        // The callback keeps a reference to this activity for the calendar's month changes.
        mainBinding.calendarView.setOnPagerChangeListener(new PagerCallback(this));

        // All four views share onClick, which dispatches on the view id.
        mainBinding.nextButton.setOnClickListener(this);
        mainBinding.prevButton.setOnClickListener(this);
        mainBinding.avatarImage.setOnClickListener(this);
        mainBinding.saveButton.setOnClickListener(this);

    }

    /**
     * Hears the calendar's month page changes for this activity; CalendarCallback reaches the
     * activity's header binding through it to set the month title.
     */
    public static class PagerCallback implements PagerChangeListener {
        public final MainActivity activity;

        public PagerCallback(MainActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        User currentUser = AppHelper.currentUser;

        // Double-checked creation locked on the class, so two threads cannot both build the shared
        // instance.
        if (UserPrefs.instance == null) {
            synchronized (UserPrefs.class) {
                if (UserPrefs.instance == null) {
                    UserPrefs.instance = new UserPrefs();
                }
            }
        }
        UserPrefs userPrefs = UserPrefs.instance;
        Context applicationContext = getApplicationContext();
        String userId = currentUser != null ? currentUser.getUserId() : "0";
        // PREFS_NAME is static and reset on each call, giving one preferences file per user id;
        // with no user the file is user_info_0. A null id concatenates as the text null.
        UserPrefs.PREFS_NAME = "user_info_" + userId;
        userPrefs.context = applicationContext.getApplicationContext();
        userPrefs.prefs = userPrefs.context.getSharedPreferences(UserPrefs.PREFS_NAME, Context.MODE_PRIVATE);
        userPrefs.prefs.edit();

        // Needs the fragments list built in initView; a null list would throw here.
        pagerAdapter = new DateFragmentPagerAdapter(fragments, getSupportFragmentManager());
        ((CalendarHomeBinding) binding).pager.setAdapter(pagerAdapter);
        ((CalendarHomeBinding) binding).pager.setOffscreenPageLimit(fragments.size());
        ((CalendarHomeBinding) binding).bottomBar.setViewPager(((CalendarHomeBinding) binding).pager);
        ((CalendarHomeBinding) binding).bottomBar.setOnItemSelectedListener(new BottomBarLayout.ItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int which, boolean isClick) {
            }
        });
        ((CalendarHomeBinding) binding).editBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The listener is assigned before checkForUpdates so any callback has a target.
        updateManager = new DataUpdateChecker();
        updateManager.listener = updateListener;
        updateManager.checkForUpdates();
    }

    /**
     * Both callbacks touch views or fragments only inside runOnUiThread, which runs the code at
     * once on the UI thread or posts it there otherwise.
     */
    public DataUpdateChecker.UpdateListener updateListener = new DataUpdateChecker.UpdateListener() {
        @Override
        public void onMarketChecked(boolean showMarket) {
            Log.d(TAG, "onShowMarket " + showMarket);
            // Saved as an int, 1 or 0, before each fragment refreshes its market visibility.
            PrefsHelper.getInstance().putValue("sp_key_show_market", showMarket ? 1 : 0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (BaseFragment fragment : fragments) {
                        fragment.updateMarketVisibility();
                    }
                }
            });
        }

        @Override
        public void onVersionChecked(final boolean forceUpdate, DownloadBean downloadBean) {
            // The bean and the time are stored even when the bean is null; a null bean then stops
            // before any UI work.
            MainActivity.this.downloadBean = downloadBean;
            lastUpdateTime = System.currentTimeMillis();
            if (MainActivity.this.downloadBean == null) return;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No dialog is shown unless hasUpdateForChannel returns true for the stored
                    // bean.
                    boolean isDownloaded = DownloadUtils.hasUpdateForChannel(MainActivity.this.downloadBean);
                    // A forced update shows mode 2 at once and ignores any recent decline.
                    if (isDownloaded && forceUpdate) {
                        AppHelper.showUpdateDialog(MainActivity.this, 2, MainActivity.this.downloadBean);
                    } else {
                        long lastAbortTime = PrefsHelper.getInstance().getValue("last_abort_update_time", 0L);
                        // 259200000 ms is 3 × 24 × 3600 × 1000. With the default abort time of 0
                        // the gap is huge, so the first prompt always passes.
                        if (System.currentTimeMillis() - lastAbortTime < 259200000L) {//放弃升级后三天内不再提示
                            return;
                        }
                        if (isDownloaded) {
                            AppHelper.showUpdateDialog(MainActivity.this, 1, MainActivity.this.downloadBean);
                        }
                    }
                }
            });
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open header and divider; only when the header is hidden does the
        // activity handle back normally.
        if (((CalendarHomeBinding) binding).headerLayout.getVisibility() == View.VISIBLE) {
            ((CalendarHomeBinding) binding).headerLayout.setVisibility(View.GONE);
            ((CalendarHomeBinding) binding).dividerView.setVisibility(View.GONE);
            ((CalendarHomeBinding) binding).dividerView.setOnClickListener(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the header the same way as back does.
            case R.id.avatarImage: {
                ((CalendarHomeBinding) binding).headerLayout.setVisibility(View.GONE);
                ((CalendarHomeBinding) binding).dividerView.setVisibility(View.GONE);
                ((CalendarHomeBinding) binding).dividerView.setOnClickListener(null);
            }
            break;
            case R.id.prevButton: {
                Log.d(TAG, "data_pre ");
                CalendarView calendarView = ((CalendarHomeBinding) binding).calendarView;
                int page = calendarView.currentPosition;
                // Page 0 is the lower bound. currentPosition is updated before the jump, which
                // runs without animation.
                if (page > 0) {
                    page--;
                    calendarView.currentPosition = page;
                    calendarView.setCurrentItem(page, false);
                }
            }
            break;
            case R.id.nextButton: {
                Log.d(TAG, "data_next ");
                CalendarView calendarView = ((CalendarHomeBinding) binding).calendarView;
                int page = calendarView.currentPosition;
                // The upper bound is monthCount - 1; with 12 months the last reachable page is 11.
                if (page < calendarView.monthCount - 1) {
                    page++;
                    calendarView.currentPosition = page;
                    calendarView.setCurrentItem(page, false);
                }
            }
            break;
            case R.id.homeSaveButton: {
                // Without a user the login screen opens. Otherwise CardShareActivity starts with
                // CLEAR_TOP, which closes any activities above a running instance of it in the
                // task.
                if (AppHelper.currentUser == null) {//not login, login first
                    LoginActivity.start(this);
                } else {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(MainActivity.this, CardShareActivity.class);
                    startActivity(intent);
                }
            }
            break;
            default:
                break;
        }
    }
}
