/*
 * Runs the SMS code step for two flows, chosen by the deleteUser argument: signing in with a phone
 * number, or confirming deletion of the current account. setupViews reads the arguments, shows the
 * masked number, sends the first code and starts a 60-second resend countdown. Text reported by
 * the split input then starts either the phone login request or the delete request. Results come
 * back as EventBus events: a User enters MainActivity, a TypedValue reports a failed step, and the
 * string DeleteFinish wipes local data and returns to LoginActivity. Registration happens in
 * setupViews and lasts until onDestroyView.
 */
package app.account.ui;

import common.helper.AppHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.login.bean.request.DeleteUserRequest;
import com.dramevan.writing.login.bean.request.PhoneLoginRequest;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.LoginActivity;
import com.dramevan.writing.ui.activity.MainActivity;
import com.dramevan.writing.ui.view.SplitEditTextView;

import app.ui.base.BaseFragment;
import app.ui.callback.TextCallback;
import app.database.WordDatabase;
import app.ui.binding.VerifyCodeBinding;
import app.login.impl.ApiException;
import app.login.impl.TypedValue;
import app.login.impl.LoginImpl;
import app.login.impl.SmsLoginCallback;
import app.login.api.LoginManager;
import app.prefs.PrefsHelper;
import app.account.dialog.LoadingDialog;
import app.util.AppUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import retrofit2.HttpException;

public class VerifyCodeFragment extends BaseFragment {
    //网络请求时显示的loading对话框
    public LoadingDialog loadingDialog;
    /**
     * Filled from the arguments in setupViews; the masking there needs at least four characters.
     */
    public String phone;
    /**
     * Created on first use and then reused, so repeated resends restart one timer instead of
     * creating new ones.
     */
    public CodeTimer countDownTimer;
    public boolean deleteUser;

    /**
     * Use this factory rather than the constructor, because setupViews reads both values back from
     * the arguments Bundle, and getArguments() would otherwise be null.
     */
    public static VerifyCodeFragment newInstance(String phoneNumber, boolean delete) {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putString("phone", phoneNumber);
        args.putBoolean("deleteUser", delete);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup parentView, boolean attachToRoot) {
        View rootView = inflater.inflate(R.layout.fragment_verify_code, parentView, false);
        if (attachToRoot) {
            parentView.addView(rootView);
        }
        // 依次查找布局中的控件，缺少任何一个都会抛出异常
        int missingId = 2131230914;
        TextView errorText = (TextView) rootView.findViewById(2131230914);
        if (errorText != null) {
            missingId = 2131231086;
            ImageView backIcon = (ImageView) rootView.findViewById(2131231086);
            if (backIcon != null) {
                missingId = 2131231094;
                TextView resendText = (TextView) rootView.findViewById(2131231094);
                if (resendText != null) {
                    missingId = 2131231318;
                    TextView sentToText = (TextView) rootView.findViewById(2131231318);
                    if (sentToText != null) {
                        missingId = 2131231367;
                        TextView titleText = (TextView) rootView.findViewById(2131231367);
                        if (titleText != null) {
                            missingId = 2131231404;
                            SplitEditTextView codeInput = (SplitEditTextView) rootView.findViewById(2131231404);
                            if (codeInput != null) {
                                return new VerifyCodeBinding((LinearLayout) rootView, errorText, backIcon, resendText,
                                        sentToText, titleText, codeInput);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupViews(View rootView) {
        // Registered here rather than in onResume, so events keep arriving while paused until
        // onDestroyView unregisters.
        if (!isRegistered(this)) {
            EventBus.getDefault().register(this);//订阅EventBus事件
        }
        phone = getArguments().getString("phone");
        deleteUser = getArguments().getBoolean("deleteUser");
        // Masks the middle digits, e.g. 12345678901 becomes 123****8901; with fewer than four
        // characters, substring throws.
        String prefixPhone = phone.substring(0, 3);
        String suffixPhone = phone.substring(phone.length() - 4, phone.length());
        String str = prefixPhone + "****" + suffixPhone;
        ((VerifyCodeBinding) binding).sentToText.setText("验证码已发送至" + str);
        // The first code is sent as soon as the view is set up, with no tap needed.
        LoginImpl.getInstance().sendSmsCode(phone);
        startCountDown();
        ((VerifyCodeBinding) binding).errorText.setVisibility(View.INVISIBLE);
        ((VerifyCodeBinding) binding).backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionListener.onCancel();
            }
        });
        ((VerifyCodeBinding) binding).codeInput.setOnInputListener(new TextCallback() {
            @Override
            public void onText(String str) {
                // Deletion does not sign in. It sends the typed code with the stored access token
                // and the id and phone from AppHelper.currentUser, then shows the loading dialog until an
                // event arrives.
                if (deleteUser) {
                    // An empty token is sent if none is stored.
                    String token = PrefsHelper.getInstance().getValue("sxs_access_token", "");
                    // AppHelper.currentUser must be set, since its id and phone are read without a
                    // null check.
                    User usr = AppHelper.currentUser;
                    LoginManager.getInstance().deleteUser(new DeleteUserRequest(usr.getUserId(), usr.getUserPhone(), str), token);
                    //显示loading对话框
                    if (loadingDialog == null) {
                        // Built once and reused on later attempts; onEventMainThread dismisses it
                        // when the next event arrives.
                        loadingDialog = new LoadingDialog(requireContext(), R.style.dialog);
                    }
                    loadingDialog.show();
                    return;
                }
                LoginImpl manager = LoginImpl.getInstance();
                String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                // The third field is fixed at "2", and a null ANDROID_ID is sent as an empty
                // string.
                PhoneLoginRequest request = new PhoneLoginRequest(
                        phone,
                        str, "2",
                        androidId != null ? androidId : "");
                // The login runs on an IO thread, and the flatMap caches the token and fetches the
                // user. SmsLoginCallback receives the outcome on the main thread.
                manager.getApi().phoneLogin(request).flatMap(result -> manager.cacheTokenAndFetchUser(result))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new SmsLoginCallback(manager));
            }
        });
        ((VerifyCodeBinding) binding).resendText.setOnClickListener(v -> {
            LoginImpl.getInstance().sendSmsCode(phone);
            startCountDown();
        });
    }

    @SuppressLint("UseCompatLoadingForColors")
    public final void startCountDown() {
        // The timer is bound to resendText once; later calls reuse it and call start() again.
        if (countDownTimer == null) {
            countDownTimer = new CodeTimer(60 * 1000, 1000, ((VerifyCodeBinding) binding).resendText);
        }
        // Greys the resend text and turns off clicking on it; onFinish restores both.
        countDownTimer.textView.setTextColor(getResources().getColor(R.color.grey_light));
        countDownTimer.textView.setClickable(false);
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a still-showing dialog along with the view, and then stops event delivery to the
        // destroyed view.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        // In the delete flow, any event ends the loading state, whether it reports success or
        // failure.
        if (deleteUser && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (obj instanceof User) {
            User usr = (User) obj;
            // The fragment must still be attached, since getActivity() is used without a check.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 进入首页
                    Intent intent = new Intent();
                    // CLEAR_TOP plus finishing the host keeps Back from returning to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }
        if (obj instanceof TypedValue) {
            TypedValue errorEvent = (TypedValue) obj;
            // errorEvent.count is the default code; for type 0 it may be replaced below.
            int errorCode = errorEvent.count;
            // Type 0 is the code check. An HTTP status or an ApiException code replaces
            // errorEvent.count when present. The value -1 shows the inline wrong-code error, and
            // any other value is reported as a network problem.
            if (errorEvent.code == 0) {
                // 验证码错误
                if (errorEvent.payload != null && errorEvent.payload instanceof HttpException) {
                    // E.g. an HTTP 500 response sets errorCode to 500, which falls through to the
                    // network toast.
                    errorCode = ((HttpException) errorEvent.payload).code();
                } else if (errorEvent.payload != null && errorEvent.payload instanceof ApiException) {
                    errorCode = ((ApiException) errorEvent.payload).code;
                }
                // Only -1 counts as a wrong code, e.g. an ApiException with code -1 shows the
                // inline error.
                if (errorCode == -1) {
                    ((VerifyCodeBinding) binding).errorText.setVisibility(View.VISIBLE);
                } else {
                    AppUtils.showToast("网络异常，请检查网络");
                }
            }
            // Login failures show the ApiException's message or a String payload; other payload
            // types show nothing.
            if (errorEvent.code == 5) {
                // 登录失败
                if (errorEvent.payload instanceof ApiException) {
                    AppUtils.showToast(((ApiException) errorEvent.payload).getMessage());
                }
                if (errorEvent.payload instanceof String) {
                    AppUtils.showToast(errorEvent.payload.toString());
                }
            }
            // Deletion failures always show a toast, falling back to a generic retry message when
            // the payload is neither an ApiException nor a String.
            if (errorEvent.code == 13) {
                //删除用户失败
                if (errorEvent.payload instanceof ApiException) {
                    AppUtils.showToast(((ApiException) errorEvent.payload).getMessage());
                } else if (errorEvent.payload instanceof String) {
                    AppUtils.showToast(errorEvent.payload.toString());
                } else {
                    AppUtils.showToast("注销失败，请检测网络后重试");
                }

            }
        }
        if (obj instanceof String) {
            String event = (String) obj;
            if ("DeleteFinish".equals(event)) {
                String dbPath = WordDatabase.getUserDir() + "course_word.db";
                File dbFile = new File(dbPath);
                // The database file of the deleted account is removed now.
                dbFile.delete();

                //清理相关数据，跳转至登录页面
                PrefsHelper.getInstance().clear();
                AppUtils.clearDiskCache(getContext());
                AppUtils.clearMemory(getContext());
                AppHelper.saveUser(null, true);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // NEW_TASK with CLEAR_TASK starts LoginActivity in a fresh task and removes the
                // existing activities, so Back cannot reach the deleted account's screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
                getActivity().finish();
                AppUtils.showToast("注销成功");
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void setupListeners() {
    }

    @Override
    public void loadData() {
    }

    /**
     * Counts down on the resend text. It is an inner class so that onFinish can use the fragment's
     * isAdded() and getResources().
     */
    public class CodeTimer extends CountDownTimer {
        public TextView textView;

        public CodeTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated: 59500 ms shows as 59s.
            textView.setText((millisUntilFinished / 1000) + "s后重新获取");
        }

        @SuppressLint("UseCompatLoadingForColors")
        @Override
        public void onFinish() {
            // getResources() throws once the fragment is detached, so the reset is skipped if the
            // timer outlives it.
            if (isAdded()) {
                textView.setText("重新获取验证码");
                textView.setTextColor(getResources().getColor(R.color.green_1));
                textView.setClickable(true);
            }

        }
    }
}
