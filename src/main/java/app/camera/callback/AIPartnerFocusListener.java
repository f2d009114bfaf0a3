/*
 * Each time the Rx source emits, this ignores the value and asks the activity to focus: at the
 * last pen point if its x lies strictly between 0 and the gallery button's measured width,
 * otherwise at that button's centre.
 */
package app.camera.callback;

import com.dramevan.writing.ui.activity.AIPartnerActivity;

public class AIPartnerFocusListener implements io.reactivex.rxjava3.functions.Consumer<Object> {
	public final AIPartnerActivity activity;
	public AIPartnerFocusListener(AIPartnerActivity activity) {
		this.activity = activity;
	}
	@Override
	public void accept(Object timestamp) {
		if (activity.penX > 0 &&
				activity.penX < activity.binding.galleryButton.getMeasuredWidth())
			activity.focusAt(activity.penX, activity.penY);
		else
			activity.focusAt(
					activity.binding.galleryButton.getMeasuredWidth() / 2,
					activity.binding.galleryButton.getMeasuredHeight() / 2);
	}
}
