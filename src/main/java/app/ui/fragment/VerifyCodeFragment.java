/*
 * SMS verification screen used both for phone login and for account deletion, chosen by the
 * deleteUser argument stored by newInstance. onViewCreated reads the arguments, masks the number
 * for display, requests a code and starts ResendTimer. When SplitEditTextView passes a code to
 * onText, the deletion path calls the deleteUser API and on success wipes local data and returns
 * to LoginActivity. The login path sends phoneLogin through LoginImpl, and its outcome arrives as
 * EventBus events in onEventMainThread, which only arrive while the fragment is registered (from
 * onResume until T()).
 */
package app.ui.fragment;

import common.helper.AppHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevan.writing.R;
import com.dramevan.writing.login.bean.request.DeleteUserRequest;
import com.dramevan.writing.login.bean.request.PhoneLoginRequest;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.LoginActivity;
import com.dramevan.writing.ui.activity.MainActivity;
import com.dramevan.writing.ui.view.SplitEditTextView;

import d.c.a.s.g_2;
import d.c.a.s.j_2;
import app.ui.base.BaseFragment;
import app.login.impl.ApiException;
import app.login.impl.LoginImpl;
import app.login.impl.SmsLoginCallback;
import app.login.impl.TypedValue;
import app.database.WordDatabase;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.download.GlideCacheClearer;
import app.ui.binding.SplitInputBinding;
import app.ui.callback.SelectionListener;
import app.ui.callback.TextCallback;
import org.greenrobot.eventbus.EventBus;

import java.io.File;

import retrofit2.HttpException;

public class VerifyCodeFragment extends BaseFragment {
    /**
     * Created by the first startCountdown call and reused by every later resend.
     */
    public VerifyCodeFragment.ResendTimer resendTimer;
    public String phone;
    public boolean deleteUser;

    public static SelectionListener getPresenter(VerifyCodeFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public androidx.viewbinding.ViewBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attach) {
        View view = layoutInflater.inflate(2131427421, viewGroup, false);
        if (attach) {
            viewGroup.addView(view);
        }
        // missingId is set before each lookup, so if a view is absent the nested checks stop with
        // that ID, and the exception below names it.
        int missingId = 2131230910;
        TextView titleText = (TextView) view.findViewById(2131230910);
        if (titleText != null) {
            missingId = 2131231078;
            ImageView closeButton = (ImageView) view.findViewById(2131231078);
            if (closeButton != null) {
                missingId = 2131231086;
                TextView labelText = (TextView) view.findViewById(2131231086);
                if (labelText != null) {
                    missingId = 2131231302;
                    TextView counterText = (TextView) view.findViewById(2131231302);
                    if (counterText != null) {
                        missingId = 2131231351;
                        TextView tipText = (TextView) view.findViewById(2131231351);
                        if (tipText != null) {
                            missingId = 2131231387;
                            SplitEditTextView splitInput = (SplitEditTextView) view.findViewById(2131231387);
                            if (splitInput != null) {
                                // Reached only when all six child views exist; the root must be a
                                // LinearLayout or the cast throws.
                                return new SplitInputBinding((LinearLayout) view, titleText, closeButton, labelText,
                                        counterText, tipText, splitInput);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(View view) {
        // getArguments() returns null unless arguments were set, so the fragment must come from
        // newInstance or this line throws.
        phone = this.getArguments().getString("phone");
        deleteUser = this.getArguments().getBoolean("deleteUser");

        // Keeps the first three and last four characters with four asterisks between, e.g.
        // "12345678901" becomes "123****8901"; a value shorter than four characters makes
        // substring throw StringIndexOutOfBoundsException.
        String formattedPhone = phone.substring(0, 3) +
                "****" +
                phone.substring(phone.length() - 4, phone.length());

        ((SplitInputBinding) binding).counterText.setText("验证码已发送至" + formattedPhone);
        // A code is requested as soon as the view is created, and the resend countdown starts at
        // the same moment.
        LoginImpl.getInstance().sendSmsCode(phone);
        startCountdown();
        ((SplitInputBinding) binding).titleText.setVisibility(View.INVISIBLE);

        ((SplitInputBinding) binding).closeButton.setOnClickListener(v -> selectionListener.onCancel());

        ((SplitInputBinding) binding).splitInput.setOnInputListener(new TextCallback() {
            @Override
            public void onText(String code) {
                if (deleteUser) {
                    // The stored access token, or "" if absent, goes with the request.
                    // AppHelper.currentUser is dereferenced directly, so it must be non-null on
                    // this path.
                    String token = PrefsHelper.getInstance().getValue("sxs_access_token", "");
                    User user = AppHelper.currentUser;
                    LoginImpl loginImpl = LoginImpl.getInstance();
                    DeleteUserRequest request = new DeleteUserRequest(user.getUserId(), user.getUserPhone(), code);
                    // The local wipe and logout below run only once the server has accepted the
                    // code and deleted the account; a rejection or network failure keeps both.
                    loginImpl.getApiService().deleteUser(request, token).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                        // A response that reports failure shows the server's own message; a
                        // transport error instead reaches the error lambda with its fixed toast.
                        if (!result.isSuccess()) {
                            AppUtils.showToast(result.getMessage());
                            return;
                        }

                        // The path is getUserDir() joined to the file name with no separator added
                        // here, so getUserDir() must already end with one.
                        File file = new File(WordDatabase.getUserDir() + "course_word.db");
                        file.delete();
                        // Clears every entry in the "word_orc" preferences; commit writes them
                        // synchronously before the code goes on.
                        SharedPreferences.Editor editor = PrefsHelper.getInstance().context.getSharedPreferences("word_orc", 0).edit();
                        editor.clear();
                        editor.commit();

                        Context context = VerifyCodeFragment.this.getContext();
                        try {
                            // Glide requires its disk cache to be cleared off the main thread.
                            // Because the subscriber observes on the main thread, the first branch
                            // runs here and hands the work to a GlideCacheClearer thread.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                new Thread(new GlideCacheClearer(context)).start();
                            } else {
                                com.bumptech.glide.Glide.get(context).clearDiskCache();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Context context2 = VerifyCodeFragment.this.getContext();
                        try {
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                // Clears Glide's in-memory caches; only allowed on the main thread.
                                com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(context2);
                                j_2.a();
                                ((g_2) glide.c_4).e(0L);
                                glide.b_3.d();
                                glide.f.d();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The saved user is cleared before LoginActivity starts and the current
                        // activity finishes, so the user ends up on a new login screen.
                        AppHelper.saveUser(null, true);
                        Intent logoutIntent = new Intent(VerifyCodeFragment.this.getActivity(), LoginActivity.class);
                        logoutIntent.addFlags(268468224);
                        VerifyCodeFragment.this.getActivity().startActivity(logoutIntent);
                        VerifyCodeFragment.this.getActivity().finish();
                        AppUtils.showToast("注销成功");
                    }, e -> AppUtils.showToast("注销失败，请检测网络后重试"));
                } else {
                    LoginImpl loginImpl = LoginImpl.getInstance();
                    // android_id can be null, in which case "" is sent in its place.
                    String androidId = Settings.Secure.getString(VerifyCodeFragment.this.getActivity().getContentResolver(), "android_id");
                    PhoneLoginRequest request = new PhoneLoginRequest(phone, code, "2",
                            androidId != null ? androidId : "");
                    // handlePhoneLoginResult transforms the response before SmsLoginCallback gets
                    // it on the main thread; no navigation happens here, only in
                    // onEventMainThread.
                    loginImpl.getApiService().phoneLogin(request)
                            .flatMap(result -> loginImpl.handlePhoneLoginResult(result))
                            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new SmsLoginCallback(loginImpl));
                }
            }
        });

        ((SplitInputBinding) binding).labelText.setOnClickListener(v -> {
            // A resend asks for a new code for the same number and restarts the countdown.
            LoginImpl.getInstance().sendSmsCode(phone);
            startCountdown();
        });
    }

    /**
     * Greys the label, makes it unclickable, and starts the 60-second timer with one tick per
     * second; the timer is bound to labelText only once, on the first call.
     */
    public final void startCountdown() {
        if (resendTimer == null) {
            resendTimer = new ResendTimer(60000L, 1000L, ((SplitInputBinding) binding).labelText);
        }
        resendTimer.countdownView.setTextColor(VerifyCodeFragment.this.getResources().getColor(R.color.colorBlackGray));
        resendTimer.countdownView.setClickable(false);
        resendTimer.start();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void T() {
        // Mirrors onResume: it sets D and unregisters from EventBus, so no further events are
        // delivered until the next resume.
        D = true;
        if (isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard keeps repeated resumes from registering twice, which EventBus would reject.
        if (!isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A User event means login succeeded and opens MainActivity; a TypedValue with code 0 or 5
     * reports a failure in one of the two ways below.
     */
    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof User) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setFlags(67108864);
                    intent.setClass(VerifyCodeFragment.this.getActivity(), MainActivity.class);
                    VerifyCodeFragment.this.startActivity(intent);
                    VerifyCodeFragment.this.getActivity().finish();
                }
            });
        }

        if (event instanceof TypedValue) {
            TypedValue resultBean = (TypedValue) event;
            int code = resultBean.code;
            int errorCode = resultBean.errorCode;
            // errorCode starts from the event and is replaced by the HTTP status or the
            // ApiException code when the payload carries one. -1 shows titleText, anything else
            // the network toast; for example an HttpException with status 500 gives 500 and the
            // toast.
            if (code == 0) {
                Object payload = resultBean.payload;
                if (payload != null && payload instanceof HttpException) {
                    errorCode = ((HttpException) payload).code();
                } else if (payload != null && payload instanceof ApiException) {
                    errorCode = ((ApiException) payload).code;
                }

                if (errorCode == -1) {
                    ((SplitInputBinding) binding).titleText.setVisibility(View.VISIBLE);
                } else {
                    AppUtils.showToast("网络异常，请检查网络");
                }
            }
            // For code 5 the payload text is shown whether it is an ApiException message or a
            // plain String; a payload of any other type shows nothing.
            if (code == 5) {
                Object payload2 = resultBean.payload;
                if (payload2 instanceof ApiException) {
                    AppUtils.showToast(((ApiException) payload2).getMessage());
                }
                if (payload2 instanceof String) {
                    AppUtils.showToast(payload2.toString());
                }
            }
        }
    }

    /**
     * CountDownTimer driving labelText: each tick shows the whole seconds left, and onFinish
     * restores the resend text, the blue colour and clickability.
     */
    public class ResendTimer extends CountDownTimer {
        public TextView countdownView;

        public ResendTimer(long millisInFuture, long countDownInterval, TextView countdownView) {
            super(millisInFuture, countDownInterval);
            this.countdownView = countdownView;
        }

        @Override
        public void onFinish() {
            // The timer can finish after the fragment is detached, and getResources() would then
            // throw IllegalStateException; the isAdded check avoids that.
            if (VerifyCodeFragment.this.isAdded()) {
                countdownView.setText("重新获取验证码");
                countdownView.setTextColor(VerifyCodeFragment.this.getResources().getColor(R.color.colorBlue));
                countdownView.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59999 ms remaining is shown as 59.
            countdownView.setText((millisUntilFinished / 1000) + "s后重新获取");
        }
    }

    /**
     * Stores phone and deleteUser as arguments; onViewCreated reads both back, so instances built
     * any other way have no arguments.
     */
    public static VerifyCodeFragment newInstance(String phone, boolean deleteUser) {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putBoolean("deleteUser", deleteUser);
        fragment.setArguments(args);
        return fragment;
    }
}
