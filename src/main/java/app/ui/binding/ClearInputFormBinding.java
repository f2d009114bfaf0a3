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
 * The hintText field holds the infoText parameter, and subtitleText holds the hintText parameter.
 * The subtitleText parameter is not stored.
 */
public final class ClearInputFormBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final ClearEditText inputField;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final RelativeLayout inputRow;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final ImageView clearIcon;

    @NonNull
    public final CheckBox agreeCheck;

    @NonNull
    public final TextView errorText;

    /**
     * checkBox becomes agreeCheck and primaryButton becomes submitButton.
     */
    public ClearInputFormBinding(@NonNull LinearLayout rootLayout, @NonNull CheckBox checkBox,
            @NonNull Button primaryButton, @NonNull ClearEditText inputField,
            @NonNull TextView subtitleText, @NonNull TextView infoText,
            @NonNull TextView errorText, @NonNull RelativeLayout inputRow,
            @NonNull TextView titleText, @NonNull TextView hintText,
            @NonNull ImageView clearIcon) {
        this.rootLayout = rootLayout;
        this.agreeCheck = checkBox;
        this.submitButton = primaryButton;
        this.inputField = inputField;
        this.hintText = infoText;
        this.errorText = errorText;
        this.inputRow = inputRow;
        this.titleText = titleText;
        this.subtitleText = hintText;
        this.clearIcon = clearIcon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
