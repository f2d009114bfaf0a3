/*
 * Bottom-anchored confirmation dialog over the constraint_text layout: a tap on actionButton runs
 * the callback and a tap on title closes the dialog. onCreate verifies the four required views in
 * order and builds a ConstraintTextBinding. It then copies the title field into the value view and
 * sizes the window with a side margin and a bottom offset.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dramevan.writing.R;

import app.ui.binding.ConstraintTextBinding;
import app.ui.callback.VoidListener;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * Read only in onCreate, which runs on the first show, so it must be assigned before then;
     * null or empty keeps the layout's own text.
     */
    public String title;

    //region Inits
    public VoidListener callback;
    public ConstraintTextBinding binding;

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    //endregion

    //region Android functions

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionButton:
                // The action branch does not dismiss the dialog; when callback is null the tap has
                // no effect.
                if (callback != null) {
                    callback.onAction();
                }
                break;
            case R.id.title:
                dismiss();
                break;
            default:
                // Reached for any view whose ID is neither actionButton nor title.
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.constraint_text, null, false);
        // Tracks the ID being checked so the exception names the first missing view, e.g.
        // R.id.value when only that view is absent.
        int resource = R.id.title;
        TextView title = (TextView) view.findViewById(R.id.title);
        if (title != null) {
            resource = R.id.actionButton;
            TextView body = (TextView) view.findViewById(R.id.actionButton);
            if (body != null) {
                resource = R.id.value;
                TextView content = (TextView) view.findViewById(R.id.value);
                if (content != null) {
                    resource = R.id.footer;
                    View footer = view.findViewById(R.id.footer);
                    if (footer != null) {
                        this.binding = new ConstraintTextBinding((ConstraintLayout) view, title, body, content, footer);
                        setContentView(this.binding.rootView);
                        if (!TextUtils.isEmpty(this.title)) {
                            this.binding.value.setText(this.title);
                        }

                        if (!TextUtils.isEmpty(null)) {
                            this.binding.subtitle.setText(null);
                        }

                        if (!TextUtils.isEmpty(null)) {
                            this.binding.title.setText(null);
                        }

                        this.binding.subtitle.setOnClickListener(this);
                        this.binding.title.setOnClickListener(this);
                        Window window = this.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams params = window.getAttributes();
                        // Width is the screen width minus a margin on each side: 1080 px with a 40
                        // px offset gives 1000 px; y lifts the bottom-anchored window by that
                        // offset.
                        params.width = this.getContext().getResources().getDisplayMetrics().widthPixels - this.getContext().getResources().getDimensionPixelOffset(2131099797) * 2;
                        params.y = this.getContext().getResources().getDimensionPixelOffset(2131099797);
                        window.setAttributes(params);
                        return;
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(resource);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    //endregion
}
