/*
 * Scanning-light effect: a blurred oval filled with a repeating pattern moves down the view, with
 * a result bitmap drawn behind it. The constructor prepares the paint, the blur, the DST_OVER mode
 * and an endlessly repeating linear animator whose updates move scanPosition and request a redraw;
 * the animator is not started here. onDraw draws resultBitmap, so setResBitmap has to be called
 * before the first draw.
 */
package com.dramevan.writing.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 临摹页面扫描效果view
 */
public class WordScanView extends View {

    public Paint paint;
    public int scanWidth = 0;
    public int scanOffset = 0;
    public float scanPosition = -1;
    public Bitmap resultBitmap;
    public Bitmap patternBitmap;
    public BlurMaskFilter blurFilter;
    public PorterDuffXfermode maskMode;
    public ValueAnimator scanAnimator;

    public Context context = null;

    public WordScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // BlurMaskFilter is not applied under hardware acceleration on older Android versions, so
        // this view draws in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null); //关闭硬件加速
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        blurFilter = new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL);
        maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
        scanWidth = this.context.getResources().getDimensionPixelSize(2131100065);
        scanOffset = this.context.getResources().getDimensionPixelSize(2131100064);
        // Runs 0 to scanWidth / 2 (integer division) each second; the listener multiplies by 1.5,
        // so for scanWidth 400 the oval's top moves from 0 to 300 px, then jumps back to 0.
        scanAnimator = ValueAnimator.ofFloat(0, scanWidth / 2);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setDuration(1000);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scanPosition = (Float) animation.getAnimatedValue() * 1.5f;
                postInvalidate();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pattern bitmap is built only on the first draw, at the view's size at that moment.
        if (patternBitmap == null) {
            patternBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas patternCanvas = new Canvas(patternBitmap);
            Bitmap scanPattern = null;
            patternCanvas.drawBitmap(scanPattern, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        // An offscreen layer makes the DST_OVER step below combine only with the oval, not with
        // what is already on screen.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        BitmapShader maskShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(maskShader);
        paint.setMaskFilter(blurFilter);
        // The oval spans scanOffset to scanWidth − scanOffset across and is scanWidth / 8 tall,
        // with its top at scanPosition.
        canvas.drawOval(scanOffset, scanPosition, scanWidth - scanOffset, scanPosition + scanWidth / 8, paint);

        // DST_OVER places the result bitmap behind the oval already in the layer, so the glow
        // stays on top.
        paint.setXfermode(maskMode);
        canvas.drawBitmap(resultBitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        // The xfermode is cleared so the next frame's oval is drawn normally rather than behind.
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    public void setResBitmap(Bitmap bitmap) {
        this.resultBitmap = bitmap;
    }

}
