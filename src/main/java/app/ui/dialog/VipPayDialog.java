/*
 * Bottom sheet for paying for a membership, with two mutually exclusive options (left and right
 * icon with their labels), a close image and a pay button. onCreate checks every required view of
 * button_panel, wires the listeners, preselects the left option and shows the price on the button.
 * A tap on actionButton sends an order request built from order and price through LoginImpl's API
 * on an IO thread. The result goes to WeChatPayCallback on the main thread, while the dialog runs
 * the callback and dismisses at once without waiting for the reply.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dramevan.writing.R;
import com.dramevan.writing.login.bean.request.WXUnifiedOrderRequest;
import com.dramevan.writing.login.bean.response.VipOrderResult;

import app.util.AppUtils;
import app.login.impl.LoginImpl;
import app.login.impl.WeChatPayCallback;
import app.ui.binding.ButtonPanelBinding;
import app.ui.callback.VoidListener;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class VipPayDialog extends Dialog implements View.OnClickListener {
    //region Variables

    public ButtonPanelBinding binding;
    public VoidListener callback;
    /**
     * Must be set before the pay button is tapped; when null the tap only shows a toast and the
     * dialog stays open.
     */
    public VipOrderResult order;
    /**
     * Amount as an integer string, shown divided by 100 and sent unchanged in the request; it must
     * parse before the first show, or onCreate throws NumberFormatException.
     */
    public String price;

    //endregion

    //region Functions

    public VipPayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    //endregion

    //region Android functions

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftIcon:
            case R.id.valueText:
                // An option and its label share a branch, and selecting one clears the other, so
                // exactly one icon is selected after any tap.
                this.binding.leftIcon.setSelected(true);
                this.binding.rightIcon.setSelected(false);
                break;
            case R.id.rightIcon:
            case R.id.rightText:
                this.binding.rightIcon.setSelected(true);
                this.binding.leftIcon.setSelected(false);
                break;
            case R.id.thumbnailImage:
                this.dismiss();
                break;
            case R.id.actionButton:
                if (order == null) {
                    AppUtils.showToast("微信支付异常");
                    return;
                }
                // The order supplies the item and user IDs; the description text is fixed.
                LoginImpl loginImpl = LoginImpl.getInstance();
                WXUnifiedOrderRequest wxUnifiedOrderRequest = new WXUnifiedOrderRequest(order.getItemId(),
                        "开通会员", order.getUserId(), this.price);
                // The request runs on an IO thread and WeChatPayCallback receives the outcome on
                // the main thread, possibly after this dialog is gone.
                loginImpl.getApi().wxUnifiedOrder(wxUnifiedOrderRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new WeChatPayCallback(loginImpl));

                // Runs right after subscribing, before the order reply arrives, so the callback
                // cannot rely on the payment result.
                if (callback != null) {
                    callback.onAction();
                }
                dismiss();
                break;
            default:
                // Only the six views given this listener are expected.
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.button_panel, null, false);
        // Holds the ID being checked so the exception at the end names the first missing view of
        // the layout.
        int resource = R.id.actionButton;
        Button actionButton = (Button) view.findViewById(R.id.actionButton);
        if (actionButton != null) {
            resource = R.id.thumbnailImage;
            ImageView closeImage = (ImageView) view.findViewById(R.id.thumbnailImage);
            if (closeImage != null) {
                resource = R.id.leftIcon;
                ImageView leftIcon = (ImageView) view.findViewById(R.id.leftIcon);
                if (leftIcon != null) {
                    resource = R.id.rightIcon;
                    ImageView rightIcon = (ImageView) view.findViewById(R.id.rightIcon);
                    if (rightIcon != null) {
                        resource = R.id.nameText;
                        TextView nameText = (TextView) view.findViewById(R.id.nameText);
                        if (nameText != null) {
                            resource = R.id.valueText;
                            TextView leftText = (TextView) view.findViewById(R.id.valueText);
                            if (leftText != null) {
                                resource = R.id.rightText;
                                TextView rightText = (TextView) view.findViewById(R.id.rightText);
                                if (rightText != null) {
                                    resource = R.id.footer;
                                    View footer = view.findViewById(R.id.footer);
                                    if (footer != null) {
                                        this.binding = new ButtonPanelBinding((ConstraintLayout) view, actionButton,
                                                closeImage, leftIcon, rightIcon, nameText, leftText, rightText, footer);
                                        this.setContentView(this.binding.rootView);
                                        this.binding.leftIcon.setOnClickListener(this);
                                        this.binding.rightText.setOnClickListener(this);
                                        this.binding.rightIcon.setOnClickListener(this);
                                        this.binding.valueText.setOnClickListener(this);
                                        this.binding.thumbnailImage.setOnClickListener(this);
                                        // The left option starts selected.
                                        this.binding.leftIcon.setSelected(true);
                                        this.binding.rightIcon.setSelected(false);
                                        this.binding.actionButton.setOnClickListener(this);
                                        // Integer division of the parsed price, e.g. "2500" shows
                                        // 25 after the currency sign.
                                        this.binding.actionButton.setText("确认支付" + '¥' + (Integer.parseInt(this.price) / 100));
                                        Window window = this.getWindow();
                                        window.setGravity(Gravity.BOTTOM);
                                        WindowManager.LayoutParams params = window.getAttributes();
                                        // Unlike the other dialogs, this window spans the full
                                        // width and sits flush with the bottom edge.
                                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                                        params.y = 0;
                                        window.setAttributes(params);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(resource);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    //endregion
}
