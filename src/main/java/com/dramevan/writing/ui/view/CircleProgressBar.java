/*
 * Draws a ring-shaped progress indicator: a full circle in the background color, then an arc in
 * the progress color that starts at the top and sweeps clockwise in proportion to progress over
 * maxProgress. Colors, stroke width and the maximum are read from styled attributes once in the
 * constructor. setProgressValue stores a value and requests a redraw, so onDraw paints from the
 * current fields each time. When the parent leaves a side unspecified, that side falls back to 200
 * pixels.
 */
package com.dramevan.writing.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import common.helper.AppHelper;

import com.dramevan.writing.R;

public class CircleProgressBar extends View {

    public int progressColor;//进度颜色
    public int backgroundColor;//底图颜色
    public int maxProgress;//进度最大值
    public int strokeWidth;//笔宽度
    public Paint paint;
    public int progress = 0;

    /**
     * Returns the spec's size for both EXACTLY and AT_MOST, so under AT_MOST the view takes all
     * the space it is allowed rather than shrinking to the default; only UNSPECIFIED yields
     * defaultSize.
     */
    public final int measureSize(int userSize, int defaultSize) {
        //获取父控件传递给自己的模式和自己指定size
        int mode = MeasureSpec.getMode(userSize);
        int size = MeasureSpec.getSize(userSize);

        switch (mode) {
            //精确值或最大值模式时使用父控件给定的尺寸
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                return size;
        }

        //未指定时使用默认值
        return defaultSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();//取得View宽度
        int height = getMeasuredHeight();//取得View高度

        Paint paint = this.paint;
        // The radius comes from the width alone and leaves one stroke width of margin on each
        // side; e.g. width 200 and strokeWidth 3 give (200 - 6) / 2 = 97.
        int radius = (width-strokeWidth*2)/2;

        paint.setColor(backgroundColor);//圆圈背景色
        paint.setStyle(Paint.Style.STROKE);//绘制空心圆
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);//设置去掉锯齿
        canvas.drawCircle(width/2,height/2,radius,paint);//绘制圆圈背景
        paint.setColor(progressColor);//扇形的颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        // The arc bounds are inset by strokeWidth on every side, the same inset the radius uses,
        // so in a square view the arc lies exactly on the background circle.
        RectF rectF = new RectF(strokeWidth,strokeWidth,width-strokeWidth,height-strokeWidth);//确定扇形的位置

        // A start angle of -90 puts the arc's start at twelve o'clock; the sweep is progress * 360
        // / maxProgress degrees truncated to an int, e.g. progress 25 of 100 gives 90 degrees.
        canvas.drawArc(rectF,-90, (int) ((float)(progress*360)/maxProgress),false,paint); //绘制扇形
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureSize(widthMeasureSpec, 200);
        int height = measureSize(heightMeasureSpec, 200);
        //保存测量结果
        setMeasuredDimension(width, height);
    }

    /**
     * The value is stored as given, and invalidate schedules an onDraw that sweeps the arc for it.
     */
    public void setProgressValue(int i)  {
        this.progress = i;
        this.invalidate();
    }


    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are resolved through the theme with defStyleAttr and read by index; the
        // TypedArray is recycled once reading ends and must not be used after that.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CircleProgressBar, defStyleAttr, 0);
        progressColor = ta.getColor(2,
                ContextCompat.getColor(getContext(), 2131034224));
        backgroundColor = ta.getColor(0,
                getContext().getColor(2131034209));
        ta.getColor(4,
                getContext().getColor(2131034178));
        ta.getDimension(5, AppHelper.dpToPx(getContext(), 14));
        // Defaults to 3 dp in pixels; this one value sets both the ring thickness and the inset
        // used for the radius and arc bounds in onDraw.
        strokeWidth = ta.getDimensionPixelSize(6, AppHelper.dpToPx(getContext(), 3));
        maxProgress = ta.getInt(1, 100);
        ta.recycle();
        // The single Paint is shared by both shapes in onDraw, which resets its color, style and
        // width before each one.
        this.paint = new Paint();
    }
}
