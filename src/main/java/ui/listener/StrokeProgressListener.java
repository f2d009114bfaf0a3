/*
 * Draws one frame of a single stroke's animation on a StrokeShowView surface; each listener is
 * bound to a fixed strokeIndex. The frame is repainted with drawStrokes, and this stroke's outline
 * is filled into backBitmap via overlayCanvas. The median is traced up to the animated fraction
 * into overlayBitmap via bitmapCanvas, and both bitmaps are composited inside a saved layer.
 * Frames are skipped while the view is not running. StrokeAnimationListener wipes the same two
 * bitmaps when a stroke's animator starts.
 */
package ui.listener;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathMeasure;

import com.dramevan.writing.bean.stroke.Stroke;
import com.dramevan.writing.ui.view.StrokeShowView;

public class StrokeProgressListener implements ValueAnimator.AnimatorUpdateListener {

	public final StrokeShowView strokeView;
	public final int strokeIndex;

	public StrokeProgressListener(StrokeShowView strokeView, int strokeIndex) {
		this.strokeView = strokeView;
		this.strokeIndex = strokeIndex;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (!strokeView.running)
			return;

		synchronized (this) {
			// An animator no longer listed cancels itself so it stops drawing over the current
			// run.
			if (!strokeView.animatorIds.contains(animation.hashCode())) {
				animation.cancel();
				return;
			}
		}

		float progress = animation.getAnimatedFraction();
		Canvas canvas = strokeView.holder.lockCanvas();
		// lockCanvas is null while the surface is unavailable; the frame is skipped.
		if (canvas == null)
			return;

		strokeView.drawStrokes(canvas, strokeIndex);

		int index = strokeIndex;
		com.dramevan.writing.bean.stroke.Character character = strokeView.character;
		// The canvas is still posted when there is nothing to trace, or the surface would stay
		// locked.
		if (character == null || character.strokes == null || index >= character.strokeNum) {
			strokeView.holder.unlockCanvasAndPost(canvas);
			return;
		}

		int width = strokeView.getWidth();
		int height = strokeView.getHeight();
		// For a 600x900 view, the scale is 600/1024, about 0.586.
		float scale = Math.min(strokeView.getWidth(), strokeView.getHeight()) / 1024.0f;

		int saveFlag = canvas.saveLayer(0, 0, width, height, null);

		// backBitmap is made only once; a later size change does not rebuild it.
		if (strokeView.backBitmap == null) {
			strokeView.backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			strokeView.overlayCanvas = new Canvas(strokeView.backBitmap);
		}

		strokeView.blackFillPaint.setXfermode(strokeView.srcMode);
		int tempCount = strokeView.overlayCanvas.save();
		// The transforms map a stroke point (x, y) to (scale*x, scale*(896 - y)), flipping the y
		// axis so larger y values draw higher up.
		strokeView.overlayCanvas.scale(1, -1);
		strokeView.overlayCanvas.translate(0, -896);
		strokeView.overlayCanvas.scale(scale, scale, 0, 896);
		strokeView.overlayCanvas.drawPath(strokeView.character.strokes.get(index).path, strokeView.blackFillPaint);
		strokeView.overlayCanvas.restoreToCount(tempCount);

		strokeView.blackFillPaint.setXfermode(null);
		strokeView.fillPaint.setXfermode(null);
		// fillPaint with no xfermode lays the outline onto the layer normally.
		canvas.drawBitmap(strokeView.backBitmap, 0, 0, strokeView.fillPaint);

		// overlayBitmap is rebuilt when it is missing or its size no longer matches the view.
		if (strokeView.overlayBitmap == null ||
				strokeView.overlayBitmap.getWidth() != width ||
				strokeView.overlayBitmap.getHeight() != height) {
			if (strokeView.overlayBitmap != null)
				strokeView.overlayBitmap.recycle();
			strokeView.overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			strokeView.bitmapCanvas = new Canvas(strokeView.overlayBitmap);
		}

		strokeView.highlightPaint.setXfermode(strokeView.srcMode);
		tempCount = strokeView.bitmapCanvas.save();

		strokeView.bitmapCanvas.scale(1.0f, -1.0f);
		strokeView.bitmapCanvas.translate(0, -896);
		strokeView.bitmapCanvas.scale(scale, scale, 0, 896);

		// The trace is skipped when no median measure exists for this index.
		if (strokeView.character.medianMeasures.size() > index && index >= 0) {
			float strokeWidth = strokeView.strokeWidth;
			strokeView.highlightPaint.setStyle(Paint.Style.FILL);

			Stroke stroke = strokeView.character.strokes.get(index);
			// Round end caps: the start point is drawn just after progress passes 0.001, and the
			// end point once it passes 0.99.
			if (progress > 0.001f) {
				int pointindex = 0;
				strokeView.bitmapCanvas.drawCircle(
						stroke.points.get(pointindex).x,
						stroke.points.get(pointindex).y,
						strokeWidth,
						strokeView.highlightPaint);
			}
			if (progress > 0.99f) {
				int pointindex = stroke.points.size() - 1;
				strokeView.bitmapCanvas.drawCircle(
						stroke.points.get(pointindex).x,
						stroke.points.get(pointindex).y,
						strokeWidth,
						strokeView.highlightPaint);
			}

			strokeView.highlightPaint.setStyle(Paint.Style.STROKE);
			strokeView.path.reset();
			PathMeasure measure = strokeView.character.medianMeasures.get(strokeIndex);
			// The median is cut at length*progress, so a median of length 300 at fraction 0.5
			// draws its first 150 units.
			measure.getSegment(0, measure.getLength() * progress, strokeView.path, true);
			strokeView.bitmapCanvas.drawPath(strokeView.path, strokeView.highlightPaint);
		}

		strokeView.bitmapCanvas.restoreToCount(tempCount);
		strokeView.highlightPaint.setXfermode(null);
		// The trace is composited onto the layer, which already holds the outline, through
		// srcInMode.
		strokeView.fillPaint.setXfermode(strokeView.srcInMode);
		canvas.drawBitmap(strokeView.overlayBitmap, 0, 0, strokeView.fillPaint);

		strokeView.fillPaint.setXfermode(null);
		// Restoring the saved layer composites it onto the surface canvas before posting.
		canvas.restoreToCount(saveFlag);

		strokeView.holder.unlockCanvasAndPost(canvas);
	}
}
