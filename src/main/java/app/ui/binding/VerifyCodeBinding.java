/*
 * Holds the SMS code page's views as non-null final fields taken from the caller; getRoot returns
 * the outer LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.ui.view.SplitEditTextView;

/**
 * Views of the SMS code page (fragment_verify_code), in the order VerifyCodeFragment looks them up.
 */
public final class VerifyCodeBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final SplitEditTextView codeInput;

    @NonNull
    public final TextView sentToText;

    @NonNull
    public final TextView resendText;

    public VerifyCodeBinding(@NonNull LinearLayout rootLayout, @NonNull TextView errorText,
            @NonNull ImageView backIcon, @NonNull TextView resendText,
            @NonNull TextView sentToText, @NonNull TextView titleText,
            @NonNull SplitEditTextView codeInput) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.backIcon = backIcon;
        this.sentToText = sentToText;
        this.errorText = errorText;
        this.codeInput = codeInput;
        this.resendText = resendText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
