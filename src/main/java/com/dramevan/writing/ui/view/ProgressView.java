/*
 * A progress indicator view that draws itself through a swappable background drawable. It is
 * either a spinning circular arc (type 1, the default) or a horizontal bar with rounded ends (type
 * 0). The progress, max, colour, stroke and speed setters and getters forward to the current
 * ProgressDrawable, so the view keeps little state besides autoStart and type. Both drawables
 * animate the same way: start() queues a frame runnable every 16 ms through scheduleSelf, each
 * tick invalidates so draw() runs again, and stop() unschedules it. With autoStart set, the
 * circular drawable is started and stopped from the attach, detach and visibility callbacks.
 */
package com.dramevan.writing.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dramevan.writing.R;

/**
 * A View whose background is a ProgressDrawable. type and drawable must stay in step, and setType
 * keeps them so by replacing the drawable whenever type changes.
 */
public class ProgressView extends View {

    /**
     * When true, attach, detach and visibility changes start or stop the drawable, but only while
     * the drawable reports mode 1, so it has no effect on the linear bar.
     */
    public boolean autoStart = false;
    /**
     * Starts at 1 to match the CircularDrawable built by initDrawable, because setType compares
     * against this value before rebuilding anything.
     */
    public int type = 1;
    
    /**
     * Installed as the background, so the View is the callback that receives this drawable's
     * scheduleSelf and invalidateSelf calls. setType replaces it outright.
     */
    public ProgressDrawable drawable;  
	  
    /**
     * Every constructor installs a fresh CircularDrawable. attrs reach View, but no custom
     * attributes are read here.
     */
    public ProgressView(Context context) {  
        super(context, null, 0);  
        initDrawable(context);  
    }  
  
    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {  
        super(context, attrs, defStyleAttr);  
        initDrawable(context);  
    }  
  
    public ProgressView(Context context, AttributeSet attrs) {  
        super(context, attrs, 0);  
        initDrawable(context);  
    }  
  
    /**
     * Called from each constructor. It ignores type and always builds a circular drawable, which
     * is why type defaults to 1.
     */
    public final void initDrawable(Context context) {  
        drawable = new CircularDrawable(context); 
        setBackground(drawable);  
    }  
  
    public void setAutoStart(boolean autoStart) {  
        this.autoStart = autoStart;  
    }  
  
    /**
     * Null-guarded, while the setters below call the drawable directly.
     */
    public void start2() {  
        if (drawable != null) {  
            drawable.start();  
        }  
    }  
  
    public void stop2() {  
        if (drawable != null) {  
            drawable.stop();  
        }  
    }  
  
    /**
     * Only LinearDrawable acts on this flag; CircularDrawable's implementation is empty.
     */
    public void setHasAnimation(boolean hasAnimation) {  
        drawable.setHasAnimation2(hasAnimation);  
    }  
  
    /**
     * The meaning depends on the drawable. On the circular one, 1, 2 or 3 select cycle and sweep
     * durations and other values change nothing. On the linear one it is the number of pixels
     * added to currentX per drawn frame.
     */
    public void setTravelSpeed(int speed) {  
        drawable.setTravelSpeed2(speed);  
    }  
  
    /**
     * On the circular drawable this is one of four codes, and anything else gives 2 dp. The linear
     * drawable only stores the number.
     */
    public void setStrokeSize(int strokeSize) {
        drawable.setStrokeSize2(strokeSize);  
    }  
  
    /**
     * The circular drawable moves to the next colour on each shrink; the linear one paints with
     * the first entry only. Pass at least one colour.
     */
    public void setStrokeColors(int... colors) {  
        drawable.setStrokeColors2(colors);  
    }  
  
    /** 
     * 设置进度 
     * @param progress 
     */  
    public void setProgress(float progress) {  
        // The linear drawable clamps this to [0, max] and may start its travel animation; the
        // circular drawable ignores it.
        drawable.setProgress2(progress);  
    }  
  
    /** 
     * 设置第二条进度条的进度 
     * @param progress 
     */  
    public void setSecondaryProgress(float progress) {  
        // Both drawables clamp the value to 0..1, and a nonzero value on a stopped drawable starts
        // it.
        drawable.setSecondaryProgress2(progress);  
    }  
  
    public void setMax(float max) {  
        // Only the linear drawable stores max. The circular one returns 1 from getMax whatever is
        // set.
        drawable.setMax2(max);  
    }  
  
    public ProgressDrawable getProgressDrawable() {  
        return drawable;  
    }  
  
    public float getMax() {  
        return drawable.getMax2();  
    }  
  
    public float getProgress() {  
        // Always 1 while the circular drawable is installed.
        return drawable.getProgress2();  
    }  
  
    /** 
     * 获取第二条进度条的进度 
     */  
    public float getSecondaryProgress() {  
        return drawable.getSecondaryProgress2();  
    }  
  
    /**
     * Rebuilds only when type really changes: 1 gives a circular drawable and 0 a linear one. Any
     * other value updates type but keeps the current drawable, and setBackground is still called
     * with it. Colours, speed and progress set on the old drawable do not carry over to the new
     * one.
     */
    public void setType(int type) {  
        if (this.type != type) {  
            this.type = type;  
            if (type == 1) {  
                drawable = new CircularDrawable(getContext());  
            }else if(type == 0) {
            	drawable = new LinearDrawable(getContext());  
            }  
            setBackground(drawable);  
        }  
  
    }  
  
    /** 
     * 返回进度条的类型：1 为等待状态的圆形进度条，0 为线性进度条，没有进度条时返回 -1 
     * @return 
     */  
    public int getProgressMode() {  
        // Returns -1 only when drawable is null; otherwise 1 for the circular drawable and 0 for
        // the linear one.
        if (drawable != null) {  
            return drawable.getMode();  
        }
        return -1;  
    }  
  
  
    @Override  
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {  
        super.onLayout(changed, left, top, right, bottom);  
    }  
  
  
    @Override  
    public void onVisibilityChanged(final View changedView, final int visibility) {  
        super.onVisibilityChanged(changedView, visibility);  
        // visibility belongs to changedView, which may be this view or one of its ancestors. The
        // flag here is the mode check, so only the circular drawable with autoStart reacts.
        boolean visible = getProgressMode() == 1;  
        if (visible && autoStart) {  
            if (visibility == View.GONE || visibility == View.INVISIBLE) {  
                stop2();  
            } else {  
                start2();  
            }  
        }  
    }  
  
    @Override  
    public void onAttachedToWindow() {  
        super.onAttachedToWindow();  
        // Restarts the spinner when the view rejoins a window. start() on a drawable that is
        // already running queues no second ticker.
        if (getProgressMode() == 1 && autoStart) {  
            start2();  
        }  
    }  
  
    @Override  
    public void onDetachedFromWindow() {  
        // With the circular drawable's fadeDuration of 400 ms, stop() switches to the leaving
        // state, where the stroke thins, rather than halting at once.
        if (getProgressMode() == 1 && autoStart) {  
            stop2();  
        }  
        super.onDetachedFromWindow();  
    }  
  
    /*** 
     * 可见性变化时启动或停止动画 
     * @param visibility 
     */  
    @Override  
    public void setVisibility(int visibility) {  
        // Acts only on a real change, so repeated calls with the same value neither call super nor
        // restart the animation.
        if (getVisibility() != visibility) {  
            super.setVisibility(visibility);  
            if (getProgressMode() == 1 && autoStart) {  
                if (visibility == GONE || visibility == INVISIBLE) {  
                    stop2();  
                } else {  
                    start2();  
                }  
            }  
        }  
    }  
  
    /**
     * Contract shared by both drawables, on top of Animatable's start, stop and isRunning. The
     * progress, max and animation-flag methods only have an effect in LinearDrawable.
     */
    public abstract class ProgressDrawable extends Drawable implements Animatable {  
    	
    	public abstract void setProgress2(float progress);  
    	  
        public abstract float getProgress2();  
        
          
        /** 
         * 设置内部圆的stroke的颜色，如果是不确定状态的进度条
         * @param colors 
         */  
        public abstract void setStrokeColors2(int... colors);  
  
        /** 
         * 设置内部圆的stroke size 
         *  
         * @param strokeSize 
         */  
        public abstract void setStrokeSize2(int strokeSize);  

          
        /** 
         * 设置第二条进度条的进度
         *  
         * @param progress 
         */  
        public abstract void setSecondaryProgress2(float progress);

        public abstract void setMax2(float max);  
  
        public abstract float getMax2();  
  
        /** 
         * 设置是否需要动画效果。 
         *  
         * @param aniimation 
         */  
        public abstract void setHasAnimation2(boolean aniimation);


        public abstract float getSecondaryProgress2();  

        /** 
         * 设置进度条travel的速度 
         *   
         * @param speed 
         */  
        public abstract void setTravelSpeed2(int speed);  
  
        /** 
         * 返回进度条的类型 
         * @return 
         */  
        public abstract int getMode();  
    }  


    /**
     * Indeterminate spinner. An arc grows from sweepEnd to sweepStart degrees, holds, shrinks
     * back, then holds again while its colour blends to the next entry, rotating the whole time.
     * frameTicker advances these phases every 16 ms, and draw only reads rotation, sweepOffset and
     * the current colour. A separate state field governs the arriving, visible and leaving
     * transitions around that cycle.
     */
    public class CircularDrawable extends ProgressDrawable {  
          
        /**
         * Progress, max and the animation flag have no effect on the spinner. The getters report 1
         * so callers see a fixed, full scale.
         */
        @Override  
		public void setProgress2(float progress) {
		}

		@Override  
		public float getProgress2() {
			return 1;
		}

		@Override  
		public float getMax2() {
			return 1;
		}

		@Override  
		public void setMax2(float max) {
		}

		@Override  
		public void setHasAnimation2(boolean aniimation) {
		}

		public int[] strokeColors;  
        public Context context;  
        /**
         * Sweep limits in degrees: the arc grows toward sweepStart and shrinks toward sweepEnd,
         * which the constructor sets to 270 and 1.
         */
        public float sweepStart;  
        public float sweepEnd;  
        /**
         * Secondary progress, clamped to 0..1 by setSecondaryProgress2.
         */
        public float progress;  
        /** 
         * 设置内部圆的stroke的颜色，如果是不确定状态的进度条
         *  
         * @param colors 
         */  
        @Override  
        public void setStrokeColors2(int... colors) {  
            // colorIndex is pulled back to 0 when it is past the end of a shorter new array, so
            // currentColor stays in range. An empty array would leave index 0 invalid, so at least
            // one colour is required.
            strokeColors = colors;  
            if (colorIndex >= colors.length) {  
                colorIndex = 0;  
            }  
        }  
        /** 
         * 设置内部圆的stroke size 
         *  
         * @param strokeSize 
         */  
        @Override  
        public void setStrokeSize2(int strokeSize) {
        	// Reads the context field, so this.context must be set first, as the constructor does.
        	// Example: at density 3.0 the default gives 2 × 3 + 0.5 = 6.5, truncated to 6 px.
        	switch (strokeSize) {
        	case 0x11000:
        		strokeWidth = dpToPx(context, 2.0f);
        		break;
        	case 0x11100:
        		strokeWidth = dpToPx(context, 3.0f);
        		break;
        	case 0x11110:
        		strokeWidth = dpToPx(context, 4.0f);
        		break;
        	case 0x10000:
        		strokeWidth = dpToPx(context, 1.0f);
        		break;
			default:
        		strokeWidth = dpToPx(context, 2.0f);
        		break;
        	}
        }
       
          
        /** 
         * 设置进度条travel的速度 
         *  
         * @param speed 
         */  
        @Override  
        public void setTravelSpeed2(int speed) {  
            // Durations in ms: a full 360° rotation takes cycleDuration, and each grow or shrink
            // takes sweepDuration. Any other speed leaves both fields as they were.
            switch (speed) {  
                case 1:  
                    cycleDuration = 1200;  
                    sweepDuration = 700;  
                    break;  
                case 2:  
                    cycleDuration = 1000;  
                    sweepDuration = 600;  
                    break;  
                case 3:  
                    cycleDuration = 700;  
                    sweepDuration = 400;  
                    break;  
            }  
        }  
  
        /** 
         * 设置第二条进度条的进度,只支持0.0-1.0 
         * @param progress 
         */  
        @Override  
        public void setSecondaryProgress2(float progress) {  
            // Example: 1.3 is stored as 1 and -0.2 as 0. Because only a nonzero value starts the
            // drawable, setting 0 on a stopped spinner keeps it stopped.
            float clamped = Math.min(1f, Math.max(0f, progress));  
            if (this.progress != clamped) {  
                this.progress = clamped;  
                if (isRunning()) {  
                    invalidateSelf();  
                } else if (this.progress != 0) {  
                    start();  
                }  
            }  
        }  
  
        @Override  
        public float getSecondaryProgress2() {  
            return progress;  
        }  
    
        public float initialRotation;  
        /**
         * Milliseconds per full turn; frameTicker divides the elapsed frame time by it on every
         * tick.
         */
        public int cycleDuration;  
        /**
         * Milliseconds for one grow or shrink. A value of 0 or less makes those phases jump
         * straight to their end in a single tick.
         */
        public int sweepDuration;
        // 整圆停留以及颜色过渡的时长
        public int idleDuration;
        /**
         * Negates every sweep and rotation step, so the arc turns and grows the other way.
         */
        public boolean reverse;  
        public Interpolator interpolator;  
        /**
         * A positive value sends start() through STATE_ARRIVING and the dot drawing. The
         * constructor leaves it at 0.
         */
        public int startDelay;  
        /**
         * Spacing factor for the arrival rings. The constructor leaves it at 0.
         */
        public float gapRatio;  
        /**
         * Pixels kept clear between the bounds and the drawing on each side.
         */
        public int strokeInset;  
        /**
         * Milliseconds over which stop() thins the stroke to nothing before halting.
         */
        public int fadeDuration;  
        /**
         * Fill colours for the concentric arrival dots, read only in STATE_ARRIVING.
         */
        public int[] dotColors;  
        public Paint paint;  
        public int strokeWidth;


        /**
         * Reused by every draw call to describe the oval passed to drawArc.
         */
        public RectF arcBounds;  
        /**
         * Several fields are set twice. startDelay and gapRatio first decide whether dotColors is
         * built, then drop to 0, so a new spinner starts straight in STATE_VISIBLE without the
         * arrival dots. this.context must be assigned before setStrokeSize2, which reads it.
         */
        public CircularDrawable(Context context) {  
            this.context = context;  
            strokeInset = 0;  
            initialRotation = 0;  
          
            progress = 0;  
            //sweep：扫过，横扫  
            sweepStart = 270;  
            sweepEnd = 1;  
            setStrokeSize2(dpToPx(context, 2.0f));  
            strokeColors = new int[]{context.getResources().getColor(R.color.indicator_color_blue)};  
            reverse = false;  
            setTravelSpeed2(2);  
            //这是控制动画插值器的，控制动画的变化率，加速还是减速，etc  
            interpolator = AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator);  
            startDelay = 400;  
            gapRatio = 0.5f;  
            fadeDuration = 400;  
            if (strokeColors == null) {  
                strokeColors = new int[]{  
                        0xff0099ff,  
                };  
            }  
            if (dotColors == null && startDelay > 0) {  
                dotColors = new int[]{  
                        0xffb5d4ff,  
                        0xffdeeafc,  
                        0xfffafffe  
                };  
            }  
            if (interpolator == null) {  
                interpolator = new DecelerateInterpolator();  
            }  
            // progress is 0 and equals its clamped value, so this call neither invalidates nor
            // starts. That matters because paint is only created below.
            setSecondaryProgress2(progress);  
            idleDuration = 200;  
            startDelay = 0;  
            gapRatio = 0f;  
            paint = new Paint();  
            paint.setAntiAlias(true);  
            paint.setStrokeJoin(Paint.Join.ROUND);  
            arcBounds = new RectF();  
        }  
          
        @Override  
        public void draw(Canvas canvas) {  
            // Reached only while startDelay is positive, because start and scheduleSelf enter
            // STATE_ARRIVING only then.
            if (state == STATE_ARRIVING) {  
                Rect b = getBounds();  
                float centerX = (b.left + b.right) / 2f;  
                float maxRadius = (Math.min(b.width(), b.height()) - strokeInset * 2) / 2f;  
                // Share of the delay each dot takes. Example: gapRatio 0.5 with three dot colours
                // gives 1 / (0.5 × 5 + 1) ≈ 0.286. At elapsed 0.5, dotProgress is ≈ 1.75 and index
                // is 1.
                float dotFraction = 1f / (gapRatio * (dotColors.length + 2) + 1f);  
                float elapsed = (float) (SystemClock.uptimeMillis() - animationStart) / startDelay;  
                float dotProgress = elapsed / dotFraction;  
                int index = (int) Math.floor(dotProgress);  
                float innerRadius = 0f;  
                // 由外向内绘制各个圆点/圆环  
                while (index >= 0) {  
                    float outerRadius = Math.min(1f, (dotProgress - index) * gapRatio) * maxRadius;  
                    if (index < dotColors.length) {  
                        if (innerRadius == 0f) {  
                            paint.setColor(dotColors[index]);  
                            paint.setStyle(Paint.Style.FILL);  
                            canvas.drawCircle(centerX, dotFraction, outerRadius, paint);  
                        } else {  
                            if (outerRadius <= innerRadius) {  
                                break;  
                            }  
                            float radius = (innerRadius + outerRadius) / 2f;  
                            arcBounds.set(centerX - radius, dotFraction - radius, centerX + radius, dotFraction + radius);  
                            paint.setStrokeWidth(outerRadius - innerRadius);  
                            paint.setStyle(Paint.Style.STROKE);  
                            paint.setColor(dotColors[index]);  
                            canvas.drawCircle(centerX, dotFraction, radius, paint);  
                        }  
                    }  
                    index--;  
                    innerRadius = outerRadius;  
                }  
                // Before the cycle begins, arrival ends through resetAnimation once every dot has
                // filled or the whole delay has passed. Otherwise the arc is drawn over the dots.
                if (phase == PHASE_NOTHING) {  
                    if (dotProgress >= 1f / gapRatio || elapsed >= 1f) {  
                        resetAnimation();  
                    }  
                    return;  
                }  
                float radius = maxRadius - strokeWidth / 2f;  
                arcBounds.set(centerX - radius, dotFraction - radius, centerX + radius, dotFraction + radius);  
                paint.setStrokeWidth(strokeWidth);  
                paint.setStyle(Paint.Style.STROKE);  
                paint.setColor(currentColor());  
                canvas.drawArc(arcBounds, rotation, sweepOffset, false, paint);  
                return;  
            }  
            if (state == STATE_LEAVING) {  
                // The stroke thins linearly over fadeDuration. Example: strokeWidth 6 and
                // fadeDuration 400, 100 ms into the fade, give 6 × 300 / 400 = 4.5. The max with 0
                // keeps the width from going negative after the fade ends.
                float width = (float) strokeWidth * Math.max(0L, fadeDuration - SystemClock.uptimeMillis() + animationStart) / fadeDuration;  
                if (width > 0f) {  
                    Rect b = getBounds();  
                    Math.min(b.width(), b.height());  
                    float centerX = (b.left + b.right) / 2f;  
                    float centerY = (b.top + b.bottom) / 2f;  
                    arcBounds.set(centerX - centerY, centerY - centerY, centerX + centerY, centerY + centerY);  
                    paint.setStrokeWidth(width);  
                    paint.setStyle(Paint.Style.STROKE);  
                    paint.setColor(currentColor());  
                    canvas.drawArc(arcBounds, rotation, sweepOffset, false, paint);  
                }  
            } else if (state != STATE_HIDDEN) {  
                Rect b = getBounds();  
  
                //减去描边的尺寸  
                float halfMin = (Math.min(b.width(), b.height()) - strokeInset * 2 - strokeWidth) / 2f;  
                float centerX = (b.left + b.right) / 2f;  
                float centerY = (b.top + b.bottom) / 2f;  
                arcBounds.set(centerX - halfMin, centerY - halfMin, centerX + halfMin, centerY + halfMin);  
                paint.setStrokeWidth(strokeWidth);  
                paint.setStyle(Paint.Style.STROKE);  
                paint.setColor(currentColor());  
                canvas.drawArc(arcBounds, rotation, sweepOffset, false, paint);  
            }  
        }  
          
        @Override  
        public int getOpacity() {  
            return PixelFormat.TRANSLUCENT;  
        }  
  
        @Override  
        public void setAlpha(int alpha) {  
            // Alpha and the colour filter go to the single paint used for every arc and dot.
            paint.setAlpha(alpha);  
        }  
  
        @Override  
        public void setColorFilter(ColorFilter cf) {  
            paint.setColorFilter(cf);  
        }  
          
        @Override  
        public void scheduleSelf(Runnable what, long when) {  
            // Scheduling from hidden is what marks the drawable as running, so isRunning turns
            // true as soon as the first frame is queued.
            if (state == STATE_HIDDEN) {  
                // notify getCallback() that we are now visible  
                state = startDelay > 0 ? STATE_ARRIVING : STATE_VISIBLE;  
            }  
            super.scheduleSelf(what, when);  
        }  
  
        @Override  
        public boolean isRunning() {  
            // True in the arriving, visible and leaving states, so a fading spinner still counts
            // as running.
            return state != STATE_HIDDEN;  
        }  
  
           
        @Override  
        public int getMode() {  
            return 1;  
        }  
  
        @Override  
        public void start() {  
            // A positive startDelay enters STATE_ARRIVING with no phase yet. Otherwise the cycle
            // resets, and scheduleSelf below sets STATE_VISIBLE.
            boolean delayed = startDelay > 0;  
            // A second start while running schedules nothing, so two frame tickers never run at
            // once; during a fade-out it returns the still-ticking drawable to the visible state.
            if (!isRunning()) {  
                if (delayed) {  
                    state = STATE_ARRIVING;  
                    animationStart = SystemClock.uptimeMillis();  
                    phase = PHASE_NOTHING;  
                } else {  
                    resetAnimation();  
                }  
                // kick off the animation loop  
                scheduleSelf(frameTicker, SystemClock.uptimeMillis() + ANIMATION_FRAME_DURATION);  
                invalidateSelf();  
            } else if (state == STATE_LEAVING) {  
                state = STATE_VISIBLE;  
                if (phase == PHASE_NOTHING) {  
                    resetAnimation();  
                }  
                invalidateSelf();  
            }  
        }  
  
       
        @Override  
        public void stop() {  
            // With the default fadeDuration of 400 this fades out. A value of 0 or less stops at
            // once.
            final boolean shouldTransition = fadeDuration > 0;  
            stopAnimation(shouldTransition);  
        }  
          
        public long lastFrameTime;  
        public long phaseStart;  
        public float rotation;  
        public int colorIndex;  
  
        public int phase;  
  
        /**
         * Each tick turns elapsed time into rotation. Example: cycleDuration 1000 and a 16 ms gap
         * give 360 × 16 / 1000 = 5.76 degrees. The tick then advances the phase, settles the
         * arrival and leaving timeouts, reschedules itself while running and invalidates.
         */
        public final Runnable frameTicker = new Runnable() {  
            @Override  
            public void run() {  
                final long now = SystemClock.uptimeMillis();  
                float deltaInDegrees = 360f * (now - lastFrameTime) / cycleDuration;  
                if (reverse) {  
                    deltaInDegrees = -deltaInDegrees;  
                }  
  
                lastFrameTime = now;  
  
                // update the rotation and invoke the phase-specific handler  
                switch (phase) {  
                    case PHASE_GROWING: {  
                        if (sweepDuration <= 0) {  
                            sweepOffset = reverse ? -sweepEnd : sweepEnd;  
                            phase = PHASE_IDLE;  
                            rotation += deltaInDegrees;  
                            phaseStart = now;  
                        } else {  
                            // Example at speed 2: 300 ms into a 600 ms sweep, growProgress is 0.5.
                            // The decelerate curve maps that to 0.75, so sweepOffset is 1 + 269 ×
                            // 0.75 ≈ 202.75 degrees.
                            float growProgress = (float) (now - phaseStart) / sweepDuration;  
                            float s = reverse ? -sweepStart : sweepStart;  
                            float e = reverse ? -sweepEnd : sweepEnd;  
                            rotation += deltaInDegrees;  
                            sweepOffset = (s - e) * interpolator.getInterpolation(growProgress) + e;  
                            // Overshoot past 1 snaps to the full sweep s before the idle hold.
                            if (growProgress > 1f) {  
                                // show a fully complete arc for one cycle  
                                sweepOffset = s;  
                                phase = PHASE_IDLE;  
                                phaseStart = now;  
                            }  
                        }  
  
                        break;  
                    }  
                    case PHASE_IDLE: {  
                        rotation += deltaInDegrees;  
                        // Holds the full arc, only rotating, for idleDuration (200 ms) before
                        // shrinking.
                        if (now - phaseStart > idleDuration) {  
                            phase = PHASE_SHRINKING;  
                            phaseStart = now;  
                        }  
  
                        break;  
                    }  
                    case PHASE_SHRINKING: {  
                        if (sweepDuration <= 0) {  
                            sweepOffset = reverse ? -sweepEnd : sweepEnd;  
                            phase = PHASE_SHRUNK;  
                            rotation += deltaInDegrees;  
                            phaseStart = now;  
                            // The colour advances here, and currentColor blends toward it during
                            // PHASE_SHRUNK. The modulo needs a non-empty strokeColors.
                            colorIndex = (colorIndex + 1) % strokeColors.length;  
                        } else {  
                            // play the phases in reverse for a smooth transition to idle  
                            float shrinkProgress = (float) (now - phaseStart) / sweepDuration;  
                            float s = reverse ? -sweepStart : sweepStart;  
                            float e = reverse ? -sweepEnd : sweepEnd;  
                            float swoop = (s - e) * (1f - interpolator.getInterpolation(shrinkProgress)) + e;  
                            // Rotation absorbs the amount the sweep shrank. The arc's leading end,
                            // rotation + sweepOffset, therefore still moves only by deltaInDegrees
                            // while the trailing end catches up.
                            rotation = deltaInDegrees + sweepOffset - swoop + rotation;  
                            sweepOffset = swoop;  
  
                            if (shrinkProgress > 1f) {  
                                sweepOffset = e;  
                                phase = PHASE_SHRUNK;  
                                phaseStart = now;  
                                colorIndex = (colorIndex + 1) % strokeColors.length;  
                            }  
                        }  
  
                        break;  
                    }  
                    case PHASE_SHRUNK: {  
                        rotation += deltaInDegrees;  
                        // Holds the short arc for idleDuration while currentColor fades to the new
                        // colour, then grows again.
                        if (now - phaseStart > idleDuration) {  
                            phase = PHASE_GROWING;  
                            phaseStart = now;  
                        }  
  
                        break;  
                    }  
                    case PHASE_NOTHING:  
                    default: {  
                        // wait until start delay has elapsed  
                        break;  
                    }  
                }  
  
                // update and check the state interplay  
                if (state == STATE_ARRIVING) {  
					// After startDelay ms the spinner becomes visible. If the dot drawing has not
					// already reset the cycle, it starts here.
					if (now - animationStart > startDelay) {
						// switch to the animation if not already  
						state = STATE_VISIBLE;
						if (phase == PHASE_NOTHING) {
							resetAnimation();
						}
					}
				} else if (state == STATE_LEAVING) {
					// Once the fade time has passed, stopAnimation(false) unschedules and redraws.
					// The return skips the reschedule below, so no further tick runs.
					if (now - animationStart > fadeDuration) {
						stopAnimation(false);
						return;
					}
				}

				// start() and this line are the only places that queue the ticker, and this one
				// does so only while the drawable is running.
				if (isRunning()) {
					scheduleSelf(frameTicker, SystemClock.uptimeMillis()
							+ ANIMATION_FRAME_DURATION);
				}
				invalidateSelf();
			}
		};

		/**
		 * Starts hidden; isRunning, start and scheduleSelf all branch on this value.
		 */
		public int state = STATE_HIDDEN;

		/**
		 * With a transition, animationStart marks the start of the fade, and the ticker that is
		 * already scheduled carries it to the end. Without one, the ticker is removed and the
		 * drawable redrawn empty. Nothing happens when the drawable is already hidden.
		 */
		public final void stopAnimation(boolean shouldTransition) {
			if (isRunning()) {
				if (shouldTransition) {
					animationStart = SystemClock.uptimeMillis();
					if (state == 2) {
						scheduleSelf(frameTicker, SystemClock.uptimeMillis()
								+ ANIMATION_FRAME_DURATION);
						invalidateSelf();
					}
					state = STATE_LEAVING;
				} else {
					state = STATE_HIDDEN;
					unscheduleSelf(frameTicker);
					invalidateSelf();
				}
			}
		}

		/**
		 * Current arc length in degrees passed to drawArc, negative when reverse is set.
		 */
		public float sweepOffset;

		// 进入或离开动画开始的时间
		public long animationStart;

		/**
		 * Integer division makes this 16 ms, about 62 frames per second.
		 */
		private static final int ANIMATION_FRAME_DURATION = 1000 / 60;// 60fps

		// not animating
		private static final int STATE_HIDDEN = 0;

		// tansitioning in to the animation
		private static final int STATE_ARRIVING = 1;

		// presenting the animation
		private static final int STATE_VISIBLE = 3;

		// transitioning away from the animation
		private static final int STATE_LEAVING = 4;

		// delay starting the visual growth
		private static final int PHASE_NOTHING = -1;

		// start the visual growth
		private static final int PHASE_GROWING = 0;

		// maintain a full arc with wipe translation
		private static final int PHASE_IDLE = 1;

		// retract the arc
		private static final int PHASE_SHRINKING = 2;

		// keep the retracted arc while blending to the next color
		private static final int PHASE_SHRUNK = 3;

		/**
		 * Restarts the cycle at PHASE_GROWING with the minimal sweep, the first colour and the
		 * initial rotation. lastFrameTime is reset so the first tick does not turn the pause
		 * before it into rotation.
		 */
		public final void resetAnimation() {
			lastFrameTime = SystemClock.uptimeMillis();
			phaseStart = lastFrameTime;
			rotation = initialRotation;
			colorIndex = 0;
			sweepOffset = reverse ? -sweepEnd : sweepEnd;
			phase = PHASE_GROWING;
		}

		/**
		 * Example: idleDuration 200, 50 ms into PHASE_SHRUNK, gives scale 0.25, a quarter of the
		 * way from the previous colour to the current one. From index 0 the previous colour wraps
		 * to the last entry. Outside that phase, or with a single colour, the current colour is
		 * returned unblended.
		 */
		public final int currentColor() {
			if (phase == PHASE_SHRUNK && strokeColors.length != 1) {
				float scale = Math.max(0f, Math.min(1f,
						(float) (SystemClock.uptimeMillis() - phaseStart)
								/ idleDuration));
				int previousIndex = colorIndex == 0 ? strokeColors.length - 1
						: colorIndex - 1;
				return blendColors(strokeColors[previousIndex],
						strokeColors[colorIndex], scale);
			}
			return strokeColors[colorIndex];
		}

		/**
		 * Adds 0.5 before truncating, which rounds positive values to the nearest pixel.
		 */
		public final int dpToPx(Context context, float dp) {
			return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
		}

    }  
  
    /* 
    //=============================================================================================== 
    //  线性进度条，将progress的值映射到 [0.0,1.0]区间内 
    //=============================================================================================== 
    */  
    public class LinearDrawable extends ProgressDrawable {  
  
        /* 填充用的画笔 */  
        public Paint fillPaint;
        
        /**
         * Despite its name this paint fills. It draws the semicircular end caps, while fillPaint
         * draws the straight middle.
         */
        public Paint strokePaint;
          
        /**
         * Only the first entry is painted.
         */
        public int[] strokeColors;  
          
        /**
         * Colour of the unfilled part of the bar.
         */
        public int trackColor;  
  
        /* 当前动画位置对应的x坐标，也是animation需要的属性。value动态变化 */  
        public float currentX;  
          
        /**
         * Hidden until started. start sets STATE_ANIMATING, and scheduleSelf sets STATE_VISIBLE
         * only if the state is still hidden.
         */
        public int state = STATE_HIDDEN;  

        /**
         * Upper bound for progress; setMax2 keeps it at 0 or above.
         */
        public float max = 1.0f;  
          
        public float progress = 0.0f;  
  
        /**
         * progress divided by max, in 0..1. The bar's target x is the width times this value.
         */
        public float fraction;  
        /**
         * Secondary progress, clamped to 0..1.
         */
        public float secondaryFraction;  
        public int strokeSize;

        /**
         * Pixels added to currentX on each draw call while animating.
         */
        public int travelSpeed = 2;
        /**
         * 1 selects the mirrored branch in drawBar; any other value draws left to right.
         */
        public int reverse = 0;
    	/**
    	 * h-by-h squares at each end of the bar whose arcs form the rounded caps, reused by
    	 * drawBar.
    	 */
    	public RectF leftRect;
    	public RectF rightRect;

          
        public LinearDrawable(Context context) {  
      
            // 2 dp rounded to pixels, the same formula as dpToPx.
            strokeSize = (int) (context.getResources().getDisplayMetrics().density *2f+0.5f);  
            strokeColors = new int[]{context.getResources().getColor(R.color.indicator_color_blue)};  
          
            trackColor = 0xffdfdfdf;
            travelSpeed = 2;  
            fillPaint = new Paint();  
            fillPaint.setAntiAlias(true);  
            // 实心。  
            fillPaint.setStyle(Paint.Style.FILL);  
            fillPaint.setStrokeWidth(strokeSize);  
            
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
            strokePaint.setStrokeWidth(strokeSize);  
            strokePaint.setStyle(Paint.Style.FILL);
        	strokePaint.setStrokeCap(Paint.Cap.ROUND);
        	strokePaint.setAntiAlias(true);
            leftRect = new RectF();
            rightRect = new RectF();
              
        }  
    
        /** 
         * 设置第二进度条的进度,只支持0.0-1.0 
         * @param progress 
         */  
        public void setSecondaryProgress2(float progress) {  
            if (progress < 0f) {  
                progress = 0f;  
            }  
            if (progress > 1f) {  
                progress = 1f;  
            }  
            // A change on a stopped drawable starts it only for a nonzero value.
            if (this.secondaryFraction != progress) {  
                this.secondaryFraction = progress;  
                if (isRunning()) {  
                    invalidateSelf();  
                } else {  
                    if (this.secondaryFraction != 0) {  
                        start();  
                    }  
                }  
            }  
          
        }  
  
        @Override  
        public float getSecondaryProgress2() {  
            return secondaryFraction;  
        }  
  
        /** 
         * 设置进度条每帧移动的像素数 
         *  
         * @param speed 
         */  
        public void setTravelSpeed2(int speed) {  
            travelSpeed = speed;  
        }  
  
        /** 
         * 设置进度 
         *
         * @param progress 
         */  
        public synchronized void setProgress2(float progress) {  
            // Example: with max 10, progress 12 clamps to 10 and gives fraction 1, and progress
            // 2.5 gives 0.25. Changes in fraction of 0.001 or less are ignored. With max 0, 0/0
            // makes fraction NaN, the comparison is false, and nothing changes.
            this.progress = Math.min(max, Math.max(0, progress));  
            float fraction = this.progress / this.max;  
            if (Math.abs(this.fraction - fraction) > 0.001f) {  
                this.fraction = fraction;  
                // With animation, a running bar just redraws toward the new target, and a stopped
                // bar starts only for a nonzero fraction. Without animation the bar redraws at
                // once.
                if (hasAnimation) {  
                    if (isRunning()) {  
                        invalidateSelf();  
                    } else {  
                        if (this.fraction != 0) {  
                            start();  
                        }  
                    }  
                } else {  
                    invalidateSelf();  
                }  
            }  
        }  
  
        /**
         * Negative values become 0. fraction is not recomputed here; it changes at the next
         * setProgress2 call.
         */
        public synchronized void setMax2(float max) {  
            if (max < 0) {  
                max = 0;  
            }  
            if (max != this.max) {  
                this.max = max;  
            }  
        }  
  
        @Override  
        public float getMax2() {  
            return max;  
        }  
  
        @Override  
        public void setHasAnimation2(boolean aniimation) {  
            hasAnimation = aniimation;  
        }  
          
  
        /** 
         * 设置进度条画笔的颜色 
         * @param colors 
         */  
        public void setStrokeColors2(int... colors) {  
            strokeColors = colors;  
        }  
  
        /** 
         * 设置画笔的粗细 
         * @param strokeSize 
         */  
        public void setStrokeSize2(int strokeSize) {  
            // Only stored. drawBar sizes the bar from the bounds height, and the paints keep the
            // width set in the constructor.
            this.strokeSize = strokeSize;
        }  
  
        @Override  
        public int getMode() {  
            return 0;  
        }  
  
        public int getOpacity() {  
            return PixelFormat.TRANSLUCENT;  
        }  
  
        /**
         * Only fillPaint takes alpha and the colour filter, so the end caps drawn with strokePaint
         * keep their own.
         */
        public void setAlpha(int alpha) {  
            fillPaint.setAlpha(alpha);  
        }  
  
        public void setColorFilter(ColorFilter cf) {  
            fillPaint.setColorFilter(cf);  
        }  
  
        /** 
         * 设计每次ticker滚动的间隔 
         */  
        public final Runnable frameTicker = new Runnable() {  
            @Override  
            public void run() {  
                // Keeps ticking while not hidden. The ticker only invalidates; draw itself moves
                // currentX and calls stop when done.
                if (state != STATE_HIDDEN) {  
                    scheduleSelf(frameTicker, SystemClock.uptimeMillis() + ANIMATION_FRAME_DURATION);  
                    invalidateSelf();  
                }  
        }  
        };  
  
        public boolean hasAnimation = true;  
  
        @Override  
        public void scheduleSelf(Runnable what, long when) {  
            // start has already set STATE_ANIMATING, so this changes the state only when
            // scheduling happens from hidden.
            if (state == STATE_HIDDEN) {  
                state = STATE_VISIBLE;  
            }  
            super.scheduleSelf(what, when);  
        }  
  
        @Override  
        public boolean isRunning() {  
            return state != STATE_HIDDEN;  
        }  
  
        @Override  
        public void start() {  
            // Does nothing when already running, so repeated progress updates do not queue extra
            // tickers.
            if (!isRunning()) {  
                state = STATE_ANIMATING;  
                scheduleSelf(frameTicker, SystemClock.uptimeMillis() + ANIMATION_FRAME_DURATION);  

                invalidateSelf();  
            }  
        }  
  
        /**
         * Paints track and progress in one of three cases, chosen by where currentX falls: inside
         * the left cap, inside the right cap, or along the straight middle. r is half the height,
         * so each cap is half of an h-by-h square's circle.
         */
        public final void drawBar(int w, int h, Canvas canvas) {  
        	float r = h / 2f;//圆弧的半径
        	leftRect.left = 0;
        	leftRect.right = h;
        	leftRect.top = 0;
        	leftRect.bottom = h;
        	
        	rightRect.left = w - h;
        	rightRect.right = w;
        	rightRect.top = 0;
        	rightRect.bottom = h;
        	
			// Mirrored drawing: track colour fills from the left up to currentX and progress
			// colour lies to its right. The animation stops when currentX reaches 0 or less.
			if (reverse == 1) {

				Log.i("progress", "curx:" + currentX + "  " + (w - currentX));
				if (currentX < r && currentX >= 0) {

					fillPaint.setColor(strokeColors[0]);
					strokePaint.setColor(strokeColors[0]);
					canvas.drawArc(leftRect, 90, 180, false, strokePaint);
					canvas.drawRect(r, 0, w - r, h, fillPaint);
					canvas.drawArc(rightRect, -90, 180, false, strokePaint);

					strokePaint.setColor(trackColor);
					canvas.drawArc(leftRect,
							90 * (2 - ((float) (w - currentX)) / r),
							180 * (((float) w - currentX) / r), false,
							strokePaint);
				} else if (currentX > w - r && currentX <= w) {

					fillPaint.setColor(trackColor);
					strokePaint.setColor(trackColor);
					canvas.drawArc(leftRect, 90, 180, false, strokePaint);
					canvas.drawRect(r, 0, w - r, h, fillPaint);
					canvas.drawArc(rightRect, -90, 180, false, strokePaint);

					strokePaint.setColor(strokeColors[0]);
					canvas.drawArc(rightRect,
							-90 * (((float) (w - currentX)) / r),
							180 * (((float) w - currentX) / r), false,
							strokePaint);

				} else {

					fillPaint.setColor(strokeColors[0]);
					strokePaint.setColor(strokeColors[0]);
					canvas.drawRect(currentX, 0, w - r, h, fillPaint);
					canvas.drawArc(rightRect, -90, 180, false, strokePaint);

					fillPaint.setColor(trackColor);
					strokePaint.setColor(trackColor);
					canvas.drawArc(leftRect, 90, 180, false, strokePaint);
					canvas.drawRect(r, 0, currentX, h, fillPaint);
				}
				if (currentX <= 0) {
					stop();
				}
			} else {
				// currentX inside the left cap: track colour everywhere, then a progress segment
				// of the cap centred on 180°. Example: currentX = r/2 gives start 135° and sweep
				// 90°, a sliver at the cap's outer edge. At currentX = r it is the full half
				// circle from 90° to 270°.
				if (currentX < r && currentX >= 0) {

					fillPaint.setColor(trackColor);
					strokePaint.setColor(trackColor);
					canvas.drawArc(leftRect, 90, 180, false, strokePaint);

					canvas.drawRect(r, 0, w - r, h, fillPaint);
					canvas.drawArc(rightRect, -90, 180, false, strokePaint);

					fillPaint.setColor(strokeColors[0]);
					strokePaint.setColor(strokeColors[0]);
					canvas.drawArc(leftRect,
							90 * (2 - ((float) (currentX)) / r),
							180 * (((float) currentX) / r), false, strokePaint);
				} else if (currentX > w - r && currentX <= w) {
					// currentX inside the right cap: progress colour everywhere, then track colour
					// over the unreached part of the cap, centred on 0°. Example: currentX = w −
					// r/2 gives start −45° and sweep 90°. At currentX = w the sweep is 0 and the
					// bar is full.
					fillPaint.setColor(strokeColors[0]);
					strokePaint.setColor(strokeColors[0]);
					canvas.drawArc(leftRect, 90, 180, false, strokePaint);
					canvas.drawRect(r, 0, w - r, h, fillPaint);
					canvas.drawArc(rightRect, -90, 180, false, strokePaint);

					strokePaint.setColor(trackColor);
					canvas.drawArc(rightRect,
							-90 * (((float) (w - currentX)) / r),
							180 * (((float) w - currentX) / r), false,
							strokePaint);

				} else {

					// Middle: progress colour from the left cap to currentX, track colour from
					// currentX through the right cap.
					fillPaint.setColor(strokeColors[0]);
					strokePaint.setColor(strokeColors[0]);
					canvas.drawArc(leftRect, 90, 180, false, strokePaint);
					canvas.drawRect(r, 0, currentX, h, fillPaint);

					fillPaint.setColor(trackColor);
					strokePaint.setColor(trackColor);
					canvas.drawRect(currentX, 0, w - r, h, fillPaint);
					canvas.drawArc(rightRect, -90, 180, false, strokePaint);
				}

				// Reaching the full width ends the animation.
				if (currentX >= w) {
					stop();
				}
			}
        }  
          
        /**
         * Removes the ticker and redraws once. draw calls this when the target is reached.
         */
        @Override  
        public void stop() {  
            if (isRunning()) {  
                state = STATE_HIDDEN;  
                unscheduleSelf(frameTicker);  
                invalidateSelf();  
            }  
        }  
  
        @Override  
        public float getProgress2() {  
            return progress;  
        }  
    
        @Override  
        public void draw(Canvas canvas) {  
            // currentX advances by travelSpeed on every draw call, not per tick, and snaps to dw
            // once it passes it. Example: width 300, fraction 0.5 and travelSpeed 2 give dw 150,
            // passed on the 76th frame, about 1.2 s at 16 ms each. If fraction drops below
            // currentX, the next frame snaps straight back to dw.
            if (hasAnimation) {  
                Rect bounds = getBounds();  
                int w = bounds.width();  
  
                int h = bounds.height();  
  
                float dw = w * fraction;  
                // A zero fraction empties the bar without animating.
                if (fraction == 0) {  
                    currentX = 0;  
                } else {  
                    currentX += travelSpeed;  
                    boolean finished = false;  
                    if (currentX > dw) {  
                        finished = true;  
                    }  
                    currentX = finished ? dw : currentX;  
                    // 如果滚动到目标值，则停止.  
                    if (finished) {  
                        stop();  
                    }  
                }  
  
                drawBar(w, h, canvas);  
            } else {  
                Rect bounds = getBounds();  
                int w = bounds.width();  
  
                int h = bounds.height();  
                // Without animation the bar jumps straight to its target.
                currentX = w * fraction;  
                drawBar(w, h, canvas);  
            }  
        }  
  
        /** 
         * 每帧的间隔(毫秒) 
         */  
        private static final int ANIMATION_FRAME_DURATION = 1000 / 60;  
  
        /** wait状态 */  
        private static final int STATE_HIDDEN = 0;  
       /** 进行状态. */  
        private static final int STATE_VISIBLE = 3;  
        /** 动画状态 */  
        private static final int STATE_ANIMATING = 2;  
  
    }  
  
    /** 
     * Interpolates between {@code startValue} and {@code endValue} by 
     * {@code fraction}. 
     */  
    public static int interpolate(int startValue, int endValue, float fraction) {  
        // Example: interpolate(0, 255, 0.5f) is round(127.5) = 128.
        return Math.round(startValue + (endValue - startValue) * fraction);  
    }  
  
    /** 
     * Blends {@code color1} and {@code color2} using the given ratio. 
     *  
     * @param ratio of which to blend. 0.0 will return {@code color1}, 0.5 will 
     *            give an even blend, 1.0 will return {@code color2}. 
     */  
    public static int blendColors(int color1, int color2, float ratio) {  
        // These shortcuts return an endpoint exactly; any other ratio blends each ARGB channel
        // separately. Example: opaque black and opaque white at 0.5 give 128 in each colour
        // channel, with alpha staying 255.
        if (color1 == color2)  
            return color1;  
        if (ratio == 0) {  
            return color1;  
        } else if (ratio == 1) {  
            return color2;  
        }  
  
        int a = interpolate(Color.alpha(color1), Color.alpha(color2), ratio);  
        int r = interpolate(Color.red(color1), Color.red(color2), ratio);  
        int g = interpolate(Color.green(color1), Color.green(color2), ratio);  
        int b = interpolate(Color.blue(color1), Color.blue(color2), ratio);  
  
        return Color.argb(a, r, g, b);  
    }  
    
}
