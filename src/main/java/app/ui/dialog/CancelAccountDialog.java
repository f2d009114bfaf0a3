/*
 * Bottom-anchored dialog over the content_card layout with two tappable views: bodyText runs the
 * callback and title closes the dialog. onCreate inflates the layout, checks every required child
 * in turn and builds a ContentCardBinding from them. If a child is absent it fails with the name
 * of the first missing view. It then sizes the window to leave an equal margin on each side and
 * lifts it by the same amount from the bottom edge.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dramevan.writing.R;

import app.ui.binding.ContentCardBinding;
import app.ui.callback.VoidListener;

public class CancelAccountDialog extends Dialog implements View.OnClickListener {
    //region Variables

    public ContentCardBinding binding;
    /**
     * Optional; when null, a tap on bodyText does nothing.
     */
    public VoidListener callback;

    //endregion

    //region Functions

    public CancelAccountDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bodyText:
                // This branch does not dismiss the dialog.
                if (callback != null) callback.onAction();
                break;
            case R.id.title:
                dismiss();
                break;
            default:
                // Only bodyText and title get this listener, so other IDs are not expected here.
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    //endregion

    //region Android functions

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.content_card, null, false);
        // Holds the ID being checked at each step, so the final exception names the first missing
        // view; a layout lacking messageText ends with resource set to R.id.messageText.
        int resource = R.id.title;
        TextView titleText = (TextView) view.findViewById(R.id.title);
        if (titleText != null) {
            resource = R.id.bodyText;
            TextView bodyText = (TextView) view.findViewById(R.id.bodyText);
            if (bodyText != null) {
                resource = R.id.messageAnimation;
                ImageView messageAnimation = (ImageView) view.findViewById(R.id.messageAnimation);
                if (messageAnimation != null) {
                    resource = R.id.messageText;
                    TextView messageText = (TextView) view.findViewById(R.id.messageText);
                    if (messageText != null) {
                        resource = R.id.messageDesc;
                        TextView messageDesc = (TextView) view.findViewById(R.id.messageDesc);
                        if (messageDesc != null) {
                            resource = R.id.footer;
                            View footer = view.findViewById(R.id.footer);
                            if (footer != null) {
                                this.binding = new ContentCardBinding((ConstraintLayout) view, titleText,
                                        bodyText, messageAnimation, messageText, messageDesc, footer);
                                this.setContentView(this.binding.rootView);
                                this.binding.bodyText.setOnClickListener(this);
                                // binding.titleText is the view found under R.id.title, which is
                                // the case onClick dismisses on.
                                this.binding.titleText.setOnClickListener(this);
                                Window window = this.getWindow();
                                window.setGravity(Gravity.BOTTOM);
                                WindowManager.LayoutParams params = window.getAttributes();
                                // Screen width minus the dimension offset taken twice, one margin
                                // per side; a 1080 px screen with a 40 px offset gives a 1000 px
                                // window.
                                params.width = this.getContext().getResources().getDisplayMetrics().widthPixels -
                                        this.getContext().getResources().getDimensionPixelOffset(2131099797) * 2;
                                // With bottom gravity, y raises the window from the bottom edge by
                                // the same offset.
                                params.y = this.getContext().getResources().getDimensionPixelOffset(2131099797);
                                window.setAttributes(params);
                                return;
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
