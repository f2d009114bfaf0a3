package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.ui.view.CustomWebView;

/**
 * Root LinearLayout with an image, a title and a CustomWebView.
 */
public final class WebViewBinding implements ViewBinding {
    public final LinearLayout root;

    public final ImageView imageView;
    public final TextView titleText;
    public final CustomWebView webView;

    /**
     * spinnerView is accepted but not stored, so the ProgressBar cannot be reached through this
     * binding.
     */
    public WebViewBinding(LinearLayout rootView,
                          ImageView imageView,
                          ProgressBar spinnerView,
                          TextView titleText,
                          CustomWebView webView) {
        this.root = rootView;
        this.imageView = imageView;
        this.titleText = titleText;
        this.webView = webView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
