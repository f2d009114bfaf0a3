/*
 * Shows the signed-in user's account screen and handles its four actions: cancelling the account,
 * opening phone binding, binding WeChat and logging out. onViewCreated fills in the masked phone
 * and the WeChat name from AppHelper.currentUser, locks rows whose data already exists, and
 * registers with EventBus; onDestroy unregisters it. Account deletion and WeChat binding are
 * started by clicks but finish in onEventMainThread. That method dismisses the loading dialog and
 * then either shows an error toast, wipes local data and returns to LoginActivity, or sends the
 * WeChat auth code to the server and updates the name. The WeChat API handle and the loading
 * dialog are fields shared by the click path and the event path.
 */
package app.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramevan.writing.R;
import com.dramevan.writing.login.bean.request.DeleteUserRequest;
import com.dramevan.writing.login.bean.request.EmptyObject;
import com.dramevan.writing.login.bean.request.PhoneBindWXRequest;
import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.LoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import common.helper.AppHelper;
import app.ui.dialog.CancelAccountDialog;
import app.account.dialog.LoadingDialog;
import app.ui.dialog.ConfirmDialog;
import app.config.AppConfig;
import app.ui.base.BaseFragment;
import app.ui.callback.VoidListener;
import app.util.AppUtils;
import app.login.impl.ApiException;
import app.login.impl.TypedValue;
import app.login.impl.LoginImpl;
import app.login.impl.KeyValue;
import app.login.impl.SilentResultObserver;
import app.login.api.WxBindObserver;
import app.login.api.LoginManager;
import app.prefs.PrefsHelper;
import app.database.WordDatabase;
import app.ui.binding.LinearDetailBinding;
import app.util.AppUtils;

import java.io.File;

public class AccountFragment extends BaseFragment<LinearDetailBinding>
    implements View.OnClickListener {

  public static final String TAG = AccountFragment.class.getSimpleName();

  /**
   * Created on the first WeChat bind click and reused after that. onEventMainThread forwards a
   * wx_login result only while this is non-null, so it acts only after this fragment has sent an
   * auth request.
   */
  public IWXAPI wxApi;
  /**
   * Shown while a direct account deletion runs. It is dismissed by the next event that
   * onEventMainThread accepts, or in onDestroy.
   */
  public LoadingDialog loadingDialog;

  @Override public void onBindListeners() {

  }

  /**
   * Looks up each required child of fragment_account in turn. At the first null lookup the labeled
   * block is left with that id, so the exception names the first missing view. Only when every
   * view is found is the binding built, with the root cast to LinearLayout. When attachToRoot is
   * true the view is added to container, which must then be non-null.
   */
  @Override public LinearDetailBinding inflateBinding(LayoutInflater inflater, ViewGroup container,
      boolean attachToRoot) {
    View rootView = inflater.inflate(R.layout.fragment_account, container, false);
    if (attachToRoot) container.addView(rootView);
    int id;
    missingId:{
      ImageView imageView;
      if ((imageView = rootView.findViewById(R.id.imageView)) == null) {
        id = R.id.imageView;
        break missingId;
      }

      RelativeLayout panelLayout;
      if ((panelLayout = rootView.findViewById(R.id.panel_layout)) == null) {
        id = R.id.panel_layout;
        break missingId;
      }

      TextView titleText;
      if ((titleText = rootView.findViewById(R.id.title_text)) == null) {
        id = R.id.title_text;
        break missingId;
      }

      TextView subtitleText;
      if ((subtitleText = rootView.findViewById(R.id.subtitle_text)) == null) {
        id = R.id.subtitle_text;
        break missingId;
      }

      ImageView iconOne;
      if ((iconOne = rootView.findViewById(R.id.icon_one)) == null) {
        id = R.id.icon_one;
        break missingId;
      }

      ImageView backIcon;
      if ((backIcon = rootView.findViewById(R.id.back_icon)) == null) {
        id = R.id.back_icon;
        break missingId;
      }

      ImageView iconTwo;
      if ((iconTwo = rootView.findViewById(R.id.icon_two)) == null) {
        id = R.id.icon_two;
        break missingId;
      }

      TextView rowText;
      if ((rowText = rootView.findViewById(R.id.row_text)) == null) {
        id = R.id.row_text;
        break missingId;
      }

      RelativeLayout rowLayout;
      if ((rowLayout = rootView.findViewById(R.id.row_layout)) == null) {
        id = R.id.row_layout;
        break missingId;
      }

      TextView captionText;
      if ((captionText = rootView.findViewById(R.id.caption_text)) == null) {
        id = R.id.caption_text;
        break missingId;
      }

      RelativeLayout footerLayout;
      if ((footerLayout = rootView.findViewById(R.id.footer_layout)) == null) {
        id = R.id.footer_layout;
        break missingId;
      }

      return new LinearDetailBinding((LinearLayout) rootView, imageView, panelLayout, titleText, subtitleText, iconOne, backIcon, iconTwo, rowText, rowLayout, captionText, footerLayout);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override public void onInitData() {

  }

  @Override public void onViewCreated(View view) {
    binding.backIcon.setOnClickListener(this);
    binding.logoutText.setOnClickListener(this);

    binding.panelLayout.setOnClickListener(this);
    binding.rowLayout.setOnClickListener(this);
    binding.footerLayout.setOnClickListener(this);
    binding.logoutText.setOnClickListener(this);

    // Both rows start out clickable and are locked below only when the matching account data
    // already exists.
    binding.rowLayout.setClickable(true);
    binding.footerLayout.setClickable(true);

    User user = AppHelper.currentUser;
    if (user != null) {
      // The phone is masked to its first three and last four characters, so 13812345678 becomes
      // 138****5678. isValidPhone is checked before the substrings are taken, and the bind-phone
      // row is then locked.
      if (!TextUtils.isEmpty(user.getUserPhone()) && AppUtils.isValidPhone(user.getUserPhone())) {
        String text = user.getUserPhone();
        text = text.substring(0, 3) + "****" + text.substring(text.length() - 4, text.length());
        binding.phoneText.setText(text);
        binding.rowLayout.setClickable(false);
      }

      // A non-empty openId shows the WeChat name and locks the WeChat bind row.
      if (!TextUtils.isEmpty(user.getOpenId())) {
        String name = user.getUserName();
        binding.captionText.setText(name);
        binding.footerLayout.setClickable(false);
      }
    }

    // The guard keeps a repeated onViewCreated on the same instance from registering twice, which
    // EventBus rejects with an exception.
    if (!isRegistered(this)) EventBus.getDefault().register(this);
  }

  @Override public void onDataReady() {

  }

  /**
   * Dismissing a dialog that is still showing avoids leaking its window after the fragment is
   * gone.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    if (isRegistered(this)) EventBus.getDefault().unregister(this);
  }

  @SuppressLint("NonConstantResourceId") @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_icon:
        selectionListener.onCancel();
        break;
      case R.id.panel_layout:
        // Cancelling requires a signed-in user, because the dialog callback below reads
        // currentUser without checking it.
        if (AppHelper.currentUser == null) {
          AppUtils.showToast(getString(R.string.login_unavailable));
          return;
        }

        CancelAccountDialog dialog = new CancelAccountDialog(requireContext(), R.style.WXDialog);
        dialog.callback = new VoidListener() {
          @Override public void onAction() {
            MobclickAgent.onEvent(getActivity(), "click_setting_cancellation");
            User user = AppHelper.currentUser;
            // A user with a phone confirms by SMS code: VerifyCodeFragment receives the phone and
            // a deleteUser flag. Any other user is deleted directly with the stored access token,
            // and the loading dialog stays up until onEventMainThread receives the result event.
            if (!TextUtils.isEmpty(user.getUserPhone())) {
              String phone = AppHelper.currentUser.getUserPhone();
              VerifyCodeFragment fragment = new VerifyCodeFragment();
              Bundle bundle = new Bundle();
              bundle.putString("phone", phone);
              bundle.putBoolean("deleteUser", true);
              fragment.setArguments(bundle);
              selectionListener.onSelect(fragment);
            } else {
              String token = PrefsHelper.getInstance().getValue("sxs_access_token", "");
              LoginManager.getInstance().deleteUser(new DeleteUserRequest(user.getUserId(), user.getUserPhone(), "", "1"), token);
              if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(requireContext(), R.style.WXDialog);
              }
              loadingDialog.show();
            }
            dialog.dismiss();
          }
        };
        dialog.show();
        break;
      case R.id.row_layout:
        if (selectionListener != null) selectionListener.onSelect(new WxBindPhoneFragment());
        break;
      case R.id.footer_layout: // 绑定微信
        if (!AppHelper.isNetworkAvailable()) {
          AppUtils.showToast("网络异常，请检查网络");
          return;
        }
        // wxApi must exist before onEventMainThread will act on the wx_login result.
        if (wxApi == null) {
          wxApi = WXAPIFactory.createWXAPI(getActivity(), AppConfig.wxAppId, false);
        }
        if (!wxApi.isWXAppInstalled()) {
          Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
          return;
        }

        MobclickAgent.onEvent(getActivity(), "click_setting_wechat");
        // The app is registered with the SDK before each auth request. The auth code comes back
        // later as a JsonResult event.
        wxApi.registerApp(AppConfig.wxAppId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        wxApi.sendReq(req);
        break;
      case R.id.subtitle_text: // 退出登录
        if (AppHelper.currentUser == null) {
          AppUtils.showToast(getString(R.string.login_unavailable));
          return;
        }
        ConfirmDialog msgDialog = new ConfirmDialog(requireContext(), R.style.WXDialog);
        msgDialog.title = getString(R.string.confirm_log_out);
        msgDialog.callback = new VoidListener() {
          @Override public void onAction() {
            // The token is read before the user is cleared. The logout request runs on the io
            // scheduler and its result goes to SilentResultObserver without being awaited.
            // CLEAR_TASK together with NEW_TASK leaves LoginActivity as the only screen in the new
            // task.
            String token = PrefsHelper.getInstance().getValue("sxs_access_token", "");
            LoginImpl manager = LoginImpl.getInstance();
            manager.getApi().logout(new EmptyObject(), token)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new SilentResultObserver(manager));

            AppHelper.saveUser(null, true);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            getActivity().finish();
          }
        };
        msgDialog.show();
        break;

      default:
        break;
    }
  }

  /**
   * The subscription is sticky, so the latest posted event of each type is delivered again as soon
   * as the fragment registers. Any event that reaches a live activity first dismisses the loading
   * dialog. It is then dispatched by type: a TypedValue error, the DeleteFinish string, a WeChat
   * auth JsonResult, or a KeyValue carrying the WeChat name.
   */
  @Subscribe(sticky = true) @Override public void onEventMainThread(Object event) {
    super.onEventMainThread(event);
    Activity activity = getActivity();
    // Events are dropped when the fragment is detached or its activity is finishing, because the
    // handlers below use getActivity() and the binding.
    if (activity == null || activity.isFinishing()) return;

    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();

    if (event instanceof TypedValue) {
      TypedValue errorEvent = (TypedValue) event;

      // Codes 13 and 14 each have their own default toast, which is replaced by the ApiException
      // message or a String payload when one is present. Other codes show nothing.
      if (errorEvent.code == 13) {
        Object payload = errorEvent.payload;
        String message = "注销失败，请检测网络后重试";

        if (payload instanceof ApiException) message = ((ApiException) payload).getMessage();
        else if (payload instanceof String) message = payload.toString();

        AppUtils.showToast(message);
      } else if (errorEvent.code == 14) {
        Object payload = errorEvent.payload;
        String message = "微信绑定失败，请检测网络后重试";

        if (payload instanceof ApiException) message = ((ApiException) payload).getMessage();
        else if (payload instanceof String) message = payload.toString();

        AppUtils.showToast(message);
      }
    } else if (event instanceof String) { // 注销成功
      if ("DeleteFinish".equals(event)) {
        // After deletion, all local user data is wiped before the task is replaced with
        // LoginActivity: the course database, preferences, disk and memory caches, and the saved
        // user.
        String course_db_path = WordDatabase.getUserDir() + "course_word.db";
        File course_db = new File(course_db_path);
        // The database file of the deleted account is removed now.
        course_db.delete();

        PrefsHelper.getInstance().clear();
        AppUtils.clearDiskCache(getContext());
        AppUtils.clearMemory(getContext());

        AppHelper.saveUser(null, true);

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
        getActivity().finish();

        AppUtils.showToast("注销成功");
      }
    } else if (event instanceof JsonResult) { // 微信方面绑定成功, 告知服务器用户 Id 和用户吗绑定
      JsonResult result = (JsonResult) event;
      // The result data is cast to String and sent as the auth code, together with the current
      // user id, to bindPhoneWx. This happens only when the user has an id.
      if (wxApi != null && result.getMessage().equals("wx_login")) {
        if (!TextUtils.isEmpty(AppHelper.currentUser.getUserId())) {
          LoginManager manager = LoginManager.getInstance();
          String userId = AppHelper.currentUser.getUserId();
          String code = (String) result.getData();
          manager.getApi().bindPhoneWx(new PhoneBindWXRequest(userId, "1", code))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new WxBindObserver(manager));

          // Removing the sticky event stops the same auth code from being sent again when a
          // subscriber registers later.
          EventBus.getDefault().removeStickyEvent(event);
        }
      }
    } else if (event instanceof KeyValue) { // 将微信名字设为用户名
      KeyValue msg = (KeyValue) event;

      // The WeChat name becomes the user name. It also becomes the nickname when the nickname is
      // empty or is still a masked phone containing ****. User info is then fetched again and the
      // WeChat row is locked.
      if (msg.code == 14) {
        if (msg.data instanceof String) {
          final String name = (String) msg.data;

          AppHelper.currentUser.setUserName(name);

          String nick = AppHelper.currentUser.getNickName();
          if (TextUtils.isEmpty(nick) || nick.contains("****")) {
            AppHelper.currentUser.setNickName(name);
          }
          LoginImpl.getInstance().fetchUserInfo();
          activity.runOnUiThread(new Runnable() {
            @Override public void run() {
              binding.captionText.setText(name);
              binding.footerLayout.setClickable(false);
            }
          });
        }

        // The success toast is shown for every code 14 event, even when data is not a String.
        AppUtils.showToast("微信绑定成功");
      }
    }
  }

}
