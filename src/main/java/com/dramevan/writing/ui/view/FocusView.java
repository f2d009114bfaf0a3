/*
 * View that draws one square-cornered rectangle from its rect and paint, reports a measured size
 * of zero, and can hide itself by going GONE. The handler, paint, rect and hide runnable are all
 * created in initialize, which the constructor calls, so hide and detach can always remove a
 * queued hide runnable from the handler. Detaching from the window drops any queued hide before
 * super runs.
 */
package com.dramevan.writing.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class FocusView extends View {
    public Handler hideHandler;
    public Runnable hideRunnable;
    public Paint paint;
    public RectF rect;

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    public void hide() {
        setVisibility(GONE);
        if (hideHandler != null)
            hideHandler.removeCallbacks(hideRunnable);
    }
    public final void initialize() {
        hideHandler = new Handler();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        // The runnable calls hide, so when the handler runs it, it also removes any other queued
        // copies of itself.
        hideRunnable = () -> hide();
    }

    //移除待执行的隐藏任务
    @Override
    public void onDetachedFromWindow() {
        if (hideHandler != null)
            hideHandler.removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    //不占用布局空间
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are ignored and super is not called; setMeasuredDimension alone meets the
        // measure contract.
        setMeasuredDimension(0, 0);
    }

    //绘制对焦框
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Corner radii of 0 make drawRoundRect draw a plain rectangle in the paint's style, which
        // for a new Paint is FILL.
        canvas.drawRoundRect(rect, 0, 0, paint);
    }
}
