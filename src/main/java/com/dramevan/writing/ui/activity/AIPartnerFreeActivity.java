/*
 * Runs the free-trial screen. initViews wires the close icon and trial button, hides the role
 * label, registers on the event bus and requests a config list; the first item of a ConfResult
 * event fills the label with "name:value". Tapping the button checks the network, drops repeat
 * taps within two seconds, and requires a user with a non-empty user id and an empty validate
 * value. It then disables the button and starts TokenDecipher with this activity as callback.
 * nativeCallback re-enables the button on the UI thread; on a non-negative code it refreshes user
 * info, records an analytics event, opens AIPartnerActivity and finishes.
 */
package com.dramevan.writing.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.helper.AppHelper;

import com.syronix.token.TokenCallBack;
import com.syronix.token.TokenDecipher;
import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;
import com.dramevan.writing.login.bean.request.ConfRequest;
import com.dramevan.writing.login.bean.response.ConfItem;
import com.dramevan.writing.login.bean.response.ConfResult;
import com.dramevan.writing.login.bean.response.User;
import com.umeng.analytics.MobclickAgent;

import app.login.impl.LoginImpl;
import app.util.AppUtils;
import app.prefs.AppConstants;
import app.prefs.PrefsHelper;
import app.config.AppConfig;
import app.ui.binding.LinearRowBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;

public class AIPartnerFreeActivity extends BaseActivity implements View.OnClickListener, TokenCallBack {
    /**
     * Time in milliseconds of the last accepted trial tap; it starts at 0, so the first tap always
     * passes the two-second check.
     */
    public long lastClickTime = 0;

    @Override // com.dramevan.writing.base.BaseActivity
    public androidx.viewbinding.ViewBinding inflateBinding(LayoutInflater layoutInflater) {
        // The view is inflated with no parent and not attached; the root is also passed to the
        // binding again as a LinearLayout.
        View view = layoutInflater.inflate(2131427357, null, false);
        LinearLayout rootLayout = (LinearLayout) view;
        // missingId is set before each lookup, so when any findViewById returns null the throw
        // below names the first view that was not found, not the last one tried.
        int missingId = 2131230797;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(2131230797);
        if (linearLayout != null) {
            missingId = 2131230811;
            TextView textView = (TextView) view.findViewById(2131230811);
            if (textView != null) {
                missingId = 2131231058;
                ImageView imageView = (ImageView) view.findViewById(2131231058);
                if (imageView != null) {
                    missingId = 2131231059;
                    TextView textView2 = (TextView) view.findViewById(2131231059);
                    if (textView2 != null) {
                        missingId = 2131231101;
                        ImageView ivClose = (ImageView) view.findViewById(2131231101);
                        if (ivClose != null) {
                            missingId = 2131231401;
                            TextView tvBtn = (TextView) view.findViewById(2131231401);
                            if (tvBtn != null) {
                                missingId = 2131231413;
                                ImageView imageView2 = (ImageView) view.findViewById(2131231413);
                                if (imageView2 != null) {
                                    missingId = 2131231414;
                                    TextView textView3 = (TextView) view.findViewById(2131231414);
                                    if (textView3 != null) {
                                        // Reached only when all eight child views were found.
                                        return new LinearRowBinding((LinearLayout) view, rootLayout, linearLayout,
                                                textView, imageView, textView2, ivClose, tvBtn, imageView2, textView3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName turns the recorded ID into a
        // readable name for the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // com.dramevan.writing.base.BaseActivity
    public void initData() {
    }

    @Override // com.dramevan.writing.base.BaseActivity
    public void initViews() {
        ((LinearRowBinding) this.binding).ivClose.setOnClickListener(this);
        ((LinearRowBinding) this.binding).tvBtn.setOnClickListener(this);
        ((LinearRowBinding) this.binding).tvRoleInfo.setVisibility(View.INVISIBLE);
        // The guard keeps a second initViews call from registering twice; onDestroy unregisters
        // under the same check.
        if (!isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The request is sent after registering so its ConfResult can reach onEventMainThread;
        // because the subscription is sticky, a sticky result posted before registration is also
        // delivered.
        LoginImpl.getInstance().fetchConfList(new ConfRequest(1, 1, "2"));
    }

    @Override // com.dramevan.writing.base.BaseActivity
    public void onInitDone() {
    }

    @Override // com.dramevan.writing.base.BaseActivity, android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        if (isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override // com.dramevan.writing.base.BaseActivity
    @Subscribe(sticky = true)
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        // Other event types go only to the superclass handler. An empty or null list leaves the
        // label hidden, and only the first item is shown, e.g. name "A" and value "B" give "A:B".
        if (obj instanceof ConfResult) {
            List<ConfItem> confVOS = ((ConfResult) obj).getConfVOS();
            if (confVOS != null && confVOS.size() > 0) {
                String roleValue = confVOS.get(0).getRoleValue();
                String roleName = confVOS.get(0).getRoleName();
                ((LinearRowBinding) this.binding).tvRoleInfo.setVisibility(View.VISIBLE);
                ((LinearRowBinding) this.binding).tvRoleInfo.setText(roleName + ":" + roleValue);
            }
        }
    }

    @Override // com.dramevan.writing.base.BaseActivity, android.app.Activity
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_btn) {
            // The network check comes first, so a tap while offline does not reset the debounce
            // timer.
            if (!AppHelper.isNetworkAvailable()) {
                AppUtils.showToast("网络异常，请检查网络");
                return;
            }
            // Taps within 2000 ms of the last accepted tap are dropped: accepted at 10000, ignored
            // at 11500, accepted at 12100. The timer is reset even if the user check below then
            // fails.
            if (System.currentTimeMillis() - this.lastClickTime < 2000) {
                return;
            }
            this.lastClickTime = System.currentTimeMillis();
            User user = AppHelper.currentUser;
            if (user != null && !TextUtils.isEmpty(user.getUserId()) && TextUtils.isEmpty(user.getValidate())) {
                // A missing stored token time reads as 0, so it always counts as older than a day;
                // updateToken is started but the trial request does not wait for it.
                if (System.currentTimeMillis() - PrefsHelper.getInstance().getValue("sxs_access_token_time", 0L).longValue() > AppConstants.ONE_DAY_MILLIS) {
                    LoginImpl.getInstance().updateToken(user.getUserId());
                }
                ((LinearRowBinding) this.binding).tvBtn.setEnabled(false);
                ((LinearRowBinding) this.binding).tvBtn.setText("试用请求中，请稍候");
                // The button stays disabled until nativeCallback re-enables it, blocking further
                // requests while this one is pending.
                TokenDecipher.getInstance().init(user.getUserId(), AppConfig.appKey, AppUtils.getDeviceId(this), true, false, this);
            } else {
                AppUtils.showToast("请点击头像登录后再操作");
            }
        }
    }

    @Override // com.syronix.token.TokenCallBack
    public void nativeCallback(final int i, final String str) {
        // View updates are posted to the UI thread because the callback's thread is not fixed
        // here.
        runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ((LinearRowBinding) AIPartnerFreeActivity.this.binding).tvBtn.setEnabled(true);
                ((LinearRowBinding) AIPartnerFreeActivity.this.binding).tvBtn.setText("开始免费试用");
                // A non-negative code counts as success; any negative code only shows the failure
                // toast.
                if (i >= 0) {
                    LoginImpl.getInstance().fetchUserInfo();
                    // If the config event filled the role label, its text is appended to the
                    // success toast; otherwise a fixed message is shown.
                    if (!TextUtils.isEmpty(((LinearRowBinding) AIPartnerFreeActivity.this.binding).tvRoleInfo.getText())) {
                        AppUtils.showToast(new StringBuilder("您的").append((Object) ((LinearRowBinding) AIPartnerFreeActivity.this.binding).tvRoleInfo.getText()).toString());
                    } else {
                        AppUtils.showToast("已开通试用");
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("overDate", "0");
                    MobclickAgent.onEvent(AIPartnerFreeActivity.this, "click_partner_free", hashMap);
                    Intent intent = new Intent();
                    intent.setFlags(67108864);
                    // The callback string is passed on to AIPartnerActivity as the "vip_date"
                    // extra.
                    intent.putExtra("vip_date", str);
                    intent.setClass(AIPartnerFreeActivity.this, AIPartnerActivity.class);
                    AIPartnerFreeActivity.this.startActivity(intent);
                    AIPartnerFreeActivity.this.finish();
                    return;
                }
                AppUtils.showToast("试用失败，请稍候重试");
            }
        });
    }
}
