/*
 * Makes the back key step back through a CustomWebView's history while there is any, and otherwise
 * leaves the key to default handling.
 */
package ui.listener;

import android.view.KeyEvent;
import android.view.View;

import com.dramevan.writing.ui.view.CustomWebView;

public class WebViewKeyListener implements View.OnKeyListener {

    public final CustomWebView webView;

    public WebViewKeyListener(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on key release; the matching key-down is not consumed.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        // Returning false lets other keys, and back with no history, reach the normal handler.
        return false;
    }

}
