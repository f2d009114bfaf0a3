/*
 * Draws COUNT boxes with one digit in each, in place of the normal EditText text, while the
 * EditText still holds and edits the text. The length filter stops input at COUNT digits, and
 * onTextChanged passes the text to the listener as soon as it reaches that length.
 */
package com.dramevan.writing.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import app.ui.callback.TextCallback;

/**
 * Input for an SMS code: one box per digit, the next box to fill outlined in the accent colour.
 * Its listener hears the code once all the boxes are filled.
 */
public class SplitEditTextView extends EditText {
    public static final int COUNT = 6;
    public final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public TextCallback inputListener;

    public SplitEditTextView(Context context) {
        this(context, null);
    }

    public SplitEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Input stops at the sixth digit, and pasted text longer than that is cut to six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnInputListener(TextCallback listener) {
        this.inputListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires each time the length reaches six, so deleting a digit and typing another fires it
        // again.
        if (inputListener != null && text.length() == COUNT) {
            inputListener.onText(text.toString());
        }
    }

    /**
     * super.onDraw is not called, so the EditText's own text is not drawn; only the boxes and
     * digits below appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getWidth() * 0.04f;
        // Box side is the smaller of the height less the stroke and the equal share of the width
        // after gaps. For example, width 600, height 100 and stroke 4 give a gap of 24 and min(96,
        // (600 − 120) / 6 = 80) = 80, with top (100 − 80) / 2 = 10.
        float side = Math.min(getHeight() - boxPaint.getStrokeWidth(), (getWidth() - gap * (COUNT - 1)) / COUNT);
        float top = (getHeight() - side) / 2;
        String text = getText().toString();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        for (int i = 0; i < COUNT; i++) {
            float left = i * (side + gap);
            // The box at index text.length() is the next one to fill; with 3 digits typed the
            // fourth box is highlighted, and once all six are filled none is.
            boxPaint.setColor(i == text.length() ? 0xFFFFC200 : 0xFFCCCCCC);
            canvas.drawRect(left, top, left + side, top + side, boxPaint);
            if (i < text.length()) {
                // ascent is negative and descent positive, so this baseline puts the glyph's
                // vertical middle at the box centre.
                float baseline = top + side / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(text.substring(i, i + 1), left + side / 2, baseline, textPaint);
            }
        }
    }
}
