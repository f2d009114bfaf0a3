/*
 * Clickable text span that opens the user agreement in WebViewActivity, styled as an
 * accent-colored link with no underline.
 */
package app.camera.callback;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dramevan.writing.R;
import com.dramevan.writing.ui.activity.SplashActivity;
import com.dramevan.writing.ui.activity.WebViewActivity;

public class UserAgreementSpan extends ClickableSpan {
    public final SplashActivity activity;

    public UserAgreementSpan(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The title comes from a string resource, and the page is given both as a remote address
        // and as a copy bundled in the app's assets.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", activity.getString(R.string.user_service));
        intent.putExtra("url", "https://www.service.example/服务条款/网页格式/用户协议.htm");
        intent.putExtra("local_url", "file:///android_asset/用户协议.htm");
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The color and the underline are set after the super call, because the super call turns
        // on the default link underline.
        super.updateDrawState(ds);
        ds.setColor(activity.getResources().getColor(R.color.colorAccent));
        ds.setUnderlineText(false);
    }
}
