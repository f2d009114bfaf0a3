/*
 * Draws a character's strokes on a translucent surface placed above the window, and animates them
 * one stroke at a time. surfaceCreated clears the surface and creates the actions list and an
 * empty AnimatorSet. surfaceChanged records the view diagonal and, 100 ms later, paints the grid
 * plus every stroke in grey through drawStrokes. startAnimation, which returns early until
 * surfaceCreated has run and a character with strokes is set, builds one delayed ValueAnimator per
 * stroke and hands this view and the stroke index to StrokeProgressListener and
 * StrokeAnimationListener. The public running flag and animatorIds list are reset by
 * startAnimation before each new set is built.
 */
package com.dramevan.writing.ui.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dramevan.writing.bean.BaseAction;
import com.dramevan.writing.bean.stroke.Positioner;

import ui.listener.StrokeProgressListener;
import ui.listener.StrokeAnimationListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 汉字笔顺动画view
 */
public class StrokeShowView extends SurfaceView implements SurfaceHolder.Callback {

    public enum ShapeType {
        Point, Path, Line, Rect, Circle,FillEcRect,FilledCircle
    }

    public SurfaceHolder holder = null;
    public Paint brushPaint;
    public Paint pendingStrokePaint;
    public Paint fillPaint;
    public Paint blackFillPaint;
    public Paint highlightPaint;
    /**
     * Read once in initPaints, where brushPaint gets 15 and highlightPaint 15 × 120 = 1800;
     * setSize later only updates this field.
     */
    public int strokeWidth = 15;
    public Bitmap overlayBitmap;
    public Bitmap backBitmap;
    public Canvas bitmapCanvas;
    public Canvas overlayCanvas;
    public com.dramevan.writing.bean.stroke.Character character;
    public Bitmap gridBitmap;

    /**
     * Pixel length of the view's diagonal, set in surfaceChanged; startAnimation divides stroke
     * lengths by it, so it is 0 until the surface has been sized.
     */
    public float viewDiagonal;
    public AnimatorSet animatorSet;

    public List<BaseAction> actions;
    public PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    public PorterDuffXfermode srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    public PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    public Bitmap cacheBitmap;
    public Path path = new Path();
    public String word;
    /**
     * hashCodes of the stroke animators from the latest startAnimation, in stroke order; cleared
     * under this view's lock before each rebuild.
     */
    public List<Integer> animatorIds = new ArrayList<>();
    /**
     * volatile so a write made on one thread is seen by reads on another.
     */
    public volatile boolean running;

    public StrokeShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }


    public StrokeShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public StrokeShowView(Context context) {
        super(context);
        initPaints();
    }


    /**
     * Runs from every constructor, so each instance gets its surface callback, paints and grid
     * image here.
     */
    public final void initPaints() {
        try {
            // Invokes the hidden static ValueAnimator.setDurationScale with 1.0 so the timings in
            // startAnimation are not stretched by the global animator scale; any reflection
            // failure is swallowed and setup goes on.
            Method method = ValueAnimator.class.getDeclaredMethod("setDurationScale", float.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(ValueAnimator.class, 1.0f);
            }
            Log.d("SXS","resetDurationScale");
        } catch (Exception e) {

        }
        Log.d("SXS","init stroke view:"+this);
        this.holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        // Translucent format plus Z-order on top lets transparent pixels show what lies beneath,
        // which the CLEAR fills in this class depend on.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);

        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setColor(Color.WHITE);
        brushPaint.setStrokeWidth(strokeWidth);

        // drawStrokes recolours this paint for every stroke, so the grey here is only its starting
        // value.
        pendingStrokePaint = new Paint();
        pendingStrokePaint.setAntiAlias(true);
        pendingStrokePaint.setStyle(Paint.Style.FILL);
        pendingStrokePaint.setColor(Color.rgb(221, 221, 221));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeWidth(strokeWidth * 120.0f);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.rgb(255, 194, 0));

        blackFillPaint = new Paint();
        blackFillPaint.setAntiAlias(true);
        blackFillPaint.setColor(Color.BLACK);
        blackFillPaint.setStyle(Paint.Style.FILL);

        // Decoded once and stretched over the square drawing area by drawStrokes on every repaint.
        gridBitmap = BitmapFactory.decodeResource(getResources(), 2131493007);
        gridBitmap.setHasAlpha(true);
    }



    /**
     * Repaints the surface from scratch: clears it, then draws the grid and every stroke in grey
     * (activeStrokeNum 0). If lockCanvas returns null, for example before the surface exists,
     * nothing is drawn but running is still set false.
     */
    public void reset(){
        running = false;
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawStrokes(canvas, 0);

        if (actions != null && actions.size() > 0) {
            actions.clear();
            for (BaseAction action : actions) {
                action.draw(canvas);
            }
        }
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * 开始动画
     *
     * @param isHan
     */
    public void startAnimation(final boolean isHan) {
        if (character == null || character.strokes == null || animatorSet == null) {
            return;
        }
        synchronized (this) {
            animatorIds.clear();
        }
        // Any earlier set is cancelled so its strokes stop before the new set replaces it.
        if (running || animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        running = true;
        // duration is the start delay for the next stroke: the first waits 400 ms, or 1000 ms when
        // isHan is true.
        long duration = 400;
        if (isHan) {
            duration = 1000;
        }
        animatorSet = new AnimatorSet();
        for (int i = 0; i < character.strokeNum; ++i) {
            ValueAnimator strokeAnimator = ValueAnimator.ofFloat(0, 1);
            final int index = i;
            strokeAnimator.addUpdateListener(new StrokeProgressListener(this,index));

            float length = character.medianMeasures.get(i).getLength();
            if (length > 0 || length < viewDiagonal) {
                // Stroke time grows with its share of the diagonal: length 500 on a 1000 px
                // diagonal gives 500 / 1000 × 1000 + 400 = 900 ms.
                strokeAnimator.setDuration((long) (length / viewDiagonal * 1000.0f + 400.0f));
            } else {
                strokeAnimator.setDuration(600);
            }
            strokeAnimator.setStartDelay(duration);
            strokeAnimator.addListener(new StrokeAnimationListener(this,index));
            // The next stroke starts 160 ms after this one ends; with isHan false and strokes of
            // 900 and 600 ms, the delays are 400 and 400 + 900 + 160 = 1460 ms.
            duration += strokeAnimator.getDuration() + 160;
            animatorIds.add(strokeAnimator.hashCode());
            // play() without with/after chaining starts every animator together, so only their own
            // start delays space the strokes out.
            animatorSet.play(strokeAnimator);
        }
        animatorSet.start();
    }

    /**
     * Paints the grid, then every stroke path of the character; strokes with index below
     * activeStrokeNum are filled orange, the rest light grey. It never clears the canvas, so
     * callers clear first.
     */
    public final void drawStrokes(Canvas canvas, int activeStrokeNum) {
        //先绘制背景
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        int width = Math.min(measuredWidth, measuredHeight); //获取这个正方形的边长，当成矩形

        // The grid is stretched into the top-left width × width square even when the view is not
        // square.
        canvas.drawBitmap(gridBitmap, new Rect(0, 0, gridBitmap.getWidth(), gridBitmap.getHeight()), new Rect(0,
                0, width, width), brushPaint);

        // With no character or zero strokes only the grid is drawn.
        if (character == null || character.strokes == null || character.strokeNum == 0) {
            return;
        }

        // Stroke data lives in a 1024-unit square, so a 512 px square gives scale 0.5.
        float scale = width / 1024.0f;

        // Together the three transforms map data point (x, y) to (scale·x, scale·(896 − y)): (0,
        // 896) lands at the top-left corner and (1024, −128) at (width, width). restoreToCount
        // undoes them for later drawing.
        int count = canvas.save();
        // 翻转，0和896 都是魔法数字
        canvas.scale(1.0F, -1.0F);
        // 这次向下平移了896.
        canvas.translate(0.0F, -896.0F);
        // 按照1024，宽度，缩放画布.
        canvas.scale(scale, scale, 0.0F, 896.0F);
        // 所有自己画的东西都在上面作画
        for (int i = character.strokeNum - 1; i >= 0; --i) {
            if (i < activeStrokeNum) {
                pendingStrokePaint.setColor(Color.rgb(255, 194, 0));
            } else {
                pendingStrokePaint.setColor(Color.rgb(221, 221, 221));
            }
            canvas.drawPath(character.strokes.get(i).path, pendingStrokePaint);
        }

        canvas.restoreToCount(count);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Clears leftover pixels and creates fresh actions and AnimatorSet objects; startAnimation
        // does nothing until animatorSet exists.
        Log.d("SXS", "word surfaceCreated");
        Canvas canvas = this.holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            this.holder.unlockCanvasAndPost(canvas);
        }
        actions = new ArrayList<>();
        animatorSet = new AnimatorSet();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("SXS", "word surfaceChanged " + width + "," + height);
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        int width1 = Math.min(measuredWidth, measuredHeight); //获取这个正方形的边长，当成矩形
        // The Positioner is built with the square side but not kept in any field here.
        new Positioner(1, width1, width1);
        // Full width/height diagonal, not the square's: a 600 × 800 view gives 1000.
        viewDiagonal = PointF.length(getWidth(), getHeight());
        Log.d("SXS", "width:" + getWidth() + ",height:" + getHeight() + ",viewLength:" + viewDiagonal);

        // The first full paint is posted 100 ms later to the view's message queue instead of being
        // drawn inside this callback.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Canvas canvas = StrokeShowView.this.holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawStrokes(canvas, 0);
                StrokeShowView.this.holder.unlockCanvasAndPost(canvas);
            }
        }, 100);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("SXS", "word surfaceDestroyed ");
    }


    public void setListener(StrokeListener listener) {

    }

    public void setType(ShapeType type) {

    }

    /**
     * Renders every recorded action onto a new ARGB_8888 bitmap of the view's size, stored in
     * cacheBitmap and returned; the view needs non-zero size for createBitmap, and actions must
     * already exist from surfaceCreated.
     */
    public Bitmap getBitmap() {
        cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cacheBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        for (BaseAction action : actions) {
            action.draw(canvas);
        }
        canvas.drawBitmap(cacheBitmap, 0, 0, brushPaint);
        return cacheBitmap;
    }

    public interface StrokeListener {
    }

    public String getWord() {
        return word;
    }


    public void setColor(String colorString) {
        Color.parseColor(colorString);
    }

    public void setSize(int strokeSize) {
        this.strokeWidth = strokeSize;
    }
}
