/*
 * Start and end hooks for one stroke's animator in a StrokeShowView. When a stroke starts, the two
 * offscreen bitmaps holding the earlier stroke's trace are wiped. When the character's final
 * stroke ends, the whole animation is restarted, which makes it loop. Events are ignored while the
 * view is not running, or when the animator is no longer listed in animatorIds.
 */
package ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dramevan.writing.ui.view.StrokeShowView;

public class StrokeAnimationListener extends AnimatorListenerAdapter {

	public final StrokeShowView strokeView;
	public final int strokeIndex;

	public StrokeAnimationListener(StrokeShowView strokeView, int strokeIndex) {
		this.strokeView = strokeView;
		this.strokeIndex = strokeIndex;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);

		if (!strokeView.running)
			return;

		// The animator is matched by its hashCode; an id missing from animatorIds marks a run that
		// has been replaced.
		synchronized (this) {
			if (!strokeView.animatorIds.contains(animation.hashCode()))
				return;
		}

		if (strokeView.bitmapCanvas != null) {
			strokeView.highlightPaint.setXfermode(strokeView.clearMode);
			strokeView.bitmapCanvas.drawPaint(strokeView.highlightPaint);
		}
		if (strokeView.overlayCanvas != null) {
			strokeView.blackFillPaint.setXfermode(strokeView.clearMode);
			strokeView.overlayCanvas.drawPaint(strokeView.blackFillPaint);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		if (!strokeView.running)
			return;

		synchronized (this) {
			if (!strokeView.animatorIds.contains(animation.hashCode()))
				return;
		}

		// Restarts only after the last stroke, for example index 7 when strokeNum is 8, and only
		// while the view is visible and attached.
		if (strokeView.character == null ||
				strokeIndex != strokeView.character.strokeNum - 1 ||
				strokeView.getVisibility() != View.VISIBLE ||
				!strokeView.isAttachedToWindow())
			return;

		strokeView.startAnimation(true);
	}

}
