/*
 * Runs a full-screen view whose action bar, bottom bar and system bars hide automatically and
 * toggle on tap. hideUi hides the app bars at once and posts the system-bar hiding 300 ms later,
 * while showing restores the system bars and posts showUiRunnable 300 ms later; each side removes
 * the other's pending runnable, so only the latest request runs. uiVisible records which side was
 * last requested. Auto-hide fires 100 ms after creation and is postponed to 3 s after each
 * touch-down on the touch target.
 */
package com.dramevan.writing.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class WXEntryActivity extends AppCompatActivity {

    public final Handler handler = new Handler();

    public final Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            WXEntryActivity.this.toggleView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    public boolean uiVisible;

    public final Runnable showUiRunnable = new Runnable() {

        @Override
        public void run() {
            ActionBar actionBar = WXEntryActivity.this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }

            WXEntryActivity.this.bottomBar.setVisibility(View.VISIBLE);
        }
    };

    public View bottomBar;

    public View toggleView;

    public final Runnable autoHideRunnable = () -> onAutoHideTimeout(WXEntryActivity.this);

    /**
     * Returns false so the touched view still handles the event; ACTION_UP calls performClick, as
     * touch listeners are expected to.
     */
    public final View.OnTouchListener touchListener = (view, event) -> {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                view.performClick();
            }
        } else {
            handler.removeCallbacks(autoHideRunnable);
            // Removing before posting keeps a single pending auto-hide and restarts its 3000 ms
            // countdown.
            handler.postDelayed(autoHideRunnable, 3000);
        }
        return false;
    };

    public static void onAutoHideTimeout(WXEntryActivity activity) {
        activity.hideUi();
    }

    public final void hideUi() {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        this.bottomBar.setVisibility(View.GONE);
        this.uiVisible = false;
        // A pending show is dropped so it cannot bring the bars back after this hide.
        this.handler.removeCallbacks(this.showUiRunnable);
        this.handler.postDelayed(this.hideSystemUiRunnable, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = 2131427384;
        this.setContentView(resId);
        this.uiVisible = true;
        resId = 2131231035;
        this.bottomBar = this.findViewById(resId);
        resId = 2131231034;
        this.toggleView = this.findViewById(resId);
        this.toggleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (WXEntryActivity.this.uiVisible) {
                    WXEntryActivity.this.hideUi();
                } else {
                    // The system bars come back immediately, and the app bars follow 300 ms later
                    // through showUiRunnable.
                    WXEntryActivity.this.toggleView.setSystemUiVisibility(1536);
                    WXEntryActivity.this.uiVisible = true;
                    WXEntryActivity.this.handler.removeCallbacks(WXEntryActivity.this.hideSystemUiRunnable);
                    WXEntryActivity.this.handler.postDelayed(WXEntryActivity.this.showUiRunnable, 300L);
                }
            }
        });

        resId = 2131230989;
        this.findViewById(resId)
                .setOnTouchListener(this.touchListener);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.handler.removeCallbacks(this.autoHideRunnable);
        // Hides the UI shortly after creation, 100 ms from here.
        this.handler.postDelayed(this.autoHideRunnable, 100);
    }
}
