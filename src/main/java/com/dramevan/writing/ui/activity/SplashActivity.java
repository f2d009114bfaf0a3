/*
 * Decides after launch whether to show the privacy consent dialog, go to login, or open the main
 * screen once a token refresh or user-info request has been sent. initData picks the path from
 * stored preferences. onEventMainThread handles the User and TypedValue events this activity
 * receives while it is registered on EventBus, which is why it registers in inflateBinding and
 * unregisters in onDestroy. startTime is set only when such a request goes out. The navigation
 * paths use it so the splash lasts about 1800 ms in all from that moment, while the login paths
 * either wait a fixed 1800 ms or go at once.
 */
package com.dramevan.writing.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import common.helper.AppHelper;

import com.dramevan.writing.base.BaseActivity;
import com.dramevan.writing.login.bean.ErrorCode;
import com.dramevan.writing.login.bean.response.User;

import app.ui.binding.ConstraintImageBinding;
import app.login.impl.TypedValue;
import app.login.impl.LoginImpl;
import app.camera.callback.UserAgreementSpan;
import app.camera.callback.PrivacyPolicySpan;
import app.camera.callback.SplashAgreeListener;
import app.camera.callback.SplashDisagreeListener;
import app.util.AppUtils;
import app.download.DownloadUtils;

import org.greenrobot.eventbus.EventBus;

import app.prefs.AppConstants;
import app.prefs.PrefsHelper;

import retrofit2.HttpException;

public class SplashActivity extends BaseActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Built only while privacy consent is still missing; it stays null on every other path.
     */
    public Dialog privacyDialog;
    /**
     * Stays -1 until a token refresh or user-info request is sent; the delay code treats any value
     * of 0 or less as "nothing timed" and navigates at once.
     */
    public long startTime = -1;

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater) {
        ConstraintImageBinding binding = ConstraintImageBinding.inflate(inflater);
        // The splash image is shown only for the "c360" channel; INVISIBLE rather than GONE keeps
        // its layout space on other channels.
        if ("c360".equals(AppUtils.getChannel(this))) {
            binding.imageView.setVisibility(View.VISIBLE);
        } else {
            binding.imageView.setVisibility(View.INVISIBLE);
        }

        // Guarded because EventBus throws if the same subscriber registers twice.
        if(!isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return binding;
    }

    @Override
    public void initData() {
        // Consent not yet given: show a blocking dialog and stop here, so what happens next
        // depends only on the agree and disagree listeners.
        if(!DownloadUtils.checkPrivacy(false)){

            privacyDialog = new Dialog(this, 2131755748);
            View contentView = LayoutInflater.from(this).inflate(2131427412, null);

            String text = getString(2131689696);
            SpannableString ss = new SpannableString(text);
            // Each span starts at the opening bracket of a document title and ends one past the
            // index of its closing bracket, so that bracket is inside the span;
            // EXCLUSIVE_INCLUSIVE lets text inserted at the end join the span.
            ss.setSpan(new UserAgreementSpan(SplashActivity.this), text.indexOf("《用"), text.indexOf("》及") + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(new PrivacyPolicySpan(SplashActivity.this), text.indexOf("《隐"), text.indexOf("》内") + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            TextView contentTv = contentView.findViewById(2131231475);
            contentTv.setText(ss);
            // Without LinkMovementMethod the spans are drawn but taps on them are never delivered.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());

            TextView agreeTv = contentView.findViewById(2131230792);
            TextView disagreeTv = contentView.findViewById(2131231007);
            agreeTv.setOnClickListener(new SplashAgreeListener(SplashActivity.this));
            disagreeTv.setOnClickListener(new SplashDisagreeListener(SplashActivity.this));
            privacyDialog.setContentView(contentView);

            Window dialogWindow = privacyDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            // Not cancelable, so neither Back nor a tap outside closes it; only the two buttons
            // lead on.
            privacyDialog.setCancelable(false);
            privacyDialog.show();
        }else {
            String accessToken = PrefsHelper.getInstance().getValue(
                    "sxs_access_token", "");
            // No stored token: go to login after a fixed 1800 ms, and startTime stays -1 because
            // no request is made.
            if (TextUtils.isEmpty(accessToken)) {
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                }, 1800);

            } else {
                final long accessTokenTime = PrefsHelper.getInstance().getValue("sxs_access_token_time", 0L);
                // A token saved more than ONE_DAY_MILLIS ago is refreshed; a missing save time
                // reads as 0, so it always counts as old.
                if (System.currentTimeMillis() - accessTokenTime > AppConstants.ONE_DAY_MILLIS) {
                    //token过期，需要更新
                    String blockchainUserId = PrefsHelper.getInstance().getValue("sxs_user_id", "");
                    if (!TextUtils.isEmpty(blockchainUserId)) {
                        // Timed just before the request so the later event can subtract the time
                        // the request took from the 1800 ms splash.
                        startTime = System.currentTimeMillis();
                        LoginImpl.getInstance().updateToken(blockchainUserId);
                    } else {
                        AppUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(loginIntent);
                                finish();
                            }
                        }, 1800);
                    }
                } else {
                    startTime = System.currentTimeMillis();
                    LoginImpl.getInstance().fetchUserInfo();
                }
            }
        }

    }

    /**
     * Rebuilds the current user from the stored id, nickname and avatar values, with the id also
     * used as openId, and hands it to AppHelper before opening MainActivity. With no stored id
     * nothing is saved, but MainActivity still opens.
     */
    public final void navigateToMain() {

            String userId = PrefsHelper.getInstance().getValue("sxs_user_id", "");
            if (!TextUtils.isEmpty(userId)) {
                String nikeName = PrefsHelper.getInstance().getValue("sxs_nike_name", "");
                String userAdd = PrefsHelper.getInstance().getValue("sxs_head_addr", "");
                String userHead = PrefsHelper.getInstance().getValue("user_head_str", "");
                User user = new User();
                user.setUserId(userId);
                user.setOpenId(userId);
                user.setNickName(nikeName);
                user.setUserHeadAddr(userAdd);
                user.setUserHeadStr(userHead);
                AppHelper.saveUser(user, false);
            }
            final Intent mainIntent = new Intent();
            // CLEAR_TOP removes any activities above an existing MainActivity instead of stacking
            // a new one on them.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.setClass(SplashActivity.this, MainActivity.class);
            startActivity(mainIntent);
            finish();

    }

    /**
     * 延迟1800ms跳转到主页面
     * 如果当前时间与startTime的差值小于1800ms，延迟差值，否则就立即执行
     */
    public final void navigateAfterDelay() {
        // Example: an answer 500 ms after startTime gives a 1300 ms delay; one after 2500 ms gives
        // -700, clamped to 0; a negative gap caused by a clock change is capped at 1800.
        if (startTime > 0) {
            long gap = System.currentTimeMillis() - startTime;
            AppUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateToMain();
                }
            }, (int) Math.max(0, Math.min(1800L, 1800L - gap)));
        } else {
            navigateToMain();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }        
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        String message = "onEventMainThread event = " + object;
        // A User event with an empty phone number clears the saved user and goes straight to
        // login, with no delay.
        if(object instanceof User){
            if(TextUtils.isEmpty(((User) object).getUserPhone())){
                AppHelper.saveUser(null, true);
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }else {

                // Same remaining-time delay as navigateAfterDelay, but MainActivity opens
                // directly, without navigateToMain storing a user rebuilt from preferences.
                if (startTime > 0) {
                    long gap = System.currentTimeMillis() - startTime;
                    AppUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Intent mainIntent = new Intent();
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainIntent.setClass(SplashActivity.this, MainActivity.class);
                            startActivity(mainIntent);
                            finish();
                        }
                    }, (int) Math.max(0, Math.min(1800L, 1800L - gap)));
                } else {
                    final Intent mainIntent = new Intent();
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }

            }


        }
        if(object instanceof TypedValue){//token过期接口错误处理
            TypedValue typedValue = (TypedValue)object;
            // Only code 4 is examined further; any other TypedValue code still leads to
            // MainActivity through navigateAfterDelay.
            if(typedValue.code == 4){
                int code = typedValue.count;
                // For an HTTP failure, its status code replaces count, so INTERFACE_FAILED_RESULT
                // can match either one.
                if(typedValue.payload instanceof HttpException){
                    code = ((HttpException)typedValue.payload).code();
                }
                if(code == ErrorCode.APIResultError.INTERFACE_FAILED_RESULT.getCode()){
                    String blockchainUserId = PrefsHelper.getInstance().getValue("sxs_user_id", "");
                    // A retried refresh leaves startTime as the first request set it, so the
                    // splash delay still counts from that earlier moment.
                    if (!TextUtils.isEmpty(blockchainUserId)) {
                        LoginImpl.getInstance().updateToken(blockchainUserId);
                    }else {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }
                }else {
                    navigateAfterDelay();
                }
            }else {
                navigateAfterDelay();
            }

        }
    }

}
