/*
 * Drives the login screen: phone entry with live validation, an agreement checkbox that gates both
 * login paths, an IWXAPI authorization request, links to the agreement and privacy pages, and a
 * skip button straight into MainActivity. A valid phone number is handed to VerifyCodeFragment
 * through selectionListener. The IWXAPI path is split in two: the button sends an auth request,
 * and the auth code later arrives as a sticky JsonResult event. That code is exchanged on an IO
 * thread for a token and user, and a posted User then leads either to phone binding or into
 * MainActivity. Events are received only between onResume and onPause, while the fragment is
 * registered with EventBus.
 */
package app.account.ui;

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

import androidx.viewbinding.ViewBinding;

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
import app.config.AppConfig;
import app.ui.binding.LoginBinding;
import app.util.AppUtils;
import app.login.impl.TypedValue;
import app.login.impl.LoginImpl;
import app.login.impl.UserInfoCallback;
import app.util.AppUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录
 */
public class LoginFragment extends BaseFragment {

    /**
     * Created lazily on the first permitted tap of the IWXAPI button. While it is null, wx_login
     * events are ignored and stay sticky.
     */
    public IWXAPI wxApi;

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup parentView, boolean attachToRoot) {
        // Inflated without attaching, so rootView is the layout's own root; it is added to the
        // parent by hand only when attachToRoot asks for it.
        View rootView = inflater.inflate(R.layout.fragment_phone_login, parentView, false);
        if (attachToRoot){
            parentView.addView(rootView);
        }
        // 依次查找布局中的控件，缺少任何一个都会抛出异常
        int missingId = 2131230882;
        // missingId is set to each id just before that id is looked up, so if a findViewById
        // returns null, the exception below names that view.
        CheckBox checkBox = (CheckBox) rootView.findViewById(2131230882);
        if (checkBox != null) {
            missingId = 2131231043;
            Button registerButton = (Button) rootView.findViewById(2131231043);
            if (registerButton != null) {
                missingId = 2131231095;
                ClearEditText phoneInput = (ClearEditText) rootView.findViewById(2131231095);
                if (phoneInput != null) {
                    missingId = 2131231143;
                    TextView errorText = (TextView) rootView.findViewById(2131231143);
                    if (errorText != null) {
                        missingId = 2131231270;
                        TextView privacyText = (TextView) rootView.findViewById(2131231270);
                        if (privacyText != null) {
                            missingId = 2131231298;
                            TextView agreeButton = (TextView) rootView.findViewById(2131231298);
                            if (agreeButton != null) {
                                missingId = 2131231393;
                                RelativeLayout tipText = (RelativeLayout) rootView.findViewById(2131231393);
                                if (tipText != null) {
                                    missingId = 2131231537;
                                    TextView userAgreementText = (TextView) rootView.findViewById(2131231537);
                                    if (userAgreementText != null) {
                                        missingId = 2131231555;
                                        TextView wechatButton = (TextView) rootView.findViewById(2131231555);
                                        if (wechatButton != null) {
                                            missingId = 2131231601;
                                            ImageView topImage = (ImageView) rootView.findViewById(2131231601);
                                            if (topImage != null) {
                                                // The layout root must be a LinearLayout for this
                                                // cast to succeed.
                                                return new LoginBinding((LinearLayout) rootView, checkBox, registerButton,
                                                        phoneInput, errorText, privacyText, agreeButton, tipText,
                                                        userAgreementText, wechatButton, topImage);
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
        // Reached only when one of the lookups above returned null.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupViews(View rootView) {

    }

    @Override
    public void setupListeners() {
        ((LoginBinding) binding).agreeButton.setOnClickListener(this::onSkipClick);
        ((LoginBinding) binding).phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validity is checked only at eleven characters; any other length, e.g. ten or
                // twelve digits, disables the register button.
                if (s.length() == 11) {
                    // An eleven-character number that fails AppUtils.isValidPhone shows the error
                    // text; one that passes hides it and enables registering.
                    if (!AppUtils.isValidPhone(s.toString().trim())) {
                        ((LoginBinding) binding).errorText.setVisibility(View.VISIBLE);
                    } else {
                        ((LoginBinding) binding).errorText.setVisibility(View.GONE);
                        ((LoginBinding) binding).registerButton.setEnabled(true);
                    }
                } else {
                    ((LoginBinding) binding).registerButton.setEnabled(false);
                }
            }
        });
        ((LoginBinding) binding).checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only checking the box hides the agreement tip; unchecking it leaves the tip as it
            // is.
            if (isChecked) {
                ((LoginBinding) binding).tipText.setVisibility(View.INVISIBLE);
            }
        });
        ((LoginBinding) binding).registerButton.setOnClickListener(this::onRegisterClick);
        ((LoginBinding) binding).wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测是否勾选用户协议
                if (!((LoginBinding) binding).checkBox.isChecked()) {
                    ((LoginBinding) binding).tipText.setVisibility(View.VISIBLE);
                } else {
                    // Reached only once the agreement box is checked; the network is checked
                    // before the SDK is touched.
                    if (!AppHelper.isNetworkAvailable()) {
                        AppUtils.showToast("网络异常，请检查网络");
                        return;
                    }
                    if (wxApi == null) {
                        // Kept for later taps, and its non-null value is what lets
                        // onEventMainThread accept the wx_login result.
                        wxApi = WXAPIFactory.createWXAPI(getActivity(), AppConfig.wxAppId, false);
                    }
                    //检测是否有微信
                    if (!wxApi.isWXAppInstalled()) {
                        // Without the app installed, only a toast is shown and no request is sent.
                        Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
                    } else {
                        MobclickAgent.onEvent(getActivity(), "click_setting_wechat");
                        // The app id is registered with the SDK before the request is sent.
                        wxApi.registerApp(AppConfig.wxAppId);
                        final SendAuth.Req req = new SendAuth.Req();
                        // Asks for user-info scope; the result is expected back as the sticky
                        // wx_login JsonResult handled in onEventMainThread.
                        req.scope = "snsapi_userinfo";
                        req.state = "none";
                        wxApi.sendReq(req);
                    }
                }
            }
        });
        ((LoginBinding) binding).userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //协议
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", getString(R.string.user_agreement));
                // WebViewActivity receives both an online address and a packaged asset copy of the
                // page.
                intent.putExtra("url", "https://www.writing-app.example/服务条款/网页格式/用户协议.htm");
                intent.putExtra("local_url", "file:///android_asset/用户协议.htm");
                startActivity(intent);
            }
        });
        ((LoginBinding) binding).privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐私政策
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", getString(R.string.privacy_policy));
                intent.putExtra("url", "https://www.writing-app.example/服务条款/网页格式/隐私政策.htm");
                intent.putExtra("local_url", "file:///android_asset/隐私政策.htm");
                startActivity(intent);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onSkipClick(View view) {
        // Records the skip click with MobclickAgent before leaving the screen.
        MobclickAgent.onEvent(getActivity(), "click_setting_skip");
        //跳过登录
        Intent intent = new Intent();
        // Clears activities above an existing MainActivity, and finishing the host activity keeps
        // Back from returning to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // Marks this launch as a skipped login with skiplogin set to "1".
        bundle.putString("skiplogin", "1");
        intent.putExtras(bundle);
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    public void onRegisterClick(View view) {
        //点击注册
        String phone = ((LoginBinding) binding).phoneInput.getText().toString().trim();
        // The checks run in order: phone format, network, then agreement. Each failure stops with
        // a toast or the agreement tip, and only when all three pass does the flow move on.
        if (!AppUtils.isValidPhone(phone)) {
            AppUtils.showToast("请输入正确的手机号");
            return;
        }
        if (!AppHelper.isNetworkAvailable()) {
            AppUtils.showToast("网络异常，请检查网络");
            return;
        }
        if (!((LoginBinding) binding).checkBox.isChecked()) {
            ((LoginBinding) binding).tipText.setVisibility(View.VISIBLE);
        } else {
            MobclickAgent.onEvent(getActivity(), "click_setting_register");
            // VerifyCodeFragment is created with delete set to false, so it signs in rather than
            // deleting an account.
            selectionListener.onSelect(VerifyCodeFragment.newInstance(phone, false));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, ordinary events are missed; sticky ones wait in EventBus and are delivered
        // when onResume registers again.
        if (isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MobclickAgent.onPageEnd("LoginFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered guard avoids registering twice, which EventBus rejects with an
        // exception.
        if (!isRegistered(this)) {
            EventBus.getDefault().register(this);//订阅EventBus事件
        }
        // The page-start and page-end analytics calls bracket the time this screen is resumed.
        MobclickAgent.onPageStart("LoginFragment");
    }

    @Override
    @Subscribe(sticky = true)
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        // 获取对应的用户信息
        if (obj instanceof JsonResult) {
            JsonResult jsonResult = (JsonResult) obj;
            // Only a fragment that created wxApi, meaning one that sent the auth request, handles
            // the code. The event's data is taken to be the auth code string.
            if (wxApi != null && jsonResult.getMessage().equals("wx_login")) {
                LoginImpl manager = LoginImpl.getInstance();
                String code = (String) jsonResult.getData();
                // A null ANDROID_ID is sent as an empty string.
                String androidId = Settings.Secure.getString(WritingApp.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The login call runs on an IO thread, and the flatMap saves the token and fetches
                // the user. UserInfoCallback receives the result on the main thread.
                manager.getApi().weChatLogin(new WeChatLoginRequest(
                        code, AppUtils.getChannel(), "1", androidId == null ? "" : androidId))
                        .flatMap(result -> manager.saveTokenAndFetchUser(result)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new UserInfoCallback(manager));
                // Removing the sticky event stops the same code from being replayed to the next
                // registration, e.g. after a pause and resume.
                EventBus.getDefault().removeStickyEvent(obj);
            }
        }
        //登录成功
        if (obj instanceof User) {
            User usr = (User) obj;
            // The fragment must still be attached, since getActivity() is used without a check.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A user without a phone number binds one first instead of entering
                    // MainActivity.
                    if (TextUtils.isEmpty(usr.getUserPhone())) {
                        selectionListener.onSelect(new WxBindPhoneFragment());
                        return;
                    }
                    // 进入首页
                    Intent intent = new Intent();
                    // Clears activities above an existing MainActivity, and finishing the host
                    // keeps Back from returning to login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }
        if (obj instanceof TypedValue) {
            int type = ((TypedValue) obj).code;
        }
    }

    @Override
    public void loadData() {
    }
}
