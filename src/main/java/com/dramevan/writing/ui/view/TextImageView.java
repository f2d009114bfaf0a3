/*
 * Image view that draws one optional line of text over its image in onDraw, with the text, size,
 * colour and stroke width held in public fields. The setters only store a value, so the text
 * changes on the next draw.
 */
package com.dramevan.writing.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class TextImageView extends AppCompatImageView {

    public String text = "";//定义的要押入的文字

    /**
     * Resolved from a dimension resource, in pixels, when the view is constructed.
     */
    public float textSize = getResources().getDimensionPixelOffset(2131100102);//定义的文字大小

    public float textX = -1;//定义的文字的基线的x坐标

    public float textY = -1;//定义的文字的基线的y坐标

    /**
     * Holds a colour resource id, not a colour: onDraw resolves it with getColor, so
     * setImageViewTextColor must also receive a resource id.
     */
    public int textColor = 2131034198;//定义text的颜色

    public int textStrokeWidth = 2131100105;//定义text的笔画宽度

    public TextImageView(Context context) {
        super(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Empty text skips drawing, leaving only the image.
        if (!text.equals("")) {
            Log.d("vary", "w: " + canvas.getWidth() + " h: " + canvas.getHeight());
            Paint paint = new Paint();//定义画笔
            paint.setColor(getResources().getColor(textColor)); //设置画笔颜色
            paint.setStrokeWidth(textStrokeWidth);//设置画笔线条粗度
            paint.setStyle(Paint.Style.FILL);//设置画笔风格,空心为STROKE,实心为 FTLL
            paint.setTextSize(textSize);//设置字体大小
            // A textX or textY of −1 means automatic: x treats each character as textSize wide, so
            // three characters at size 40 in a 1080 px canvas start at 1080 − 120 = 960; y puts
            // the baseline 50 px above the bottom.
            canvas.drawText(text, textX == -1 ? canvas.getWidth() - textSize * text.length() : textX, textY == -1 ? canvas.getHeight() - 50 : textY, paint);

        }

    }

    //对外提供文本设置
    public void setImageViewText(String text) {
        this.text = text;
        // The setters call drawableStateChanged and invalidate after each change.
        this.drawableStateChanged();
        this.invalidate();
    }

    //对外提供颜色设置
    public void setImageViewTextColor(int color) {
        this.textColor = color;
        this.drawableStateChanged();
        this.invalidate();
    }

    //对外提供文本大小设置
    public void setImageViewTextSize(float size) {
        this.textSize = size;
        this.drawableStateChanged();
        this.invalidate();
    }

    //对外提供画笔的宽度设置
    public void setImageViewTextStroke(int stroke) {
        this.textStrokeWidth = stroke;
        this.drawableStateChanged();
        this.invalidate();
    }

}
