/*
 * Handwriting practice surface that draws a grid background and the gray outline of a character,
 * lets the user trace its strokes with a finger, and checks each finished trace against the
 * expected stroke by index. Touch points are mapped into the character's coordinates through a
 * Positioner built in surfaceChanged, and StrokeMatchManager decides whether a trace matches. A
 * match keeps the trace and advances strokeIndex, while a miss starts a hint animation and adds to
 * hintCount. When the last stroke matches, the listener gets the hint count, and a success badge
 * and toast are shown. Each frame is drawn from scratch: clear, character outline, kept traces,
 * then the trace in progress.
 */
package com.dramevan.writing.ui.view;

import android.animation.Animator;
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.BaseAction;
import com.dramevan.writing.bean.MyPath;
import com.dramevan.writing.bean.stroke.Character;
import com.dramevan.writing.bean.stroke.Positioner;
import com.dramevan.writing.bean.stroke.Stroke;
import com.dramevan.writing.bean.stroke.StrokeMatchManager;

import ui.listener.StrokeAnimatorUpdateListener;
import ui.listener.StrokeAnimatorListener;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DoodleView extends SurfaceView implements SurfaceHolder.Callback {

    public SurfaceHolder holder = null;

    public Bitmap bufferBitmap;
    public Canvas bufferCanvas;
    public Bitmap overlayBitmap;
    public Canvas overlayCanvas;
    public Bitmap backgroundBitmap;
    public Bitmap successBitmap;

    public Bitmap snapshot;

    /**
     * Touches are consumed but ignored while this or its stroke list is null.
     */
    public Character character;
    public Positioner positioner;

    /**
     * Misses in the current round; sent to the listener with each hint and on completion, and
     * zeroed by reset.
     */
    public int hintCount;
    /**
     * Index of the next stroke to write; once it reaches strokes.size() the character is done and
     * later touches are consumed without effect.
     */
    public int strokeIndex = 0;
    public float progress = 0f;
    public Animator strokeAnimator;

    public int toastVerticalPosition;
    /**
     * Length of the view's diagonal in pixels, set in surfaceChanged and used to scale hint
     * animation durations.
     */
    public float diagonal;

    public DrawType drawType = DrawType.Path;

    public int strokeColor = Color.rgb(0xFF, 0xC2, 0x00); // 笔的颜色
    public int strokeSize = 15; // 笔的粗细

    /**
     * Created in surfaceCreated and null until then; holds only traces that matched.
     */
    public List<BaseAction> actions; // 所有路径动作集合

    public BaseAction currentAction = null; // 当前进行时的轨迹所属的动作
    public Path path = new Path();

    public Paint whitePaint, greenPaint, grayPaint, inkPaint, yellowPaint, blackPaint;

    public PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    public PorterDuffXfermode srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    public PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public OnStrokeFinishListener listener;

    public DoodleView(Context context) {
        super(context);
        initPaints();
    }

    public DoodleView(Context context, AttributeSet atrs, int defStyle) {
        super(context, atrs, defStyle);
        initPaints();
    }

    public DoodleView(Context context, AttributeSet atrs) {
        super(context, atrs);
        initPaints();
    }

    /**
     * Restarts at the first stroke with no hints and redraws the grid and outline; if the surface
     * cannot be locked, the counters are still reset but nothing is drawn.
     */
    public void reset() {
        strokeIndex = 0;
        hintCount = 0;
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawCharacter(canvas);

        if (actions != null && actions.size() > 0) {
            actions.clear();
            for (BaseAction action : actions) {
                action.draw(canvas);
            }
        }
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Renders the kept traces, without the grid or outline, onto a new transparent ARGB bitmap the
     * size of the view and keeps it in snapshot.
     */
    public Bitmap getBitmap() {
        snapshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        canvas.drawColor(Color.TRANSPARENT);

        for (BaseAction action : actions) {
            action.draw(canvas);
        }
        canvas.drawBitmap(snapshot, 0, 0, whitePaint);

        return snapshot;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Returning false leaves a cancelled gesture unconsumed.
        if (action == MotionEvent.ACTION_CANCEL) return false;
        // With no character loaded, or with every stroke done, events are consumed and do nothing.
        if (character == null || character.strokes == null || !(strokeIndex < character.strokes.size())) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //如果一开始就down，那么就取消自动绘制部分，开启手写逻辑
                if(strokeAnimator!=null&&strokeAnimator.isRunning()){
                    strokeAnimator.cancel();
                    strokeAnimator=null;
                }
                // 按下时在当前手触的位置新建一条路径
                if (drawType.ordinal() == DrawType.Path.ordinal()) {
                    // Only the Path type creates a new trace; other types leave currentAction as
                    // it was.
                    currentAction = new MyPath(x, y, strokeSize, strokeColor);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger's track is kept even when no frame can be drawn (no surface yet).
                if (currentAction != null) currentAction.move(x, y);
                // The surface may not be available yet, and lockCanvas then returns null, so the
                // frame is skipped while the trace keeps its point.
                if (currentAction == null) break;
                Canvas canvas = holder.lockCanvas();
                if (canvas == null || currentAction == null) {
                    break;
                }
                // Surface content is not kept between unlockCanvasAndPost and the next lockCanvas,
                // so each frame repaints everything in order.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawCharacter(canvas);
                for (BaseAction myAction : actions) {
                    myAction.draw(canvas);
                }
                currentAction.draw(canvas);
                holder.unlockCanvasAndPost(canvas);
                break;
            case MotionEvent.ACTION_UP:
                if(strokeAnimator!=null&&strokeAnimator.isRunning()){
                    strokeAnimator.cancel();
                    strokeAnimator=null;
                }
                //现将触摸轨迹转为外部点
                if (currentAction == null) break;
                // Each touch point is mapped through the positioner into the character's
                // coordinate space before matching.
                ArrayList<PointF> externalPoints=new ArrayList<>();
                for (int tag = 0; tag < currentAction.getPoints().size(); tag++) {
                    externalPoints.add(positioner.convertExternalPoint(currentAction.getPoints().get(tag)));
                }

                // A match adds the trace to actions, clears currentAction and advances to the next
                // stroke.
                if(StrokeMatchManager.strokeMatches(externalPoints,character,strokeIndex)){
                    strokeIndex++;
                    // Reaching strokes.size() means the whole character has been written.
                    if (strokeIndex >= character.strokes.size()) {
                        Log.d("SXS","draw end------------------");
                        if(listener!=null){
                            listener.drawStrokeFinish(hintCount);
                        }

                        Canvas backupCanvas = holder.lockCanvas();
                        if(backupCanvas!=null){
                            // The badge is a square in the top-right corner, one sixth of the
                            // width on a side; e.g. width 600 gives x from 500 to 600 and y from 0
                            // to 100.
                            RectF successRect=new RectF(getWidth()*5/6,0,getWidth(),getWidth()/6);
                            backupCanvas.drawRoundRect(successRect,AppUtils.dpToPx(16),AppUtils.dpToPx(16),greenPaint);
                            backupCanvas.drawBitmap(successBitmap,new Rect(0,0,successBitmap.getWidth(),successBitmap.getHeight()),successRect,whitePaint);
                            holder.unlockCanvasAndPost(backupCanvas);
                            int verticalOffset=toastVerticalPosition;
                            Toast toast = Toast.makeText(WritingApp.a, "", Toast.LENGTH_SHORT);
                            Context context = WritingApp.a;
                            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                            // The y offset is toastVerticalPosition minus the status bar height,
                            // which is looked up by name from the system's dimen resources.
                            toast.setGravity(Gravity.TOP, 0, verticalOffset-context.getResources().getDimensionPixelSize(resourceId));
                            TextView textView = new TextView(WritingApp.a);
                            textView.setBackgroundResource(2131492900);
                            // The toast has no text; its only content is a TextView that shows a
                            // background drawable.
                            toast.setView(textView);
                            toast.show();
                        }
                    }
                    actions.add(currentAction);
                    currentAction = null;
                }else{
                    // A miss replays the current stroke as an animation from 0 to 1; the local
                    // animator is stored in the field so a later DOWN or UP can cancel it.
                    ValueAnimator strokeAnimator= ValueAnimator.ofFloat(0f,1f);
                    strokeAnimator.addUpdateListener(new StrokeAnimatorUpdateListener(this));
                    // The duration grows with the stroke's median length relative to the diagonal,
                    // at 150 ms plus up to 800 ms; e.g. a length of half the diagonal gives 150 +
                    // 0.5 * 800 = 550 ms.
                    float length=character.medianMeasures.get(strokeIndex).getLength();
                    long duration;
                    if(length>0||length<diagonal){
                        duration=(long)(150+length/diagonal*800);
                    }else{
                        duration=300;
                    }
                    strokeAnimator.setDuration(duration); //动画持续运行的时间
                    strokeAnimator.addListener(new StrokeAnimatorListener(this));
                    this.strokeAnimator=strokeAnimator;
                    this.strokeAnimator.start();
                    // The count goes up before the listener hears of the hint.
                    hintCount++;
                    if(listener!=null){
                        listener.showHint(hintCount);
                    }
                }
                break;
        }
        return true;
    }

    public void setColor(String color) {
        strokeColor = Color.parseColor(color);
    }

    public void setListener(OnStrokeFinishListener listener) {
        this.listener = listener;
    }

    public void setSize(int size) {
        strokeSize = size;
    }

    public void setToastVPosition(int toastVPosition) {
        this.toastVerticalPosition = toastVPosition;
    }

    public void setType(DrawType type) {
        drawType = type;
    }

    /**
     * Called by every constructor; it registers the view for surface callbacks, makes the surface
     * translucent and puts it above its window so only the pixels drawn cover what lies beneath,
     * sets up the paints, and decodes the grid and success images.
     */
    public final void initPaints() {
        holder = getHolder();
        holder.addCallback(this);
        // 使背景透明
        this.setFocusable(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStrokeWidth(strokeSize);

        greenPaint = new Paint();
        greenPaint.setAntiAlias(true);
        greenPaint.setColor(Color.parseColor("#ff2ec75e"));
        greenPaint.setStyle(Paint.Style.FILL);

        grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        grayPaint.setStyle(Paint.Style.FILL);
        grayPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));

        inkPaint=new Paint();
        inkPaint.setAntiAlias(true);
        inkPaint.setColor(Color.BLACK);
        inkPaint.setStyle(Paint.Style.FILL);

        yellowPaint = new Paint();
        yellowPaint.setAntiAlias(true);
        // With the default strokeSize of 15 this is 1800; the width is fixed here and does not
        // follow later setSize calls.
        yellowPaint.setStrokeWidth(strokeSize * 120f);
        yellowPaint.setStyle(Paint.Style.STROKE);
        yellowPaint.setColor(Color.rgb(0xFF, 0xC2, 0x00));

        blackPaint = new Paint();
        blackPaint.setAntiAlias(true);
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Paint.Style.FILL);

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), 2131493007);
        backgroundBitmap.setHasAlpha(true);
        successBitmap= BitmapFactory.decodeResource(getResources(), 2131493001);
        successBitmap.setHasAlpha(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("SXS","word surfaceChanged "+width+","+height);
        // The character is fitted to a square whose side is the smaller view dimension; e.g. 1080
        // by 1400 gives 1080.
        int targetLength=Math.min(getWidth(),getHeight());
        positioner = new Positioner(1,targetLength,targetLength);
        diagonal=PointF.length(getWidth(),getHeight());
        Log.d("SXS","width:"+getWidth()+",height:"+getHeight()+",viewLength:"+diagonal);
        // The first frame is posted to run 100 ms later on the UI thread instead of inside this
        // callback.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Canvas canvas = DoodleView.this.holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawCharacter(canvas);
                DoodleView.this.holder.unlockCanvasAndPost(canvas); // 解锁画布，提交画好的图像
            }
        },100);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("SXS","word surfaceCreated");
        Canvas canvas = this.holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            this.holder.unlockCanvasAndPost(canvas);
        }
        // A new list is made on each surface creation, so traces kept before the surface was
        // destroyed are dropped.
        actions = new ArrayList<BaseAction>(); // 初始化actions
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("SXS","word surfaceDestroyed ");
        // Only the stroke index is reset; hintCount and the character stay as they are.
        strokeIndex=0;
    }


    /**
     * 在 canvas 上绘制汉字底图
     *
     * @param canvas 需要绘制的 canvas
     */
    public final void drawCharacter(Canvas canvas) {
        int targetLength=Math.min(getWidth(),getHeight());
        // 绘制固定不变的田字格背景
        canvas.drawBitmap(backgroundBitmap,
                new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),
                new Rect(0, 0, targetLength, targetLength),
                whitePaint);

        if(character == null || character.strokes == null || character.strokeNum == 0) {
            return;
        } else {
            Stroke perStroke;

            // 按照统一的scale绘制当前汉字
            float scale= targetLength/ 1024f;
            // The flip and scale are undone after the outline is drawn, so the traces, which are
            // in view pixels, are drawn without them.
            int checkPoint = canvas.save(); // 操作一次保存一次
            canvas.scale(1,-1);
            canvas.translate(0,(-(1024-128)));
            canvas.scale(scale,scale,0,(1024-128));

            // The loop runs to strokeNum, not strokes.size(), so strokes must hold at least
            // strokeNum entries.
            for (int i = 0; i < character.strokeNum; ++i) {
                perStroke = character.strokes.get(i);
                canvas.drawPath(perStroke.path, grayPaint);
            }

            canvas.restoreToCount(checkPoint);
        }
    }

    /**
     * onTouchEvent creates a trace only for Path; the other values start none.
     */
    public enum DrawType {
        Point, // 用点形式绘制
        Path, // 用笔迹的方式绘制
        Line, // 用直线绘制
        Rect, // 用空心矩形方式绘制
        Circle, // 用空心圆绘制
        FillEcRect, // 用实心矩形方式绘制
        FilledCircle // 用实心圆绘制
    }

    /**
     * drawStrokeFinish fires once, when the last stroke matches, and showHint after each miss;
     * both receive the current hint count.
     */
    public interface OnStrokeFinishListener{
        public void drawStrokeFinish(int tips);
        public void showHint(int tips);
    }

}
