/*
 * Drives a form that binds a phone number to the current user. The phone field's watcher controls
 * the send-code link, and both field watchers control the submit button. The send-code link asks
 * LoginImpl for an SMS code and starts a 60-second countdown on a Timer, whose task posts each
 * tick to the UI thread. Submitting sends a WXBindPhoneRequest built from the current user and
 * both fields. Results come back as EventBus events, received only between onResume and onPause: a
 * KeyValue with code 12 stores the phone and opens MainActivity, and a TypedValue with code 12 or
 * 5 shows its error text in the label. The countdownTimer field is shared by the link handler, the
 * tick task and the exit paths; null means no countdown is running.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramevan.writing.login.bean.request.WXBindPhoneRequest;
import com.dramevan.writing.ui.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

import app.ui.base.BaseFragment;

import app.ui.binding.EditFormBinding;
import app.login.impl.ApiException;
import app.login.impl.KeyValue;
import app.login.impl.LoginImpl;
import app.login.impl.TypedValue;
import app.util.AppUtils;

import common.helper.AppHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneFragment extends BaseFragment<EditFormBinding> {
    /**
     * Non-null only while a countdown runs; the phone watcher reads it to decide whether the
     * send-code link may be re-enabled.
     */
    public Timer countdownTimer; // 获取验证码倒计时
    public TimerTask countdownTask;
    /**
     * Set to 60 when a countdown starts and decremented once per tick on the UI thread; reaching 0
     * ends the countdown.
     */
    public int secondsLeft; // 剩余时间

    @Override
    public EditFormBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return EditFormBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void onViewCreated(View view) { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    @Override
    public void initData() { }

    @Override
    public void initListeners() {
        // Cancels any running countdown so its task stops posting into the views, clears the saved
        // user so the login state is dropped, then asks the selection listener to dismiss this
        // fragment.
        binding.icon.setOnClickListener(view -> {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            AppHelper.saveUser(null); // 清除登陆状态
            selectionListener.onCancel();
        });
        // 监听输入框手机号码是否满足11位
        binding.nameInput.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable text) {
                // Only an entry of exactly 11 characters is checked; 10 or 12 characters fall to
                // the else branch, which greys out the send-code link and makes it unclickable.
                if (text.length() == 11) {
                    if (!AppUtils.isValidPhone(text.toString().trim())) {
                        binding.label.setText(2131689565);
                        binding.label.setVisibility(View.VISIBLE);
                        // Returning here skips the submit-button update below, so the button keeps
                        // whatever state it had before.
                        return;
                    } else {
                        binding.label.setVisibility(View.INVISIBLE);
                         // The link is not re-enabled while a countdown runs, so editing the
                         // number cannot start a second code request before the countdown ends.
                         if (countdownTimer == null) {
                             binding.hint.setClickable(true);
                             binding.hint.setTextColor(Color.parseColor("#003AAF"));
                         }
                    }
                } else {
                    binding.hint.setClickable(false);
                    binding.hint.setTextColor(Color.parseColor("#B7B7B7"));
                }
                // 更改按钮变色
                if (text.length() >= 11 && binding.codeInput.length() >= 6) {
                    binding.submitButton.setEnabled(true);
                } else {
                    binding.submitButton.setEnabled(false);
                }
            }
        });
        binding.codeInput.setNoClear(true);
        binding.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Any typing in the code field hides an error left in the label, such as one shown
                // by the event handler.
                if (text.length() > 0) {
                    binding.label.setVisibility(View.INVISIBLE);
                }
                // 更改按钮变色
                if (text.length() >= 6 && binding.nameInput.length() >= 11) {
                    binding.submitButton.setEnabled(true);
                } else {
                    binding.submitButton.setEnabled(false);
                }
            }
        });
        binding.submitButton.setOnClickListener(this::onBindClick);
        // Validates the number first and then the network, stopping with a toast at the first
        // failure; only then does it lock itself, start the countdown and request the code.
        binding.hint.setOnClickListener(view -> {
            // 判断手机号码是否正确
            String smsPhone = binding.nameInput.getText().toString().trim();
            if (!AppUtils.isValidPhone(smsPhone)) {
                AppUtils.showToast("请输入正确的手机号");
                return;
            }
            if (!AppHelper.isNetworkAvailable()) {
                    AppUtils.showToast("网络异常，请检查网络");
                return;
            }
                binding.hint.setClickable(false);
                binding.hint.setTextColor(Color.parseColor("#B7B7B7"));
                binding.hint.setText("60s后重新获取");
                secondsLeft = 60; // 剩余时间
                countdownTimer = new Timer(); // 计时器
                countdownTask = new CountdownTask(this); // 倒计时句柄
                // The first tick comes after 1000 ms and then one every 1000 ms, so the text
                // changes from 60s to 59s after one second, and the 60th tick reaches 0.
                countdownTimer.schedule(countdownTask, 1000, 1000); // 延迟 1000ms, 间隔 1000ms
            LoginImpl.getInstance().sendSmsCode(smsPhone);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registering in onResume and unregistering in onPause limits delivery to while the
        // fragment is resumed; the isRegistered checks stop a repeated call from registering
        // twice.
        if (isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Uses the same page name as onPageStart in onResume so the start and end calls pair up.
        MobclickAgent.onPageEnd("WXBindLoginFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MobclickAgent.onPageStart("WXBindLoginFragment");
    }

    @Override
    @Subscribe(sticky = true)
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        Activity activity = getActivity();
        // Events are dropped once the host activity is gone or finishing, since both branches
        // below use the activity and the views.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Handled as success. The phone comes from the input field, not the event, so it records
        // whatever the field holds when the event arrives.
        if ((event instanceof KeyValue) && ((KeyValue)event).code == 12) {
            AppHelper.currentUser.setUserPhone(binding.nameInput.getText().toString().trim());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // With CLEAR_TOP, if MainActivity is already in the task, the activities above
                    // it are cleared and that instance is brought forward.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getActivity(), MainActivity.class);
                    startActivity(intent);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    // The countdown is cancelled before the host finishes, so no later tick writes
                    // into views of a finished activity.
                    getActivity().finish();
                }
            });
        }
        if (event instanceof TypedValue) {
            TypedValue typedValue = (TypedValue) event;
            final int code = typedValue.code;
            Object payload = typedValue.payload;
            final String errorMessage;
            // The message is chosen in this order: an ApiException's message, then a String
            // payload as it is, otherwise the default text; an Integer payload, for example, gets
            // the default.
            if (payload instanceof ApiException) {
                errorMessage = ((ApiException)payload).getMessage();
            } else {
                errorMessage = payload instanceof String ? payload.toString() : "验证码错误，请重新输入";
            }
            // Only codes 12 and 5 show the message; other TypedValue codes are ignored here.
            if (code == 12 || code == 5) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.label.setVisibility(View.VISIBLE);
                        binding.label.setText(errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Checks phone format, then code format, then network, stopping at the first failure with a
     * toast. Only when all three pass is the bind request sent, with the user id and open id of
     * the current user; the outcome arrives later in onEventMainThread.
     */
    public void onBindClick(View view) {
        // 判断手机号码是否正确
        final String phone = binding.nameInput.getText().toString().trim();
        if (!AppUtils.isValidPhone(phone)) {
            AppUtils.showToast("请输入正确的手机号");
            return;
        }
        // 判断验证码是否填写
        final String code = binding.codeInput.getText().toString().trim();
        if (!AppUtils.isValidCode(code)) {
            AppUtils.showToast("请输入6位数字验证码");
            return;
        }
        // 判断网络是否正常
        if (!AppHelper.isNetworkAvailable()) {
                AppUtils.showToast("网络异常，请检查网络");
            return;
        }
        LoginImpl.getInstance().bindWxPhone(new WXBindPhoneRequest(AppHelper.currentUser.getUserId(), AppHelper.currentUser.getOpenId(), phone, code));
    }

    /**
     * Runs on the Timer's thread. It holds the fragment to reach its activity, and as an inner
     * class it writes the fragment's views and fields directly.
     */
    class CountdownTask extends TimerTask {
        public final BindPhoneFragment owner;

        CountdownTask(BindPhoneFragment fragment) {
            super();
            owner = fragment;
        }

        @Override
        public void run() {
            Activity activity = owner.getActivity();
            // 页面已脱离时停止倒计时
            if (activity == null) {
                cancel();
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pre-decrement on the UI thread, so the first tick shows 59s and the last
                    // shows 0s.
                    binding.hint.setText(--secondsLeft + "s后重新获取");
                    // At zero the timer is cancelled and nulled, which lets the phone watcher
                    // re-enable the link; the link then gets back its clickable color and its
                    // original text.
                    if (secondsLeft == 0) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                        binding.hint.setClickable(true);
                        binding.hint.setTextColor(Color.parseColor("#003AAF"));
                        binding.hint.setText("获取验证码");
                    }
                }
            });
        }
    }
}
