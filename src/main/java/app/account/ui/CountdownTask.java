/*
 * Runs once per scheduled tick for a WxBindPhoneFragment's SMS-code resend countdown, updating the
 * fragment's link text on the UI thread.
 */
package app.account.ui;

import android.app.Activity;
import android.graphics.Color;

import java.util.TimerTask;

/**
 * 获取验证码的倒计时任务
 */
public class CountdownTask extends TimerTask {

  public final WxBindPhoneFragment owner;

  public CountdownTask(WxBindPhoneFragment o) {
    owner = o;
  }

  @Override public void run() {
    Activity activity = owner.getActivity();
    // 页面已离开时停止倒计时
    if (activity == null) {
      cancel();
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override public void run() {
        // Starting from 60, the first tick shows 59s. The 60th tick stops the timer and restores
        // the link.
        owner.binding.titleText.setText((--owner.secondsLeft) + "s后重新获取");
        if (owner.secondsLeft == 0) {
          owner.countdownTimer.cancel();
          owner.countdownTimer = null;
          owner.binding.titleText.setClickable(true);
          owner.binding.titleText.setTextColor(Color.parseColor("#003AAF"));
          owner.binding.titleText.setText("获取验证码");
        }
      }
    });
  }
}
