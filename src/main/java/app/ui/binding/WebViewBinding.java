/*
 * Binds activity_web_view: inflate looks up the back icon, progress spinner, title and
 * CustomWebView by id and passes them in the constructor's order. The constructor stores the icon,
 * the title and the page as fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;

import com.dramevan.writing.ui.view.CustomWebView;

public final class WebViewBinding implements ViewBinding {
    public final LinearLayout root;

    public final ImageView imageView;
    public final TextView titleText;
    public final CustomWebView webView;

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

    /** Inflates activity_web_view: back icon, progress spinner, title and the page. */
    public static WebViewBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the inflater does not apply the root's layout attributes. The
        // root element must be a LinearLayout for the cast to succeed, and any missing id leaves
        // the matching field null.
        View view = inflater.inflate(R.layout.activity_web_view, null, false);
        return new WebViewBinding((LinearLayout) view, view.findViewById(R.id.web_back_icon),
                view.findViewById(R.id.web_progress), view.findViewById(R.id.web_title_text),
                view.findViewById(R.id.web_view));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
