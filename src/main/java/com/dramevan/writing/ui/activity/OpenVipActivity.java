/*
 * Shows the membership purchase screen: a user header with nickname, avatar, crown and expiry
 * date, three plan tabs filled from a server configuration list, and a pay button that creates an
 * order. initData asks for the configuration and draws the header from the cached user. Results
 * come back as bus events to onEventMainThread: a ConfResult fills the plan list, a VipOrderResult
 * opens the payment dialog, a JsonResult reports the payment outcome, and a User redraws the
 * header. The plan list and the selected plan are fields shared between the event handler and the
 * click handler. The pay button only creates an order once a plan has been selected.
 */
package com.dramevan.writing.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.helper.AppHelper;

import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;
import com.dramevan.writing.login.bean.request.ConfRequest;
import com.dramevan.writing.login.bean.request.VipOrderRequest;
import com.dramevan.writing.login.bean.response.ConfItem;
import com.dramevan.writing.login.bean.response.ConfResult;
import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.login.bean.response.VipOrderResult;
import com.dramevan.writing.ui.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import app.ui.base.BaseFragment;
import app.writing.core.binding.ActivityOpenVipBinding;
import app.ui.callback.VoidListener;
import app.ui.callback.SelectionListener;
import app.config.AppConfig;
import app.login.api.LoginManager;
import app.login.api.VipOrderObserver;
import app.prefs.AppConstants;
import app.prefs.PrefsHelper;
import app.ui.dialog.VipPayDialog;
import app.util.AppUtils;
import app.download.DateUtils;
import androidx.viewbinding.ViewBinding;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bus subscription is tied to the foreground: it is registered in onResume and dropped in onPause,
 * so events only reach this activity between those two calls.
 */
public class OpenVipActivity extends BaseActivity implements SelectionListener, View.OnClickListener {

    public static final String TAG = OpenVipActivity.class.getSimpleName();
    /**
     * Holds the configuration items in server order; index 0, 1 and 2 back tab1, tab2 and tab3.
     * The list is cleared and refilled on each ConfResult.
     */
    public List<ConfItem> confItems = new ArrayList<>();
    /**
     * Stays null until a ConfResult with at least three items arrives or a tab with a matching
     * item is tapped. While it is null, the pay button re-requests the configuration instead of
     * creating an order.
     */
    public ConfItem selectedConf;
    /**
     * The most recent order. The payment dialog's callback reads this field when it runs, not a
     * copy taken when the dialog was built.
     */
    public VipOrderResult vipOrderResult;

    /**
     * Looks up each required child in a fixed order, one nested null check per view. Only when
     * every lookup succeeds is the binding built. Otherwise control falls through to the throw
     * below.
     */
    @Override
    public ViewBinding inflateBinding(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(2131427371, null, false);
        // Set to each ID just before that ID's lookup, so on fall-through it holds the first view
        // that was not found. For example, if tab2 is absent, the lookups up to tab1SecondText
        // succeed and the value left here is tab2's ID.
        int missingId = 2131230837;
        RoundImageView avatar = (RoundImageView) view.findViewById(2131230837);
        if (avatar != null) {
            missingId = R.id.pay_button;
            TextView payButton = (TextView) view.findViewById(R.id.pay_button);
            if (payButton != null) {
                missingId = 2131230925;
                RelativeLayout topLayout = (RelativeLayout) view.findViewById(2131230925);
                if (topLayout != null) {
                    missingId = 2131231066;
                    ImageView topImage = (ImageView) view.findViewById(2131231066);
                    if (topImage != null) {
                        missingId = 2131231067;
                        TextView topText = (TextView) view.findViewById(2131231067);
                        if (topText != null) {
                            missingId = R.id.close_button;
                            ImageView closeButton = (ImageView) view.findViewById(R.id.close_button);
                            if (closeButton != null) {
                                missingId = 2131231227;
                                TextView infoText = (TextView) view.findViewById(2131231227);
                                if (infoText != null) {
                                    // The cast assumes the inflated root is a RelativeLayout; any
                                    // other root type fails here with a ClassCastException before
                                    // tab1 is looked up.
                                    RelativeLayout rootView = (RelativeLayout) view;
                                    missingId = R.id.tab1;
                                    LinearLayout tab1 = (LinearLayout) view.findViewById(R.id.tab1);
                                    if (tab1 != null) {
                                        missingId = 2131231255;
                                        TextView tab1FirstText = (TextView) view.findViewById(2131231255);
                                        if (tab1FirstText != null) {
                                            missingId = 2131231256;
                                            TextView tab1SecondText = (TextView) view.findViewById(2131231256);
                                            if (tab1SecondText != null) {
                                                missingId = R.id.tab2;
                                                LinearLayout tab2 = (LinearLayout) view.findViewById(R.id.tab2);
                                                if (tab2 != null) {
                                                    missingId = 2131231258;
                                                    TextView tab2FirstText = (TextView) view.findViewById(2131231258);
                                                    if (tab2FirstText != null) {
                                                        missingId = 2131231259;
                                                        TextView tab2SecondText = (TextView) view.findViewById(2131231259);
                                                        if (tab2SecondText != null) {
                                                            missingId = R.id.tab3;
                                                            LinearLayout tab3 = (LinearLayout) view.findViewById(R.id.tab3);
                                                            if (tab3 != null) {
                                                                missingId = 2131231261;
                                                                TextView tab3FirstText = (TextView) view.findViewById(2131231261);
                                                                if (tab3FirstText != null) {
                                                                    missingId = 2131231262;
                                                                    TextView tab3SecondText = (TextView) view.findViewById(2131231262);
                                                                    if (tab3SecondText != null) {
                                                                        missingId = 2131231430;
                                                                        ImageView iconImage = (ImageView) view.findViewById(2131231430);
                                                                        if (iconImage != null) {
                                                                            missingId = 2131231431;
                                                                            TextView iconText = (TextView) view.findViewById(2131231431);
                                                                            if (iconText != null) {
                                                                                missingId = R.id.agreement_link;
                                                                                TextView agreementLink = (TextView) view.findViewById(R.id.agreement_link);
                                                                                if (agreementLink != null) {
                                                                                    missingId = 2131231579;
                                                                                    TextView noticeText = (TextView) view.findViewById(2131231579);
                                                                                    if (noticeText != null) {
                                                                                        missingId = 2131231605;
                                                                                        ImageView badgeImage = (ImageView) view.findViewById(2131231605);
                                                                                        if (badgeImage != null) {
                                                                                            missingId = 2131231606;
                                                                                            TextView badgeText = (TextView) view.findViewById(2131231606);
                                                                                            if (badgeText != null) {
                                                                                                // The root layout is passed twice, once as the
                                                                                                // binding's root and once as a named field.
                                                                                                return new ActivityOpenVipBinding(rootView, avatar, payButton, topLayout,
                                                                                                        topImage, topText, closeButton, infoText, rootView,
                                                                                                        tab1, tab1FirstText, tab1SecondText, tab2, tab2FirstText,
                                                                                                        tab2SecondText, tab3, tab3FirstText, tab3SecondText, iconImage,
                                                                                                        iconText, agreementLink, noticeText, badgeImage, badgeText);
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
            }
        }
        // Turns the leftover ID into its resource name so the exception names the missing view
        // rather than a raw number.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    /**
     * Runs once the binding exists. It starts the configuration request and then draws the header
     * from the cached user, so the screen shows something before any event arrives.
     */
    @Override
    public void initData() {
        // The pay button's retry path sends this same request again when no plan is selected yet.
        ConfRequest confRequest = new ConfRequest(1, 10, "1");
        LoginManager.getInstance().fetchConfList(confRequest);

        // May be null when no user is cached; the header then keeps its layout defaults until a
        // User event arrives.
        User user = AppHelper.currentUser;
        if (user != null) {
            if (!TextUtils.isEmpty(user.getNickName())) {
                ((ActivityOpenVipBinding) binding).nicknameText.setText(user.getNickName());
            }
            // A Base64 avatar string takes priority. The URL is used only when the string is
            // empty, and nothing is loaded when both are empty.
            if (!TextUtils.isEmpty(user.getUserHeadStr())) {
                AppUtils.loadBase64Into(((ActivityOpenVipBinding) binding).avatar, user.getUserHeadStr());
            }else if (!TextUtils.isEmpty(user.getUserHeadAddr())) {
                AppUtils.loadUrlInto(((ActivityOpenVipBinding) binding).avatar, user.getUserHeadAddr());
            }
            if (!TextUtils.isEmpty(user.getValidate())) {
                // The crown and the expiry label appear only when the user has a non-empty
                // validity value.
                Drawable drawable = getResources().getDrawable(R.mipmap.crown_small, null);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the
                // intrinsic size is set first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ((ActivityOpenVipBinding) binding).nicknameText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen._4));
                ((ActivityOpenVipBinding) binding).nicknameText.setCompoundDrawables(null, null, drawable, null);

                // The formatted date gets the suffix "到期" ("expires"), giving a label such as the
                // date followed by "expires".
                String data = DateUtils.formatDate(user.getValidate());
                ((ActivityOpenVipBinding) binding).expireText.setText(data + "到期");
            }
        }

        ((ActivityOpenVipBinding) binding).tab1.setSelected(false);
        ((ActivityOpenVipBinding) binding).tab2.setSelected(false);
        ((ActivityOpenVipBinding) binding).tab3.setSelected(true);

        ((ActivityOpenVipBinding) binding).tab1.setOnClickListener(this);
        ((ActivityOpenVipBinding) binding).tab2.setOnClickListener(this);
        ((ActivityOpenVipBinding) binding).tab3.setOnClickListener(this);
        ((ActivityOpenVipBinding) binding).agreementLink.setOnClickListener(this);
        ((ActivityOpenVipBinding) binding).payButton.setOnClickListener(this);
        ((ActivityOpenVipBinding) binding).closeButton.setOnClickListener(this);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSelect(BaseFragment baseFragment) {

    }

    /**
     * Handles the three plan tabs, the pay button, the agreement link and the close button. Any
     * other view routed here reaches the default branch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab marks itself selected and clears the other two. It picks the item at its
            // own index only if the list is long enough. With two items, tapping tab3 highlights
            // tab3 but leaves selectedConf unchanged.
            case R.id.tab1:
                ((ActivityOpenVipBinding) binding).tab1.setSelected(true);
                ((ActivityOpenVipBinding) binding).tab2.setSelected(false);
                ((ActivityOpenVipBinding) binding).tab3.setSelected(false);
                // Guards the index so an empty or short list cannot throw. The previous selection
                // stays in place.
                if (confItems.size() > 0) {
                    selectedConf = confItems.get(0);
                }
                break;
            case R.id.tab2:
                ((ActivityOpenVipBinding) binding).tab1.setSelected(false);
                ((ActivityOpenVipBinding) binding).tab2.setSelected(true);
                ((ActivityOpenVipBinding) binding).tab3.setSelected(false);
                // Needs at least two items for index 1.
                if (confItems.size() > 1) {
                    selectedConf = confItems.get(1);
                }
                break;
            case R.id.tab3:
                ((ActivityOpenVipBinding) binding).tab1.setSelected(false);
                ((ActivityOpenVipBinding) binding).tab2.setSelected(false);
                ((ActivityOpenVipBinding) binding).tab3.setSelected(true);
                // Needs at least three items for index 2, the same item that a ConfResult selects
                // by default.
                if (confItems.size() > 2) {
                    selectedConf = confItems.get(2);
                }
                break;
            // Two paths. With a plan selected it creates an order. Without one it checks the
            // network, may refresh the token, and re-requests the configuration so that a later
            // tap can proceed.
            case R.id.pay_button:
                //創建訂單 跳轉到支付頁面
                if (selectedConf != null) {
                    // Logs an analytics event for the confirmed open before the order request is
                    // made.
                    MobclickAgent.onEvent(this, "click_setting_confirm_open");

                    String roleName = selectedConf.getRoleName();

                    LoginManager loginManager = LoginManager.getInstance();
                    // The order is built from the selected item's name, type and code, plus the
                    // app ID from configuration and the install channel.
                    VipOrderRequest vipOrderRequest = new VipOrderRequest(selectedConf.getRoleName(),
                            selectedConf.getRoleType(), selectedConf.getRoleCode(), AppConfig.wxAppId,
                            AppUtils.getChannel());
                    // The request runs on the IO scheduler and its result is observed on the main
                    // thread by VipOrderObserver. The VipOrderResult handled in onEventMainThread
                    // is what opens the payment dialog.
                    loginManager.getApi().createVipOrder(vipOrderRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new VipOrderObserver(loginManager));
                } else {
                    // Without a network connection the tap only shows a toast ("网络异常，请检查网络", a
                    // network error notice) and returns without refreshing or re-requesting.
                    if (!AppHelper.isNetworkAvailable()) {
                        AppUtils.showToast("网络异常，请检查网络");
                        return;
                    }

                    // Defaults to 0 when no token time is stored, which makes the age check below
                    // pass.
                    long tokenTime = PrefsHelper.getInstance().getValue("sxs_access_token_time", 0L);
                    long currentTime = System.currentTimeMillis();
                    // Refreshes when more than one day has passed since the stored token time.
                    // With a stored time of 0, the difference is the whole current epoch time, so
                    // a refresh is attempted. It is skipped if no user ID is stored.
                    if (currentTime - tokenTime > AppConstants.ONE_DAY_MILLIS) {
                        String userId = PrefsHelper.getInstance().getValue("sxs_user_id", "");
                        if (!TextUtils.isEmpty(userId)) {
                            LoginManager.getInstance().updateToken(userId);
                        }
                    }

                    // Sends the same configuration request as initData. The reply arrives as a
                    // ConfResult and selects the third item by default.
                    ConfRequest confRequest = new ConfRequest(1, 10, "1");
                    LoginManager.getInstance().fetchConfList(confRequest);
                }
                break;
            // Opens WebViewActivity with a title, a remote agreement page and a bundled asset copy
            // passed as extras.
            case R.id.agreement_link:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.text_vip_agreement));
                intent.putExtra("url", "https://www.writing-app.example/" +
                        "服务条款/网页格式/会员用户协议.htm");
                intent.putExtra("local_url", "file:///android_asset/会员用户协议.htm");
                startActivity(intent);
                break;
            case R.id.close_button:
                finish();
                break;
            // Any view ID not listed above throws, so every view given this listener must have a
            // case here.
            default:
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }
    }

    /**
     * Sticky subscription: on each register in onResume, the bus delivers the matching sticky
     * events at once, so a result posted while the screen was paused is handled on return. The
     * event types are handled independently with separate checks.
     */
    @Override
    @Subscribe(sticky = true)
    public void onEventMainThread(Object event) {
        // The base class sees every event first, before the type checks below.
        super.onEventMainThread(event);
        if (event instanceof ConfResult) {
            // The list is cleared and refilled even when it has fewer than three items. In that
            // case the labels and the current selection are left unchanged.
            List<ConfItem> confVOS = ((ConfResult) event).getConfVOS();
            confItems.clear();
            confItems.addAll(confVOS);
            // Prices arrive as integer strings and are shown after integer division by 100. For
            // example, "1990" shows as "19" and "990" shows as "9". A non-numeric value throws
            // NumberFormatException.
            if (confItems != null && confItems.size() >= 3) {
                ((ActivityOpenVipBinding) binding).conf1Name.setText(confVOS.get(0).getRoleName());
                ((ActivityOpenVipBinding) binding).conf1Price.setText(Integer.parseInt(confVOS.get(0).getRoleValue()) / 100 +"");

                ((ActivityOpenVipBinding) binding).conf2Name.setText(confVOS.get(1).getRoleName());
                ((ActivityOpenVipBinding) binding).conf2Price.setText(Integer.parseInt(confVOS.get(1).getRoleValue()) / 100 +"");

                ((ActivityOpenVipBinding) binding).conf3Name.setText(confVOS.get(2).getRoleName());
                ((ActivityOpenVipBinding) binding).conf3Price.setText(Integer.parseInt(confVOS.get(2).getRoleValue()) / 100 +"");
                //默认选中
                selectedConf = confItems.get(2);
            }
        }
        // Builds and shows the payment dialog for the order that was just created, using the
        // currently selected plan's value as the price.
        if (event instanceof VipOrderResult) {
            vipOrderResult = ((VipOrderResult) event);
            //弹出支付详情界面
            VipPayDialog dialog = new VipPayDialog(OpenVipActivity.this, R.style.DialogTheme);
            // Passes the raw value without dividing by 100, unlike the tab labels.
            dialog.price = Integer.parseInt(selectedConf.getRoleValue()) +"";
            dialog.order = vipOrderResult;
            // Runs when the dialog triggers its callback. It logs an analytics event tagged with
            // the order's item name.
            dialog.callback = new VoidListener() {
                @Override
                public void onAction() {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(" level", vipOrderResult.getItemName());
                    MobclickAgent.onEvent(OpenVipActivity.this, "click_setting_confirm_pay", map);
                }
            };
            dialog.show();
        }
        if (event instanceof JsonResult) {
            //支付结果返回
            JsonResult result = (JsonResult) event;
            // Only payment results with this message are handled. Other JsonResult events pass
            // through without effect and stay sticky.
            if ("wx_pay".equals(result.getMessage())) {
                // Handled once: the sticky result would otherwise come back on every resume.
                EventBus.getDefault().removeStickyEvent(event);
                // A code of 1 counts as success: the user info is re-fetched, and the User event
                // that follows redraws the crown and expiry date. Any other code shows the
                // result's data as a toast.
                if (result.getCode() == 1) {
                    LoginManager.getInstance().fetchUserInfo();
                    AppUtils.showToast("充值成功");
                } else {
                    AppUtils.showToast(""+result.getData());
                }
            }
        }
        // Repeats the header drawing from initData for a freshly fetched user, so the avatar,
        // crown and expiry date follow the latest profile.
        if (event instanceof User) {
            User user = (User) event;
            if (user != null) {
                if (!TextUtils.isEmpty(user.getNickName())) {
                    ((ActivityOpenVipBinding) binding).nicknameText.setText(user.getNickName());
                }
                if (!TextUtils.isEmpty(user.getUserHeadStr())) {
                    AppUtils.loadBase64Into(((ActivityOpenVipBinding) binding).avatar, user.getUserHeadStr());
                }else if (!TextUtils.isEmpty(user.getUserHeadAddr())) {
                    AppUtils.loadUrlInto(((ActivityOpenVipBinding) binding).avatar, user.getUserHeadAddr());
                }
                if (!TextUtils.isEmpty(user.getValidate())) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.crown_small, null);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ((ActivityOpenVipBinding) binding).nicknameText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen._4));
                    ((ActivityOpenVipBinding) binding).nicknameText.setCompoundDrawables(null, null, drawable, null);

                    String data = DateUtils.formatDate(user.getValidate());
                    ((ActivityOpenVipBinding) binding).expireText.setText(data + "到期");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration is dropped in onPause and restored in onResume, so events are handled only
        // while this screen is in the foreground. The isRegistered checks stop a double
        // register or unregister.
        if (isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Registering here also triggers delivery of pending sticky events to onEventMainThread,
     * before the user interacts with the screen again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
