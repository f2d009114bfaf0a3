/*
 * Start and end hooks for a DoodleView's stroke animation. Both reset doodleView.progress and wipe
 * the overlay and buffer bitmaps that StrokeAnimatorUpdateListener paints each frame, so each
 * stroke begins on empty layers. At the end, the surface is redrawn with only the character and
 * the user's actions, dropping the last partly drawn stroke frame.
 */
package ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;

import com.dramevan.writing.bean.BaseAction;
import com.dramevan.writing.ui.view.DoodleView;

public class StrokeAnimatorListener extends AnimatorListenerAdapter {

	public final DoodleView doodleView;

	public StrokeAnimatorListener(DoodleView doodleView) {
		this.doodleView = doodleView;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		Log.d("SXS", "onAnimationStart " + doodleView.strokeIndex);

		doodleView.progress = 0.0f;

		if (doodleView.bufferCanvas != null) {
			// Drawing the whole bitmap with a clear-mode paint empties it; the paint keeps that
			// mode until the update listener sets srcMode.
			doodleView.yellowPaint.setXfermode(doodleView.clearMode);
			doodleView.bufferCanvas.drawPaint(doodleView.yellowPaint);
		}

		if (doodleView.overlayCanvas != null) {
			doodleView.blackPaint.setXfermode(doodleView.clearMode);
			doodleView.overlayCanvas.drawPaint(doodleView.blackPaint);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		Log.d("SXS", "onAnimationEnd " + doodleView.strokeIndex);
		doodleView.progress = 0.0f;
		if (doodleView.bufferCanvas != null) {
			doodleView.yellowPaint.setXfermode(doodleView.clearMode);
			doodleView.bufferCanvas.drawPaint(doodleView.yellowPaint);
		}
		if (doodleView.overlayCanvas != null) {
			doodleView.blackPaint.setXfermode(doodleView.clearMode);
			doodleView.overlayCanvas.drawPaint(doodleView.blackPaint);
		}

		// lockCanvas returns null when the surface is unavailable, and then nothing is redrawn.
		Canvas canvas = doodleView.holder.lockCanvas();
		if (canvas == null)
			return;
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		doodleView.drawCharacter(canvas);

		// Actions are painted after the character so they sit on top of it.
		for (BaseAction action: doodleView.actions)
			action.draw(canvas);
		doodleView.holder.unlockCanvasAndPost(canvas);
	}

}
