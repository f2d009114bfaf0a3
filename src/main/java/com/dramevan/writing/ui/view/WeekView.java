/*
 * Header row showing seven weekday labels, starting with 日, each centred horizontally and
 * vertically in one of seven equal columns. The constructor reads optional colour, size and label
 * attributes, converts the size from sp to pixels and builds the single Paint that onDraw reuses.
 * onMeasure supplies a default size when the parent gives only an upper bound, and the background
 * is fixed to white.
 */
package com.dramevan.writing.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dramevan.writing.R;

/**
 * 星期View
 */
public class WeekView extends View {

    public Context context;

    public Paint textPaint;

    public String[] dayNames = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Given in sp and multiplied by scaledDensity in the constructor; 12 at scaledDensity 3
     * becomes 36 px.
     */
    public int textSize = 12;

    public int textColor = getResources().getColor(2131034206);

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeekView);
        String dayString = null;
        // Indices 0, 1 and 2 are compared as literals, so they depend on the declared order of the
        // WeekView styleable: colour, integer size, then the label string.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            if (index == 0) {
                textColor = typedArray.getColor(0, textColor);
            } else if (index == 1) {
                textSize = typedArray.getInteger(1, textSize);
            } else if (index == 2) {
                dayString = typedArray.getString(2);
            }
        }
        typedArray.recycle();

        // A custom label string must split on dots into exactly seven parts, such as
        // "Su.Mo.Tu.We.Th.Fr.Sa"; any other count keeps the default names.
        if (!TextUtils.isEmpty(dayString)) {
            String[] temp = dayString.split("\\.");
            if (temp.length == 7) {
                System.arraycopy(temp, 0, dayNames, 0, 7);
                textSize = (int) (textSize * this.context.getResources().getDisplayMetrics().scaledDensity);
            }
        } else {
            textSize = (int) (textSize * this.context.getResources().getDisplayMetrics().scaledDensity);
        }

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Integer division drops the remainder, so a 1000 px width gives 142 px columns and leaves
        // 6 px unused at the right.
        int itemWidth = width / 7;

        for (int i = 0; i < dayNames.length; i++) {
            String day = dayNames[i];
            // Centres the label in column i: with itemWidth 142 and a 40 px wide label, column 2
            // starts at 284 + 51 = 335.
            int x = i * itemWidth + (itemWidth - (int) textPaint.measureText(day)) / 2;
            int y = height / 2;
            float textHeight = textPaint.ascent();

            // ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
            // on height / 2; ascent −30 and descent 8 move the baseline 11 px below the middle.
            y = (int) (y - (textHeight + textPaint.descent()) / 2);
            canvas.drawText(day, x, y, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // EXACTLY and UNSPECIFIED keep the sizes from the specs unchanged.
        int width = widthSize;
        int height = heightSize;
        if (widthMode == MeasureSpec.AT_MOST) {
            // With AT_MOST, width and height are 300 dp or 35 dp, capped at the size the parent
            // offers.
            width = Math.min(widthSize, (int) (context.getResources().getDisplayMetrics().density * 300));
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(heightSize, (int) (context.getResources().getDisplayMetrics().density * 35));
        }
        setMeasuredDimension(width, height);
    }
}
