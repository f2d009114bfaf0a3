/*
 * Text field that shows a clear icon on the right while it is focused and holds text, empties
 * itself when that icon is tapped, and passes each edit, trimmed, to an optional callback. The
 * icon is the right compound drawable from the layout or, failing that, a built-in resource. The
 * view registers itself as both its focus listener and its text watcher, and those two callbacks
 * decide whether the icon is shown. Once setNoClear(true) is called, later visibility updates keep
 * the icon hidden.
 */
package com.dramevan.writing.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.callback.TextCallback;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    public Drawable clearIcon;
    public TextCallback inputListener;
    public boolean hasFocus;
    public boolean noClear;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public void setNoClear(boolean noClear) {
        this.noClear = noClear;
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right-hand slot; it is read before the icon is hidden, so a drawable
        // given in the layout becomes the clear icon.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(2131492999);
        }
        // Bounds must be set here because setCompoundDrawables draws each drawable at the bounds
        // it already has instead of its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        //监听输入
        addTextChangedListener(this);
    }

    //处理删除图标
    private void setClearIconVisible(boolean visible) {
        if (noClear) visible = false;
        Drawable right = visible ? clearIcon : null;
        Drawable[] compoundDrawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right slot switches between the
        // icon and null.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The horizontal hit zone is the strip between the plain right padding and the
                // total right padding, which is where the compound drawable is laid out.
                boolean isInnerWidth = x > getWidth() - getTotalPaddingRight() &&
                        x < getWidth() - getPaddingRight();

                int height = clearIcon.getBounds().height();

                // Vertically the zone is the icon's height centered in the view; e.g. a view 120
                // pixels tall with a 48-pixel icon accepts y between 36 and 84.
                boolean isInnerHeight = y > (getHeight() - height) / 2 && y < (getHeight() - height) / 2 + height;

                if (isInnerHeight && isInnerWidth) {
                    // Clearing fires the text watcher, which hides the icon and sends an empty
                    // string to the callback; the event still goes on to super for normal cursor
                    // handling.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnInputListener(TextCallback textCallback) {
        this.inputListener = textCallback;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // The focus flag is stored so that onTextChanged shows the icon only while the field is
        // focused.
        hasFocus = b;
        if (b) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        charSequence.toString().trim();
        if (hasFocus) {
            setClearIconVisible(charSequence.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The callback receives the trimmed text after every change, including the empty string
        // left after a clear.
        String text = editable.toString().trim();
        if (inputListener != null) inputListener.onText(text);
    }

}
