/*
 * Login screen offering phone-number entry, a WXAPI auth button and a skip option. inflateBinding
 * builds a ClearInputFormBinding, and initListeners wires its views. A valid phone number plus a
 * ticked agreement box leads to VerifyCodeFragment through selectionListener, while clearIcon
 * sends an auth request. The auth outcome arrives later as EventBus events in onEventMainThread: a
 * JsonResult tagged "wx_login" starts the server login, and a User event routes either to
 * MainActivity or to BindPhoneFragment. Events are only received between registration in onResume
 * and unregistration in T().
 */
package app.ui.fragment;

import common.helper.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.login.bean.request.WeChatLoginRequest;
import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.MainActivity;
import com.dramevan.writing.ui.activity.WebViewActivity;
import com.dramevan.writing.ui.view.ClearEditText;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.ui.base.BaseFragment;
import app.login.impl.TypedValue;
import app.login.impl.LoginImpl;
import app.login.impl.UserInfoCallback;
import app.util.AppUtils;
import app.config.AppConfig;
import app.ui.binding.ClearInputFormBinding;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginFragment extends BaseFragment {
    /**
     * Handle for the WXAPI SDK; it stays null until the first click on the auth button and is then
     * reused by every later click.
     */
    public IWXAPI wxApi;

    @Override
    public androidx.viewbinding.ViewBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attach) {
        // The view is inflated unattached and added to viewGroup only when attach is true, so the
        // caller decides about attachment.
        View view = layoutInflater.inflate(2131427422, viewGroup, false);
        if (attach) {
            viewGroup.addView(view);
        }
        // missingId is updated before each lookup, so when a lookup returns null the nested checks
        // stop with missingId holding that first absent view's ID, which the exception below
        // names.
        int missingId = 2131230878;
        CheckBox agreeCheck = (CheckBox) view.findViewById(2131230878);
        if (agreeCheck != null) {
            missingId = 2131231036;
            Button submitButton = (Button) view.findViewById(2131231036);
            if (submitButton != null) {
                missingId = 2131231087;
                ClearEditText inputField = (ClearEditText) view.findViewById(2131231087);
                if (inputField != null) {
                    missingId = 2131231130;
                    TextView hintText = (TextView) view.findViewById(2131231130);
                    if (hintText != null) {
                        missingId = 2131231256;
                        TextView errorText = (TextView) view.findViewById(2131231256);
                        if (errorText != null) {
                            missingId = 2131231282;
                            TextView skipText = (TextView) view.findViewById(2131231282);
                            if (skipText != null) {
                                missingId = 2131231377;
                                RelativeLayout titleText = (RelativeLayout) view.findViewById(2131231377);
                                if (titleText != null) {
                                    missingId = 2131231519;
                                    TextView subtitleText = (TextView) view.findViewById(2131231519);
                                    if (subtitleText != null) {
                                        missingId = 2131231537;
                                        TextView clearIcon = (TextView) view.findViewById(2131231537);
                                        if (clearIcon != null) {
                                            missingId = 2131231573;
                                            ImageView imageView = (ImageView) view.findViewById(2131231573);
                                            if (imageView != null) {
                                                // Reached only when all ten child views exist; the
                                                // root is cast to LinearLayout, so a layout with
                                                // another root type throws ClassCastException.
                                                return new ClearInputFormBinding((LinearLayout) view, agreeCheck,
                                                        submitButton, inputField, hintText, errorText, skipText,
                                                        titleText, subtitleText, clearIcon, imageView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its resource name, which makes the error
        // message readable.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initListeners() {
        ((ClearInputFormBinding) binding).skipText.setOnClickListener(this::onSkipLoginClick);

        ((ClearInputFormBinding) binding).inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 11) {
                    // trim runs after the length check, so surrounding spaces count toward the 11
                    // characters but are removed before validation.
                    String phone = s.toString().trim();
                    if (!AppUtils.isValidPhone(phone)) {
                        ((ClearInputFormBinding) binding).hintText.setVisibility(View.VISIBLE);
                    } else {
                        ((ClearInputFormBinding) binding).hintText.setVisibility(View.GONE);
                        ((ClearInputFormBinding) binding).submitButton.setEnabled(true);
                    }
                } else {
                    ((ClearInputFormBinding) binding).submitButton.setEnabled(false);
                }
            }
        });

        ((ClearInputFormBinding) binding).agreeCheck.setOnCheckedChangeListener((button, checked) -> {
            // Ticking the box hides the titleText prompt; unticking does nothing, because only the
            // checked branch acts.
            if (checked) {
                ((ClearInputFormBinding) binding).titleText.setVisibility(View.INVISIBLE);
            }
        });

        ((ClearInputFormBinding) binding).submitButton.setOnClickListener(this::onRegisterClick);

        ((ClearInputFormBinding) binding).clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: agreement, then network, then whether the auth
                // app is installed. The first that fails shows its prompt and ends the click.
                if (!((ClearInputFormBinding) binding).agreeCheck.isChecked()) {
                    ((ClearInputFormBinding) binding).titleText.setVisibility(View.VISIBLE);
                    return;
                }
                if (!AppHelper.isNetworkAvailable()) {
                    AppUtils.showToast("网络异常，请检查网络");
                    return;
                }
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(LoginFragment.this.getActivity(), AppConfig.wxAppId, false);
                }
                if (wxApi.isWXAppInstalled()) {
                    MobclickAgent.onEvent(LoginFragment.this.getActivity(), "click_setting_wechat");
                    // sendReq does not return the auth result; onEventMainThread handles it later
                    // as a JsonResult tagged "wx_login" that carries an auth code.
                    wxApi.registerApp(AppConfig.wxAppId);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    wxApi.sendReq(req);
                    return;
                }
                Toast.makeText(LoginFragment.this.getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
            }
        });

        ((ClearInputFormBinding) binding).subtitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // subtitleText and errorText both open WebViewActivity with a remote url and a
                // bundled asset as local_url; the two differ only in title string and document.
                Intent intent = new Intent(LoginFragment.this.getActivity(), WebViewActivity.class);
                intent.putExtra("title", LoginFragment.this.getString(R.string.util_user_agreement));
                intent.putExtra("url", "https://www.app-vendor.example/小小步练字服务条款/网页格式/用户协议.htm");
                intent.putExtra("local_url", "file:///android_asset/用户协议.htm");
                LoginFragment.this.startActivity(intent);
            }
        });

        ((ClearInputFormBinding) binding).errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginFragment.this.getActivity(), WebViewActivity.class);
                intent.putExtra("title", LoginFragment.this.getString(R.string.util_privacy_statement));
                intent.putExtra("url", "https://www.app-vendor.example/小小步练字服务条款/网页格式/隐私政策.htm");
                intent.putExtra("local_url", "file:///android_asset/隐私政策.htm");
                LoginFragment.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onViewCreated(View view) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is guarded, so repeated resumes never register twice, which EventBus would
        // reject with an exception.
        if (!isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MobclickAgent.onPageStart("LoginFragment");
    }

    @Override
    public void T() {
        // Mirrors onResume: it sets D, unregisters from EventBus, and ends the MobclickAgent page
        // started in onResume.
        D = true;
        if (isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MobclickAgent.onPageEnd("LoginFragment");
    }

    /**
     * The sticky subscription delivers the last posted event of each type on registration, so a
     * result posted while the fragment was paused is still handled when onResume registers again.
     */
    @Override
    @Subscribe(sticky = true)
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof JsonResult) {
            JsonResult resultBean = (JsonResult) event;
            // getMessage() is dereferenced directly, so a JsonResult with a null message throws
            // here.
            if (resultBean.getMessage().equals("wx_login")) {
                LoginImpl loginImpl = LoginImpl.getInstance();
                // getData() must be the String auth code. The request also carries the device ID,
                // the literal "1", and android_id, or "" when that setting is null.
                String authCode = (String) resultBean.getData();
                String androidId = Settings.Secure.getString(WritingApp.appContext.getContentResolver(), "android_id");
                // The login call runs on the io scheduler. flatMap passes the raw response through
                // handleWeChatLoginResult, and UserInfoCallback receives that transformed result
                // on the main thread.
                loginImpl.getApiService().weChatLogin(new WeChatLoginRequest(authCode, AppUtils.getDeviceId(), "1",
                                androidId == null ? "" : androidId))
                        .flatMap(result -> loginImpl.handleWeChatLoginResult(result))
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new UserInfoCallback(loginImpl));
            }
        }

        if (event instanceof User) {
            final User user = (User) event;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A user with a phone number goes straight to MainActivity and the current
                    // activity finishes; a user without one is handed to BindPhoneFragment through
                    // selectionListener.
                    if (!TextUtils.isEmpty(user.getUserPhone())) {
                        Intent intent = new Intent();
                        // The activity is finished right after starting MainActivity, so going
                        // back does not return to the login screen.
                        intent.setFlags(67108864);
                        intent.setClass(LoginFragment.this.getActivity(), MainActivity.class);
                        LoginFragment.this.startActivity(intent);
                        LoginFragment.this.getActivity().finish();
                    } else {
                        selectionListener.onSelect(new BindPhoneFragment());
                    }
                }
            });
        }

        if (event instanceof TypedValue) {
            int code = ((TypedValue) event).code;
        }
    }

    /**
     * Records click_setting_skip, then starts MainActivity with a "skiplogin" extra of "1" and
     * finishes the hosting activity.
     */
    public void onSkipLoginClick(View view) {
        MobclickAgent.onEvent(getActivity(), "click_setting_skip");
        Intent intent = new Intent();
        intent.setFlags(67108864);
        Bundle bundle = new Bundle();
        bundle.putString("skiplogin", "1");
        intent.putExtras(bundle);
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    public void onRegisterClick(View view) {
        // Validation runs in order: phone format, then network, then agreement. Only when all
        // three pass is VerifyCodeFragment opened, with deleteUser false, so the code screen
        // performs a login and not an account deletion.
        String phone = ((ClearInputFormBinding) binding).inputField.getText().toString().trim();
        if (!AppUtils.isValidPhone(phone)) {
            AppUtils.showToast("请输入正确的手机号");
        } else if (!AppHelper.isNetworkAvailable()) {
            AppUtils.showToast("网络异常，请检查网络");
        } else if (!((ClearInputFormBinding) binding).agreeCheck.isChecked()) {
            ((ClearInputFormBinding) binding).titleText.setVisibility(View.VISIBLE);
        } else {
            MobclickAgent.onEvent(getActivity(), "click_setting_register");
            selectionListener.onSelect(VerifyCodeFragment.newInstance(phone, false));
        }
    }
}
