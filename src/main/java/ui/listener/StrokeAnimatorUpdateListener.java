/*
 * Draws one frame of the current stroke animation onto a DoodleView's SurfaceHolder. Each frame
 * repaints the character and the user's actions. Then, inside a layer, it fills the outline of
 * stroke doodleView.strokeIndex into overlayBitmap. It traces that stroke's median up to the
 * animated fraction into bufferBitmap and composites it through srcInMode. Both bitmaps live on
 * the view across frames, and StrokeAnimatorListener clears them at start and end.
 */
package ui.listener;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;

import com.dramevan.writing.bean.BaseAction;
import com.dramevan.writing.bean.stroke.Stroke;
import com.dramevan.writing.ui.view.DoodleView;

public class StrokeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	public final DoodleView doodleView;

	public StrokeAnimatorUpdateListener(DoodleView doodleView) {
		this.doodleView = doodleView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		doodleView.progress = animation.getAnimatedFraction();

		Canvas canvas = doodleView.holder.lockCanvas();
		if (canvas == null)
			return;
		// The whole surface is cleared because each frame is rebuilt from nothing.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		doodleView.drawCharacter(canvas);
		for (BaseAction action: doodleView.actions)
			action.draw(canvas);

		int index = doodleView.strokeIndex;
		float progress = doodleView.progress;
		com.dramevan.writing.bean.stroke.Character character = doodleView.character;
		// With no character, or strokeIndex past the last stroke, only the base drawing is shown;
		// the canvas must still be posted to release the lock.
		if (character == null || character.strokes == null || index >= character.strokeNum) {
			doodleView.holder.unlockCanvasAndPost(canvas);
			return;
		}

		int width = doodleView.getWidth();
		int height = doodleView.getHeight();
		// Stroke coordinates are scaled so 1024 units span the shorter side; a 512x800 view gives
		// scale 0.5.
		float scale = Math.min(doodleView.getWidth(), doodleView.getHeight()) / 1024.0f;

		// The blending below happens in an offscreen layer, so it touches only this stroke;
		// restoreToCount(saveFlag) composites it back.
		int saveFlag = canvas.saveLayer(0, 0, width, height, null);

		// The overlay is made once and is not rebuilt on a size change, unlike the buffer below.
		if (doodleView.overlayBitmap == null) {
			doodleView.overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			doodleView.overlayCanvas = new Canvas(doodleView.overlayBitmap);
		}

		doodleView.blackPaint.setXfermode(doodleView.srcMode);
		int tempCount = doodleView.overlayCanvas.save();
		// Together the three transforms map a stroke point (x, y) to (scale*x, scale*(896 - y));
		// with scale 0.5, y = 896 lands on the top edge and y = 0 at 448.
		doodleView.overlayCanvas.scale(1, -1);
		doodleView.overlayCanvas.translate(0, -896);
		doodleView.overlayCanvas.scale(scale, scale, 0, 896);
		doodleView.overlayCanvas.drawPath(doodleView.character.strokes.get(doodleView.strokeIndex).path, doodleView.blackPaint);
		// Restoring the saved count drops the transforms so they do not stack across frames.
		doodleView.overlayCanvas.restoreToCount(tempCount);

		doodleView.blackPaint.setXfermode(null);
		doodleView.inkPaint.setXfermode(null);
		canvas.drawBitmap(doodleView.overlayBitmap, 0, 0, doodleView.inkPaint);

		// The buffer is rebuilt when missing or when the view size changed, and the old bitmap is
		// recycled.
		if (doodleView.bufferBitmap == null ||
				doodleView.bufferBitmap.getWidth() != width ||
				doodleView.bufferBitmap.getHeight() != height) {
			if (doodleView.bufferBitmap != null)
				doodleView.bufferBitmap.recycle();
			doodleView.bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			doodleView.bufferCanvas = new Canvas(doodleView.bufferBitmap);
		}

		doodleView.yellowPaint.setXfermode(doodleView.srcMode);
		tempCount = doodleView.bufferCanvas.save();

		doodleView.bufferCanvas.scale(1.0f, -1.0f);
		doodleView.bufferCanvas.translate(0, -896);
		doodleView.bufferCanvas.scale(scale, scale, 0, 896);

		if (doodleView.character.medianMeasures.size() > 0) {
			float strokeWidth = doodleView.strokeSize;
			doodleView.yellowPaint.setStyle(Paint.Style.FILL);

			Stroke stroke = doodleView.character.strokes.get(index);
			// A dot at the first median point appears once progress passes 0.001, and one at the
			// last point once it passes 0.99, so both ends look round.
			if (progress > 0.001f) {
				int pointindex = 0;
				doodleView.bufferCanvas.drawCircle(
						stroke.points.get(pointindex).x,
						stroke.points.get(pointindex).y,
						strokeWidth,
						doodleView.yellowPaint);
			}
			if (progress > 0.99f) {
				int pointindex = stroke.points.size() - 1;
				doodleView.bufferCanvas.drawCircle(
						stroke.points.get(pointindex).x,
						stroke.points.get(pointindex).y,
						strokeWidth,
						doodleView.yellowPaint);
			}

			doodleView.yellowPaint.setStyle(Paint.Style.STROKE);
			doodleView.path.reset();
			PathMeasure measure = doodleView.character.medianMeasures.get(doodleView.strokeIndex);
			// getSegment copies the first length*progress of the median into path as a new
			// contour; length 400 at progress 0.25 gives the part from 0 to 100.
			measure.getSegment(0, measure.getLength() * progress, doodleView.path, true);
			doodleView.bufferCanvas.drawPath(doodleView.path, doodleView.yellowPaint);
		}

		doodleView.bufferCanvas.restoreToCount(tempCount);
		doodleView.yellowPaint.setXfermode(null);
		// The median trace is composited onto the layer, which already holds the outline, through
		// srcInMode.
		doodleView.inkPaint.setXfermode(doodleView.srcInMode);
		canvas.drawBitmap(doodleView.bufferBitmap, 0, 0, doodleView.inkPaint);

		// The mode is reset so it does not carry into later draws with inkPaint.
		doodleView.inkPaint.setXfermode(null);
		canvas.restoreToCount(saveFlag);
		doodleView.holder.unlockCanvasAndPost(canvas);
	}

}
