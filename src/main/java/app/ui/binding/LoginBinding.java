/*
 * Holds the phone login page's views as non-null final fields, filled from views the caller has
 * already found; the class does no lookups itself, and getRoot returns the outer LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevan.writing.ui.view.ClearEditText;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Views of the phone login page (fragment_phone_login), in the order LoginFragment looks them up.
 */
public final class LoginBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final Button registerButton;

    @NonNull
    public final ClearEditText phoneInput;

    @NonNull
    public final TextView privacyText;

    /**
     * tipText is typed as a RelativeLayout container, not a TextView.
     */
    @NonNull
    public final RelativeLayout tipText;

    @NonNull
    public final TextView userAgreementText;

    @NonNull
    public final TextView agreeButton;

    @NonNull
    public final ImageView topImage;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextView wechatButton;

    public LoginBinding(@NonNull LinearLayout rootLayout, @NonNull CheckBox checkBox,
            @NonNull Button registerButton, @NonNull ClearEditText phoneInput,
            @NonNull TextView errorText, @NonNull TextView privacyText,
            @NonNull TextView agreeButton, @NonNull RelativeLayout tipText,
            @NonNull TextView userAgreementText, @NonNull TextView wechatButton,
            @NonNull ImageView topImage) {
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
        this.registerButton = registerButton;
        this.phoneInput = phoneInput;
        this.privacyText = privacyText;
        this.errorText = errorText;
        this.tipText = tipText;
        this.userAgreementText = userAgreementText;
        this.agreeButton = agreeButton;
        this.wechatButton = wechatButton;
        this.topImage = topImage;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
