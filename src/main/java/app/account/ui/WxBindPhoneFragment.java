/*
 * Shows a form that binds a phone number to the current user using an SMS code. Text watchers on
 * the two inputs decide when the get-code link and the submit button are enabled. Tapping the link
 * starts a 60-second CountdownTask and requests a code. CountdownTask shares countdownTimer and
 * secondsLeft with this fragment and resets them when the count ends. Results arrive through
 * EventBus, which is registered only between onResume and onPause. A KeyValue with code 12 saves
 * the phone and opens MainActivity, and a TypedValue with code 12 or 5 shows its message under the
 * inputs.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevan.writing.R;
import com.dramevan.writing.login.bean.request.WXBindPhoneRequest;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.MainActivity;
import com.dramevan.writing.ui.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import common.helper.AppHelper;
import app.ui.base.BaseFragment;
import app.util.AppUtils;
import app.login.impl.ApiException;
import app.login.impl.TypedValue;
import app.login.impl.LoginImpl;
import app.login.impl.KeyValue;
import app.ui.binding.EditFormBinding;
import app.util.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WxBindPhoneFragment extends BaseFragment<EditFormBinding> {

  /**
   * Non-null only while a countdown runs. The phone watcher re-enables the get-code link only when
   * this is null.
   */
  public Timer countdownTimer;
  public TimerTask countdownTask;
  /**
   * Set to 60 when a code is requested and decremented by each CountdownTask tick.
   */
  public int secondsLeft;

  @Override public void onViewCreated(View view) {

  }

  @Override public void onDataReady() {

  }

  @Override public EditFormBinding inflateBinding(LayoutInflater inflater, ViewGroup container,
      boolean attachToRoot) {
    // Each view is looked up in order, and the first missing id is reported in the exception. The
    // root must be a LinearLayout for the cast in the binding constructor.
    View rootView = inflater.inflate(R.layout.fragment_wx_bind_phone, container, false);
    if (attachToRoot) container.addView(rootView);
    int id;
    missingId:{
      TextView labelText;
      if ((labelText = rootView.findViewById(R.id.label_text)) == null) {
        id = R.id.label_text;
        break missingId;
      }

      Button button;
      if ((button = rootView.findViewById(R.id.button)) == null) {
        id = R.id.button;
        break missingId;
      }

      TextView titleText;
      if ((titleText = rootView.findViewById(R.id.get_code_text)) == null) {
        id = R.id.get_code_text;
        break missingId;
      }

      ClearEditText inputOne;
      if ((inputOne = rootView.findViewById(R.id.input_one)) == null) {
        id = R.id.input_one;
        break missingId;
      }

      ClearEditText inputTwo;
      if ((inputTwo = rootView.findViewById(R.id.input_two)) == null) {
        id = R.id.input_two;
        break missingId;
      }

      ImageView imageView;
      if ((imageView = rootView.findViewById(R.id.back_image)) == null) {
        id = R.id.back_image;
        break missingId;
      }

      TextView caption;
      if ((caption = rootView.findViewById(R.id.caption)) == null) {
        id = R.id.caption;
        break missingId;
      }

      return new EditFormBinding((LinearLayout) rootView, labelText, button, titleText, inputOne, inputTwo, imageView, caption);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override public void onBindListeners() {
    binding.imageView.setOnClickListener(v -> {
      // Cancelling the timer on back stops CountdownTask from updating this fragment's views after
      // it has left.
      if (countdownTimer != null) {
        countdownTimer.cancel();
        countdownTimer = null;
      }
      selectionListener.onCancel();
    });

    binding.inputOne.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        int len = s.length();
        // Only a phone of exactly 11 characters can enable the get-code link, and only when no
        // countdown is running. Any other length greys the link out.
        if (len == 11) {
          String phone = s.toString().trim();
          if (!AppUtils.isValidPhone(phone)) {
            binding.labelText.setText(R.string.phone_isn_valid);
            binding.labelText.setVisibility(View.VISIBLE);
            return;
          }

          binding.labelText.setVisibility(View.INVISIBLE);
          if (countdownTimer == null) {
            binding.titleText.setClickable(true);
            binding.titleText.setTextColor(Color.parseColor("#003AAF"));
          }
        } else {
          binding.titleText.setClickable(false);
          binding.titleText.setTextColor(Color.parseColor("#B7B7B7"));
        }

        // Both watchers repeat this check, so an edit to either field re-evaluates the button. For
        // example, an 11-digit phone with code 12345 stays disabled, and typing a sixth digit
        // enables it.
        if (s.length() >= 11 && binding.inputTwo.length() >= 6)
          binding.button.setEnabled(true);
        else
          binding.button.setEnabled(false);
      }
    });
    binding.inputTwo.setNoClear(true);
    binding.inputTwo.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        int len = s.length();
        // Any typed code hides the error label left by an earlier failed attempt.
        if (len > 0) {
          binding.labelText.setVisibility(View.INVISIBLE);
        }
        if (s.length() >= 6 && binding.inputOne.length() >= 11)
          binding.button.setEnabled(true);
        else
          binding.button.setEnabled(false);
      }
    });
    binding.button.setOnClickListener(this::submitBindPhone);
    binding.titleText.setOnClickListener(v -> {
      String phone = binding.inputOne.getText().toString().trim();
      if (!AppUtils.isValidPhone(phone)) {
        AppUtils.showToast("请输入正确的手机号");
        return;
      }

      if (!AppHelper.isNetworkAvailable()) {
        AppUtils.showToast("网络异常，请检查网络");
        return;
      }

      // The link is disabled before the request is sent so it cannot start a second timer. The
      // first tick is scheduled after 1000 ms and later ticks every 1000 ms.
      binding.titleText.setClickable(false);
      binding.titleText.setTextColor(Color.parseColor("#B7B7B7"));
      binding.titleText.setText("60s后重新获取");
      secondsLeft = 60;
      countdownTimer = new Timer();
      countdownTask = new CountdownTask(this);
      countdownTimer.schedule(countdownTask, 1000, 1000);


      LoginImpl.getInstance().sendSmsCode(phone);
    });
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Validates the phone, then the code, then the network, and shows a toast for the first check
   * that fails. It then sends the current user's id and openId together with the phone and the
   * code.
   */
  public void submitBindPhone(final View view) {
    String phone = binding.inputOne.getText().toString().trim();
    if (!AppUtils.isValidPhone(phone)) {
      AppUtils.showToast("请输入正确的手机号");
      return;
    }

    String code = binding.inputTwo.getText().toString().trim();
    if (!AppUtils.isValidCode(code)) {
      AppUtils.showToast("请输入6位数字验证码");
      return;
    }

    if (!AppHelper.isNetworkAvailable()) {
      AppUtils.showToast("网络异常，请检查网络");
      return;
    }

    User user = AppHelper.currentUser;
    // The result comes back as a KeyValue or TypedValue with code 12.
    LoginImpl.getInstance().bindWxPhone(new WXBindPhoneRequest(user.getUserId(), user.getOpenId(), phone, code));
  }

  @Override public void onPause() {
    super.onPause();
    // While paused, events are not delivered. Because the subscription is sticky, the latest one
    // of each type arrives again at the next onResume.
    if (isRegistered(this)) EventBus.getDefault().unregister(this);
    MobclickAgent.onPageEnd("WXBindLoginFragment");
  }

  @Override public void onResume() {
    super.onResume();
    if (!isRegistered(this)) EventBus.getDefault().register(this);
    MobclickAgent.onPageStart("WXBindLoginFragment");
  }

  @Subscribe(sticky = true) @Override public void onEventMainThread(Object event) {
    super.onEventMainThread(event);
    Activity activity = getActivity();
    if (activity == null || activity.isFinishing()) return;


    // The phone is read back from the input field, not from the event. The timer is cancelled
    // before the activity finishes so no tick runs afterwards.
    if (event instanceof KeyValue && ((KeyValue) event).code
        == 12) { // 绑定手机号成功
      AppHelper.currentUser.setUserPhone(binding.inputOne.getText().toString().trim());
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          Intent intent1 = new Intent();
          intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent1.setClass(getActivity(), MainActivity.class);
          startActivity(intent1);

          if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
          }

          getActivity().finish();
        }
      });
    }

    if (event instanceof TypedValue) {
      TypedValue errorEvent = (TypedValue) event;
      int eventCode = errorEvent.code;
      Object errorObj = ((TypedValue) event).payload;

      // The default message is used unless the payload is an ApiException or a String. Only codes
      // 12 and 5 display it.
      String message = "验证码错误，请重新输入";
      if (errorObj instanceof ApiException) {
        message = ((ApiException) errorObj).getMessage();
      } else if (errorObj instanceof String) {
        message = errorObj.toString();
      }

      // 更新 UI
      if (eventCode == 12 || eventCode == 5) {
        final String finalMessage = message;
        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            binding.labelText.setVisibility(View.VISIBLE);
            binding.labelText.setText(finalMessage);
          }
        });
      }
    }
  }

}
